/*
 * A small replacement for the FileDownloader library (org.wlf.filedownloader), written for this
 * project, with only the members the project calls.
 */
package org.wlf.filedownloader;

/**
 * 某一时刻的下载文件信息
 */
public class DownloadFileInfo {

    private String url;
    private String filePath;
    private long fileSize;
    private long downloadedSize;

    DownloadFileInfo(String url, String filePath, long fileSize, long downloadedSize) {
        this.url = url;
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.downloadedSize = downloadedSize;
    }

    public String getUrl() {
        return url;
    }

    /** 文件总大小，未知时为 -1 */
    public long getFileSizeLong() {
        return fileSize;
    }

    public long getDownloadedSizeLong() {
        return downloadedSize;
    }

    /** 保存文件的绝对路径 */
    public String getFilePath() {
        return filePath;
    }
}
