package com.elrevik.android.andy.diy.fqcn;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a message as a short Toast; posted to the main thread by BaseDpPlugin.forceToast.
 */
public class ToastRunnable implements Runnable {
    private final Context context;
    private final String msg;

    public ToastRunnable(Context context, String msg) {
        this.context = context;
        this.msg = msg;
    }

    /**
     * Must run on a thread with a Looper, since Toast.makeText throws without one.
     */
    @Override
    public void run() {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
