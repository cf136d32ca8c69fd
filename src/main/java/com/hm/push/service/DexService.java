package com.hm.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Arrays;

/**
 * 推送服务: Push.start/stop start and stop it; it runs one PushManager.
 */
public class DexService extends Service {

    private PushManager pushManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (pushManager == null) {
            pushManager = new PushManager(this);
            if (intent != null) {
                pushManager.initValue(Arrays.asList(intent.getStringExtra("uid"),
                        intent.getStringExtra("guid"), intent.getStringExtra("deviceId")));
            }
            pushManager.connect();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (pushManager != null) {
            pushManager.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
