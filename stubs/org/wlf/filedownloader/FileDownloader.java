/*
 * A small replacement for the FileDownloader library (org.wlf.filedownloader), written for this
 * project, with only the members the project calls. Downloads go through OkHttp; status calls
 * reach the registered listeners on the main thread.
 */
package org.wlf.filedownloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener.FileDownloadStatusFailReason;

/**
 * 文件下载器
 */
public final class FileDownloader {

    private static final int PREPARED = 0, DOWNLOADING = 1, PAUSED = 2, COMPLETED = 3, FAILED = 4;

    private static final OkHttpClient client = new OkHttpClient();
    private static final List<OnFileDownloadStatusListener> listeners = new CopyOnWriteArrayList<OnFileDownloadStatusListener>();
    /** 持有的下载，按 url；call 为 null 表示已暂停 */
    private static final Map<String, Task> tasks = new ConcurrentHashMap<String, Task>();
    private static FileDownloadConfiguration configuration;

    private static class Task {
        String url;
        String filePath;
        volatile Call call;
    }

    public static void init(FileDownloadConfiguration config) {
        configuration = config;
    }

    public static void registerDownloadStatusListener(OnFileDownloadStatusListener listener) {
        listeners.add(listener);
    }

    public static void unregisterDownloadStatusListener(OnFileDownloadStatusListener listener) {
        listeners.remove(listener);
    }

    /**
     * 下载 url 到 saveDir/fileName
     */
    public static void createAndStart(String url, String saveDir, String fileName) {
        Task task = new Task();
        task.url = url;
        task.filePath = new File(saveDir, fileName).getAbsolutePath();
        tasks.put(url, task);
        start(task);
    }

    /**
     * 重新开始已暂停的下载（从头下载，参数不使用）
     */
    public static void continueAll(boolean isRetry) {
        for (Task task : tasks.values()) {
            if (task.call == null) start(task);
        }
    }

    /**
     * 暂停正在进行的下载
     */
    public static void pauseAll() {
        for (Task task : tasks.values()) {
            Call call = task.call;
            if (call != null) call.cancel();
        }
    }

    private static void start(final Task task) {
        task.call = client.newCall(new Request.Builder().url(task.url).build());
        task.call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    task.call = null;
                    post(PAUSED, task, -1, 0, null, 0);
                } else {
                    tasks.remove(task.url, task);
                    post(FAILED, task, -1, 0, e.getMessage(), 0);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    long total = response.body().contentLength();
                    post(PREPARED, task, total, 0, null, 0);
                    File file = new File(task.filePath);
                    file.getParentFile().mkdirs();
                    long begin = System.currentTimeMillis(), last = 0, done = 0;
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            long now = System.currentTimeMillis();
                            if (now - last >= 200) {
                                last = now;
                                post(DOWNLOADING, task, total, done, null, begin);
                            }
                        }
                    } finally {
                        out.close();
                    }
                    post(DOWNLOADING, task, total, done, null, begin);
                    tasks.remove(task.url, task);
                    post(COMPLETED, task, total, done, null, 0);
                } catch (IOException e) {
                    onFailure(call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * 在主线程通知所有监听者；begin 为开始下载的时间，只用于 DOWNLOADING 的速度（KB/s）和剩余时间（秒）
     */
    private static void post(final int status, Task task, long total, final long done, final String reason, long begin) {
        final String url = task.url;
        final DownloadFileInfo info = new DownloadFileInfo(url, task.filePath, total, done);
        long millis = Math.max(1, System.currentTimeMillis() - begin);
        final float speed = done / 1024f / (millis / 1000f);
        final long remaining = speed > 0 && total > done ? (long) ((total - done) / 1024f / speed) : 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (OnFileDownloadStatusListener l : listeners) {
                    if (status == PREPARED) l.onFileDownloadStatusPrepared(info);
                    else if (status == DOWNLOADING) l.onFileDownloadStatusDownloading(info, speed, remaining);
                    else if (status == PAUSED) l.onFileDownloadStatusPaused(info);
                    else if (status == COMPLETED) l.onFileDownloadStatusCompleted(info);
                    else l.onFileDownloadStatusFailed(url, info, new FileDownloadStatusFailReason(reason));
                }
            }
        });
    }
}
