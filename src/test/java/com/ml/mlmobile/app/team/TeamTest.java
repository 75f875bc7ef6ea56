/*
 * Exercises the team tab and the player card under Robolectric, and provides helpers that other
 * screen tests reuse. openTab signs in, opens home, picks a community and clicks a tab; shownTeam
 * waits for the current TeamFragment to load; card and rounds read the player dialog. pitch turns
 * the line-up into one string: lines are closed by "|" and every name slot by ",", so an empty
 * slot is a bare ",". The tests cover a loaded team, choosing a formation and a player and saving,
 * bench moves when a formation changes, cards across pause and resume, and leaving tabs mid-load.
 */
package com.ml.mlmobile.app.team;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ml.mlmobile.Answer;
import com.ml.mlmobile.AppTest;
import com.ml.mlmobile.R;
import com.ml.mlmobile.app.activities.MLDrawerActivity;
import com.ml.mlmobile.app.utils.NavigationHandler;
import com.ml.mlmobile.app.utils.Utils;
import com.ml.mlmobile.sdk.ManagerligaSDK;
import com.ml.mlmobile.sdk.model.deporte.AlineacionBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class TeamTest extends AppTest {

    public static TeamFragment shownTeam() {
        TeamFragment team = (TeamFragment) NavigationHandler.getInstance().getCurrentFragment();
        // getView is null until the fragment's view exists, so it is checked first. The progress
        // view turning GONE is taken as the sign that the team data has arrived.
        Answer.idleUntil(() -> team.getView() != null && team.getView().findViewById(R.id.progress).getVisibility() == View.GONE);
        return team;
    }

    /**
     * Always signs in with the same account and password; a test that needs another user repeats
     * these steps itself, as the bench test does.
     */
    public static MLDrawerActivity openTab(String community, int tab) {
        signIn("tester@ml.test", "secret1");
        MLDrawerActivity activity = openHome();
        chooseCommunity(activity, community);
        activity.findViewById(tab).performClick();
        return activity;
    }

    public static String text(View root, int id) {
        // The cast is unchecked: the id must name a TextView or a subclass, or a
        // ClassCastException is thrown.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View slot(TeamFragment team, int line, int i) {
        // Returns child i of the line's ViewGroup, or null when the line has fewer children than i
        // + 1.
        return ((ViewGroup) team.getView().findViewById(line)).getChildAt(i);
    }

    /** Names by line (coach, goalkeeper, defence, midfield, forwards, bench), "" = an empty slot. */
    static String pitch(TeamFragment team) {
        String s = "";
        // The bench goes last, so assertions on the bench use endsWith and assertions on the lines
        // use startsWith.
        for (int id : new int[] { R.id.line_coach, R.id.line_goalkeeper, R.id.line_defense, R.id.line_midfielder, R.id.line_forward, R.id.bench_grid })
            s += names(team.getView().findViewById(id)) + "|";
        return s;
    }

    static String names(View view) {
        // Recurses depth-first in child order. A view with the player_name id contributes its text
        // plus "," and is not searched further, and any other leaf contributes nothing. A line of
        // four empty name views therefore gives ",,,,".
        if (view.getId() == R.id.player_name) return ((TextView) view).getText() + ",";
        String s = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) s += names(((ViewGroup) view).getChildAt(i));
        return s;
    }

    static int drawable(View view, int id) {
        // Gives the resource id that Robolectric recorded when the ImageView's drawable was
        // created, so badges and placeholders compare as R.drawable ids.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static AlertDialog tap(View view) {
        view.performClick();
        // Returns the newest AlertDialog Robolectric has seen, so the click must open its dialog
        // at once or an older dialog comes back.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for the dismissal because the fragment updates after the positive button, and
        // reading the pitch earlier could see the old state.
        Answer.idleUntil(() -> !dialog.isShowing());
    }

    public static View card(FragmentManager manager, String name) {
        // All four checks are needed. The tagged fragment and its view must exist, the shown name
        // must match so a card left from an earlier player is not read, and the points list needs
        // an adapter before rounds can read it.
        Answer.idleUntil(() -> manager.findFragmentByTag("player_dialog") != null && manager.findFragmentByTag("player_dialog").getView() != null
                && text(manager.findFragmentByTag("player_dialog").getView(), R.id.player_name).equals(name)
                && ((ListView) manager.findFragmentByTag("player_dialog").getView().findViewById(R.id.list_points)).getAdapter() != null);
        return manager.findFragmentByTag("player_dialog").getView();
    }

    public static String rounds(View card) {
        ListView list = (ListView) card.findViewById(R.id.list_points);
        String s = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built straight from the adapter rather than read from the ListView's
            // children, so rows that are not laid out on screen still count.
            View row = list.getAdapter().getView(i, null, list);
            // The regex drops everything from the first ". " on, so a name such as "Jornada 3. x"
            // is reduced to "Jornada 3" before "=points;" is added.
            s += text(row, R.id.round_name).replaceAll("\\. .*", "") + "=" + text(row, R.id.round_points) + ";";
        }
        return s;
    }

    @Test
    public void theTeamTabShowsMyTeamAndItsLineUpByLinesWithTheRestOnTheBench() {
        openTab("Liga Amigos", R.id.tab_team);
        TeamFragment team = shownTeam();
        View root = team.getView();

        assertEquals("Tester United", text(root, R.id.team_name));
        assertEquals("tester", text(root, R.id.team_owner));
        assertEquals("204 Pts.", text(root, R.id.team_points));
        // The money is formatted with the app's own Utils.formatDouble, so the expected text
        // follows whatever grouping that method uses.
        assertEquals(Utils.formatDouble(20750000.0) + " €", text(root, R.id.team_value));
        assertEquals("4-4-2", text(root, R.id.formations));
        assertEquals("Andrés Molina,|Iker Salvatierra,|Sergio Llorente,Raúl Castaño,Javier Ordóñez,Diego Marín,|"
                + "Álvaro Quesada,Mario Echevarría,Adrián Vidal,Rubén Lozano,|Carlos Urrutia,Daniel Peña,|Pablo Arrieta,Hugo Seoane,|", pitch(team));
        View forward = slot(team, R.id.line_forward, 0);
        assertEquals(R.drawable.realmadrid, drawable(forward, R.id.player_team_badge));
        assertEquals(R.drawable.ic_account, drawable(forward, R.id.player_image)); // the stand-in has no photos
    }

    @Test
    public void choosingAFormationAndPlayersThenSendingSavesTheLineUpForTheNextLoad() {
        MLDrawerActivity activity = openTab("Champions Oficina", R.id.tab_team);
        TeamFragment team = shownTeam();
        // This community's team has no saved line-up, so the picker shows the "choose" prompt
        // instead of a formation.
        assertEquals(activity.getString(R.string.choose___), text(team.getView(), R.id.formations));
        assertTrue(pitch(team).startsWith("|||||"));
        // All five lines are empty ("|||||") and split on "," gives one piece more than there are
        // commas, so the count of 7 is the number of bench names.
        assertEquals(7, pitch(team).split(",").length - 1); // all on the bench

        ok(tap(team.getView().findViewById(R.id.formations))); // OK keeps the formation the dialog shows
        assertEquals("4-4-2", text(team.getView(), R.id.formations));
        AlertDialog formations = tap(team.getView().findViewById(R.id.formations_menudown));
        // Item 1 of the formation list is 4-3-3, as the next assertion shows; item 0 is 4-4-2 in
        // the bench test below.
        shadowOf(formations).clickOnItem(1);
        ok(formations);
        assertEquals("4-3-3", text(team.getView(), R.id.formations));
        // 4-3-3 lays out one coach slot, one goalkeeper slot, four defenders, three midfielders
        // and three forwards, all empty here.
        assertTrue(pitch(team).startsWith(",|,|,,,,|,,,|,,,|"));

        AlertDialog players = tap(slot(team, R.id.line_midfielder, 0));
        // Only two candidates are offered for a midfield slot, presumably those of that position
        // among the squad.
        assertEquals(2, players.getListView().getAdapter().getCount());
        shadowOf(players).clickOnItem(1);
        ok(players);
        assertTrue(pitch(team).startsWith(",|,|,,,,|Ignacio Bravo,,,|,,,|"));
        // The player placed on the pitch must no longer close the bench list.
        assertTrue(!pitch(team).endsWith("Ignacio Bravo,|"));

        team.getView().findViewById(R.id.team_send).performClick();
        Answer.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.line_up_saved), ShadowToast.getTextOfLatestToast());

        // Switching to another tab and back makes the team screen load again, so the formation and
        // midfielder seen afterwards show what was saved.
        activity.findViewById(R.id.tab_news).performClick();
        activity.findViewById(R.id.tab_team).performClick();
        TeamFragment again = shownTeam();
        assertEquals("4-3-3", text(again.getView(), R.id.formations));
        assertTrue(pitch(again).startsWith(",|,|,,,,|Ignacio Bravo,,,|,,,|"));

        AlineacionBean other = new AlineacionBean(); // a formation the server takes and the list lacks
        other.setFormacion("2-4-4");
        Answer<String> saved = new Answer<String>();
        ManagerligaSDK.getInstance().getTeamService().postLineUp(activity, 2L, other, saved);
        // The value is read only after await returns, and "OK" means the line-up was accepted.
        assertEquals("OK", saved.await().value);
        activity.findViewById(R.id.tab_news).performClick();
        activity.findViewById(R.id.tab_team).performClick();
        // Once the saved formation is not among the app's choices, the picker falls back to the
        // "choose" prompt instead of showing it.
        assertEquals(activity.getString(R.string.choose___), text(shownTeam().getView(), R.id.formations));
    }

    @Test
    public void aFormationThatTakesAPlayersSlotFromHisLineSendsHimToTheBench() {
        // Another account is used because its saved 4-3-3 line-up has one forward, two empty
        // forward slots and an empty bench.
        signIn("rival@ml.test", "secret2");
        MLDrawerActivity activity = openHome();
        chooseCommunity(activity, "Liga Amigos");
        activity.findViewById(R.id.tab_team).performClick();
        TeamFragment team = shownTeam();
        assertEquals("4-3-3", text(team.getView(), R.id.formations));
        assertTrue(pitch(team).endsWith("|Gonzalo Prieto,,,||"));

        AlertDialog formations = tap(team.getView().findViewById(R.id.formations_menudown));
        // Item 0 is 4-4-2, which has one more midfield slot and one fewer forward slot than 4-3-3.
        shadowOf(formations).clickOnItem(0);
        ok(formations);
        assertEquals("4-4-2", text(team.getView(), R.id.formations));
        // His slot, pos9, is now the fourth midfielder's.
        assertTrue(pitch(team).endsWith("|Jorge Villalba,Iván Rosales,,,|,,|Gonzalo Prieto,|"));
    }

    @Test
    public void aPlayersCardShowsHisDataAndPointsPerRoundFromTheServer() {
        MLDrawerActivity activity = openTab("Liga Amigos", R.id.tab_team);
        TeamFragment team = shownTeam();

        slot(team, R.id.line_coach, 0).performLongClick();
        team.getChildFragmentManager().executePendingTransactions(); // the card asks for the player;
        getInstrumentation().callActivityOnPause(activity); // the screen goes off before the answer, then on
        getInstrumentation().callActivityOnResume(activity);
        // The card was asked for before the pause; it must still fill in once the activity
        // resumes, which card waits for.
        View card = card(team.getChildFragmentManager(), "Andrés Molina");
        assertEquals("Real Madrid CF", text(card, R.id.player_team_name));
        assertEquals(R.drawable.realmadrid, drawable(card, R.id.player_team_badge));
        assertEquals(activity.getString(R.string.coach), text(card, R.id.player_position));
        assertEquals(activity.getString(R.string.value) + ": 1,500,000 €", text(card, R.id.player_value));
        assertEquals(activity.getString(R.string.total_points) + ": 18 Pts.", text(card, R.id.total_points));
        // The rounds run newest first and add up to the total: 8 + 4 + 6 = 18.
        assertEquals("Jornada 3=8;Jornada 2=4;Jornada 1=6;", rounds(card));

        ((ViewGroup) slot(team, R.id.bench_grid, 0)).getChildAt(0).performClick();
        card = card(activity.getSupportFragmentManager(), "Pablo Arrieta");
        assertEquals(activity.getString(R.string.total_points) + ": 12 Pts.", text(card, R.id.total_points));
        // The per-round points add up to the total again: 6 + 2 + 4 = 12.
        assertEquals("Jornada 3=6;Jornada 2=2;Jornada 1=4;", rounds(card));
    }

    @Test
    public void leavingTheTeamOrStandingTabBeforeItHasLoadedKeepsTheAppRunning() {
        // The requests run on a pool of this test's own, so it can wait until all have answered.
        ThreadPoolExecutor requests = (ThreadPoolExecutor) Executors.newCachedThreadPool();
        // AsyncTasks now run on this pool, so getActiveCount tells when every request has
        // returned.
        ShadowPausedAsyncTask.overrideExecutor(requests);
        MLDrawerActivity activity = openTab("Liga Amigos", R.id.tab_news);
        for (int tab : new int[] { R.id.tab_team, R.id.tab_standing }) {
            // Each tab starts with no request running. Back is pressed right after the click,
            // before the tab's data can answer.
            Answer.idleUntil(() -> requests.getActiveCount() == 0);
            activity.findViewById(tab).performClick();
            activity.onBackPressed();
        }
        // After the last request returns, idling the main looper runs the callbacks left behind
        // for fragments that are already gone. The test passes if none of them throws.
        Answer.idleUntil(() -> requests.getActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
