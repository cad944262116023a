/*
 * Returns an empty marker object when parseData accepts the reply, and null for any other code or
 * for malformed JSON.
 */
package mobi.zendanix.integrate.app.response.parser;

import mobi.zendanix.integrate.app.request.ResponseParser;
import mobi.zendanix.integrate.app.response.CrashResponse;

public class CrashParser implements ResponseParser<CrashResponse> {

	@Override
	public CrashResponse parse(String src) {
		String data = StartAppParser.parseData(src);
		return data == null ? null : new CrashResponse();
	}
}
