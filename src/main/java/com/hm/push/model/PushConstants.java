package com.hm.push.model;

/**
 * 广播的action和发给宿主的消息类型
 */
public class PushConstants {

    /** the host's commands to push (set again by PushManager.initBoardcast) */
    public static String actionMarsCs = "com.hm.push.action.MARS_CS";

    /** push's messages to the host (set again by PushManager.initBoardcast) */
    public static String actionOrgCs = "com.hm.push.action.ORG_CS";

    public static final int ORG_HEART_DATA = 1;

    public static final int ORG_PUSH_DATA = 2;

    public static final int ORG_DEVICE_LOGIN_SUCCEED = 3;

    public static final int ORG_USER_LOGIN = 4;

    // 5: push stops, the host takes over (Push.returnToMars, PushManager.disconnect)

    public static final int ORG_BI_DATA = 6;
}
