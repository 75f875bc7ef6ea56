/*
 * Base for the app's fragments: each one must supply a navigation level, a title and a bottom bar
 * id.
 */
package com.ml.mlmobile.app.base;

import android.support.v4.app.Fragment;

public abstract class MLFragment extends Fragment {

    protected int navigationLevel = 0;
    protected String title = "";

    public abstract int getNavigationLevel();

    public abstract String getTitle();

    public abstract int getBottomBarId();

}
