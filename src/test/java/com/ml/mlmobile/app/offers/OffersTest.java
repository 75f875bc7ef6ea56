/*
 * Checks that the offers tab groups the offers on each player for sale, that rejecting and
 * accepting an offer change the server, and that every market tab shows the result when the market
 * is opened again. offer() returns the view of one offer inside a player's row. offersOn joins
 * each offer's team and amount until it runs out of offers. A final offline step checks that the
 * spinner still hides when a load fails.
 */
package com.ml.mlmobile.app.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;

import com.ml.mlmobile.Answer;
import com.ml.mlmobile.R;
import com.ml.mlmobile.app.buy.BuyFragment;
import com.ml.mlmobile.app.economy.EconomyFragment;
import com.ml.mlmobile.app.market.MarketFragment;
import com.ml.mlmobile.app.market.MarketScreens;
import com.ml.mlmobile.app.sell.SellFragment;

import org.junit.Test;

public class OffersTest extends MarketScreens {

    private static final int LIST = R.id.players_offers_list;

    @Test
    public void offersOnMyPlayersForSaleAreGroupedPerPlayerAndRejectingOrAcceptingActsOnTheServer() {
        MarketFragment market = openMarket("Liga Amigos");
        // The buy tab is shown first with the player who is later sold, so his absence from it
        // afterwards means something.
        shown(tab(market, 0, BuyFragment.class), R.id.players_buy_list, "Hugo Seoane");
        OffersFragment offers = tab(market, 2, OffersFragment.class);
        assertEquals("Delantero|1,500,000 €", texts(shown(offers, LIST, "Daniel Peña"), R.id.player_position, R.id.player_price));
        assertEquals("Rival CF 1,600,000 €|Computadora 1,400,000 €", offersOn(offers, "Daniel Peña"));
        assertEquals("Rival CF 950,000 €|Carla Team 1,000,000 €", offersOn(offers, "Hugo Seoane"));

        // Index 1 is the second, lower offer; removing it leaves only the first.
        offer(offers, "Daniel Peña", 1).findViewById(R.id.offer_remove).performClick();
        Answer.idleUntil(() -> offersOn(offers, "Daniel Peña").equals("Rival CF 1,600,000 €"));
        // Accepting sells this player, so his whole row leaves the list while the other player's
        // row stays.
        offer(offers, "Hugo Seoane", 1).findViewById(R.id.offer_accept).performClick();
        Answer.idleUntil(() -> row(offers, LIST, "Daniel Peña") != null && row(offers, LIST, "Hugo Seoane") == null);

        // Back in the market later, every page shows the server's state.
        activity.findViewById(R.id.tab_news).performClick();
        market = openMarket("Liga Amigos");
        BuyFragment buy = tab(market, 0, BuyFragment.class);
        shown(buy, R.id.players_buy_list, "Daniel Peña");
        assertNull(row(buy, R.id.players_buy_list, "Hugo Seoane"));
        SellFragment sell = tab(market, 1, SellFragment.class);
        shown(sell, R.id.players_sell_list, "Daniel Peña");
        assertNull(row(sell, R.id.players_sell_list, "Hugo Seoane"));
        OffersFragment again = tab(market, 2, OffersFragment.class);
        shown(again, LIST, "Daniel Peña");
        assertEquals("Rival CF 1,600,000 €", offersOn(again, "Daniel Peña"));
        assertNull(row(again, LIST, "Hugo Seoane"));
        View money = tab(market, 3, EconomyFragment.class).getView().findViewById(R.id.total_money);
        // Worked number: the seeded 5,000,000 € plus the accepted 1,000,000 € offer gives
        // 6,000,000 €.
        Answer.idleUntil(() -> texts(money, R.id.value).equals("6,000,000 €"));

        // Offline the offers come from the cache and my team fails to load: the spinner goes.
        network(false);
        OffersFragment offline = tab(market, 2, OffersFragment.class);
        // The offers come from the cache, but loading the team fails; the progress view must still
        // hide.
        Answer.idleUntil(() -> offline.getView().findViewById(R.id.progress).getVisibility() == View.GONE);
    }

    private static View offer(OffersFragment offers, String player, int index) {
        return ((ViewGroup) row(offers, LIST, player).findViewById(R.id.offers_container)).getChildAt(index);
    }

    private static String offersOn(OffersFragment offers, String player) {
        String s = "";
        // getChildAt returns null past the last offer, which ends the loop. Each "team|amount"
        // pair is rewritten as "team amount".
        for (int i = 0; offer(offers, player, i) != null; i++) {
            s += (i > 0 ? "|" : "") + texts(offer(offers, player, i), R.id.team_offering, R.id.team_offer).replace('|', ' ');
        }
        return s;
    }
}
