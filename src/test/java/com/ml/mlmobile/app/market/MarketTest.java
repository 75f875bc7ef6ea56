/*
 * Exercises the market's sell, offers and economy pages and the standalone market activities
 * against the seeded communities. Each test opens the market through MarketScreens, switches pager
 * tabs with tab(), waits on asynchronous loads with Answer.idleUntil, and reads views as
 * "|"-joined text. Server state is checked apart from the screen through the SDK helpers market()
 * and activeBids(). Some tests leave the market or turn the network off while loads are pending,
 * to check that late answers are handled. The private economy helper reads six money rows in a
 * fixed order.
 */
package com.ml.mlmobile.app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ml.mlmobile.Answer;
import com.ml.mlmobile.R;
import com.ml.mlmobile.app.activities.BuyActivity;
import com.ml.mlmobile.app.activities.EconomyActivity;
import com.ml.mlmobile.app.activities.MLDrawerActivity;
import com.ml.mlmobile.app.activities.OffersActivity;
import com.ml.mlmobile.app.activities.SellActivity;
import com.ml.mlmobile.app.economy.EconomyFragment;
import com.ml.mlmobile.app.offers.OffersFragment;
import com.ml.mlmobile.app.sell.SellFragment;
import com.ml.mlmobile.app.utils.NavigationHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/** The market pages and screens that leave the bids, money and squads of Liga Amigos as seeded. */
public class MarketTest extends MarketScreens {

    @Test
    public void aPriceSetOnAPlayerOfMySquadPutsHimOnTheMarketAndRemovingItWithdrawsHim() {
        SellFragment sell = tab(openMarket("Liga Amigos"), 1, SellFragment.class);
        View carlos = shown(sell, R.id.players_sell_list, "Carlos Urrutia");
        assertEquals("Tester United|Delantero|3,000,000 €", texts(carlos, R.id.player_owner, R.id.player_position, R.id.player_value));

        // Typing 3500000 in the amount dialog shows on the row as 3,500,000 €. After the send, the
        // market service reports the price as the double 3500000.0.
        typeAmount(carlos, R.id.player_price_value, "3500000");
        assertEquals("3,500,000 €", texts(carlos, R.id.player_sellprice));
        View send = sell.getView().findViewById(R.id.sell_send);
        assertEquals(sell.getString(R.string.players_in_market), tapForMessage(send));
        // market() asks the server directly, so this proves the price was sent and not only shown.
        assertTrue(market().contains("Carlos Urrutia Tester United 3500000.0"));

        // Removing the price and sending again withdraws the player. The server listing then no
        // longer names him.
        carlos.findViewById(R.id.player_remove_sell).performClick();
        assertEquals(sell.getString(R.string.players_in_market), tapForMessage(send));
        assertTrue(!market().contains("Carlos Urrutia"));
        // The answer still shows once the user has left the market.
        assertEquals(sell.getString(R.string.players_in_market), tapAndLeaveForMessage(send));
    }

    @Test
    public void theSellFilterHidesAPositionAfterThePageCameBackAndCanBeSetBeforeMySquadLoads() {
        SellFragment sell = tab(openMarket("Liga Amigos"), 1, SellFragment.class);
        shown(sell, R.id.players_sell_list, "Carlos Urrutia");
        // To the news and back: the market's pages make their views again.
        activity.findViewById(R.id.tab_news).performClick();
        // Coming back from the news reuses the same SellFragment but gives it a new view, so the
        // player's row has to be waited for again.
        activity.onBackPressed();
        shown(sell, R.id.players_sell_list, "Carlos Urrutia");
        // Item 4 of the filter is the one that covers this player's position, as his row
        // disappearing afterwards shows.
        filterOut(sell, 4);
        Answer.idleUntil(() -> row(sell, R.id.players_sell_list, "Carlos Urrutia") == null);

        // With the network off, the second community's squad can't load, so the filter is set on a
        // page whose list has not loaded.
        network(false);
        filterOut(tab(openMarket("Champions Oficina"), 1, SellFragment.class), 4);
    }

    /**
     * Opens the filter dialog, waits for its five items, toggles the one at the given position and
     * confirms with OK, which also waits for the dialog to close.
     */
    private static void filterOut(SellFragment sell, int position) {
        sell.getView().findViewById(R.id.sell_filter).performClick();
        AlertDialog filter = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's list fills in later, and clicking before its rows exist could miss the
        // item.
        Answer.idleUntil(() -> filter.getListView().getChildCount() == 5);
        shadowOf(filter).clickOnItem(position);
        ok(filter);
    }

