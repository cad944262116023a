/*
 * Immutable holder for the device id an activation reply carried.
 */
package mobi.zendanix.integrate.model;

/**
 * 激活接口结果
 */
public class ApiResult {

	private final String deviceId;

	public ApiResult(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceId() {
		return deviceId;
	}
}
