/*
 * A value holder for one download: its url, target directory and file name, with a default
 * directory under external storage.
 */
package com.taldevia;

import android.content.Context;
import android.os.Environment;

/**
 * @类描述：下载配置（地址、保存目录、文件名）
 */
public class DownLoadConfig {

    /** 默认保存目录：外部存储下的 Download */
    public static final String DEFAULT_SAVE_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download";

    private String url;
    private String saveFilePath;
    private String fileName;

    /**
     * The context is not stored. The three values are kept exactly as given, with no null or path
     * checks.
     */
    public DownLoadConfig(Context context, String url, String saveFilePath, String fileName) {
        this.url = url;
        this.saveFilePath = saveFilePath;
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public String getSaveFilePath() {
        return saveFilePath;
    }

    public String getFileName() {
        return fileName;
    }
}
