package com.hm.push.connection;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.hm.push.main.Push;
import com.hm.push.model.AccountInfo;
import com.hm.push.model.PushConstants;
import com.hm.push.msginout.DexMsgHandler;
import com.hm.push.msginout.PushMsgHandler;
import com.hm.push.service.DexService;
import com.hm.push.service.PushManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import pushserver.PushServer;

/** The jobs, run as the host app and Android run them, against the stand-in push server. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private final BlockingQueue<Intent> messages = new LinkedBlockingQueue<>();

    private PushServer server;

    private ServiceController<DexService> service;

    @Before
    public void setUp() throws Exception {
        server = new PushServer(0);
        app.getSharedPreferences("sharePreferenceInfo", Context.MODE_PRIVATE).edit().putInt("pushPort", server.getPort()).commit();
        listen(PushConstants.actionOrgCs);
    }

    @After
    public void tearDown() throws Exception {
        PushMsgHandler.take = false;
        if (service != null) {
            service.destroy();
        }
        server.close();
    }

    private void listen(String action) {
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                messages.add(intent);
            }
        }, new IntentFilter(action));
    }

    /** The host's start; then Android starts the service from the intent that Push.start sent. */
    private void start(String... ids) {
        Push.initId(Arrays.asList(ids));
        Push.initPath("dex.jar", "dexdir");
        Push.start(app);
        service = Robolectric.buildService(DexService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
    }

    private Intent await(int msgType) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = messages.poll(20, TimeUnit.MILLISECONDS);
            if (intent != null && intent.getIntExtra("msgType", -1) == msgType) {
                return intent;
            }
        }
        throw new AssertionError("no message " + msgType);
    }

    private JSONObject loginDevice() throws Exception {
        Intent login = await(PushConstants.ORG_DEVICE_LOGIN_SUCCEED);
        return new JSONObject(login.getStringExtra("deviceLoginResponse")).getJSONObject("device");
    }

    private void host(int msgType, String msg) {
        app.sendBroadcast(new Intent(PushConstants.actionMarsCs).putExtra("msgType", msgType).putExtra("msg", msg));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(File file) throws InterruptedException {
        for (int i = 0; i < 100 && !file.exists(); i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void startLogsTheDeviceInWithItsIds() throws Exception {
        start("uid-1", "guid-1", "device-1");
        JSONObject device = loginDevice();
        assertEquals("uid-1", device.getString("uuid"));
        assertEquals("guid-1", device.getString("guid"));
        assertEquals("device-1", device.getString("device_id"));
        assertTrue(new File(app.getCacheDir(), "dexhasenable").exists());
        File rec = new File(app.getFilesDir(), "rec");
        waitFor(rec);
        assertTrue(rec.isDirectory());
        for (int i = 0; i < 100 && !Files.getPosixFilePermissions(rec.toPath()).contains(PosixFilePermission.GROUP_WRITE); i++) {
            Thread.sleep(20);
        }
        assertFalse(Files.getPosixFilePermissions(app.getFilesDir().toPath()).contains(PosixFilePermission.OTHERS_READ));
        assertFalse(Files.getPosixFilePermissions(rec.toPath()).contains(PosixFilePermission.OTHERS_READ));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void withoutUidTheUuidComesFromPreferences() throws Exception {
        app.getSharedPreferences("sharePreferenceInfo", Context.MODE_PRIVATE).edit().putString("userId", "pref-user").commit();
        start("", "guid-2");
        assertEquals("pref-user", loginDevice().getString("uuid"));
    }

    @Test
    public void serviceThatNeverStartsFallsBackToTheHost() throws Exception {
        Push.start(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(5);
        assertEquals("com.quadarix.push.dex.service", shadowOf(app).getNextStoppedService().getAction());
    }

    @Test
    public void pushAndBiDataFromTheServerReachTheHost() throws Exception {
        start("uid-3");
        loginDevice();
        server.send("hello");
        Intent push = await(PushConstants.ORG_PUSH_DATA);
        assertEquals("hello", push.getStringExtra("msg"));
        assertEquals(app.getPackageName(), push.getPackage());
        server.send("bi {\"event\":1}");
        assertEquals("{\"event\":1}", await(PushConstants.ORG_BI_DATA).getStringExtra("msg"));
    }

    @Test
    public void hostLogsTheUserInAndOut() throws Exception {
        start("uid-5");
        loginDevice();
        Connection connection = DexMsgHandler.pushManager.getConnection();
        assertFalse(DexMsgHandler.onMsg(0, "not json"));
        host(0, "{\"account_id\":\"a-1\",\"nickname\":\"n\",\"phone\":\"1\",\"account_type\":\"t\"}");
        assertEquals("a-1", new JSONObject(await(PushConstants.ORG_USER_LOGIN).getStringExtra("msg")).get("account_id"));
        assertTrue(connection.isUserLogin);
        host(1, null);
        for (int i = 0; i < 100 && connection.isUserLogin; i++) {
            Thread.sleep(20);
        }
        assertNull(connection.currentAccount);
    }

    @Test
    public void userLoginAskedBeforeTheDeviceLoginIsSentAfterIt() throws Exception {
        PushManager pushManager = new PushManager(app);
        AccountInfo account = new AccountInfo();
        account.setAccountId("a-2");
        pushManager.getConnection().loginUser(account);
        pushManager.connect();
        assertEquals("a-2", new JSONObject(await(PushConstants.ORG_USER_LOGIN).getStringExtra("msg")).get("account_id"));
        pushManager.disconnect();
    }

    @Test
    public void hostStopEndsTheServiceAndDisconnects() throws Exception {
        start("uid-6");
        loginDevice();
        host(2, null);
        assertNotNull(shadowOf(app).getNextStoppedService());
        ExecutorService executor = DexMsgHandler.pushManager.getConnection().getExecutor();
        service.destroy();
        service = null;
        await(5);
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(PushConstants.actionMarsCs)));
        assertTrue(executor.isShutdown());
    }

    @Test
    public void lostOrRefusedConnectionReportsAHeartError() throws Exception {
        start("uid-7");
        loginDevice();
        server.close();
        assertEquals(5, await(PushConstants.ORG_HEART_DATA).getIntExtra("ErrorCode", -1));
        service.destroy();
        start("uid-7");
        assertTrue(await(PushConstants.ORG_HEART_DATA).getStringExtra("msg").contains("refused"));
    }

    @Test
    public void hostHandlerTakesTheMessagesInsteadOfBroadcasts() throws Exception {
        PushMsgHandler.take = true;
        PushMsgHandler.msgTypes.clear();
        start("uid-8");
        assertEquals(PushConstants.ORG_DEVICE_LOGIN_SUCCEED, (int) PushMsgHandler.msgTypes.poll(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(messages.isEmpty());
    }

    @Test
    public void initBoardcastUsesTheHostsActionsBothWays() throws Exception {
        String marsCs = PushConstants.actionMarsCs;
        String orgCs = PushConstants.actionOrgCs;
        PushManager pushManager = new PushManager(app);
        pushManager.initBoardcast("host.to.push", "push.to.host");
        try {
            listen("push.to.host");
            pushManager.connect();
            assertEquals("push.to.host", await(PushConstants.ORG_DEVICE_LOGIN_SUCCEED).getAction());
            host(2, null);
            assertNotNull(shadowOf(app).getNextStoppedService());
            pushManager.disconnect();
        } finally {
            pushManager.initBoardcast(marsCs, orgCs);
        }
    }
}
