/*
 * Caches screen sizes in static fields, with -1 meaning not measured yet. Each getter measures the
 * default display on its first call and returns the cached value after that, so one-argument width
 * and height keep the values from the first orientation they were measured in. The two-argument
 * width keeps separate landscape and portrait caches, chosen by the current configuration.
 */
package com.ml.mlmobile.app.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

public class SizeUtils {

	private static int screenWidth = -1;
	private static int leftContainerWidth = -1;
	private static int rightContainerWidth = -1;
	private static int screenWidthLandscape = -1;
	private static int screenWidthPortrait = -1;
	private static int screenHeight = -1;

	private static int defaultImageHeight = -1;
	private static int carrouselImageHeight = -1;
	private static int carrouselTabletImageHeight = -1;
	private static int matchDayImageHeight = -1;

	/**
	 * Example: first called in portrait on a 1080 by 1920 display, this returns 1080 even after a
	 * rotation.
	 */
	public static int getScreenWidth(Context ctx) {
		if (screenWidth == -1) {
			WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			screenWidth = size.x;
		}
		return screenWidth;
	}

    public static int getScreenWidth(Context ctx, int orientation) {
        // Stays -1 when the configuration is neither landscape nor portrait.
        int screenWidth = -1;

        // The current configuration decides; the orientation argument is not used
        int screenOrientation = ctx.getResources().getConfiguration().orientation;

        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (screenWidthLandscape == -1) {
                WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                screenWidthLandscape = size.x;
            }
            screenWidth = screenWidthLandscape;
        } else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
			// Portrait keeps its own cache, apart from the one-argument method's, which holds the
			// width of whatever orientation its first call happened in.
			if (screenWidthPortrait == -1) {
				screenWidthPortrait = getDisplayMetrics(ctx).widthPixels;
			}
			screenWidth = screenWidthPortrait;
        }
        return screenWidth;
    }

	public static int getScreenHeight(Context ctx) {
		if (screenHeight == -1) {
			WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			screenHeight = size.y;
		}
		return screenHeight;
	}
	
	/**
	 * Measured fresh on each call, never cached.
	 */
	public static DisplayMetrics getDisplayMetrics(Context ctx){
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(dm);
		return dm;
	}
	
	public static int getDpSizeInPixels(Context ctx, int valueInDps) {
		DisplayMetrics metrics = getDisplayMetrics(ctx);
		// Example: 16 dp at density 2.0 gives 32 px; the int cast truncates, so 3 dp at 1.5 gives
		// 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDps, metrics);
	}
}
