/*
 * Watches download traffic while the player activity is in the foreground and calls q on it when
 * throughput stays low. A menu click picks a threshold pair from limits. updateIndex stores that
 * choice and restarts a check chain on a main-thread handler. handleMessage samples TrafficStats
 * about once a second and posts itself again. onStop ends the chain, onResume restarts it, and
 * events from activities other than the target are ignored.
 */
package com.player.diyp2020.plugin;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.elrevik.android.andy.diy.Dany;
import com.elrevik.android.andy.diy.Menu;
import com.elrevik.android.andy.diy.Storage;
import com.elrevik.android.andy.diy.ViewHolder;
import com.elrevik.android.andy.diy.plugin.internal.ActivityMenuPlugin;
import com.player.activity.PlayerActivity;
import com.xfyzh.apk.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 断流检测
 * 1、启用后，非后台才执行该功能
 * 2、每隔一段时间，查看下载流量的变化
 * 3、若连续多次流量低于阈值，则触发断流控制
 */
public class BreakNetPlugin extends ActivityMenuPlugin<PlayerActivity> implements Handler.Callback {
    public static final String PLUGIN_NAME = "Shw.BreakNet";
    private static final String STORAGE_KEY_BREAK_NET = "index";
    /**
     * Only messages with this code drive the check; handleMessage returns false for anything else,
     * so other messages pass through.
     */
    private static final int WHAT_REPLAY = 4128 + 3;
    /**
     * Maps a menu index to thresholds: x is the KiB per tick below which a tick counts as low, y
     * the count of low ticks that must be exceeded. Index 0 has no entry and means off.
     */
    private final Map<Integer, Point> limits;
    private final String title;

    @SuppressWarnings("all")
    private final List<String> items;

    {
        title = "断流控制";
        final String items = "关闭,30K 5秒,30K 10秒,30K 15秒,50K 5秒,50K 10秒,50K 15秒,70K 5秒,70K 10秒,70K 15秒";
        // Item positions line up with the limits keys: position 1, "30K 5秒", maps to (30, 5), and
        // so on up to 9.
        this.items = Arrays.asList(items.split(","));
        limits = new HashMap<>();
        limits.put(1, new Point(30, 5));
        limits.put(2, new Point(30, 10));
        limits.put(3, new Point(30, 15));
        limits.put(4, new Point(50, 5));
        limits.put(5, new Point(50, 10));
        limits.put(6, new Point(50, 15));
        limits.put(7, new Point(70, 5));
        limits.put(8, new Point(70, 10));
        limits.put(9, new Point(70, 15));
    }

    private Handler handler;
    private int index;
    private long lastTraffic;
    private int times;
    private Point limit;
    private boolean background;

    private void updateIndex(int index) {
        // Any index without an entry, such as 0 or an out-of-range stored value, turns detection
        // off and stores 0.
        limit = limits.get(index);
        handler.removeMessages(WHAT_REPLAY);// 不论什么设置都关闭重新计时
        if (limit == null) {
            // 没有对应阈值的序号视为关闭
            this.index = 0;
            toast("无断流检测");
            lastTraffic = 0;
        } else {
            this.index = index;
            toast("已开启断流检测");
            // The baseline is taken now, so the first tick measures only the traffic received
            // since enabling.
            lastTraffic = TrafficStats.getTotalRxBytes();
            handler.sendEmptyMessageDelayed(WHAT_REPLAY, 1024);
        }
        Storage.putInt(storageKey(STORAGE_KEY_BREAK_NET), this.index);
    }

    @Override
    public Menu createMenu() {
        Menu menu = new Menu(title);
        menu.addItems(items);
        return menu;
    }

    @Override
    public boolean createMenu(Menu menu) {
        return false;
    }

    @Override
    public void displayChild(ViewHolder holder, Menu menu, int index) {
        String name = menu.name;
        if (TextUtils.isEmpty(name)) return;
        if (!title.equals(name)) return;
        Resources resources = Dany.app().getResources();
        int colorSelected = resources.getColor(R.color.color006b);
        int colorNormal = resources.getColor(R.color.color004b);
        // Only the selected row gets brackets and the highlight color; the other rows only get the
        // normal color.
        boolean selected = this.index == index;
        TextView view = (TextView) holder.getItemView();
        if (selected) {
            view.setText("『" + menu.getChildName(index) + "』");
            view.setTextColor(colorSelected);
        } else {
            view.setTextColor(colorNormal);
        }
    }

    @Override
    public String getPluginName() {
        return PLUGIN_NAME;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != WHAT_REPLAY) return false;
        PlayerActivity target = getTarget();
        // Returning without posting again ends the chain; only updateIndex or onResume starts it
        // again.
        if (limit == null || target == null) return true;
        if (background) return true;
        long traffic = TrafficStats.getTotalRxBytes();
        // Bytes since the last tick, in KiB; with the 1000 ms repost this is roughly KiB per
        // second.
        long received = (traffic - lastTraffic) / 1024;
        if (received < limit.x) {
            times++;
        } else {
            times = 0;
        }
        // The test is strictly greater: with (30, 5), six consecutive ticks under 30 KiB trigger
        // q, and then the count restarts. Any tick at or above the threshold resets the count to
        // zero.
        if (times > limit.y) {
            toast("触发断流控制");
            target.q();
            times = 0;
        }
        lastTraffic = traffic;
        handler.sendEmptyMessageDelayed(WHAT_REPLAY, 1000);
        return true;
    }

    @Override
    public void init(PlayerActivity playerActivity) {
        super.init(playerActivity);
        // The handler must exist before updateIndex, because updateIndex uses it right away. The
        // chain of an earlier activity's handler ends first, as its onStop no longer reaches it.
        if (handler != null) handler.removeMessages(WHAT_REPLAY);
        handler = new Handler(Looper.getMainLooper(), this);
        // Restores the saved choice; when nothing is saved, the default 0 means off.
        updateIndex(Storage.getInt(storageKey(STORAGE_KEY_BREAK_NET), 0));
    }

    @Override
    public boolean onChildClicked(Menu menu, int index) {
        // Clicks on other menus return false, so the manager offers them to the next plugin.
        if (!Objects.equals(title, menu.name)) return false;
        updateIndex(index);
        return true;
    }

    @Override
    public void onCreate(Activity activity) {
        // Only a PlayerActivity becomes the target; any other activity leaves the previous target
        // in place.
        if (activity instanceof PlayerActivity) {
            super.onCreate(activity);
            init((PlayerActivity) activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        // Events from activities other than the current target are dropped.
        if (activity != getTarget()) {
            return;
        }
        super.onDestroy(activity);
    }

    @Override
    public void onResume(Activity activity) {
        if (activity != getTarget()) {
            return;
        }
        super.onResume(activity);
        background = false;
        // Polling restarts only when detection is enabled; the check that init queued is
        // replaced, so one chain runs.
        if (index > 0) {
            handler.removeMessages(WHAT_REPLAY);
            handler.sendEmptyMessageDelayed(WHAT_REPLAY, 1000);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (activity != getTarget()) {
            return;
        }
        super.onStop(activity);
        background = true;
        // Removing the pending checks stops the chain until onResume.
        handler.removeMessages(WHAT_REPLAY);
    }
}
