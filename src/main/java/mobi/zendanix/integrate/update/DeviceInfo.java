/*
 * Plain holder for game, package, platform, device, network, screen and channel values, which
 * toJSON turns into one flat JSON string. Every getter and setter reads or writes its field
 * directly, with no checks or conversion, so callers fill in whatever fields they have before
 * serializing.
 */
package mobi.zendanix.integrate.update;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo{
	/**
	 * Integer fields that are never set stay 0, and toJSON writes them as 0, not as missing.
	 */
	private int gameId;// 游戏ID
	private int packageId;// 频道包ID
	private int platform;// 平台ID
	/**
	 * String fields that are never set stay null. JSONObject.put removes the key for a null value,
	 * so those keys are left out of the JSON instead of being written as null.
	 */
	private String mac; // MAC地址
	private String imei;// 手机唯一标识
	private String imsi;// SIM卡唯一标识
	private String model;// 手机型号
	private int osVersion;// 系统版本号
	private int networkType;// 网络类别
	private int screenWidth; // 屏幕宽度
	private int screenHeight;// 屏幕高度
	private String channelId;// 渠道ID
	private String channelParam1;// 渠道参数1
	private String channelParam2;// 渠道参数2
	private String channelParam3;// 渠道参数3
	private String channelParam4;// 渠道参数4

	public int getGameId() {
		return gameId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public int getPackageId() {
		return packageId;
	}

	public void setPackageId(int packageId) {
		this.packageId = packageId;
	}

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public int getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(int osVersion) {
		this.osVersion = osVersion;
	}

	public int getNetworkType() {
		return networkType;
	}

	public void setNetworkType(int networkType) {
		this.networkType = networkType;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getChannelParam1() {
		return channelParam1;
	}

	public void setChannelParam1(String channelParam1) {
		this.channelParam1 = channelParam1;
	}

	public String getChannelParam2() {
		return channelParam2;
	}

	public void setChannelParam2(String channelParam2) {
		this.channelParam2 = channelParam2;
	}

	public String getChannelParam3() {
		return channelParam3;
	}

	public void setChannelParam3(String channelParam3) {
		this.channelParam3 = channelParam3;
	}

	public String getChannelParam4() {
		return channelParam4;
	}

	public void setChannelParam4(String channelParam4) {
		this.channelParam4 = channelParam4;
	}

	/**
	 * Builds a new JSONObject on every call, so later setter calls never change a string that was
	 * already returned.
	 */
	public String toJSON() {
		JSONObject jso = new JSONObject();
		try {
			// Keys are spelled exactly like the fields, so any reader of this JSON depends on
			// these names; renaming a key here changes the output.
			jso.put("gameId", gameId);
			jso.put("packageId", packageId);
			jso.put("platform", platform);
			jso.put("mac", mac);
			jso.put("imei", imei);
			jso.put("imsi", imsi);
			jso.put("model", model);
			jso.put("osVersion", osVersion);
			jso.put("networkType", networkType);
			jso.put("screenWidth", screenWidth);
			jso.put("screenHeight", screenHeight);
			jso.put("channelId", channelId);
			jso.put("channelParam1", channelParam1);
			jso.put("channelParam2", channelParam2);
			jso.put("channelParam3", channelParam3);
			jso.put("channelParam4", channelParam4);
		} catch (JSONException e) {
		}
		// put throws only for a null key or a non-finite double. Neither can happen with these
		// keys and int or String values, so the whole object is returned.
		return jso.toString();
	}
}
