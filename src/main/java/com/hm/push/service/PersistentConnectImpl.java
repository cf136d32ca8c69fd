package com.hm.push.service;

import android.util.Log;

import com.hm.push.connection.Connection;
import com.hm.push.model.AccountInfo;
import com.hm.push.model.DeviceInfo;
import com.hm.push.model.PushConstants;
import com.hm.push.util.DexLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 长连接实现
 */
public class PersistentConnectImpl extends Connection {

    private PushManager pushManager;

    public PersistentConnectImpl(PushManager pushManager, DeviceInfo info) {
        super(info);
        this.pushManager = pushManager;
    }

    @Override
    public void onAvailable() {
        Log.d("PersistentConnectImpl", "available : ");
    }

    @Override
    public void onUnavailable(int errorCode, String errorMsg) {
        DexLog.debug("PersistentConnectImpl",
                "unAvaliable-errorCode : " + errorCode + " errorMsg : " + errorMsg);

        pushManager.sendMsgOut(PushConstants.ORG_HEART_DATA, 5, errorMsg, null);
    }

    @Override
    public void onReceive(String body) {
        DexLog.debug("PersistentConnectImpl", "onReceive : " + body);

        pushManager.sendMsgOut(PushConstants.ORG_PUSH_DATA, 0, body, null);
    }

    @Override
    public void onLogin(String deviceLoginResponse) {
        loginResponse = deviceLoginResponse;
        if (currentAccount != null) {
            loginUser(currentAccount);
        }
        pushManager.sendMsgOut(PushConstants.ORG_DEVICE_LOGIN_SUCCEED, 0, null,deviceLoginResponse);
    }


    @Override
    public void onUserLogin(String userLoginResponse) {
        try {
            JSONObject json = new JSONObject(userLoginResponse);
            currentAccount = new AccountInfo();
            currentAccount.setAccountId(json.optString("account_id"));
            currentAccount.setNickname(json.optString("nickname"));
            currentAccount.setPhone(json.optString("phone"));
            currentAccount.setAccountType(json.optString("account_type"));
            isUserLogin = true;
            DexLog.debug("PersistentConnectImpl", "onUserLogin : " + currentAccount.toString());
        } catch (JSONException ignore) {

        }

        pushManager.sendMsgOut(PushConstants.ORG_USER_LOGIN, 0, userLoginResponse, null);
    }

    @Override
    public void onUserLogout(String userLogoutResponse) {
        currentAccount = null;
        isUserLogin = false;
        try {
            AccountInfo accountInfo = new AccountInfo();
            JSONObject json = new JSONObject(userLogoutResponse);
            accountInfo.setAccountId(json.optString("account_id"));
            accountInfo.setNickname(json.optString("nickname"));
            accountInfo.setPhone(json.optString("phone"));
            accountInfo.setAccountType(json.optString("account_type"));
            DexLog.debug("PersistentConnectImpl", "onUserLogout : " + accountInfo.toString());
        } catch (JSONException ignore) {

        }
    }

    /**
     * 业务请求回调方法
     * @param response
     */
    @Override
    public void onBi(String response) {
        DexLog.debug("PersistentConnectImpl", "onBi : " + response);
        pushManager.sendMsgOut(PushConstants.ORG_BI_DATA, 0, response, null);
    }

}
