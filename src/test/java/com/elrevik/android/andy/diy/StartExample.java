/*
 * Boots the app and a PlayerActivity under Robolectric, then prints the plugins' top-level menus,
 * the decoder menu after the plugins extend it, and the effect of clicking item 4 of the first
 * menu.
 */
package com.elrevik.android.andy.diy;

import android.widget.TextView;

import com.elrevik.android.andy.diy.plugin.DpPluginManager;
import com.player.activity.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start for a user: does the host's part under Robolectric and prints what the plugins give.
 * Run it with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    private static void print(Menu menu) {
        StringBuilder sb = new StringBuilder(menu.name).append(":");
        for (int i = 0; i < menu.getChildSize(); i++) {
            sb.append(" [").append(menu.getChildName(i)).append("]");
        }
        System.out.println(sb);
    }

    @Test
    public void start() {
        // setup() runs create, start and resume, so activity plugins are bound to this activity
        // before the menus are asked for.
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        System.out.println("== top-level menus from the plugins ==");
        for (Menu menu : DpPluginManager.onMenuCreate()) {
            print(menu);
        }
        Menu decoder = new Menu("解码方式");
        decoder.addItem("硬解码");
        decoder.addItem("软解码");
        System.out.println("== onMenuCreate(解码方式) = " + DpPluginManager.onMenuCreate(decoder) + " ==");
        print(decoder);

        // In the loaded configuration this is 断流控制, whose child 4 is 50K 5秒.
        Menu breakNet = DpPluginManager.onMenuCreate().get(0);
        System.out.println("== click " + breakNet.name + " / " + breakNet.getChildName(4) + " ==");
        DpPluginManager.onMenuChildClicked(breakNet, 4);
        TextView item = new TextView(activity);
        // After the click the item is drawn as the chosen one, and the stored index reads 4.
        DpPluginManager.displayMenuChild(new ViewHolder(item), breakNet, 4);
        System.out.println("stored Shw.BreakNet@index = " + Storage.getInt("Shw.BreakNet@index", 0)
                + ", item now shows " + item.getText());
    }
}
