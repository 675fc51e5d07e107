/*
 * Wraps the map returned by a payV2 call, keeping only the resultStatus and result entries;
 * missing keys leave the fields null.
 */
package com.example.zxwfz.ui.untils;

import java.util.Map;

/**
 * 支付宝支付结果(payV2返回的map)
 */
public class PayResult {
	private String resultStatus;//结果码("9000"成功)
	private String result;//结果内容

	public PayResult(Map<String, String> rawResult) {
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
