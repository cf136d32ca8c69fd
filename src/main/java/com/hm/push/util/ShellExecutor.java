package com.hm.push.util;

import java.io.File;

/**
 * 执行shell命令
 */
public class ShellExecutor {

    private static final String TAG = "ShellExecutor";

    /**
     * Runs one command through sh -c (so globs work) and waits for it; a failure is logged, never thrown.
     *
     * @return true when the command exited with 0
     */
    public static boolean exec(String cmd) {
        try {
            int code = new ProcessBuilder("sh", "-c", cmd).redirectErrorStream(true)
                    .redirectOutput(new File("/dev/null")).start().waitFor();
            if (code != 0) {
                DexLog.logError(TAG, cmd + " exit " + code);
            }
            return code == 0;
        } catch (Exception e) {
            DexLog.logErrorWithException(TAG, "exec " + cmd, e);
            return false;
        }
    }
}
