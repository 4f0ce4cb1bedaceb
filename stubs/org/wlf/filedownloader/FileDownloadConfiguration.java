/*
 * A small replacement for the FileDownloader library (org.wlf.filedownloader), written for this
 * project, with only the members the project calls.
 */
package org.wlf.filedownloader;

import android.content.Context;

/**
 * 下载器配置：只保存 Context
 */
public class FileDownloadConfiguration {

    private Context context;

    public FileDownloadConfiguration(Context context) {
        this.context = context;
    }
}
