package com.example.zxwfz.ui.model;

/**
 * 支付下单的返回(微信、支付宝)
 */
public class RayDTO {
	public String return_code;//返回状态码
	public String return_msg;//返回信息
	public String appid;//应用id
	public String partnerid;//商户号
	public String prepayid;//预支付交易会话id
	/**
	 * Holds the payment field named package, which is a reserved word in Java.
	 */
	public String packageValue;//扩展字段(package)
	public String nonce_str;//随机字符串
	public String timestamp;//时间戳
	public String sign;//签名
	public String orderNum;//订单号
	public String infoId;//信息id
}
