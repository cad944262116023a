/*
 * Parses a response with a "result" integer and a "msg" string into a PayResult.
 */
package mobi.zendanix.integrate.parse;

import mobi.zendanix.integrate.app.request.ResponseParser;
import mobi.zendanix.integrate.model.PayResult;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleParser implements ResponseParser {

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


    /**
     * Both keys are required: getInt and getString throw when either is missing or cannot be
     * converted, and that case and malformed JSON both return null.
     */
    public PayResult parseRole(String response) {
        PayResult roleResult = new PayResult();
        try {
            JSONObject root = new JSONObject(response);
            roleResult.setResult(root.getInt("result"));
            roleResult.setMsg(root.getString("msg"));
        } catch (JSONException e) {
            return null;
        }
        return roleResult;
    }


    @Override
    public Object parse(String res) {
        return parseRole(res);
    }
}
