/*
 * Turns a login JSON response into a LoginResult, returned only when "result" is 1 and null
 * otherwise; malformed JSON raises IllegalStateException. It also stores the response's device id
 * in the shared Constants.DEVICE_ID.
 */
package mobi.zendanix.integrate.parse;

import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.app.request.ResponseParser;
import mobi.zendanix.integrate.model.LoginResult;
import mobi.zendanix.integrate.update.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResultParser implements ResponseParser {

    public LoginResult parseLogin(String response) {
        LoginResult result = new LoginResult();
        try {
            JSONObject root = new JSONObject(response);
            // A missing "result" reads as -1 and so counts as a failed check.
            int resultCode = root.optInt("result", -1);
            String message = root.optString("message");
            // Written before the result check, so even a failed login overwrites the shared id,
            // with "" when the key is absent.
            Constants.DEVICE_ID = root.optString("device_id");
            result.setResult(resultCode);
            result.setMessage(message);
            result.setDeviceId(Constants.DEVICE_ID);
            if (resultCode == 1) {
                result.setLoginAccount(root.optString("login_account", ""));
                result.setSessionId(root.optString("session_id", ""));
                result.setOpenId(root.optString("open_id", ""));
                result.setIsNew(root.optInt("is_new", 0));
                Logger.logDebug("验证成功");
                return result;
            } else {
                Logger.logDebug("验证失败");
                return null;
            }
        } catch (JSONException e) {
            // 解析失败由请求任务按错误(-1)返回，与验证失败(null)区分
            throw new IllegalStateException("登录验证结果无法解析", e);
        }
    }

    @Override
    public Object parse(String res) {
        return parseLogin(res);
    }

}
