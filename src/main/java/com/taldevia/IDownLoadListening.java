package com.taldevia;

/**
 * @类描述：下载监听器
 */
public interface IDownLoadListening {

	/**
	 * @方法说明：下载失败的回调
	 * @param file_url
	 * 文件地址
	 * @param error_message
	 * 错误信息
	 * @return void 返回类型
	 */
	public void onFileDownloadFailed(String file_url, String error_message);

	/**
	 * @方法说明：文件下载进度更改时资料进行回调
	 * @param file_url
	 * 网络地址
	 * @param now_downloaded_size
	 * 当前完成大小
	 * @param total_size
	 * 总大小
	 * @param downloaded_percent
	 * 下载百分比
	 * @return void 返回类型
	 */
	public void onFileDownloadStatusDownloading(String file_url, long now_downloaded_size, long total_size,
			float downloaded_percent);

	/**
	 * @方法说明：文件下载完成
	 * @param file_url
	 * 网络地址
	 * @param file_path
	 * 文件地址
	 * @return void 返回类型
	 */
	public void onFileDownloadStatusCompleted(String file_url, String file_path);

	/**
	 * @方法说明:文件下载开始
	 * @param file_url
	 * 网络地址
	 * @return void 返回类型
	 */
	public void onFileDownloadStatusStart(String file_url);

	/**
	 * @方法说明：文件下载暂停
	 * @param file_url
	 * 网络地址
	 * @return void 返回类型
	 */
	public void onFileDownloadStatusPaused(String file_url);

}
