/*
 * Reads "device_id" from a JSON response into an ApiResult.
 */
package mobi.zendanix.integrate.parse;

import mobi.zendanix.integrate.app.request.ResponseParser;
import mobi.zendanix.integrate.model.ApiResult;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceIdParser implements ResponseParser {
    public ApiResult parseDeviceId(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // getString throws when the key is missing, so a missing id and malformed JSON both
            // return null.
            return new ApiResult(json.getString("device_id"));
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public Object parse(String res) {
        return parseDeviceId(res);
    }
}
