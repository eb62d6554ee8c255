/*
 * Stand-in for the player app's view holder of the player screen: r is its root view.
 */
package c.e.c;

import android.view.View;

public class d1 {
    public View r;
}
