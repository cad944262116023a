/*
 * Holds the data string that StartAppParser.parseData extracts from a successful reply.
 */
package mobi.zendanix.integrate.app.response;

public class UserActionResponse {

	private final String data;

	public UserActionResponse(String data) {
		this.data = data;
	}

	/**
	 * @return 服务器返回的设备码
	 */
	public String getData() {
		return data;
	}
}
