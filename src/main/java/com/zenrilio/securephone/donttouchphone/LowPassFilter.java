/*
 * Smooths float arrays with an exponential moving average, moving each stored value a fifth of the
 * way toward the new one.
 */
package com.zenrilio.securephone.donttouchphone;

public class LowPassFilter {

    private static final float ALPHA = 0.2f;

    public static float[] lowPass(float[] current, float[] last) {
        if (last == null) return current;

        for (int index = 0; index < current.length; index++) {
            // For example, last 10 and current 20 gives 10 + 0.2 × 10 = 12. The array last is
            // changed in place and returned.
            last[index] = last[index] + ALPHA * (current[index] - last[index]);
        }

        return last;
    }

}
