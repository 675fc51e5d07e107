// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app.PayTask): billing stand-in, every payment
// answers unpaid (6001, cancelled by the user) unless a test sets nextResultStatus.
package com.alipay.sdk.app;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import android.app.Activity;

public class PayTask {

	/** resultStatus of the next payV2 answer; used once, then back to "6001" (unpaid). Only tests set it. */
	public static String nextResultStatus = "6001";

	public PayTask(Activity activity) {
	}

	/**
	 * Alipay's payV2 opens its payment screens and blocks until they close; this answers at once,
	 * contacting nobody.
	 */
	public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
		String status = nextResultStatus;
		nextResultStatus = "6001";
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", status);
		result.put("memo", memo(status));
		result.put("result", "9000".equals(status) ? paidResult(orderInfo) : "");
		return result;
	}

	private static String memo(String status) {
		switch (status) {
		case "9000":
			return "";
		case "8000":
			return "正在处理中";
		case "4000":
			return "订单支付失败";
		case "5000":
			return "重复请求";
		case "6001":
			return "用户中途取消";
		case "6002":
			return "网络连接出错";
		default:
			return "支付结果未知";
		}
	}

	/** The synchronous answer of a paid order: the order number and amount of the order string's biz_content. */
	private static String paidResult(String orderInfo) {
		try {
			JSONObject response = new JSONObject();
			response.put("code", "10000");
			response.put("msg", "Success");
			for (String pair : orderInfo.split("&")) {
				if (pair.startsWith("biz_content=")) {
					JSONObject biz = new JSONObject(URLDecoder.decode(pair.substring(12), "UTF-8"));
					response.put("out_trade_no", biz.optString("out_trade_no"));
					response.put("total_amount", biz.optString("total_amount"));
				}
			}
			return new JSONObject().put("alipay_trade_app_pay_response", response).toString();
		} catch (Exception e) {
			return "";
		}
	}
}
