/*
 * Builds a PayOrder from an order JSON response when its "result" is 1.
 */
package mobi.zendanix.integrate.parse;

import mobi.zendanix.integrate.app.request.ResponseParser;
import mobi.zendanix.integrate.model.PayOrder;
import mobi.zendanix.integrate.update.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderParser implements ResponseParser {

    public PayOrder parseOrder(String response) {
        PayOrder orderInfo = new PayOrder();
        try {
            JSONObject root = new JSONObject(response);
            // A missing "result" reads as -1; any value other than 1 returns null, dropping the
            // result already set.
            int result = root.optInt("result", -1);
            orderInfo.setResult(result);
            if (result == 1) {
                // Absent fields default to "" rather than failing.
                orderInfo.setOrderId(root.optString("order_id", ""));
                orderInfo.setOrderKey(root.optString("order_key", ""));
                orderInfo.setOrderNumber(root.optString("order_number", ""));
                orderInfo.setSign(root.optString("sign", ""));
                orderInfo.setParams(root.optString("params", ""));
                orderInfo.setTime(root.optString("time", ""));
                Logger.logDebug("订单获取成功");
                return orderInfo;
            } else {
                Logger.logDebug("订单获取失败");
                return null;
            }
        } catch (JSONException e) {
            // Malformed JSON is logged and also returns null, so callers cannot tell it apart from
            // a rejected order.
            Logger.logException(e);
            return null;
        }
    }

    @Override
    public Object parse(String res) {
        return parseOrder(res);
    }

}
