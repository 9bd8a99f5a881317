/*
 * Builds request parameters for sending audio and text chat messages, and parses server message
 * JSON into ChatMsgEntity objects, nesting the related order through OrderJSON. Audio parameters
 * are a form-style NameValuePair list, while text parameters are a JSON body.
 */
package asia.share.superayi.model;

import asia.share.service.TimeService;
import asia.share.superayi.helper.DataTypeHelper;
import asia.share.superayi.object.ChatMsgEntity;
import asia.share.superayi.object.Order;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageJSON {

	public static List<NameValuePair> getAudioMessageParams(int recordTime) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("type", "audio"));
		params.add(new BasicNameValuePair("content_length", recordTime + ""));
		return params;
	}

	public static JSONObject getTextMessageParams(String text) {

		JSONObject params = new JSONObject();

		try {
			params.put("text_content", text);
			params.put("type", "text");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return params;

	}

	/**
	 * An element that cannot be read as a JSON object throws JSONException, which is printed, and
	 * the element is skipped, so the list can be shorter than the array.
	 */
	public static ArrayList<ChatMsgEntity> getChatMsgEntitys(JSONArray response) {
		ArrayList<ChatMsgEntity> chatMsgEntitys = new ArrayList<ChatMsgEntity>();
		for (int i = 0; i < response.length(); i++) {
			try {
				chatMsgEntitys.add(getMessage(response.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return chatMsgEntitys;
	}

	public static ChatMsgEntity getMessage(JSONObject item) {

		ChatMsgEntity mChatMsgEntity;
		if (item == null) {
			mChatMsgEntity = null;
		} else {
			int id = DataTypeHelper.getIntFromJSONObject(item, "id");
			// The sender name is never taken from the JSON, so every entity gets an empty name.
			String name = "";
			String date = TimeService.getCalendarByyyyyMMddTHHmmssZTimeWithoutText(DataTypeHelper.getStringFromJSONObject(item, "created_at"));
			String text = DataTypeHelper.getStringFromJSONObject(item, "text_content");
			String time = DataTypeHelper.getStringFromJSONObject(item, "content_length");
			String url = DataTypeHelper.getStringFromJSONObject(item, "content_amr");
			boolean isComMeg = false;
			// isComMeg is true only when sender_id differs from the id of Global.user; if the
			// comparison throws, it stays false and the message is treated as the user's own.
			try{
				if(DataTypeHelper.getIntFromJSONObject(item, "sender_id") == Global.user.id ){
					isComMeg = false;
				}else{
					isComMeg = true;
				}
			}catch(Exception e){

			}

			Order order = OrderJSON.getOrder(DataTypeHelper.getJSONObject(item, "order"));

			mChatMsgEntity = new ChatMsgEntity(id, name, date, text, url, time, isComMeg, order);

		}

		return mChatMsgEntity;
	}
}
