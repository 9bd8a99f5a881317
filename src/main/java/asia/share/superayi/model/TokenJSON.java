/*
 * Wraps a Token's token and type in a JSON body; a JSONException is only printed, which returns a
 * partly filled object.
 */
package asia.share.superayi.model;

import asia.share.superayi.object.Token;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenJSON {

	public static JSONObject getTokenParams(Token mToken) {

		JSONObject params = new JSONObject();

		try {
			params.put("token", mToken.token);
			params.put("type", mToken.type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

}
