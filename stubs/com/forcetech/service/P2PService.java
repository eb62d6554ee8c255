/*
 * Stand-in for a P2P engine service: it only answers a bind with a Binder.
 */
package com.forcetech.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class P2PService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }
}
