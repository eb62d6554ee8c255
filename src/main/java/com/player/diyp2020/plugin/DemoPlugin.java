/*
 * Minimal PlayerActivity plugin that contributes nothing: it adds no top-level menu, extends no
 * menu, styles no row and declines every click, so the manager passes each click on.
 */
package com.player.diyp2020.plugin;

import android.app.Activity;

import com.elrevik.android.andy.diy.Menu;
import com.elrevik.android.andy.diy.ViewHolder;
import com.elrevik.android.andy.diy.plugin.internal.ActivityMenuPlugin;
import com.player.activity.PlayerActivity;

public class DemoPlugin extends ActivityMenuPlugin<PlayerActivity> {

    @Override
    public Menu createMenu() {
        return null;
    }

    @Override
    public boolean createMenu(Menu menu) {
        return false;
    }

    @Override
    public void displayChild(ViewHolder holder, Menu menu, int index) {

    }

    @Override
    public String getPluginName() {
        return "Demo";
    }

    @Override
    public boolean onChildClicked(Menu menu, int index) {
        return false;
    }

    @Override
    public void onCreate(Activity activity) {
        // Only defers to the base class lifecycle handling.
        super.onCreate(activity);
    }
}
