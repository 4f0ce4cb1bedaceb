package com.taldevia;

/**
 * @类描述：http回调数据接口
 */
public interface IResponseListener {

	/**
	 * @方法说明：返回数据
	 * @param is_success
	 * 是否成功
	 * @param config
	 * 配置信息
	 * @param responseResult
	 * 返回数据
	 * @return void 返回类型
	 */
	public void response(boolean is_success, RequestConfig config, ResponseResult responseResult);

	/**
	 * @方法说明：返回签名结果
	 * @param sign
	 * 签名信息
	 * @return void 返回类型
	 */
	public void signature(String sign);

}
