package com.ml.mlmobile.app.market;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ml.mlmobile.Answer;
import com.ml.mlmobile.AppTest;
import com.ml.mlmobile.R;
import com.ml.mlmobile.app.activities.MLDrawerActivity;
import com.ml.mlmobile.app.utils.NavigationHandler;
import com.ml.mlmobile.sdk.ManagerligaSDK;
import com.ml.mlmobile.sdk.model.deporte.MercadoFichajesDto;
import com.ml.mlmobile.sdk.model.deporte.PujaBean;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The market as tester uses it; the screen is tall enough to lay out every row of a list. */
@Config(qualifiers = "h3000dp")
public abstract class MarketScreens extends AppTest {

    protected MLDrawerActivity activity;

    /** Chooses the community in the drawer and taps the market tab. */
    protected MarketFragment openMarket(String community) {
        if (activity == null) {
            signIn("tester@ml.test", "secret1");
            activity = openHome();
        }
        chooseCommunity(activity, community);
        activity.findViewById(R.id.tab_market).performClick();
        return (MarketFragment) NavigationHandler.getInstance().getCurrentFragment();
    }

    /** Taps a tab (in the tab strip's row) and returns its page once resumed. */
    protected static <T extends Fragment> T tab(MarketFragment market, int position, Class<T> page) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) market.getView().findViewById(R.id.market_tabs)).getChildAt(0);
        ((ViewGroup) strip.getChildAt(0)).getChildAt(position).performClick();
        String tag = "android:switcher:" + R.id.market_pager + ":" + position;
        Answer.idleUntil(() -> page.isInstance(market.getChildFragmentManager().findFragmentByTag(tag))
                && market.getChildFragmentManager().findFragmentByTag(tag).isResumed());
        return page.cast(market.getChildFragmentManager().findFragmentByTag(tag));
    }

    /** The row of the list showing this player, or null. */
    protected static View row(Fragment page, int list, String player) {
        RecyclerView rows = (RecyclerView) page.getView().findViewById(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View name = rows.getChildAt(i).findViewById(R.id.player_name);
            if (name != null && player.contentEquals(((TextView) name).getText())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    protected static View shown(Fragment page, int list, String player) {
        Answer.idleUntil(() -> row(page, list, player) != null);
        return row(page, list, player);
    }

    protected static String texts(View view, int... ids) {
        String s = "";
        for (int id : ids) {
            s += (s.isEmpty() ? "" : "|") + ((TextView) view.findViewById(id)).getText();
        }
        return s;
    }

    /** Taps the row's amount, types one and taps OK. */
    protected static void typeAmount(View row, int amount, String value) {
        row.findViewById(amount).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.bid)).setText(value);
        ok(dialog);
    }

    protected static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Answer.idleUntil(() -> !dialog.isShowing());
    }

    protected static String tapForMessage(View button) {
        ShadowToast.reset();
        button.performClick();
        Answer.idleUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the button, goes back from the market before the answer comes and returns the message shown. */
    protected String tapAndLeaveForMessage(View button) {
        ShadowToast.reset();
        button.performClick();
        activity.onBackPressed();
        Answer.idleUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Turns the network off, or on again. */
    protected void network(boolean on) {
        NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        shadowOf(network).setConnectionStatus(on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    /** Liga Amigos' market as getMarket gives it: "player owner price" per line. */
    protected String market() {
        Answer<List<MercadoFichajesDto>> market = new Answer<List<MercadoFichajesDto>>();
        ManagerligaSDK.getInstance().getMarketService().getMarket(activity, 1, market);
        String s = "";
        for (MercadoFichajesDto p : market.await().value) {
            s += p.getJugador() + " " + p.getEquipo() + " " + p.getPrecio() + "\n";
        }
        return s;
    }

    /** My bids in Liga Amigos as getActiveBids gives them. */
    protected String activeBids() {
        Answer<List<PujaBean>> bids = new Answer<List<PujaBean>>();
        ManagerligaSDK.getInstance().getMarketService().getActiveBids(activity, 1, bids);
        String s = "";
        for (PujaBean bid : bids.await().value) {
            s += bid.getJugadorMercado().getJugadorEquipo().getJugador().getNombre() + " " + bid.getValor() + "\n";
        }
        return s;
    }
}
