/*
 * Returns an empty marker object when parseData accepts the reply, and null for a non-zero code or
 * for malformed JSON.
 */
package mobi.zendanix.integrate.app.response.parser;

import mobi.zendanix.integrate.app.request.ResponseParser;
import mobi.zendanix.integrate.app.response.OnlineTimeResponse;

public class OnlineTimeParser implements ResponseParser<OnlineTimeResponse> {

	@Override
	public OnlineTimeResponse parse(String src) {
		String data = StartAppParser.parseData(src);
		return data == null ? null : new OnlineTimeResponse();
	}
}
