/*
 * Checks where the app goes on start, before and after signing in or out, against the league
 * server that AppTest starts. launch builds the launcher and reports which activity it hands over
 * to, which shows whether a session is stored. tryLogin types credentials and taps the button,
 * leaving the waiting to each test. The tests cover the home list of communities, the drawer
 * entries, opening a community's news, wrong or empty passwords, and logging out.
 */
package com.ml.mlmobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ml.mlmobile.Answer;
import com.ml.mlmobile.AppTest;
import com.ml.mlmobile.R;
import com.ml.mlmobile.app.activities.LoginActivity;
import com.ml.mlmobile.app.activities.MLDrawerActivity;
import com.ml.mlmobile.app.news.NewsFragment;
import com.ml.mlmobile.app.utils.NavigationHandler;
import com.ml.mlmobile.sdk.ManagerligaSDK;
import com.ml.mlmobile.sdk.base.ManagerligaException;
import com.ml.mlmobile.sdk.model.deporte.ComunidadUsuarioBean;
import com.ml.mlmobile.sdk.network.LoginNetworkHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class AppStartTest extends AppTest {

    /**
     * The launcher must finish straight away; the class it starts tells the test whether a session
     * is stored.
     */
    private static String launch() {
        Managerliga launcher = Robolectric.buildActivity(Managerliga.class).setup().get();
        assertTrue(launcher.isFinishing());
        return shadowOf(launcher).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Returns right after the tap; the caller waits for the activity to finish or for a toast.
     */
    private static LoginActivity tryLogin(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_user)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    /**
     * Looks the id up inside the drawer's first header view, not in the activity's content.
     */
    private static View headerView(MLDrawerActivity activity, int id) {
        return ((NavigationView) activity.findViewById(R.id.nvView)).getHeaderView(0).findViewById(id);
    }

    @Test
    public void withoutASessionTheLauncherOpensLogin() {
        assertEquals(LoginActivity.class.getName(), launch());
    }

    @Test
    public void signingInOpensHomeWithMyCommunitiesAndTheLauncherThenGoesStraightHome() {
        // Correct credentials: the login screen finishes and starts the drawer activity.
        LoginActivity login = tryLogin("tester@ml.test", "secret1");
        Answer.idleUntil(login::isFinishing);
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(MLDrawerActivity.class.getName(), home.getComponent().getClassName());

        MLDrawerActivity activity = Robolectric.buildActivity(MLDrawerActivity.class, home).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.community_list);
        // Waits for both of the user's community cards to be bound in the list.
        Answer.idleUntil(() -> list.getChildCount() == 2);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.community_name)).getText().toString());
        }
        assertTrue(names.contains("Liga Amigos") && names.contains("Champions Oficina"));
        // Home and the drawer loaded them at once: the cache, which the next resume reads, holds each once.
        Answer<List<ComunidadUsuarioBean>> cached = new Answer<List<ComunidadUsuarioBean>>();
        ManagerligaSDK.getInstance().getCommunityService().getCommunities(activity, cached);
        // Exactly two: a duplicate written by the second load would make this count larger.
        assertEquals(2, cached.await().value.size());
        assertEquals("tester", ((TextView) headerView(activity, R.id.username)).getText().toString());
        // No community is chosen yet, so the bottom bar is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_bar).getVisibility());

        // With the session now stored, the launcher skips login.
        assertEquals(MLDrawerActivity.class.getName(), launch());
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldStaysOnLoginWithAMessage() {
        for (String password : new String[] { "wrong", "" }) {
            // Clears the previous round's toast so the wait below sees only this attempt's
            // message.
            ShadowToast.reset();
            LoginActivity login = tryLogin("tester@ml.test", password);
            Answer.idleUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals(login.getString(R.string.sign_in_failed), ShadowToast.getTextOfLatestToast());
            // Both a wrong and an empty password leave login open and start nothing.
            assertNull(shadowOf(login).getNextStartedActivity());
        }
    }

    @Test
    public void theDrawerListsMyCommunitiesAndChoosingOneOpensItsNews() {
        String token = signIn("tester@ml.test", "secret1");
        MLDrawerActivity activity = openHome();
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse(log.msg, log.msg.contains(token)); // the session token stays out of the system log
        }
        // Both communities plus the create, join and logout entries must be present in the drawer.
        for (String entry : new String[] { "Liga Amigos", "Champions Oficina", activity.getString(R.string.create_community),
                activity.getString(R.string.join_community), activity.getString(R.string.action_logout) }) {
            assertNotNull(entry, drawerItem(activity, entry));
        }

        chooseCommunity(activity, "Liga Amigos");

        // Choosing a community shows its news, puts its name in the drawer header and reveals the
        // bottom bar with its four tabs.
        assertTrue(NavigationHandler.getInstance().getCurrentFragment() instanceof NewsFragment);
        assertEquals("Liga Amigos", ((TextView) headerView(activity, R.id.com_name)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_bar).getVisibility());
        for (int tab : new int[] { R.id.tab_news, R.id.tab_team, R.id.tab_standing, R.id.tab_market }) {
            assertNotNull(activity.findViewById(R.id.bottom_bar).findViewById(tab));
        }
    }

    @Test
    public void loggingOutFromTheDrawerEndsTheTokenAndGoesBackToLoginForANewSession() {
        String token = signIn("tester@ml.test", "secret1");
        MLDrawerActivity activity = openHome();

        activity.selectDrawerItem(drawerItem(activity, activity.getString(R.string.action_logout)));
        // Logout answers asynchronously; the test waits until an activity has been started.
        Answer.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(Managerliga.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The old token is now refused as UNAUTHORIZED. Answer.call runs the blocking network call
        // off the main thread.
        assertEquals(ManagerligaException.UNAUTHORIZED, Answer.call(() -> LoginNetworkHandler.getUser(token)).error.getCode());
        // No session is stored any more, so the launcher opens login again.
        assertEquals(LoginActivity.class.getName(), launch());

        // Signing in again at once starts a session the next start keeps.
        LoginActivity login = tryLogin("tester@ml.test", "secret1");
        Answer.idleUntil(login::isFinishing);
        assertEquals(MLDrawerActivity.class.getName(), launch());
    }
}
