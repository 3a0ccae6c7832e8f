// Stand-in for the Lottie animation library's drawable: only the repeat constant the code reads.
package com.airbnb.lottie;

import android.animation.ValueAnimator;

public class LottieDrawable {

    public static final int INFINITE = ValueAnimator.INFINITE;
}
