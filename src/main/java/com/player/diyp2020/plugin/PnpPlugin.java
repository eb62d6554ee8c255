/*
 * Binds a fixed set of streaming services to the player activity while that activity lives.
 * onCreate accepts only a PlayerActivity and calls init, which runs super.init and then
 * initForceTV. initForceTV reads the activity back through getTarget() and binds P2p_AService plus
 * seven service classes with BIND_AUTO_CREATE, so Android creates each service if it is not
 * already running. All bindings share the single ServiceConnection held in conn, whose callbacks
 * ignore the binder they receive. onDestroy passes that same connection to unbindService when the
 * target activity is destroyed.
 */
package com.player.diyp2020.plugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.forcetech.service.P2PService;
import com.forcetech.service.P3PService;
import com.forcetech.service.P4PService;
import com.forcetech.service.P5PService;
import com.forcetech.service.P6PService;
import com.forcetech.service.P8PService;
import com.forcetech.service.P9PService;
import com.elrevik.android.andy.diy.plugin.internal.BaseActivityPlugin;
import com.player.activity.PlayerActivity;

public class PnpPlugin extends BaseActivityPlugin<PlayerActivity> {
    /**
     * Set by initForceTV and read by onDestroy; it stays null until init has run.
     */
    private ServiceConnection conn;

    private void initForceTV() {
        // The bindService calls run in sequence inside this one try, so any throwable, such as a
        // failed binding, is printed and the remaining bindings are skipped.
        try {
            final PlayerActivity activity = getTarget();
            conn = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            };
            // One connection object serves every binding because the callbacks do nothing; binding
            // only has to start each service and keep it alive while bound.
            activity.bindService(new Intent(activity, P2p_AService.class), conn, Context.BIND_AUTO_CREATE);
            activity.bindService(new Intent(activity, P2PService.class), conn, Context.BIND_AUTO_CREATE);
            activity.bindService(new Intent(activity, P3PService.class), conn, Context.BIND_AUTO_CREATE);
            activity.bindService(new Intent(activity, P4PService.class), conn, Context.BIND_AUTO_CREATE);
            activity.bindService(new Intent(activity, P5PService.class), conn, Context.BIND_AUTO_CREATE);
            activity.bindService(new Intent(activity, P6PService.class), conn, Context.BIND_AUTO_CREATE);
            activity.bindService(new Intent(activity, P8PService.class), conn, Context.BIND_AUTO_CREATE);
            activity.bindService(new Intent(activity, P9PService.class), conn, Context.BIND_AUTO_CREATE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getPluginName() {
        return "Shw.Pnp";
    }

    @Override
    public void init(PlayerActivity activity) {
        super.init(activity);
        // initForceTV depends on getTarget(), so it must run after super.init.
        initForceTV();
    }

    @Override
    public void onCreate(Activity activity) {
        if (activity instanceof PlayerActivity) {
            super.onCreate(activity);
            init((PlayerActivity) activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        // Destruction of any other activity is ignored. The catch stops a failed unbind, such as
        // one where conn was never registered, from skipping super.onDestroy.
        if (activity == getTarget()) {
            try {
                activity.unbindService(conn);
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onDestroy(activity);
        }
    }
}
