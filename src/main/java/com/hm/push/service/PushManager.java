package com.hm.push.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hm.push.connection.Connection;
import com.hm.push.main.Push;
import com.hm.push.model.DeviceInfo;
import com.hm.push.model.PushConstants;
import com.hm.push.msginout.DexMsgHandler;
import com.hm.push.receiver.DexMsgReceiver;
import com.hm.push.util.DexLog;
import com.hm.push.util.ShellExecutor;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 业务逻辑
 */
public class PushManager {

    private static final String LOGTAG = "pushManager";

    private Context mContext;

    private boolean mActive = true;

    private Connection connection;

    private DeviceInfo mDeviceInfo = new DeviceInfo();

    private DexMsgReceiver msgReceiver;

    private Runnable mExecRunnable = new Runnable() {
        @Override
        public void run() {
            File files = mContext.getFilesDir();
            File rec = new File(files, "rec");

            if(!rec.exists()){
                try {
                    rec.mkdir();
                } catch (Exception e) {

                }
                if(!rec.exists()) {
                    rec.mkdirs();
                }

            }

            String filesPath = files.getAbsolutePath();
            String recPath = rec.getAbsolutePath();

            ShellExecutor.exec("chmod 770 " + filesPath);

            ShellExecutor.exec("busybox chmod 770 " + filesPath);

            ShellExecutor.exec("chmod -R 770 " + recPath);

            ShellExecutor.exec("busybox chmod -R 770 " + recPath);

            ShellExecutor.exec("chmod  770 " + recPath + "/*");

            ShellExecutor.exec("busybox chmod  770 " + recPath + "/*");


        }
    };

    public PushManager(Context context) {
        DexLog.trace(LOGTAG, " --> dexversion :dex_1.2.5");
        DexMsgHandler.pushManager = this;
        mContext = context;
        connection = new PersistentConnectImpl(this, mDeviceInfo);
    }

    public Context getContext() {
        return mContext;
    }

    public Connection getConnection() {
        return connection;
    }

    public void initBoardcast(String actionMarsCs, String actionOrgCs) {
        PushConstants.actionMarsCs = actionMarsCs;
        PushConstants.actionOrgCs = actionOrgCs;
    }

    public void initValue(List<String> listIds) {
        if (listIds == null) {
            return;
        }
        if (listIds.size() > 0) {
            mDeviceInfo.setUserId(listIds.get(0));
        }
        if (listIds.size() > 1) {
            mDeviceInfo.setGuid(listIds.get(1));
        }
        if (listIds.size() > 2) {
            mDeviceInfo.setDeviceId(listIds.get(2));
        }
        if (listIds.size() > 3) {
            mDeviceInfo.setFourthValue(listIds.get(3));
        }
        if (listIds.size() > 4) {
            mDeviceInfo.setFifthValue(listIds.get(4));
        }
        if (listIds.size() > 5) {
            mDeviceInfo.setSixthValue(listIds.get(5));
        }
    }

    public void connect() {
        DexLog.debug(LOGTAG, "connect()...");
        initReceiver(mContext);
        mActive = true;
        String uuid = mDeviceInfo.getUserId();

        File hasEnableFile = new File(mContext.getCacheDir(), "dexhasenable");
        if (!hasEnableFile.exists()) {
            try {
                hasEnableFile.createNewFile();
            } catch (IOException e) {
                DexLog.logErrorWithException(LOGTAG, "create lock file faild", e);
            }
        }

        if (TextUtils.isEmpty(uuid)) {
            SharedPreferences pre = mContext
                    .getSharedPreferences("sharePreferenceInfo", Context.MODE_PRIVATE);
            uuid = pre.getString("userId", "1111111");
        }
        connection.connect(mContext, uuid);

        connection.getExecutor().submit(mExecRunnable);
    }

    public void disconnect() {
        DexLog.debug(LOGTAG, "disconnect()...");
        if (mActive) {
            connection.disconnect();
            unInitReceiver(mContext);
            mActive = false;
            Push.stop(mContext);
        }
    }

    private void initReceiver(Context context) {
        if (msgReceiver == null) {
            msgReceiver = new DexMsgReceiver(this);
            IntentFilter intentFilter = new IntentFilter(PushConstants.actionMarsCs);
            context.registerReceiver(msgReceiver, intentFilter);
        }
    }

    private void unInitReceiver(Context context) {
        if (msgReceiver != null) {
            sendMsgOut(5, 0, null, null);
            context.unregisterReceiver(msgReceiver);
            msgReceiver = null;
        }
    }

    private static Class<?> mOutDefineClass;

    private static Method outMethod;

    public static boolean sendByInterface(int msgType, int errorCode, String msg,
                                          String deviceLoginResponse) {
        try {
            if (mOutDefineClass == null) {
                mOutDefineClass = Class.forName("com.hm.push.msginout.PushMsgHandler");
            }
            if (mOutDefineClass == null) {
                return false;
            }

            if (outMethod == null) {
                outMethod = mOutDefineClass.getMethod("onMsg", Integer.class, Integer.class,
                        String.class, String.class);
            }

            return Boolean.TRUE.equals(
                    outMethod.invoke(null, msgType, errorCode, msg, deviceLoginResponse));
        } catch (Exception e) {
            DexLog.logError(LOGTAG, "interface error:" + e.getMessage());
        }

        return false;
    }

    public void sendMsgOut(int msgType, int ErrorCode, String msg, String deviceLoginResponse) {
        if (mActive) {
            if (sendByInterface(msgType, ErrorCode, msg, deviceLoginResponse)) {
                DexLog.trace(LOGTAG, "notify by interface");
            } else {
                Intent intent = new Intent(PushConstants.actionOrgCs);
                intent.putExtra("msgType", msgType);
                intent.putExtra("ErrorCode", ErrorCode);
                intent.putExtra("msg", msg);
                intent.putExtra("deviceLoginResponse", deviceLoginResponse);
                intent.setPackage(mContext.getPackageName());
                mContext.sendBroadcast(intent);
            }
        }
    }
}
