package mobi.zendanix.integrate.game;

/**
 * Failure reports a code and message, such as INIT_FAIL.
 */
public interface GameSDKInitListener {

    /**
     * 初始化成功
     */
    public void onInitSuccess();

    /**
     * 初始化失败
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    public void onInitFailed(int code, String msg);
}
