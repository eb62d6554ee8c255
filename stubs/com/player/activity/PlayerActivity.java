/*
 * Stand-in for the player app's PlayerActivity, the host screen that the plugins attach to. It only
 * gives its root view through g0 and counts replays, so a run can see them.
 */
package com.player.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import c.e.c.d1;

public class PlayerActivity extends Activity {
    public static d1 g0;
    public int replays;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        setContentView(root);
        g0 = new d1();
        g0.r = root;
    }

    /**
     * Replays the current channel.
     */
    public void q() {
        replays++;
    }
}
