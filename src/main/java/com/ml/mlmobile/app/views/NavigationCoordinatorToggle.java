package com.ml.mlmobile.app.views;

import android.content.Context;
import android.os.CountDownTimer;

/**
 * Clase encargada de coordinar el drawer con el arrow
 */
public class NavigationCoordinatorToggle {

    private static final int ANIMATION_DURATION = 250;

    private boolean mIsMenuEnabled = true;
    private ArrowDrawable mArrowDrawable;

    private CountDownTimer mOpenMenuTimer = new CountDownTimer(ANIMATION_DURATION, 1) {
        @Override
        public void onTick(long l) {
            // Counts from 250 ms down to 0, so progress falls from about 1 toward 0. With 125 ms
            // left it is 0.5.
            mArrowDrawable.setProgress(l / (float) ANIMATION_DURATION);
        }

        @Override
        public void onFinish() {
            // Ticks can stop short of zero, so the end value is set exactly. The mirror follows
            // the flag as it stands at finish time.
            mArrowDrawable.setProgress(0);
            mArrowDrawable.setVerticalMirror(!mIsMenuEnabled);
        }
    };
    private CountDownTimer mShowBackTimer = new CountDownTimer(ANIMATION_DURATION, 1) {
        @Override
        public void onTick(long l) {
            // The inverse ramp: with 125 ms left progress is 0.5, rising toward 1.
            mArrowDrawable.setProgress(1 - (l / (float) ANIMATION_DURATION));
        }

        @Override
        public void onFinish() {
            mArrowDrawable.setProgress(1f);
            mArrowDrawable.setVerticalMirror(!mIsMenuEnabled);
        }
    };


    /**
     * Construye el objeto.
     * @param context El contexto de la aplicación.
     */
    public NavigationCoordinatorToggle(Context context) {
        mArrowDrawable = new ArrowDrawable(context, false);
    }

    /**
     * Por un lado, esta función es la encargada de mostrar el arrrowDrawable como una opción de
     * navegación que abre o cierra un menú.
     */
    public void showMenuIcon() {
        // Does nothing when already in menu mode, so repeated calls don't restart the animation.
        if (!mIsMenuEnabled) {
            mIsMenuEnabled = true;
            // Cancelling first drops any pending ticks, of this countdown and of the back one still
            // running, before the countdown restarts at full length.
            mShowBackTimer.cancel();
            mOpenMenuTimer.cancel();
            mOpenMenuTimer.start();
        }
    }

    /**
     * Por otro lado, esta función es la encargada de mostrar el arrowDrawable como un botón de
     * volver atrás.
     */
    public void showBackIcon() {
        if (mIsMenuEnabled) {
            mIsMenuEnabled = false;
            mOpenMenuTimer.cancel();
            mShowBackTimer.cancel();
            mShowBackTimer.start();
        }
    }

    /**
     * Método para controlar si el botón es de navegación o back
     * @return Si el botón es navegación o no.
     */
    public boolean isMenuEnabled() {
        return mIsMenuEnabled;
    }

    public ArrowDrawable getDrawerArrowDrawable() {
        return mArrowDrawable;
    }

    public void setColor(int color) { mArrowDrawable.setColor(color); }

}
