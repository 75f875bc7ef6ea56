/*
 * Shows the buy screen inside the drawer shell. BuyFragment gets the inherited comunidadBean,
 * which super.onCreate loads from settings, so that call must come first.
 */
package com.ml.mlmobile.app.activities;

import android.os.Bundle;

import com.ml.mlmobile.R;
import com.ml.mlmobile.app.buy.BuyFragment;

public class BuyActivity extends MLDrawerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setElevation(0);
        setMainContent(BuyFragment.getInstance(comunidadBean));
    }

    protected int getMenuItemId() {
        return R.id.market_buy;
    }
}
