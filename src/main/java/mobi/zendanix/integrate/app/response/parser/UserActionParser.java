/*
 * Wraps the data string when parseData accepts the reply, and returns null when the code is
 * non-zero or the JSON is malformed.
 */
package mobi.zendanix.integrate.app.response.parser;

import mobi.zendanix.integrate.app.request.ResponseParser;
import mobi.zendanix.integrate.app.response.UserActionResponse;

public class UserActionParser implements ResponseParser<UserActionResponse> {

	@Override
	public UserActionResponse parse(String src) {
		String data = StartAppParser.parseData(src);
		return data == null ? null : new UserActionResponse(data);
	}
}
