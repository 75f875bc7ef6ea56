/*
 * Checks the news feed and the add-news form against the seeded server: listing a community's
 * news, posting from the form and from the menu, and the message when a post is refused. card()
 * flattens a row into its team, subject, date and the HTML last loaded into its WebView. newsList
 * waits for the news fragment and a given row count. serverNews reads the feed straight from
 * NewsNetworkHandler to confirm what reached the server.
 */
package com.ml.mlmobile.app.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ml.mlmobile.Answer;
import com.ml.mlmobile.AppTest;
import com.ml.mlmobile.R;
import com.ml.mlmobile.app.activities.MLDrawerActivity;
import com.ml.mlmobile.app.activities.NewsAddActivity;
import com.ml.mlmobile.app.utils.NavigationHandler;
import com.ml.mlmobile.sdk.network.LoginNetworkHandler;
import com.ml.mlmobile.sdk.network.NewsNetworkHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class NewsTest extends AppTest {

    /**
     * Prefix assertions compare against this "|"-joined string, whose last part is the data last
     * given to loadDataWithBaseURL.
     */
    private static String card(RecyclerView list, int i) {
        View v = list.getChildAt(i);
        return ((TextView) v.findViewById(R.id.news_team)).getText() + "|" + ((TextView) v.findViewById(R.id.news_subject)).getText()
                + "|" + ((TextView) v.findViewById(R.id.news_date)).getText()
                + "|" + shadowOf((WebView) v.findViewById(R.id.news_text)).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Waits until navigation shows a NewsFragment and its list is attached with exactly count
     * rows, so callers get a laid-out list.
     */
    private static RecyclerView newsList(MLDrawerActivity activity, int count) {
        Answer.idleUntil(() -> NavigationHandler.getInstance().getCurrentFragment() instanceof NewsFragment);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.news_list);
        Answer.idleUntil(() -> list.isAttachedToWindow() && list.getChildCount() == count);
        return list;
    }

    /**
     * Returns the same form so the caller can chain the tap on its send button.
     */
    private static View write(View form, String subject, String text) {
        ((EditText) form.findViewById(R.id.news_add_subject)).setText(subject);
        ((EditText) form.findViewById(R.id.news_add_text)).setText(text);
        return form;
    }

    private static String serverNews(String token, String community) {
        // Fetches page 1 of community's feed synchronously through Answer.call and returns the raw
        // result.
        return Answer.call(() -> NewsNetworkHandler.getNews(token, community, 1L)).value;
    }

    @Test
    public void openingACommunityByTheDrawerOrTheNewsTabListsItsNews() {
        signIn("tester@ml.test", "secret1");
        MLDrawerActivity activity = openHome();
        chooseCommunity(activity, "Liga Amigos");
        // The first pass follows choosing the community in the drawer. The second follows
        // switching to the team tab and back to news. Both entry points must list the same three
        // cards, newest first.
        for (int pass = 0; pass < 2; pass++) {
            RecyclerView list = newsList(activity, 3);
            assertTrue(card(list, 0).startsWith("Tester United|Fichajes|"));
            assertTrue(card(list, 1).startsWith("Rival CF|Primera jornada|02/09/2024|Buen comienzo"));
            assertTrue(card(list, 2).startsWith("computadora|Bienvenidos a Liga Amigos|20/08/2024|<p>Arranca"));
            activity.findViewById(R.id.tab_team).performClick();
            activity.findViewById(R.id.tab_news).performClick();
        }
    }

    @Test
    public void addedNewsComesBackFirstOnceAndARefusalStaysWithAMessage() {
        String token = signIn("tester@ml.test", "secret1");
        MLDrawerActivity activity = openHome();
        chooseCommunity(activity, "Champions Oficina");
        // The progress view may not exist yet, hence the null check. The count n is read only
        // after loading ends.
        Answer.idleUntil(() -> activity.findViewById(R.id.progress) != null && activity.findViewById(R.id.progress).getVisibility() == View.GONE);
        int n = ((RecyclerView) activity.findViewById(R.id.news_list)).getAdapter().getItemCount();

        activity.findViewById(R.id.add_news).performClick();
        View form = NavigationHandler.getInstance().getCurrentFragment().getView();
        assertEquals("Champions Oficina", ((TextView) form.findViewById(R.id.news_add_to)).getText().toString());
        write(form, "Oferta", "Vendo portero").findViewById(R.id.add_news).performClick();

        // The new card comes first, so the oldest seeded card moves from index n-1 to n.
        RecyclerView list = newsList(activity, n + 1);
        assertTrue(card(list, 0).startsWith("Tester Champions|Oferta|"));
        assertTrue(card(list, n).startsWith("computadora|Comienza la Champions|"));
        // The server knows the second community as "2", and the posted text must be in its feed.
        assertTrue(serverNews(token, "2").contains("Vendo portero"));

        activity.findViewById(R.id.add_news).performClick();
        NewsAddFragment add = (NewsAddFragment) NavigationHandler.getInstance().getCurrentFragment();
        // Signing the token out on the server makes the next post be refused.
        Answer.call(() -> LoginNetworkHandler.signout(token));
        ShadowToast.reset();
        write(add.getView(), "Otra", "No llega").findViewById(R.id.add_news).performClick();
        Answer.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Noticia no a\u00f1adida", ShadowToast.getTextOfLatestToast());
        // After the refusal the same form stays current instead of returning to the list.
        assertTrue(NavigationHandler.getInstance().getCurrentFragment() == add);
    }

    @Test
    public void newsAddActivityShowsTheFormForTheCurrentCommunityAndItsMenuSends() {
        String token = signIn("tester@ml.test", "secret1");
        // The home activity is built by hand so it can be paused and stopped before
        // NewsAddActivity starts. The community chosen in it is what the new screen shows.
        ActivityController<MLDrawerActivity> home = Robolectric.buildActivity(MLDrawerActivity.class, new Intent()).setup();
        Answer.idleUntil(() -> drawerItem(home.get(), "Champions Oficina") != null);
        chooseCommunity(home.get(), "Champions Oficina");
        home.pause().stop();
        NewsAddActivity activity = Robolectric.buildActivity(NewsAddActivity.class).setup().get();
        assertEquals("Champions Oficina", ((TextView) activity.findViewById(R.id.news_add_to)).getText().toString());
        write(activity.findViewById(R.id.content), "Desde el menu", "Texto del menu");
        shadowOf(activity).clickMenuItem(R.id.action_add_news);
        // Sending from the menu finishes the activity once the post has gone through. Only then is
        // the server feed checked.
        Answer.idleUntil(() -> activity.isFinishing());
        assertTrue(serverNews(token, "2").contains("Texto del menu"));
    }
}
