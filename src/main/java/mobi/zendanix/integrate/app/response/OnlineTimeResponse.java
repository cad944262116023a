package mobi.zendanix.integrate.app.response;

/**
 * 统计接口成功的应答，调用方只判断是否为null
 */
public class OnlineTimeResponse {
}
