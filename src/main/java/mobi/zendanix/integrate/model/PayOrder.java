/*
 * Mutable holder for an order-creation reply. Of its seven fields, only orderId can be read back;
 * the rest are set and kept.
 */
package mobi.zendanix.integrate.model;

/**
 * 下单接口结果
 */
public class PayOrder {

	private int result;
	private String orderId;
	private String orderKey;
	private String orderNumber;
	private String sign;
	private String params;
	private String time;

	public void setResult(int result) {
		this.result = result;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOrderKey(String orderKey) {
		this.orderKey = orderKey;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
