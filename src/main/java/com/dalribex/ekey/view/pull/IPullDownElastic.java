/*
 * Declares what a pull-down elastic header must provide: its view and height, animation control, a
 * switch among four int states, and setters for the tip and last-update text and for the arrow,
 * last-update and progress-bar visibility.
 */
package com.dalribex.ekey.view.pull;

import android.view.View;
import android.view.animation.Animation;

public interface IPullDownElastic {
    /**
     * The four state codes 0 to 3 are meant as the state argument of changeElasticState.
     */
    public static final int RELEASE_To_REFRESH = 0;
    public static final int PULL_To_REFRESH = 1;
    public static final int REFRESHING = 2;
    public static final int DONE = 3;

    public View getElasticLayout();

    public int getElasticHeight();

    public void clearAnimation();

    public void startAnimation(Animation animation);

    public void changeElasticState(int state, boolean back);

    public void setLastUpdateText(String text);

    public void setTips(String text);

    public void showArrow(int visibility);

    public void showLastUpdate(int visibility);

    public void showProgressBar(int visibility);
}
