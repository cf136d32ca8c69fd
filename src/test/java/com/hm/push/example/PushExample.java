package com.hm.push.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.hm.push.main.Push;
import com.hm.push.model.PushConstants;
import com.hm.push.service.DexService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.Arrays;

/** The host's part: start push, print its messages for -Dpush.seconds (default 10), stop. */
@RunWith(RobolectricTestRunner.class)
public class PushExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("msgType=" + intent.getIntExtra("msgType", -1)
                        + " ErrorCode=" + intent.getExtras().get("ErrorCode") + " msg=" + intent.getStringExtra("msg")
                        + " deviceLoginResponse=" + intent.getStringExtra("deviceLoginResponse"));
            }
        }, new IntentFilter(PushConstants.actionOrgCs));
        Push.initId(Arrays.asList("uid-example", "guid-example", "device-example"));
        Push.initPath("", "");
        Push.start(app);
        // what Android does with the intent Push.start sent
        ServiceController<DexService> service = Robolectric
                .buildService(DexService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 1000 * Long.getLong("push.seconds", 10);
        while (System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Push.stop(app);
        service.destroy();
    }
}
