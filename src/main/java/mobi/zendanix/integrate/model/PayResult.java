/*
 * Mutable pair of a result code and a message, both readable and writable without checks.
 */
package mobi.zendanix.integrate.model;

/**
 * 角色提交接口结果
 */
public class PayResult {

	private int result;
	private String msg;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
