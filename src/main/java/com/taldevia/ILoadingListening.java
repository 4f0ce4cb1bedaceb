/*
 * Contract to show or hide a loading indicator and set cancelability.
 */
package com.taldevia;

/**
 * @类描述：预加载界面
 */
public interface ILoadingListening {

	// 显示加载框
	public void showLoading();

	// 隐藏加载框
	public void hiedLoading();
	
	public void setIsCancelLoading(boolean iscancel);

}
