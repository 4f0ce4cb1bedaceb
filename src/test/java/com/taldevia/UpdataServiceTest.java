package com.taldevia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.soltavex.yuyuequan.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UpdataServiceTest {

    private final byte[] apk = new byte[10000];
    private final CountDownLatch started = new CountDownLatch(1), halfway = new CountDownLatch(1);
    private HttpServer server;
    private ServiceController<UpdataService> service;

    @Before
    public void setUp() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each half of the file is sent once the test has seen the notification before it.
        server.createContext("/app.apk", ex -> {
            ex.sendResponseHeaders(200, apk.length);
            try (OutputStream out = ex.getResponseBody()) {
                started.await(10, TimeUnit.SECONDS);
                out.write(apk, 0, 5000);
                out.flush();
                halfway.await(10, TimeUnit.SECONDS);
                out.write(apk, 5000, 5000);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        started.countDown();
        halfway.countDown();
        if (service != null) service.destroy();
        server.stop(0);
    }

    private void start(String path, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdataService.class)
                .putExtra(UpdataService.CONFIG_URL, "http://127.0.0.1:" + server.getAddress().getPort() + path)
                .putExtra(UpdataService.CONFIG_FILE_NAME, name);
        service = Robolectric.buildService(UpdataService.class, intent).create().startCommand(0, 1);
    }

    private static Notification shown(String text) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        Notification n = all.isEmpty() ? null : all.get(all.size() - 1);
        return n != null && text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT))) ? n : null;
    }

    @Test
    public void downloadsWithNotificationsThenAsksToInstall() throws Exception {
        start("/app.apk", "update.apk");
        TestSupport.idleUntil(() -> shown("开始下载") != null);
        started.countDown();
        TestSupport.idleUntil(() -> shown("下载中") != null);
        int progress = shown("下载中").extras.getInt(Notification.EXTRA_PROGRESS);
        assertTrue("progress " + progress, progress > 0 && progress < 100);
        halfway.countDown();
        TestSupport.idleUntil(() -> shown("下载完成") != null);

        File saved = new File(DownLoadConfig.DEFAULT_SAVE_FILE_PATH, "update.apk");
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(saved.getAbsolutePath(), install.getData().getPath());
    }

    @Test
    public void failedDownloadNotifiesAndInstallsNothing() throws Exception {
        start("/missing.apk", "missing.apk");
        TestSupport.idleUntil(() -> shown("下载失败") != null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void stickyRestartWithNoIntentLetsThePausedDownloadGoOn() throws Exception {
        List<String> seen = new CopyOnWriteArrayList<>();
        OnFileDownloadStatusListener watch = (OnFileDownloadStatusListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{OnFileDownloadStatusListener.class}, (proxy, method, args) -> {
                    seen.add(method.getName());
                    return method.getName().equals("equals") ? proxy == args[0] : null;
                });
        FileDownloader.registerDownloadStatusListener(watch);
        start("/app.apk", "restart.apk");
        TestSupport.idleUntil(() -> shown("开始下载") != null);
        service.destroy();
        TestSupport.idleUntil(() -> seen.contains("onFileDownloadStatusPaused"));
        started.countDown();
        halfway.countDown();
        service = Robolectric.buildService(UpdataService.class).create();
        service.get().onStartCommand(null, 0, 2);
        TestSupport.idleUntil(() -> seen.contains("onFileDownloadStatusCompleted"));
        FileDownloader.unregisterDownloadStatusListener(watch);
        File saved = new File(DownLoadConfig.DEFAULT_SAVE_FILE_PATH, "restart.apk");
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
    }
}
