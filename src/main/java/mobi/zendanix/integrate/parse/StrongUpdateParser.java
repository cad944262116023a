/*
 * Reads version-update details from the "data" object of a JSON response into a GameVersionInfo.
 */
package mobi.zendanix.integrate.parse;

import mobi.zendanix.integrate.app.request.ResponseParser;
import mobi.zendanix.integrate.model.GameVersionInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class StrongUpdateParser implements ResponseParser {

    public GameVersionInfo parseStrongUpdate(String response) {
        GameVersionInfo strongUpdateResult = new GameVersionInfo();
        try {
            JSONObject root = new JSONObject(response);
            // "data" and its VERSION_CODE are required, so a response missing either returns null;
            // the other fields fall back to 0 or "" through optInt and optString.
            JSONObject data = root.getJSONObject("data");
            strongUpdateResult.setGameId(data.optInt("GAME_ID"));
            strongUpdateResult.setGameName(data.optString("GAME_NAME"));
            strongUpdateResult.setVersionCode(data.getInt("VERSION_CODE"));
            strongUpdateResult.setVersionName(data.optString("VERSION_NAME"));
            strongUpdateResult.setAddTime(data.optString("ADD_TIME"));
            strongUpdateResult.setUpdateUrl(data.optString("UPDATE_URL"));
            strongUpdateResult.setContent(data.optString("CONTENT"));
        } catch (JSONException e) {
            return null;
        }
        return strongUpdateResult;
    }


    @Override
    public Object parse(String res) {
        return parseStrongUpdate(res);
    }
}
