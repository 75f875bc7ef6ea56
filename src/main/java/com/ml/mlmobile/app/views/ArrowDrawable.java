package com.ml.mlmobile.app.views;

import android.content.Context;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;

/**
 * The menu icon that turns into a back arrow as its progress goes from 0 to 1.
 */
public class ArrowDrawable extends DrawerArrowDrawable {

    public ArrowDrawable(Context context, boolean mirrored) {
        super(context);
        setVerticalMirror(mirrored);
    }
}
