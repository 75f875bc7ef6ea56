package com.ml.mlmobile.app.views;

import android.support.annotation.IdRes;

/**
 * Told which item of the BottomBar was tapped.
 */
public interface OnTabSelectListener {
    void onTabSelected(@IdRes int tabId);
}
