package com.app.huiyicheng.taohong.pay;

import java.util.Map;

/**
 * The result map of an Alipay authorization; result holds "key=value" pairs joined by "&",
 * among them result_code ("200" when granted) and auth_code.
 */
public class AuthResult {

	private String resultStatus;
	private String resultCode;
	private String authCode;

	public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
		resultStatus = rawResult.get("resultStatus");
		String result = rawResult.get("result");
		if (result == null) {
			return;
		}
		for (String pair : result.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String key = pair.substring(0, eq);
			String value = pair.substring(eq + 1);
			if (removeBrackets) {
				value = removeBrackets(value);
			}
			if (key.equals("result_code")) {
				resultCode = value;
			} else if (key.equals("auth_code")) {
				authCode = value;
			}
		}
	}

	/**
	 * Strips the quotes or braces a value may be wrapped in.
	 */
	private String removeBrackets(String value) {
		if (value.startsWith("\"") || value.startsWith("{")) {
			value = value.substring(1);
		}
		if (value.endsWith("\"") || value.endsWith("}")) {
			value = value.substring(0, value.length() - 1);
		}
		return value;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getAuthCode() {
		return authCode;
	}
}
