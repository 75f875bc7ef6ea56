/*
 * Exercises community screens for several accounts against the league server. The helpers work
 * together like this. home signs in and waits for the drawer's first list of communities. card
 * polls the community list until a named card is bound. details turns a card into "mode,
 * visibility, salaries, players per team, icon resource". backHome delivers the HOME intent to the
 * drawer activity that already exists. fillForm fills the create form. The tests cover listing and
 * choosing cards, creating from the drawer and from home's button, joining open and private
 * communities, and searching.
 */
package com.ml.mlmobile.app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.ml.mlmobile.Answer;
import com.ml.mlmobile.AppTest;
import com.ml.mlmobile.R;
import com.ml.mlmobile.app.Constants;
import com.ml.mlmobile.app.activities.CommunityActivity;
import com.ml.mlmobile.app.activities.MLDrawerActivity;
import com.ml.mlmobile.app.home.HomeFragment;
import com.ml.mlmobile.app.news.NewsFragment;
import com.ml.mlmobile.app.utils.NavigationHandler;
import com.ml.mlmobile.app.utils.SettingsHandler;
import com.ml.mlmobile.sdk.ManagerligaSDK;
import com.ml.mlmobile.sdk.model.deporte.ComunidadBean;
import com.ml.mlmobile.sdk.model.deporte.TipoDeporteBean;
import com.ml.mlmobile.sdk.model.usuario.UsuarioBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "h1600dp") // tall enough to show every card without scrolling
public class CommunitiesTest extends AppTest {

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * The one-element array lets the lambda hand back the view. The list may not be inflated yet,
     * hence the null check. If two cards share the name, the last one wins.
     */
    private static View card(Activity a, String name) {
        View[] found = new View[1];
        Answer.idleUntil(() -> {
            RecyclerView list = (RecyclerView) a.findViewById(R.id.community_list);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                if (name.equals(text(list.getChildAt(i), R.id.community_name))) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Example: "Modo con jugadores, Privada, Con sueldos, 18, " followed by the sport icon's
     * resource id.
     */
    private static String details(View card) {
        return text(card, R.id.community_mode) + ", " + text(card, R.id.community_is_public) + ", "
                + text(card, R.id.community_salaries) + ", " + text(card, R.id.community_players_team) + ", "
                + shadowOf(((ImageView) card.findViewById(R.id.community_sport_icon)).getDrawable()).getCreatedFromResId();
    }

    /** Home, once the drawer has its first answer (a later one would go back home). */
    private static ActivityController<MLDrawerActivity> home(String mail, String password) {
        signIn(mail, password);
        ActivityController<MLDrawerActivity> home = Robolectric.buildActivity(MLDrawerActivity.class).setup();
        // The first drawer group has entries once the user's communities are in.
        Answer.idleUntil(() -> ((NavigationView) home.get().findViewById(R.id.nvView)).getMenu().getItem(0).getSubMenu().size() > 0);
        return home;
    }

    /** "HOME" to the drawer activity already there: Android pauses it, hands it the intent, resumes it. */
    private static void backHome(ActivityController<MLDrawerActivity> home, Activity from) {
        // Waits for the screen to start its next activity and checks that it targets the drawer
        // activity.
        Answer.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MLDrawerActivity.class.getName(), intent.getComponent().getClassName());
        // The same sequence Android runs for an activity already on top: pause, then the new
        // intent, then resume.
        home.pause().newIntent(intent).resume();
        Answer.idleUntil(() -> NavigationHandler.getInstance().getCurrentFragment() instanceof HomeFragment);
    }

    /** Once the sport types are in: Champions League, private, with players, without salaries. */
    private static void fillForm(Activity form, String name) {
        // The create button is enabled only once the sport types have loaded.
        Answer.idleUntil(() -> form.findViewById(R.id.create).isEnabled());
        ((EditText) form.findViewById(R.id.name)).setText(name);
        ((EditText) form.findViewById(R.id.pwd)).setText("vecinos");
        ((EditText) form.findViewById(R.id.description)).setText("Entre vecinos");
        ((Spinner) form.findViewById(R.id.type)).setSelection(1);
        ((RadioButton) form.findViewById(R.id.mode_players)).setChecked(true);
        ((RadioButton) form.findViewById(R.id.without_salaries)).setChecked(true);
        // Runs pending main-looper work so the selection and radio changes take effect before the
        // caller taps create.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void open(MLDrawerActivity home, int entry) {
        // Finds the drawer entry by its localised title and selects it, as a tap would.
        home.selectDrawerItem(drawerItem(home, home.getString(entry)));
    }

    @Test
    public void homeListsMyCommunitiesOrSaysThereAreNone() {
        MLDrawerActivity home = home("tester@ml.test", "secret1").get();
        // Liga Amigos is private, with salaries and 18 per team; Champions Oficina is public,
        // without salaries and 12 per team.
        assertEquals("Modo con jugadores, Privada, Con sueldos, 18, " + R.drawable.lfp_transparent, details(card(home, "Liga Amigos")));
        assertEquals("Modo con jugadores, Pública, Sin sueldos, 12, " + R.drawable.champions_transparent,
                details(card(home, "Champions Oficina")));

        UsuarioBean user = new UsuarioBean(); // a new account, in none
        user.setMail("nuevo@ml.test");
        Answer<String> token = new Answer<String>();
        // Creates the account, fetches it and makes it the current user, so the next drawer
        // activity loads that user's communities.
        ManagerligaSDK.getInstance().getLoginService().createAccount(home, user, token);
        token.await();
        Answer<UsuarioBean> created = new Answer<UsuarioBean>();
        ManagerligaSDK.getInstance().getLoginService().getUser(home, "nuevo@ml.test", created);
        SettingsHandler.setActualUser(home, created.await().value);
        MLDrawerActivity empty = Robolectric.buildActivity(MLDrawerActivity.class).setup().get();
        // This user belongs to none, so the empty-state view shows.
        Answer.idleUntil(() -> empty.findViewById(R.id.no_communities).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aCardMakesItCurrentAndHomeResetsTheBars() {
        MLDrawerActivity home = home("tester@ml.test", "secret1").get();
        card(home, "Champions Oficina").performClick();

        assertTrue(NavigationHandler.getInstance().getCurrentFragment() instanceof NewsFragment);
        View header = ((NavigationView) home.findViewById(R.id.nvView)).getHeaderView(0);
        assertEquals("Champions Oficina", text(header, R.id.com_name));
        assertEquals(View.VISIBLE, home.findViewById(R.id.bottom_bar).getVisibility());
        // Champions Oficina has id 2, and the same community is passed to the team tab.
        assertEquals(2L, SettingsHandler.getActualCommunity(home).getId().longValue());
        home.findViewById(R.id.tab_team).performClick(); // the team tab gets it
        assertEquals(2L, ((ComunidadBean) NavigationHandler.getInstance().getCurrentFragment().getArguments()
                .getSerializable(Constants.EXTRA_COMUNIDAD)).getId().longValue());

        header.performClick(); // back home: title, bottom bar and drawer header follow (onStackCleared)
        // The header title switches back to the communities heading.
        assertEquals(home.getString(R.string.communities), text(home.getWindow().getDecorView(), R.id.header_title));
        assertEquals(View.GONE, home.findViewById(R.id.bottom_bar).getVisibility());
        assertEquals("", text(header, R.id.com_name));
    }

    @Test
    public void createFromTheDrawerSendsTheFormAndCancelGoesBack() {
        ActivityController<MLDrawerActivity> controller = home("tester@ml.test", "secret1");
        MLDrawerActivity home = controller.get();
        // A community is chosen first, so cancel is expected to return to its news.
        chooseCommunity(home, "Liga Amigos");
        open(home, R.string.create_community);
        home.findViewById(R.id.cancel).performClick();
        assertTrue(NavigationHandler.getInstance().getCurrentFragment() instanceof NewsFragment);

        open(home, R.string.create_community);
        // The form is filled with an empty name, which the first create tap must not send.
        fillForm(home, "");
        Spinner types = (Spinner) home.findViewById(R.id.type);
        // Two sport types are offered, and the second is Champions League.
        assertEquals(2, types.getCount());
        assertEquals("Champions League", ((TipoDeporteBean) types.getItemAtPosition(1)).getDescripcion());
        home.findViewById(R.id.create).performClick(); // empty name: not sent (else an error toast)
        ((EditText) home.findViewById(R.id.name)).setText("Copa Barrio");
        home.findViewById(R.id.create).performClick();
        backHome(controller, home);
        // The card shows the chosen mode, privacy, no salaries, 20 per team, the Champions icon
        // and the typed description.
        assertEquals("Modo con jugadores, Privada, Sin sueldos, 20, " + R.drawable.champions_transparent + ", Entre vecinos",
                details(card(home, "Copa Barrio")) + ", " + text(card(home, "Copa Barrio"), R.id.community_text));
        // No error toast came from either tap.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void homesCreateButtonCreatesAndCancelCloses() {
        // A second account.
        ActivityController<MLDrawerActivity> home = home("rival@ml.test", "secret2");
        home.get().findViewById(R.id.create_community).performClick();

        Intent intent = shadowOf(home.get()).getNextStartedActivity(); // no extras: the new community form
        CommunityActivity form = Robolectric.buildActivity(CommunityActivity.class, intent).setup().get();
        fillForm(form, "Torneo Casa");
        form.findViewById(R.id.create).performClick();
        form.findViewById(R.id.create).performClick(); // a second tap before the answer sends nothing
        backHome(home, form);
        assertEquals("Modo con jugadores, Privada, Sin sueldos, 20, " + R.drawable.champions_transparent,
                details(card(home.get(), "Torneo Casa")));
        RecyclerView list = (RecyclerView) home.get().findViewById(R.id.community_list);
        int created = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("Torneo Casa".equals(text(list.getChildAt(i), R.id.community_name))) created++;
        }
        // Only one card named Torneo Casa, so the double tap created a single community.
        assertEquals(1, created);

        // A fresh form built from the same intent; its cancel finishes the activity.
        CommunityActivity other = Robolectric.buildActivity(CommunityActivity.class, intent).setup().get();
        other.findViewById(R.id.cancel).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void joinFromTheDrawerAnOpenOneOnConfirmAPrivateOneWithItsPassword() {
        ActivityController<MLDrawerActivity> controller = home("dani@ml.test", "secret4");
        MLDrawerActivity home = controller.get();
        String joined = home.getString(R.string.joined_to_community);
        // The open community is joined first and the private one second. The search "i" returns
        // both, plus Liga Privada, which this user has already joined.
        for (String name : new String[] { "Champions Oficina", "Liga Amigos" }) {
            open(home, R.string.join_community);
            ((EditText) home.findViewById(R.id.filter)).setText("i");
            home.findViewById(R.id.search).performClick();
            // Liga Privada's join label reading "joined" shows that the results are in.
            Answer.idleUntil(() -> joined.equals(text(card(home, "Liga Privada"), R.id.join_community)));
            card(home, name).findViewById(R.id.join_community).performClick();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            // Champions Oficina asks for confirmation; Liga Amigos asks for a password in a masked
            // field.
            boolean open = name.equals("Champions Oficina");
            assertEquals(home.getString(open ? R.string.ask_join_community : R.string.enter_password), shadowOf(ask).getTitle());
            if (!open) {
                EditText password = (EditText) shadowOf(ask).getView();
                assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
                // A wrong password gives the server-error toast and starts nothing. The dialog is
                // then reopened and given the right password.
                password.setText("mala");
                ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                Answer.idleUntil(() -> ShadowToast.getLatestToast() != null);
                assertEquals(home.getString(R.string.error_server_error), ShadowToast.getTextOfLatestToast());
                assertNull(shadowOf(home).peekNextStartedActivity());
                card(home, name).findViewById(R.id.join_community).performClick();
                ask = ShadowAlertDialog.getLatestAlertDialog();
                ((EditText) shadowOf(ask).getView()).setText("amigos");
            }
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Joining leads back home, where the new card must appear.
            backHome(controller, home);
            card(home, name);
        }
    }

    @Test
    public void homesSearchBoxRunsTheSearchAtOnce() {
        MLDrawerActivity home = home("tester@ml.test", "secret1").get();
        ((SearchView) shadowOf(home).getOptionsMenu().findItem(R.id.search).getActionView()).setQuery("abier", true);

        CommunityActivity search = Robolectric.buildActivity(CommunityActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Modo sin jugadores, Pública, Sin sueldos, 15, " + R.drawable.lfp_transparent, details(card(search, "Liga Abierta")));
        // Only Liga Abierta matches "abier".
        assertEquals(1, ((RecyclerView) search.findViewById(R.id.community_list)).getChildCount());
    }
}
