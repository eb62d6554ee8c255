/*
 * Applies configured background colours to views in the player's left menu each time a
 * PlayerActivity resumes. onResume calls prettify, which reaches a root view through the static
 * PlayerActivity.g0 and its r field. It then reads the "l-menu" config entry and, when that is a
 * JSON array, passes it to dealLeftMenu to colour matching views by id. Lifecycle callbacks act
 * only on PlayerActivity instances. invoke routes an "updateRightMenuStyle" call with a TextView
 * and an Integer to its handler and passes every other call to the base plugin.
 */
package com.player.diyp2020.plugin;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import c.e.c.d1;
import c.e.c.o1;

import com.elrevik.android.andy.diy.plugin.internal.BaseActivityPlugin;
import com.player.activity.PlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayerMaskResourcePlugin extends BaseActivityPlugin<PlayerActivity> {
    public static final String PLUGIN_NAME = "Shw.Prettify";

    /**
     * Each array element is an object with a numeric view "id" and a colour string "background". A
     * missing or non-positive id (optInt falls back to -1), an id with no view under rootView, or
     * an empty background leaves that view unchanged.
     */
    private void dealLeftMenu(View rootView, JSONArray leftMenu) {
        final int count = leftMenu.length();
        for (int i = 0; i < count; i++) {
            JSONObject item = leftMenu.optJSONObject(i);
            int id = item.optInt("id", -1);
            if (id <= 0)
                continue;
            View child = rootView.findViewById(id);
            if (child == null)
                continue;
            String background = item.optString("background");
            if (!background.isEmpty()) {
                child.setBackgroundColor(Color.parseColor(background));
            }

        }
    }

    private void prettify(PlayerActivity activity) {
        d1 holder = PlayerActivity.g0;
        // If either link is null there is no view tree to style, so nothing happens until a later
        // onResume calls this again.
        if (holder == null)
            return;
        View rootView = holder.r;
        if (rootView == null)
            return;
        Object leftMenu = getConfigs().get("l-menu");
        // Only a JSONArray value is used; an absent entry or any other type skips styling
        // entirely.
        if (leftMenu instanceof JSONArray) {
            dealLeftMenu(rootView, (JSONArray) leftMenu);
        }
    }

    private void updateRightMenuStyle(TextView view, int index) {
        int textColorNormal = o1.s;
        int textColorActive = o1.t;
    }

    @Override
    public String getPluginName() {
        return PLUGIN_NAME;
    }

    @Override
    public Object invoke(String method, Object... objects) {
        // The call is handled here only with exactly two arguments of the expected types; anything
        // else falls through to the base class.
        if ("updateRightMenuStyle".equals(method) && objects != null && objects.length == 2) {
            Object view = objects[0];
            Object index = objects[1];
            if (view instanceof TextView && index instanceof Integer) {
                updateRightMenuStyle((TextView) view, (Integer) index);
                return null;
            }
        }
        return super.invoke(method, objects);
    }

    @Override
    public void onCreate(Activity activity) {
        if (activity instanceof PlayerActivity) {
            super.onCreate(activity);
            init((PlayerActivity) activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (activity instanceof PlayerActivity) {
            super.onResume(activity);
            prettify((PlayerActivity) activity);
        }
    }
}
