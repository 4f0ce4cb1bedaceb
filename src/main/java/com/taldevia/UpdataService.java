/*
 * Downloads an update package from a background service, shows each stage in one system
 * notification, and opens the package installer when the download completes. onStartCommand reads
 * the URL and file name from the intent extras and hands a DownLoadConfig to FileDownLoadManager.
 * FileDownloader then reports back through this listener, which is registered in onCreate. Each
 * callback ignores downloads whose URL differs from the one started last. Every notification
 * reuses notification_id, so each stage replaces the one before.
 */
package com.taldevia;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import java.io.File;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;

/**
 * 软件升级下载更新处理
 */


public class UpdataService extends Service implements OnFileDownloadStatusListener {
    private static String TAG = "UpdataService";
    /**
     * One fixed id for every notice, so progress, finish and error update a single entry instead
     * of stacking.
     */
    private static int notification_id = 19172439;//唯一的通知ID

    /**
     * This is the service itself, assigned in onStartCommand. Callbacks that arrive earlier return
     * at their URL check while url is still null, so they never reach this field.
     */
    private UpdataService context;
    /**
     * Only the latest started URL is tracked. After a second start, callbacks from the earlier
     * download are ignored.
     */
    private String url;
    private String fileName;
    private DownLoadConfig config;
    private NotificationManager mNotificationManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The returned manager is discarded. The call runs before the listener is registered and
        // paused downloads are resumed.
        FileDownLoadManager.getInstance(this);
        FileDownloader.registerDownloadStatusListener(this);
        FileDownloader.continueAll(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FileDownloader.unregisterDownloadStatusListener(this);
        // Pausing here pairs with continueAll in onCreate, so unfinished downloads resume the next
        // time the service is created.
        FileDownloader.pauseAll();
    }

    public final static String CONFIG_URL = "config_URL";
    public final static String CONFIG_FILE_NAME = "config_file_name";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = this;
        // A sticky restart brings no intent: nothing new to download, and url stays unset.
        if (intent == null) return super.onStartCommand(intent, flags, startId);
        url = intent.getStringExtra(CONFIG_URL);
        fileName = intent.getStringExtra(CONFIG_FILE_NAME);
        config = new DownLoadConfig(context, url, DownLoadConfig.DEFAULT_SAVE_FILE_PATH, fileName);
        FileDownLoadManager.getInstance(context).downLoad(context, config);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {

    }

    @Override
    public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {

    }

    @Override
    public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
        if (!downloadFileInfo.getUrl().equals(url)) return;
        downLoadStart();
    }

    @Override
    public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {
        if (!downloadFileInfo.getUrl().equals(url)) return;

        long max = downloadFileInfo.getFileSizeLong();
        long curr = downloadFileInfo.getDownloadedSizeLong();
        // Multiplying by 100.0f before dividing keeps the math in float; long division would give
        // 0 until the end. For example, 3,000,000 of 12,000,000 bytes gives 25.0, which becomes
        // 25. The cast truncates, so 99.9 shows as 99.
        downLoadProgress((int) (curr * 100.0f / max));
    }

    @Override
    public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {

    }

    @Override
    public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
        if (!downloadFileInfo.getUrl().equals(url)) return;
        // The finish notice replaces the progress bar before the installer opens.
        downloadFinish();
        installApk(downloadFileInfo.getFilePath());
        Log.e(TAG, "下载完成");
    }

    @Override
    public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, FileDownloadStatusFailReason failReason) {
        // 只处理本服务发起的下载
        if (!url.equals(this.url)) return;
        Log.e(TAG, "下载失败=" + failReason.getMessage());
        downloadError();
    }

    /**
     * 当前版本安装
     */
    private void installApk(String mFilePath) {
        File apkfile = new File(mFilePath);
        // If the file is missing, no installer opens and nothing is reported.
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        // A file URI with the package-archive MIME type is what routes this intent to the system
        // installer.
        i.setDataAndType(Uri.parse("file://" + mFilePath),
                "application/vnd.android.package-archive");
        // NEW_TASK is required because the activity starts from a Service context, not an
        // Activity.
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * 开始下载
     */
    private void downLoadStart() {
        // The NotificationManager is fetched lazily and cached. Each of the four notice methods
        // repeats this check, because any of them may run first.
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setTicker("应用升级")
                .setContentTitle("示例应用")
                .setContentText("开始下载")
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setOngoing(false)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.app_icon);

        mNotificationManager.notify(notification_id, mBuilder.build());
    }

    /**
     * 下载进度
     *
     * @param progress 下载进度
     */
    private void downLoadProgress(int progress) {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setTicker("应用升级")
                .setProgress(100, progress, false)
                .setContentText("下载中")
                .setContentInfo(progress + "%")
                .setContentTitle("示例应用")
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)//设置通知的优先级，用于决定通知的排序
                .setOngoing(false)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setSmallIcon(R.mipmap.app_icon);

        mNotificationManager.notify(notification_id, mBuilder.build());
    }

    /**
     * 下载失败
     */
    private void downloadError() {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setTicker("应用升级")
                .setContentText("下载失败")
                .setContentTitle("示例应用")
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)//设置通知的优先级，用于决定通知的排序
                .setOngoing(false)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.app_icon);

        mNotificationManager.notify(notification_id, mBuilder.build());
    }

    /**
     * 下载完成
     */
    private void downloadFinish() {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setTicker("应用升级")
                .setContentText("下载完成")
                .setContentTitle("示例应用")
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)//设置通知的优先级，用于决定通知的排序
                .setOngoing(false)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.app_icon);

        mNotificationManager.notify(notification_id, mBuilder.build());
    }
}
