/*
 * Drives the standing tab under Robolectric and compares what it shows. openStanding signs in,
 * opens the tab and waits for the rows, and rows flattens the visible RecyclerView rows into one
 * string. The tests compare that string for the general standing, for a chosen round, and after
 * returning from a team opened from a row. They also check that such a team opens read-only with
 * player cards that list points per round. The static activity field is set by openStanding and
 * read afterwards, so each test must call it first.
 */
package com.ml.mlmobile.app.standing;

import static com.ml.mlmobile.app.team.TeamTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ml.mlmobile.Answer;
import com.ml.mlmobile.AppTest;
import com.ml.mlmobile.R;
import com.ml.mlmobile.app.activities.MLDrawerActivity;
import com.ml.mlmobile.app.team.TeamFragment;
import com.ml.mlmobile.app.team.TeamTest;
import com.ml.mlmobile.app.utils.NavigationHandler;

import org.junit.Test;

public class StandingTest extends AppTest {

    static MLDrawerActivity activity;

    static View openStanding() {
        activity = TeamTest.openTab("Liga Amigos", R.id.tab_standing);
        View root = NavigationHandler.getInstance().getCurrentFragment().getView();
        // Four children are expected: rows skips index 0 and reads the other three as teams, so
        // the wait ends only once every team row is bound.
        Answer.idleUntil(() -> ((RecyclerView) root.findViewById(R.id.standing_list)).getChildCount() == 4);
        return root;
    }

    static String rows(View root) {
        RecyclerView list = (RecyclerView) root.findViewById(R.id.standing_list);
        String s = "";
        // Starts at 1 because child 0 is not a team row. Each later child adds "position name
        // owner points;", so three teams give three semicolon-ended entries.
        for (int i = 1; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            s += text(row, R.id.standing_position) + " " + text(row, R.id.standing_name) + " " + text(row, R.id.standing_owner)
                    + " " + text(row, R.id.standing_points) + ";";
        }
        return s;
    }

    @Test
    public void theStandingTabShowsTheGeneralStandingAndThatOfAChosenRoundAlsoBackFromATeam() {
        View root = openStanding();
        assertEquals(activity.getString(R.string.general_standing), text(root, R.id.spinnerRounds));
        assertEquals("1 Tester United tester 204 Pts.;2 Rival CF rival 106 Pts.;3 Carla Team carla 49 Pts.;", rows(root));

        root.findViewById(R.id.rounds_menudown).performClick();
        ListView rounds = (ListView) root.findViewById(R.id.rounds_list);
        // The card and all four entries must be present before a click. Clicking entry 3 then
        // makes the header start with the round label and " 1. ", so the last entry is round 1.
        Answer.idleUntil(() -> root.findViewById(R.id.rounds_card).getVisibility() == View.VISIBLE && rounds.getChildCount() == 4);
        assertTrue(shadowOf(rounds).performItemClick(3));
        assertTrue(text(root, R.id.spinnerRounds).startsWith(activity.getString(R.string.standing_round) + " 1. "));
        // The round's rows arrive after the click, so the test waits until a total that only that
        // round has appears instead of asserting at once.
        Answer.idleUntil(() -> rows(root).contains("66 Pts."));
        assertEquals("1 Tester United tester 66 Pts.;2 Rival CF rival 36 Pts.;3 Carla Team carla 19 Pts.;", rows(root));

        // Back from a team opened from a row, the header still names the round shown.
        String round = text(root, R.id.spinnerRounds);
        ((RecyclerView) root.findViewById(R.id.standing_list)).getChildAt(1).performClick();
        // shownTeam waits for the team screen's progress view to go, so back is pressed only after
        // the team has loaded.
        TeamTest.shownTeam();
        activity.onBackPressed();
        View back = NavigationHandler.getInstance().getCurrentFragment().getView();
        // The current fragment's view is looked up again after back, since it may be a new one.
        // Waiting for the rounds adapter and the round's totals means the round was restored
        // before the header is compared.
        Answer.idleUntil(() -> ((ListView) back.findViewById(R.id.rounds_list)).getAdapter() != null && rows(back).contains("66 Pts."));
        assertEquals(round, text(back, R.id.spinnerRounds));
    }

    @Test
    public void tappingARowOpensThatTeamReadOnlyAndItsPlayersCards() {
        View root = openStanding();
        ((RecyclerView) root.findViewById(R.id.standing_list)).getChildAt(2).performClick();

        TeamFragment team = TeamTest.shownTeam();
        View teamRoot = team.getView();
        assertEquals("Rival CF", text(teamRoot, R.id.team_name));
        assertEquals("4-3-3", text(teamRoot, R.id.formations));
        // Read-only means the send button and the formation picker are disabled and the formation
        // arrow is hidden.
        assertFalse(teamRoot.findViewById(R.id.team_send).isEnabled());
        assertFalse(teamRoot.findViewById(R.id.formations).isEnabled());
        assertEquals(View.GONE, teamRoot.findViewById(R.id.formations_menudown).getVisibility());

        ((ViewGroup) teamRoot.findViewById(R.id.line_goalkeeper)).getChildAt(0).performClick();
        // The click opens the card in the activity's fragment manager. card waits until the card
        // names this player and its points list has an adapter.
        View card = TeamTest.card(activity.getSupportFragmentManager(), "Óscar Bermejo");
        // Rows run newest round first, so this player scored 4 in round 3, 5 in round 2 and 6 in
        // round 1.
        assertEquals("Jornada 3=4;Jornada 2=5;Jornada 1=6;", TeamTest.rounds(card));
    }
}
