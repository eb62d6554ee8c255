/*
 * Checks the first top-level menu of BreakNetPlugin. Picking a threshold starts a once-a-second
 * check of received bytes on the foreground PlayerActivity, which replays after enough consecutive
 * low checks. The choice is stored, carries over into a new activity and is shown marked in the
 * menu.
 */
package com.player.diyp2020.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.elrevik.android.andy.diy.Menu;
import com.elrevik.android.andy.diy.Storage;
import com.elrevik.android.andy.diy.ViewHolder;
import com.elrevik.android.andy.diy.plugin.DpPluginManager;
import com.player.activity.PlayerActivity;
import com.xfyzh.apk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTrafficStats;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BreakNetPluginTest {

    /**
     * Advances the main looper's clock by s seconds and runs every task due in that span; 4.5
     * becomes 4500 ms.
     */
    private static void seconds(double s) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (s * 1000)));
    }

    @Test
    public void lowTrafficReplaysAfterMoreThanYChecksWhileInForeground() {
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class).setup();
        PlayerActivity activity = controller.get();
        Menu menu = DpPluginManager.onMenuCreate().get(0);
        ShadowTrafficStats.setTotalRxBytes(0);
        DpPluginManager.onMenuChildClicked(menu, 4); // 50K 5秒
        assertEquals(4, Storage.getInt("Shw.BreakNet@index", 0));

        seconds(4.5); // four low checks
        // A jump of 1 MiB within the next second is above the 50K threshold, so that check resets
        // the count.
        ShadowTrafficStats.setTotalRxBytes(1024 * 1024);
        seconds(1); // traffic above the threshold resets the count
        seconds(5); // five low checks
        assertEquals(0, activity.replays);
        seconds(1); // the sixth
        // Only the sixth consecutive low check replays, so the limit is passed after more than
        // five.
        assertEquals(1, activity.replays);

        // While the activity is paused and stopped no checks run, so ten seconds bring no replay.
        controller.pause().stop();
        seconds(10);
        assertEquals(1, activity.replays);
        // After resuming, the checks start again and six seconds once more reach a replay.
        controller.restart().resume();
        seconds(6);
        assertEquals(2, activity.replays);

        // Index 0 turns the check off and stores 0.
        DpPluginManager.onMenuChildClicked(menu, 0); // 关闭
        seconds(10);
        assertEquals(2, activity.replays);
        assertEquals(0, Storage.getInt("Shw.BreakNet@index", 0));

        // A new activity, started from the shown one, takes the stored choice, one check a second.
        DpPluginManager.onMenuChildClicked(menu, 4);
        controller.pause();
        PlayerActivity next = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        controller.stop();
        seconds(5.5);
        assertEquals(0, next.replays);
        seconds(1);
        assertEquals(1, next.replays);

        // displayMenuChild marks the stored index with 『』 and color006b, and gives the other
        // children color004b with their text left as is.
        TextView chosen = new TextView(next);
        TextView other = new TextView(next);
        other.setText("30K 5秒");
        DpPluginManager.displayMenuChild(new ViewHolder(chosen), menu, 4);
        DpPluginManager.displayMenuChild(new ViewHolder(other), menu, 1);
        assertEquals("『50K 5秒』", chosen.getText().toString());
        assertEquals(next.getColor(R.color.color006b), chosen.getCurrentTextColor());
        assertEquals("30K 5秒", other.getText().toString());
        assertEquals(next.getColor(R.color.color004b), other.getCurrentTextColor());
    }
}
