/*
 * A serializable payment request that is handed to pay(). It holds the server id, order ids, fee
 * in fen, coin ratio and name, user id, callback URL, app id and a JSON extra object. Default Java
 * serialization handles the plain fields. The writeObject and readObject hooks then carry the
 * transient ext as one trailing String, so both hooks must keep the same order: default fields
 * first, then that String or null.
 */
package mobi.zendanix.integrate.game;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏支付实体，包含支付时的必要元素。
 */
public class PayInfo implements Serializable {

	// 游戏内部服务器Id
	private int gameServerId;

	// 游戏外部订单号(无重复)
	private String cpOrderId;

	//支付的金额(单位:人民币分)
	private int totalFee;

	// 游戏币兑换人民币比例
	private int ratio;

	// 游戏币名称（无则传空）
	private String coinName;

	// 是否计费
	private boolean isChange = false;

	// 用户唯一标示
	private String userId;

	/**
	 * 回调URL
	 */
	private String callBackUrl;

	/**渠道订单号，可为空*/
	private String channelOrderId;

	/** 应用ID */
	private String appId;

	/** 额外字段，序列化时按JSON文本写出 */
	private transient JSONObject ext;

	/**
	 * Has the same effect as setChange: both write isChange, which starts as false.
	 */
	public void setIsChange(boolean isChange) {
		this.isChange = isChange;
	}

	public String getCallBackUrl() {
		return callBackUrl;
	}

	public void setCallBackUrl(String callBackUrl) {
		this.callBackUrl = callBackUrl;
	}

	public int getGameServerId() {
		return gameServerId;
	}

	public void setGameServerId(int gameServerId) {
		this.gameServerId = gameServerId;
	}

	public String getCpOrderId() {
		return cpOrderId;
	}

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public int getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(int totalFee) {
		this.totalFee = totalFee;
	}

	public int getRatio() {
		return ratio;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public String getCoinName() {
		return coinName;
	}

	public void setCoinName(String coinName) {
		this.coinName = coinName;
	}

	public boolean isChange() {
		return isChange;
	}

	public void setChange(boolean isChange) {
		this.isChange = isChange;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getChannelOrderId() {
		return channelOrderId;
	}

	public void setChannelOrderId(String channelOrderId) {
		this.channelOrderId = channelOrderId;
	}

	/**
	 * Returns the stored reference itself, so any change the caller makes to it also changes this
	 * object's ext.
	 */
	public JSONObject getExt() {
		return ext;
	}

	/**
	 * JSONObject is not Serializable, so writeObject and readObject carry ext as its JSON text.
	 */
	public void setExt(JSONObject ext) {
		this.ext = ext;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		// Writing null for an absent ext lets readObject restore null, rather than an empty JSON
		// object.
		out.writeObject(ext == null ? null : ext.toString());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// Reads the single object that writeObject appended after the default fields.
		String json = (String) in.readObject();
		try {
			ext = json == null ? null : new JSONObject(json);
		} catch (JSONException e) {
			// Malformed JSON is rethrown as InvalidObjectException, an IOException subtype, so
			// deserialization fails instead of leaving ext half set.
			throw new InvalidObjectException(e.getMessage());
		}
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * ext prints through JSONObject's own toString, so it appears as compact JSON text or as null.
	 */
	@Override
	public String toString() {
		return "PayInfo{" +
				"gameServerId=" + gameServerId +
				", cpOrderId='" + cpOrderId + '\'' +
				", totalFee=" + totalFee +
				", ratio=" + ratio +
				", coinName='" + coinName + '\'' +
				", isChange=" + isChange +
				", userId='" + userId + '\'' +
				", callBackUrl='" + callBackUrl + '\'' +
				", channelOrderId='" + channelOrderId + '\'' +
				", appId='" + appId + '\'' +
				", ext=" + ext +
				'}';
	}
}
