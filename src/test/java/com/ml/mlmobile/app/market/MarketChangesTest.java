/*
 * Checks that a change made on one market tab shows up when another tab is opened next, driving
 * real fragments through the MarketScreens helpers. One test withdraws a player from sale on the
 * sell tab (pager position 1), then expects the offers tab (position 2) to drop him once it has
 * reloaded. The other test accepts an offer on the offers tab and waits for the economy tab
 * (position 3) to show the higher total. Both tests wait on asynchronous loads with
 * Answer.idleUntil rather than reading views at once.
 */
package com.ml.mlmobile.app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;

import com.ml.mlmobile.Answer;
import com.ml.mlmobile.R;
import com.ml.mlmobile.app.economy.EconomyFragment;
import com.ml.mlmobile.app.offers.OffersFragment;
import com.ml.mlmobile.app.sell.SellFragment;

import org.junit.Test;

/** A change made on one market page, as the next page the user taps shows it. */
public class MarketChangesTest extends MarketScreens {

    private static final int OFFERS = R.id.players_offers_list;

    @Test
    public void withdrawingAPlayerFromSaleDropsTheOffersOnHim() {
        // The rival must be signed in before openMarket runs, because openMarket signs in the
        // default tester only while activity is still null.
        signIn("rival@ml.test", "secret2");
        activity = openHome();
        MarketFragment market = openMarket("Liga Amigos");
        shown(tab(market, 2, OffersFragment.class), OFFERS, "Jorge Villalba");

        SellFragment sell = tab(market, 1, SellFragment.class);
        shown(sell, R.id.players_sell_list, "Jorge Villalba").findViewById(R.id.player_remove_sell).performClick();
        // tapForMessage resets earlier toasts first, so the players_in_market text here comes from
        // this send.
        assertEquals(sell.getString(R.string.players_in_market), tapForMessage(sell.getView().findViewById(R.id.sell_send)));

        OffersFragment offers = tab(market, 2, OffersFragment.class);
        // The offers page reloads when it is shown again; waiting for its progress view to hide
        // makes the check below read the reloaded list, not the old rows.
        Answer.idleUntil(() -> offers.getView().findViewById(R.id.progress).getVisibility() == View.GONE);
        assertNull(row(offers, OFFERS, "Jorge Villalba"));
    }

    @Test
    public void acceptingAnOfferShowsTheNewMoneyOnTheEconomyTab() {
        MarketFragment market = openMarket("Liga Amigos");
        OffersFragment offers = tab(market, 2, OffersFragment.class);
        View offer = ((ViewGroup) shown(offers, OFFERS, "Daniel Peña").findViewById(R.id.offers_container)).getChildAt(0);
        assertEquals("Rival CF|1,600,000 €", texts(offer, R.id.team_offering, R.id.team_offer));
        // The economy page beside it has loaded before the offer is accepted.
        View money = market.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.market_pager + ":3")
                .getView().findViewById(R.id.total_money);
        Answer.idleUntil(() -> texts(money, R.id.value).equals("5,000,000 €"));

        offer.findViewById(R.id.offer_accept).performClick();
        Answer.idleUntil(() -> row(offers, OFFERS, "Daniel Peña") == null);
        tab(market, 3, EconomyFragment.class);
        // Worked number: 5,000,000 € before, plus the accepted 1,600,000 € offer, gives 6,600,000
        // €. The view found before the click is read again, so the economy page has to update it
        // in place.
        Answer.idleUntil(() -> texts(money, R.id.value).equals("6,600,000 €"));
    }
}
