/*
 * Drives the market's buy tab for Liga Amigos through the helpers of MarketScreens. The first test
 * checks each player row, the position filter dialog, typing and removing bids, and the message
 * sent back for a valid batch, one over the team's money and one over the squad size. The second
 * test checks that the loading spinner goes away for an empty market and when the squad fails to
 * load.
 */
package com.ml.mlmobile.app.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.ml.mlmobile.Answer;
import com.ml.mlmobile.R;
import com.ml.mlmobile.app.market.MarketScreens;
import com.ml.mlmobile.sdk.ManagerligaSDK;
import com.ml.mlmobile.sdk.model.deporte.ComunidadBean;
import com.ml.mlmobile.sdk.model.deporte.TipoDeporteBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class BuyTest extends MarketScreens {

    /**
     * Id of the player list that the row and shown helpers search.
     */
    private static final int LIST = R.id.players_buy_list;

    @Test
    public void theMarketListsPlayersWithMyBidsFiltersPositionsAndSendsTypedBidsUnlessTooDearOrTooMany() {
        BuyFragment buy = tab(openMarket("Liga Amigos"), 0, BuyFragment.class);
        // The server already holds one active bid, on Héctor Ramos for 950,000.
        assertEquals("Héctor Ramos 950000.0\n", activeBids());
        View hector = shown(buy, LIST, "Héctor Ramos");
        // Owner, position, points, price, value and bid are joined with "|", with amounts printed
        // using thousands separators.
        assertEquals("Computadora|Delantero|15 Pts.|900,000 €|900,000 €|950,000 €", texts(hector, R.id.player_owner,
                R.id.player_position, R.id.player_points, R.id.player_price, R.id.player_value, R.id.player_bid));
        assertEquals(View.VISIBLE, hector.findViewById(R.id.player_bid_layout).getVisibility());
        assertEquals(R.drawable.celta, shadowOf(((ImageView) hector.findViewById(R.id.player_team_badge)).getDrawable()).getCreatedFromResId());
        assertEquals("Rival CF|2,000,000 €", texts(row(buy, LIST, "Jorge Villalba"), R.id.player_owner, R.id.player_price));
        // Each pass opens the filter, waits for its five entries and taps the fifth. The first
        // pass hides Héctor Ramos, the forward, and the second shows him again. Jorge Villalba
        // stays listed both times.
        for (boolean forwards : new boolean[] { false, true }) {
            buy.getView().findViewById(R.id.buy_filter).performClick();
            AlertDialog filter = ShadowAlertDialog.getLatestAlertDialog();
            Answer.idleUntil(() -> filter.getListView().getChildCount() == 5);
            shadowOf(filter).clickOnItem(4);
            ok(filter);
            Answer.idleUntil(() -> (row(buy, LIST, "Héctor Ramos") != null) == forwards);
            assertTrue(row(buy, LIST, "Jorge Villalba") != null);
        }

        // A typed amount shows at once as the row's bid.
        View victor = bid(buy, "Víctor Salcedo", "1000000");
        assertEquals("1,000,000 €", texts(victor, R.id.player_bid));
        assertEquals(View.VISIBLE, victor.findViewById(R.id.player_bid_layout).getVisibility());
        hector = row(buy, LIST, "Héctor Ramos");
        // Removing Héctor Ramos's bid brings back the amount field.
        hector.findViewById(R.id.player_remove_bid).performClick();
        assertEquals(View.VISIBLE, hector.findViewById(R.id.player_price_value).getVisibility());
        View send = buy.getView().findViewById(R.id.buy_send_bids);
        assertEquals(buy.getString(R.string.bids_send), tapForMessage(send));
        // After sending, only Víctor Salcedo's bid is active; the removed one was withdrawn.
        assertEquals("Víctor Salcedo 1000000.0\n", activeBids());

        // Tester United has 5,000,000 € and 14 players, 18 at most.
        bid(buy, "Jorge Villalba", "6000000");
        // A bid of 6,000,000 € is more than the team's 5,000,000 €.
        assertEquals(buy.getString(R.string.not_enough_money), tapForMessage(send));
        row(buy, LIST, "Jorge Villalba").findViewById(R.id.player_remove_bid).performClick();
        // Four bids of 500,000 € total 2,000,000 €, within the money, so the refusal is about the
        // squad. 14 players plus four reach 18, and Víctor Salcedo's active bid makes 19.
        for (String player : new String[] { "Héctor Ramos", "Alberto Miranda", "Enrique Soler", "Manuel Osorio" }) {
            bid(buy, player, "500000");
        }
        assertEquals(buy.getString(R.string.max_players_reached), tapForMessage(send));
        // The answer still shows once the user has left the market.
        assertEquals(buy.getString(R.string.max_players_reached), tapAndLeaveForMessage(send));
    }

    @Test
    public void theSpinnerGoesWhenTheMarketIsEmptyOrMySquadFailsToLoad() {
        signIn("tester@ml.test", "secret1");
        // A cup has no players of its own, so its market is empty.
        ComunidadBean cup = new ComunidadBean();
        // The new community is created through the service with sport type id 2; the service's
        // answer must be "OK".
        cup.setNombre("Copa Tester");
        cup.setTipoDeporte(new TipoDeporteBean());
        cup.getTipoDeporte().setId(2L);
        Answer<String> created = new Answer<String>();
        ManagerligaSDK.getInstance().getCommunityService().postCreateCommunity(RuntimeEnvironment.getApplication(), cup, created);
        assertEquals("OK", created.await().value);
        // A fresh home is opened so the drawer includes the new cup.
        activity = openHome();
        spinnerGoes(tab(openMarket("Copa Tester"), 0, BuyFragment.class));

        market(); // Liga Amigos' market is cached, the squad is not.
        // The squad request now fails, while the market comes from the cache.
        network(false);
        spinnerGoes(tab(openMarket("Liga Amigos"), 0, BuyFragment.class));
    }

    /**
     * Fails if the progress view is still showing after idleUntil's 20-second limit.
     */
    private static void spinnerGoes(BuyFragment buy) {
        Answer.idleUntil(() -> buy.getView().findViewById(R.id.progress).getVisibility() == View.GONE);
    }

    /**
     * Looks the row up again after typing, so the caller checks the view now bound to that player.
     */
    private static View bid(BuyFragment buy, String player, String amount) {
        typeAmount(row(buy, LIST, player), R.id.player_price_value, amount);
        return row(buy, LIST, player);
    }
}
