package com.hm.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hm.push.msginout.DexMsgHandler;
import com.hm.push.service.PushManager;

/**
 * 接收宿主发来的广播(PushConstants.actionMarsCs), 交给DexMsgHandler
 */
public class DexMsgReceiver extends BroadcastReceiver {

    private PushManager pushManager;

    public DexMsgReceiver(PushManager pushManager) {
        this.pushManager = pushManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DexMsgHandler.pushManager = pushManager;
        DexMsgHandler.onMsg(intent.getIntExtra("msgType", -1), intent.getStringExtra("msg"));
    }
}
