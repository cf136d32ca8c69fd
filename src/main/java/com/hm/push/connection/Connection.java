package com.hm.push.connection;

import android.content.Context;
import android.content.SharedPreferences;

import com.hm.push.executor.TaskExecutor;
import com.hm.push.model.AccountInfo;
import com.hm.push.model.DeviceInfo;
import com.hm.push.util.DexLog;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;

/**
 * 长连接: one TCP connection to the push server (preferences "sharePreferenceInfo":
 * "pushHost", "pushPort"), one message a line: its type, a space, a JSON body.
 */
public abstract class Connection {

    private static final String LOGTAG = "connection";

    private static final int DEFAULT_PORT = 9527;

    private static final int ERROR_CONNECTION = 1;

    protected String loginResponse;

    protected AccountInfo currentAccount;

    protected boolean isUserLogin;

    private final DeviceInfo mDeviceInfo;

    private final TaskExecutor mTaskExecutor = new TaskExecutor();

    private volatile Socket mSocket;

    private volatile boolean mClosed;

    public Connection(DeviceInfo info) {
        mDeviceInfo = info;
    }

    public abstract void onAvailable();

    public abstract void onUnavailable(int errorCode, String errorMsg);

    public abstract void onReceive(String body);

    public abstract void onLogin(String deviceLoginResponse);

    public abstract void onUserLogin(String userLoginResponse);

    public abstract void onUserLogout(String userLogoutResponse);

    public abstract void onBi(String response);

    public ExecutorService getExecutor() {
        return mTaskExecutor.getCachedExecutor();
    }

    public void connect(Context context, final String uuid) {
        SharedPreferences pre = context.getSharedPreferences("sharePreferenceInfo", Context.MODE_PRIVATE);
        final String host = pre.getString("pushHost", "localhost");
        final int port = pre.getInt("pushPort", DEFAULT_PORT);
        getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                try (Socket socket = new Socket(host, port)) {
                    mSocket = socket;
                    onAvailable();
                    JSONObject login = new JSONObject();
                    login.put("uuid", uuid);
                    login.put("user_id", mDeviceInfo.getUserId());
                    login.put("guid", mDeviceInfo.getGuid());
                    login.put("device_id", mDeviceInfo.getDeviceId());
                    login.put("fourth_value", mDeviceInfo.getFourthValue());
                    login.put("fifth_value", mDeviceInfo.getFifthValue());
                    login.put("sixth_value", mDeviceInfo.getSixthValue());
                    write("device_login", login);
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        dispatch(line);
                    }
                    throw new IOException("connection closed by server");
                } catch (Exception e) {
                    if (!mClosed) {
                        onUnavailable(ERROR_CONNECTION, e.toString());
                    }
                }
            }
        });
    }

    private void dispatch(String line) {
        int space = line.indexOf(' ');
        String type = space < 0 ? line : line.substring(0, space);
        String body = space < 0 ? "" : line.substring(space + 1);
        switch (type) {
            case "device_login":
                onLogin(body);
                break;
            case "user_login":
                onUserLogin(body);
                break;
            case "user_logout":
                onUserLogout(body);
                break;
            case "push":
                onReceive(body);
                break;
            case "bi":
                onBi(body);
                break;
            default:
                DexLog.trace(LOGTAG, "unknown message: " + line);
        }
    }

    public void disconnect() {
        mClosed = true;
        Socket socket = mSocket;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                DexLog.logErrorWithException(LOGTAG, "close", e);
            }
        }
        mTaskExecutor.release();
    }

    /**
     * Logs the account in; before the device login has finished it is kept as
     * currentAccount and sent by onLogin.
     */
    public void loginUser(AccountInfo accountInfo) {
        if (loginResponse == null) {
            currentAccount = accountInfo;
            return;
        }
        send("user_login", accountInfo);
    }

    /**
     * @param accountInfo the account to log out, null for the current one
     */
    public void logoutUser(AccountInfo accountInfo) {
        send("user_logout", accountInfo != null ? accountInfo : currentAccount);
    }

    private void send(final String type, final AccountInfo accountInfo) {
        getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    if (accountInfo != null) {
                        json.put("account_id", accountInfo.getAccountId());
                        json.put("nickname", accountInfo.getNickname());
                        json.put("phone", accountInfo.getPhone());
                        json.put("account_type", accountInfo.getAccountType());
                    }
                    write(type, json);
                } catch (Exception e) {
                    DexLog.logErrorWithException(LOGTAG, "send " + type, e);
                }
            }
        });
    }

    private synchronized void write(String type, JSONObject body) throws IOException {
        Socket socket = mSocket;
        if (socket == null) {
            throw new IOException("not connected");
        }
        OutputStream out = socket.getOutputStream();
        out.write((type + " " + body + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }
}
