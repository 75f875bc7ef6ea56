/*
 * Shows the offers screen in the drawer shell. Its own comunidadBean field hides the parent's and
 * is read from settings after super.onCreate, then given to OffersFragment.
 */
package com.ml.mlmobile.app.activities;

import android.os.Bundle;

import com.ml.mlmobile.R;
import com.ml.mlmobile.app.offers.OffersFragment;
import com.ml.mlmobile.app.utils.SettingsHandler;
import com.ml.mlmobile.sdk.model.deporte.ComunidadBean;

public class OffersActivity extends MLDrawerActivity {

    ComunidadBean comunidadBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        comunidadBean = SettingsHandler.getActualCommunity(this);
        setMainContent(OffersFragment.getInstance(comunidadBean));
    }

    protected int getMenuItemId() {
        return R.id.market_offers;
    }
}
