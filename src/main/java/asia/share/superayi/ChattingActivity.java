/*
 * Chat state lives in the order read from the intent and in the chatMsgEntitys list, which the
 * inner adapter reads on every call. onCreate builds the views, registers the receiver and then
 * starts the first load; onDestroy unregisters the receiver. getMessages replaces the whole list
 * and sendMessage appends one entry. Both end in showMessages, which refreshes the adapter and
 * scrolls to the last row.
 */
package asia.share.superayi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import asia.share.superayi.controller.ActivityController;
import asia.share.superayi.controller.VolleyController;
import asia.share.superayi.helper.AndroidSettingHelper;
import asia.share.superayi.helper.DataTypeHelper;
import asia.share.superayi.helper.IntentHelper;
import asia.share.superayi.model.Global;
import asia.share.superayi.model.MessageJSON;
import asia.share.superayi.object.ChatMsgEntity;
import asia.share.superayi.object.Order;
import asia.share.superayi.util.PromptUtil;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Chat with the customer of one order, given under "order_key". Lists the order's messages
 * (the customer's on the left, the worker's own on the right), sends text messages, reloads on
 * the get_new_message broadcast, calls the customer (at once when "is_call_key" is true) and opens
 * the navigation from the last known place to the order's address.
 */
public class ChattingActivity extends Activity implements View.OnClickListener {

	private Button backBtn;
	private Button callBtn;
	private Button navigationBtn;
	private Button sendBtn;
	private EditText sendMessageET;
	private ListView listView;

