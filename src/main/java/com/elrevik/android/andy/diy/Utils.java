/*
 * Converts dp to pixels with the current display density, rounding half up; for example 3 dp at
 * density 1.5 gives 5 px.
 */
package com.elrevik.android.andy.diy;

public final class Utils {
    private Utils() {
    }

    /**
     * dp转px，按屏幕密度四舍五入
     */
    public static int dp2px(int dp) {
        return (int) (dp * Dany.app().getResources().getDisplayMetrics().density + 0.5f);
    }
}
