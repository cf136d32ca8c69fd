package com.hm.push.main;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.hm.push.model.PushConstants;
import com.hm.push.service.PushManager;
import com.hm.push.util.DexLog;

import java.io.File;
import java.util.List;

/**
 * 推送的主方法
 */
public class Push {
  private static final String LOGTAG = "push";

  private static String mUid;

  private static String mGuid;

  private static String mDeviceId;

  private static String mDexPath;

  private static String mDexPathDir;

  private static boolean isDexEnable() {
    return true;
  }

  public static void initId(List<String> vals) {
    if (vals == null) {
      return;
    }
    if (vals.size() > 0) {
      mUid = vals.get(0);
    }
    if (vals.size() > 1) {
      mGuid = vals.get(1);
    }
    if (vals.size() > 2) {
      mDeviceId = vals.get(2);
    }
  }

  public static void initPath(String dexPath, String dexPathDir) {
    Push.mDexPath = dexPath;
    Push.mDexPathDir = dexPathDir;
  }

  public static void returnToMars(Context context) {
    try {
      DexLog.debug(LOGTAG, "dex disable , return to mars");
      if (PushManager
          .sendByInterface(5, 0, "", "")) {
        DexLog.trace(LOGTAG, "dex disable , notify by interface");
      } else {
        Intent intent = new Intent(PushConstants.actionOrgCs);
        intent.putExtra("msgType", 5);
        intent.putExtra("ErrorCode", "");
        intent.putExtra("msg", "");
        intent.putExtra("deviceLoginResponse", "");
        context.sendBroadcast(intent);
      }
    } catch (Exception e) {
      DexLog.logErrorWithException(LOGTAG, "returnToMars...", e);
    }
  }

  public static void start(final Context context) {
    try {
      if (isDexEnable()) {

        File hasEnableFile = new File(context.getCacheDir(), "dexhasenable");
        if (hasEnableFile.exists()) {
          hasEnableFile.delete();
        }

        DexLog.debug(LOGTAG, "call start()..." + mUid + "," + mGuid + "," + mDeviceId);
        Intent intent = new Intent("com.quadarix.push.dex.service");
        intent.putExtra("dexPath", mDexPath);
        intent.putExtra("dexPathDir", mDexPathDir);
        intent.putExtra("uid", mUid);
        intent.putExtra("guid", mGuid);
        intent.putExtra("deviceId", mDeviceId);
        intent.setPackage(context.getPackageName());

        context.startService(intent);

        DexLog.debug(LOGTAG, "end start()...");

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
          @Override
          public void run() {
            File hasEnableFile = new File(context.getCacheDir(), "dexhasenable");
            if (!hasEnableFile.exists()) {
              DexLog.logError(LOGTAG, "dex has not enable,back to mars and stop service");
              returnToMars(context);
              stop(context);
            } else {
              DexLog.logError(LOGTAG, "dex has start work");
            }
          }
        }, 2000);
      } else {
        returnToMars(context);
      }

    } catch (Exception e) {
      DexLog.logErrorWithException(LOGTAG, "start...", e);
      returnToMars(context);
    }
  }

  public static void stop(Context context) {
    try {
      DexLog.debug(LOGTAG, "call stop()...");
      Intent intent = new Intent("com.quadarix.push.dex.service");
      intent.setPackage(context.getPackageName());
      context.stopService(intent);
      DexLog.debug(LOGTAG, "end stop()...");
    } catch (Exception e) {
      DexLog.logErrorWithException(LOGTAG, "stop...", e);
    }
  }
}