    @Test
    public void leavingTheMarketBeforeTheOffersAndEconomyHaveLoadedKeepsTheAppRunning() {
        // The requests run on a pool of this test's own, so it can wait until all have answered.
        ThreadPoolExecutor requests = (ThreadPoolExecutor) Executors.newCachedThreadPool();
        // Robolectric's paused AsyncTask shadow then runs tasks on this pool, so getActiveCount
        // counts the page requests still pending.
        ShadowPausedAsyncTask.overrideExecutor(requests);
        tab(openMarket("Champions Oficina"), 3, EconomyFragment.class);
        // Leaving as soon as the economy tab has resumed makes the offers and economy answers
        // arrive after their pages are gone.
        activity.onBackPressed();
        Answer.idleUntil(() -> requests.getActiveCount() == 0);
        // Idling the main looper runs the callbacks those answers posted, and the test passes if
        // none of them throws.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void economyShowsMyTeamsMoneyAndNotApplicableSalaryRowsWhereThereAreNoSalaries() {
        // Liga Amigos pays salaries (2 % of the squad's value a week), last paid on 2024-09-16.
        String paid = new SimpleDateFormat("dd/MM/yyyy").format(new Date(1726444800000L));
        // Worked numbers: 5,000,000 € total minus 950,000 € in bids leaves 4,050,000 € available.
        // A 415,000 € salary then leaves 3,635,000 € for next week.
        assertEquals("Tester United|5,000,000 €|950,000 €|4,050,000 €|415,000 €|" + paid + "|3,635,000 €", economy("Liga Amigos"));
        String na = activity.getString(R.string.not_apply);
        // Where there are no salaries, bids are 0 €, available equals the total, and the last
        // three rows show the not_apply string.
        assertEquals("Tester Champions|6,000,000 €|0 €|6,000,000 €|" + na + "|" + na + "|" + na, economy("Champions Oficina"));
    }

    @Test
    public void afterLoggingOutTheNextUserSeesHisOwnTeamNotTheLastUsers() {
        assertTrue(economy("Liga Amigos").startsWith("Tester United|5,000,000 €|"));
        activity.selectDrawerItem(drawerItem(activity, activity.getString(R.string.action_logout)));
        // Logout starts another activity, and waiting for it makes sure logout has finished before
        // the next sign-in.
        Answer.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        signIn("rival@ml.test", "secret2");
        activity = openHome();
        // A different team with different money shows that the previous user's team data was not
        // reused.
        assertTrue(economy("Liga Amigos").startsWith("Rival CF|8,000,000 €|"));
    }

    /**
     * Returns the team name followed by the value of each of six rows, joined by "|": total, bids,
     * available, salary, last payment and next week.
     */
    private String economy(String community) {
        MarketFragment market = openMarket(community);
        View page = tab(market, 3, EconomyFragment.class).getView();
        // The offers page beside it is let finish loading too before the market is left.
        View offersLoading = market.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.market_pager + ":2")
                .getView().findViewById(R.id.progress);
        // A non-empty team name marks the economy data as loaded.
        Answer.idleUntil(() -> texts(page, R.id.team_name).length() > 0 && offersLoading.getVisibility() == View.GONE);
        String s = texts(page, R.id.team_name);
        for (int row : new int[] { R.id.total_money, R.id.total_bids_money, R.id.available_money, R.id.total_salary,
                R.id.last_payments, R.id.money_next_week }) {
            s += "|" + texts(page.findViewById(row), R.id.value);
        }
        return s;
    }

    @Test
    public void activeBidsAreMyBidsAlsoOnceTheOffersOnMyPlayersWereShown() {
        shown(tab(openMarket("Liga Amigos"), 2, OffersFragment.class), R.id.players_offers_list, "Daniel Peña");
        // Only the single 950000.0 bid belongs to the tester. The bids from others on his players,
        // listed on the offers tab just before, must not be counted here.
        assertEquals("Héctor Ramos 950000.0\n", activeBids());
    }

    @Test
    public void theBuySellOffersAndEconomyActivitiesOpenedThroughNavigationShowTheirScreens() {
        signIn("tester@ml.test", "secret1");
        activity = openHome();
        chooseCommunity(activity, "Liga Amigos");
        for (Class<? extends MLDrawerActivity> screen : Arrays.asList(BuyActivity.class, SellActivity.class,
                OffersActivity.class, EconomyActivity.class)) {
            // For example, BuyActivity gives "Buy", which is navigated to as "BUY" and expects a
            // BuyFragment as the content.
            String name = screen.getSimpleName().replace("Activity", "");
            NavigationHandler.getInstance().navigateTo(activity, name.toUpperCase()); // NavigationHandler.BUY...
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screen.getName(), intent.getComponent().getClassName());
            // Building the screen from the captured intent runs it through setup with exactly what
            // navigation put in that intent.
            Fragment content = Robolectric.buildActivity(screen, intent).setup().get().getSupportFragmentManager()
                    .findFragmentById(R.id.content);
            assertEquals(name + "Fragment", content.getClass().getSimpleName());
            // Resumed: it had the current community to load (a page without one fails there).
            assertTrue(content.isResumed());
        }
    }
}
