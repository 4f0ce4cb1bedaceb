/*
 * A lazily created singleton whose constructor initialises FileDownloader once. After that,
 * downLoad starts a download from a DownLoadConfig, and progress and results come through
 * FileDownloader's own listeners.
 */
package com.taldevia;

import android.content.Context;

import org.wlf.filedownloader.FileDownloadConfiguration;
import org.wlf.filedownloader.FileDownloader;

/**
 * @类描述：文件下载管理，单例，第一次取得时初始化 FileDownloader
 */
public class FileDownLoadManager {

    /**
     * Null until the first getInstance call, which is also when FileDownloader.init runs.
     */
    private static FileDownLoadManager instance;

    private FileDownLoadManager(Context context) {
        FileDownloader.init(new FileDownloadConfiguration(context.getApplicationContext()));
    }

    /**
     * synchronized, so two first calls at the same time still build one instance and run init
     * once. Context arguments after the first are ignored.
     */
    public static synchronized FileDownLoadManager getInstance(Context context) {
        if (instance == null) {
            instance = new FileDownLoadManager(context);
        }
        return instance;
    }

    /**
     * @方法说明：按配置开始下载，结果通过 FileDownloader 的状态监听返回
     */
    public void downLoad(Context context, DownLoadConfig config) {
        // Needs FileDownloader to be initialised, so getInstance must have run before this is
        // called.
        FileDownloader.createAndStart(config.getUrl(), config.getSaveFilePath(), config.getFileName());
    }
}