	/**
	 * Read once in onCreate. It supplies the id for both message URLs, the customer's phone number
	 * for calls, and the destination for navigation.
	 */
	private Order order;
	/**
	 * The adapter has no list of its own and reads this field each time. Assigning a new list in
	 * getMessages therefore works, as long as notifyDataSetChanged follows.
	 */
	private ArrayList<ChatMsgEntity> chatMsgEntitys = new ArrayList<ChatMsgEntity>();
	private ChatMsgViewAdapter adapter;
	/**
	 * Kept so that onDestroy can unregister the same instance that initReceiver registered.
	 */
	private MyReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat);

		order = (Order) getIntent().getSerializableExtra(Global.ORDER_KEY);
		boolean isCall = getIntent().getBooleanExtra(Global.IS_CALL_KEY, false);

		initView();
		initReceiver();
		// This runs after initView because the response callback calls showMessages, which needs
		// both adapter and listView to be set.
		getMessages();

		if (isCall) {
			// The call intent starts while the message request is still pending, so the list fills
			// in behind the dialer.
			callCustomer();
		}
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			// Setting the field to null afterwards means a second pass through here does not
			// unregister again.
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			AndroidSettingHelper.closeInputKeyBoard(sendMessageET, this);
			finish();
			break;
		case R.id.right_btn:
			callCustomer();
			break;
		case R.id._NAVIGATION_BUTTON:
			// The start point is the last location kept in Global, not a fresh fix, so it may be
			// old.
			ActivityController.toggleNavigationActivity(this, Global.lastKnownLat, Global.lastKnownLng,
					order.orderLat, order.orderLng, order.serviceAddress);
			break;
		case R.id.btn_send:
			sendMessage();
			break;
		default:
			break;
		}
	}

	private void initView() {
		backBtn = (Button) findViewById(R.id.btn_back);
		callBtn = (Button) findViewById(R.id.right_btn);
		navigationBtn = (Button) findViewById(R.id._NAVIGATION_BUTTON);
		sendBtn = (Button) findViewById(R.id.btn_send);
		sendMessageET = (EditText) findViewById(R.id.et_sendmessage);
		listView = (ListView) findViewById(R.id.listview);

		adapter = new ChatMsgViewAdapter();
		listView.setAdapter(adapter);

		backBtn.setOnClickListener(this);
		callBtn.setOnClickListener(this);
		navigationBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
	}

	private void initReceiver() {
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Global.GET_NEW_MESSAGE_BROADCAST);
		registerReceiver(receiver, filter);
	}

	private void callCustomer() {
		// If the order, the customer or the number is missing or empty, the call button does
		// nothing and shows no message.
		if (order != null && order.customer != null && order.customer.phoneNumber != null
				&& !order.customer.phoneNumber.equals("")) {
			IntentHelper.makeCall(this, order.customer.phoneNumber);
		}
	}

	/**
	 * e.g. https://api.app.example/api/v1/orders/42 followed by the sub folder
	 */
	private String getOrderUrl(String subFolder) {
		return Global.DOMAIN + Global.API_VERSION_SUBFOLDER + Global.ORDERS + Global.FOLDER_SEPERATOR + order.id
				+ subFolder;
	}

	/**
	 * Replaces the list with the order's messages and scrolls to the newest.
	 */
	private void getMessages() {
		VolleyController vc = new VolleyController();
		vc.getData(false, new VolleyController.GetDataCallBack() {
			@Override
			public void updateUI(JSONObject response, NetworkResponse networkResponse) {
				// If "RESPONSE" is missing or is not an array, the helper returns an empty
				// JSONArray rather than null, so the parse still gets an array.
				chatMsgEntitys = MessageJSON.getChatMsgEntitys(
						DataTypeHelper.getJSONArrayFromJSONObject(response, Global.RESPONSE));
				showMessages();
			}
		}, new VolleyController.ErrorHandlerCallBack() {
			@Override
			public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
				// When the load fails, the current list stays on screen and only a short prompt
				// appears.
				PromptUtil.errorCodeHandleShort(ChattingActivity.this, error, Global.DESCRIPTION);
			}
		}, this, getOrderUrl(Global.MESSAGES_SUBFOLDER), Request.Method.GET, null,
				Global.user.getHttpHeaderParams(this));
	}

	/**
	 * Sends the typed text; the message the server stores is added to the list and the field is
	 * cleared. An empty field sends nothing.
	 */
	private void sendMessage() {
		final String text = DataTypeHelper.editTextData2String(sendMessageET);
		// Only a completely empty field is skipped; text made only of spaces is still sent.
		if (text.length() == 0) {
			return;
		}
		VolleyController vc = new VolleyController();
		vc.getData(true, new VolleyController.GetDataCallBack() {
			@Override
			public void updateUI(JSONObject response, NetworkResponse networkResponse) {
				ChatMsgEntity chatMsgEntity = MessageJSON.getMessage(
						DataTypeHelper.getJSONObject(response, Global.RESPONSE));
				// If the reply holds no message object, nothing is appended, but the field is
				// still cleared and the list refreshed.
				if (chatMsgEntity != null) {
					chatMsgEntitys.add(chatMsgEntity);
				}
				// The field is cleared only on success, so after a failure the typed text stays
				// and can be sent again.
				sendMessageET.setText("");
				showMessages();
			}
		}, new VolleyController.ErrorHandlerCallBack() {
			@Override
			public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
				PromptUtil.errorCodeHandleShort(ChattingActivity.this, error, Global.DESCRIPTION);
			}
		}, this, getOrderUrl(Global.SEND_MESSAGE_SUBFOLDER), Request.Method.POST,
				MessageJSON.getTextMessageParams(text), Global.user.getHttpHeaderParams(this));
	}

	private void showMessages() {
		adapter.notifyDataSetChanged();
		// Guarding on size avoids calling setSelection(-1) when the list is empty.
		if (chatMsgEntitys.size() > 0) {
			listView.setSelection(chatMsgEntitys.size() - 1);
		}
	}

	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every broadcast reloads the whole conversation instead of adding only the new
			// message.
			getMessages();
		}
	}

	/**
	 * One row per message: the customer's (isComMeg) in chatting_item_msg_text_left, the worker's
	 * own in chatting_item_msg_text_right.
	 */
	private class ChatMsgViewAdapter extends BaseAdapter {

		/**
		 * View types must lie in 0 to getViewTypeCount()-1, here 0 and 1. This lets ListView
		 * recycle left rows only as left rows and right rows only as right rows.
		 */
		private static final int TYPE_COM_MSG = 0;
		private static final int TYPE_OWN_MSG = 1;

		@Override
		public int getCount() {
			return chatMsgEntitys.size();
		}

		@Override
		public Object getItem(int position) {
			return chatMsgEntitys.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// A customer message gives 0 and uses the left layout; the worker's own message gives
			// 1 and uses the right layout.
			return chatMsgEntitys.get(position).isComMeg ? TYPE_COM_MSG : TYPE_OWN_MSG;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChatMsgEntity entity = chatMsgEntitys.get(position);
			// A recycled convertView always has this row's type, so the layout chosen at inflation
			// still fits. Only the time and text are rebound.
			if (convertView == null) {
				convertView = LayoutInflater.from(ChattingActivity.this).inflate(
						entity.isComMeg ? R.layout.chatting_item_msg_text_left : R.layout.chatting_item_msg_text_right,
						parent, false);
			}
			((TextView) convertView.findViewById(R.id.tv_sendtime)).setText(entity.date);
			((TextView) convertView.findViewById(R.id.tv_chatcontent)).setText(entity.text);
			return convertView;
		}
	}
}
