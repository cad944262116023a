/*
 * Reads the common reply shape and wraps its data string. The other parsers reuse parseData so
 * that every reply follows the same acceptance rule.
 */
package mobi.zendanix.integrate.app.response.parser;

import org.json.JSONException;
import org.json.JSONObject;

import mobi.zendanix.integrate.app.request.ResponseParser;
import mobi.zendanix.integrate.app.response.StartAppResponse;

public class StartAppParser implements ResponseParser<StartAppResponse> {

	@Override
	public StartAppResponse parse(String src) {
		String data = parseData(src);
		return data == null ? null : new StartAppResponse(data);
	}

	/**
	 * 统计接口统一格式 {"code":0,"data":"..."}
	 * @return data，code不为0或JSON无法解析时返回null
	 */
	static String parseData(String src) {
		try {
			JSONObject root = new JSONObject(src);
			// A missing code counts as -1 and is rejected. A missing data with code 0 gives "",
			// which still counts as success. For example, {"code":0} gives "", and
			// {"code":1,"data":"x"} gives null.
			return root.optInt("code", -1) == 0 ? root.optString("data", "") : null;
		} catch (JSONException e) {
			return null;
		}
	}
}
