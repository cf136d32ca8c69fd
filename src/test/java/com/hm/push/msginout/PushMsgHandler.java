package com.hm.push.msginout;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** The host's handler, as a host hands it in: takes the messages while take is set. */
public class PushMsgHandler {

    public static volatile boolean take;

    public static final BlockingQueue<Integer> msgTypes = new LinkedBlockingQueue<>();

    public static Boolean onMsg(Integer msgType, Integer errorCode, String msg, String deviceLoginResponse) {
        if (take) {
            msgTypes.add(msgType);
        }
        return take;
    }
}
