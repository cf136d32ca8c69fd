package com.hm.push.msginout;

import com.hm.push.main.Push;
import com.hm.push.model.AccountInfo;
import com.hm.push.service.PushManager;
import com.hm.push.util.DexLog;

import org.json.JSONObject;

/**
 * 接受push发送来的消息
 */
public class DexMsgHandler {

    private static final String TAG = "DexMsgHandler";

    public static PushManager pushManager;

    /**
     * 消息处理的callback
     *
     * @param msgType 消息类型
     * @param msg 消息体
     * @return 处理消息的返回值
     */
    public static boolean onMsg(Integer msgType, String msg) {
        try {
            DexLog.debug(TAG, "msgType:" + msgType + ", msg:" + msg);
            switch (msgType) {
                case 0: {
                    JSONObject json = new JSONObject(msg);
                    AccountInfo accountInfo = new AccountInfo();
                    accountInfo.setAccountId(json.optString("account_id"));
                    accountInfo.setNickname(json.optString("nickname"));
                    accountInfo.setPhone(json.optString("phone"));
                    accountInfo.setAccountType(json.optString("account_type"));
                    pushManager.getConnection().loginUser(accountInfo);
                }
                break;
                case 1: {
                    pushManager.getConnection().logoutUser(null);
                }
                break;
                case 2: {
                    Push.stop(pushManager.getContext());
                }
                break;
                default:
                    return false;
            }
        } catch (Exception e) {
            DexLog.logErrorWithException(TAG, "error", e);

            return false;
        }
        return true;
    }
}
