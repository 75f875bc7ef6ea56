/*
 * Shows the economy screen in the drawer shell. Its own comunidadBean field hides the parent's
 * public one and is filled again from settings after super.onCreate before EconomyFragment gets
 * it.
 */
package com.ml.mlmobile.app.activities;

import android.os.Bundle;

import com.ml.mlmobile.R;
import com.ml.mlmobile.app.economy.EconomyFragment;
import com.ml.mlmobile.app.utils.SettingsHandler;
import com.ml.mlmobile.sdk.model.deporte.ComunidadBean;

public class EconomyActivity extends MLDrawerActivity {

    ComunidadBean comunidadBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        comunidadBean = SettingsHandler.getActualCommunity(this);

        EconomyFragment f = EconomyFragment.getInstance(comunidadBean);
        setMainContent(f);
    }

    protected int getMenuItemId() {
        return R.id.market_economy;
    }

}
