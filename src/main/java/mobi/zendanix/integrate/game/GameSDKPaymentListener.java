/*
 * Payment result callbacks: success, failure with code and message, or cancellation.
 */
package mobi.zendanix.integrate.game;

public interface GameSDKPaymentListener {

    public void onPaySuccess();

    public void onPayFailed(int code, String msg);

    public void onPayCancel();
}
