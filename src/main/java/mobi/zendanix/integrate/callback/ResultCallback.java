/*
 * Callback contract that delivers either an ApiResult or an error code with a message.
 */
package mobi.zendanix.integrate.callback;

import mobi.zendanix.integrate.model.ApiResult;

public interface ResultCallback {
	void onResult(ApiResult result);
	void onFailure(int errorCode, String errorMessage);
}
