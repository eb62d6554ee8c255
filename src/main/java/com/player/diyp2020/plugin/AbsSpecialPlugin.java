/*
 * Base for PlayerActivity plugins that deal with the parent menu named by PARENT_MENU_NAME.
 * isSpecialMenu matches a menu by that exact name, and onCreate binds the plugin to each created
 * PlayerActivity through init while ignoring other activities.
 */
package com.player.diyp2020.plugin;

import android.app.Activity;

import com.elrevik.android.andy.diy.Menu;
import com.elrevik.android.andy.diy.plugin.internal.ActivityMenuPlugin;
import com.player.activity.PlayerActivity;

abstract class AbsSpecialPlugin extends ActivityMenuPlugin<PlayerActivity>{
    protected static final String PARENT_MENU_NAME = "扩展菜单";

    protected boolean isSpecialMenu(Menu menu){
        return PARENT_MENU_NAME.equals(menu.name);
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        if (activity instanceof PlayerActivity) {
            init((PlayerActivity) activity);
        }
    }



}
