/*
 * Shows one order passed in through the starting Intent. It lets the worker rate the customer,
 * call them, and confirm arrival, which closes the screen. setOrder fills the views once from the
 * Order, and the client RatingBar writes its value into general, which sendFeedback posts. The
 * on-screen back button and the hardware back key both open the same confirm dialog. A yes starts
 * a chain of two POST requests: confirmArrival, then changeWorkingMode(0) from its success
 * callback. The screen closes only when both succeed.
 */
package asia.share.superayi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import asia.share.service.LocationService;
import asia.share.service.TimeService;
import asia.share.superayi.controller.VolleyController;
import asia.share.superayi.helper.IntentHelper;
import asia.share.superayi.model.FeedbacksJSON;
import asia.share.superayi.model.Global;
import asia.share.superayi.model.LocationJSON;
import asia.share.superayi.model.WorkingModeJSON;
import asia.share.superayi.object.Order;
import asia.share.superayi.util.PromptUtil;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Serves as its own click and rating listener, so onClick and onRatingChanged tell sources apart
 * by view id.
 */
public class OrderDetailActivity extends Activity implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {
	private RatingBar ratingBar;// 用户评价星级
	private RatingBar ratingClient;// 提交订单的客户星级
	private TextView orderNum; // 完成多少单
	private Button backBtn;
	private TextView pay; // 收入多少
	private Button commentBtn;
	private TextView score; // 得分
	private TextView serviceAddress;
	private ImageButton telBtn;
	private ImageButton userGuideLogo;
	/**
	 * Customer rating sent by sendFeedback; it stays 4 unless the client RatingBar is changed
	 * first.
	 */
	private int general = 4;

	private TextView time;
	private Order order;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_view);
		initObject();
		initView();
		setOnClickListener();
		setOrder();
	}

	public void onStart() {
		super.onStart();
	}

	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	public void onStop() {
		super.onStop();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onDestroy() {
		super.onDestroy();
	}

	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id._BACK_BTN:
			backHandler();
			break;
		case R.id._TEL_BTN:
			// Calls the customer only when an order with a customer is loaded and its phoneNumber
			// is not the empty string.
			if (order != null && order.customer != null && !order.customer.phoneNumber.equals(""))
				IntentHelper.makeCall(this, order.customer.phoneNumber);
			break;
		case R.id._USER_GUIDE_LOGO:
			// Dials a fixed number rather than one from the order.
			IntentHelper.makeCall(this, "4009675168");
			break;
		case R.id._COMMNET_BTN:
			sendFeedback();
			break;
		default:
			break;
		}
	}

	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// The cast truncates, so a 3.5-star rating is stored as 3.
		int value = (int) rating;
		switch (ratingBar.getId()) {
		// Only the client bar's value feeds general.
		case R.id._RATING_CLIENT:
			general = value;
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back is consumed here by returning true, so the system never closes the activity
		// directly; leaving goes through the arrival dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backHandler();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private void backHandler() {
		// Choosing no just dismisses the dialog; yes calls confirmArrival, whose request chain is
		// what finishes the activity.
		new AlertDialog.Builder(this)
				.setTitle("确认到达")
				.setMessage("请您确认到达客户地址")
				.setNegativeButton("否", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

					}
				})
				.setPositiveButton("是", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						confirmArrival();
					}
				}).show();
	}

	private void initView() {
		telBtn = (ImageButton) findViewById(R.id._TEL_BTN);
		userGuideLogo = (ImageButton) findViewById(R.id._USER_GUIDE_LOGO);
		serviceAddress = (TextView) findViewById(R.id._SERVICE_ADDRESSS);
		time = (TextView) findViewById(R.id._TIME);
		score = (TextView) findViewById(R.id._SCORE);
		orderNum = (TextView) findViewById(R.id._ORDER_NUM);
		pay = (TextView) findViewById(R.id._PAY);
		backBtn = (Button) findViewById(R.id._BACK_BTN);
		commentBtn = (Button) findViewById(R.id._COMMNET_BTN);
		ratingBar = (RatingBar) findViewById(R.id._RATING);
		ratingClient = (RatingBar) findViewById(R.id._RATING_CLIENT);
	}

	private void initObject() {
		// getSerializableExtra gives null when the Intent has no order_key extra; setOrder then
		// leaves every view unfilled.
		order = (Order) getIntent().getSerializableExtra("order_key");
	}

	private void setOnClickListener() {
		backBtn.setOnClickListener(this);
		commentBtn.setOnClickListener(this);
		telBtn.setOnClickListener(this);
		userGuideLogo.setOnClickListener(this);
		// Only ratingClient gets a rating listener, so changes to ratingBar never reach general.
		ratingClient.setOnRatingBarChangeListener(this);
	}

	private void setOrder() {
		if (order != null) {
			serviceAddress.setText(order.serviceAddress);
			score.setText(order.getCustomerAverageRating());
			orderNum.setText(order.getCustomerNumberOfOrders() + "单");
			// The cast drops the fraction, so a receivable of 85.9 displays as ￥85.
			pay.setText("￥" + (int) order.serverReceivable);
			ratingBar.setRating(order.getCustomerRoundAverageRating());
			// Start and end are formatted with different flags, and the range is shown only when
			// both succeed; otherwise the layout's text stays.
			String startTimeText = TimeService
					.getCalendarByyyyyMMddTHHmmssZTimeWithAYiStandar(order
							.startTime, true);
			String endTimeText = TimeService
					.getCalendarByyyyyMMddTHHmmssZTimeWithAYiStandar(order
							.endTime, false);
			if (startTimeText != null && endTimeText != null) {
				time.setText(startTimeText + " - " + endTimeText);
			}
			// Feedback can be given only while the order has none: the comment button shows and
			// the client bar is editable. Otherwise the button is hidden and the bar is
			// display-only.
			if (order.noFeedbacks) {
				commentBtn.setVisibility(View.VISIBLE);
				ratingClient.setIsIndicator(false);

			} else {
				commentBtn.setVisibility(View.INVISIBLE);
				ratingClient.setIsIndicator(true);
			}
		}
	}

	private void sendFeedback() {
		// Posts general as the feedback. On success, the same hide-and-lock as in setOrder stops a
		// second submission; a failed request leaves the form as it was.
		VolleyController vc = new VolleyController();
		vc.getData(false, new VolleyController.GetDataCallBack() {
			public void updateUI(JSONObject jsonObject,
					NetworkResponse networkResponse) {
				commentBtn.setVisibility(View.INVISIBLE);
				ratingClient.setIsIndicator(true);
			}
		}, new VolleyController.ErrorHandlerCallBack() {
			public void errorHandle(VolleyError volleyError,
					NetworkResponse networkResponse) {
			}
		}, OrderDetailActivity.this, "https://api.service-app.example/api/v1/orders/" + order.id
				+ "/feedback", Request.Method.POST, FeedbacksJSON
				.getFeedbacksParams(general + ""), Global.user
				.getHttpHeaderParams(OrderDetailActivity.this));
	}

	/**
	 * Does nothing until LocationService has a location. The location is fetched again for each
	 * coordinate read. A request error is shown and the screen stays open.
	 */
	private void confirmArrival() {
		if (LocationService.getInstance(this).mLocation != null) {
			VolleyController vc = new VolleyController();
			vc.getData(false, new VolleyController.GetDataCallBack() {
				public void updateUI(JSONObject jsonObject,
						NetworkResponse networkResponse) {
					// Arrival was accepted, so the worker's mode is switched with 0; only that
					// request's success closes the screen.
					changeWorkingMode(0);

				}
			}, new VolleyController.ErrorHandlerCallBack() {
				public void errorHandle(VolleyError volleyError,
						NetworkResponse networkResponse) {
					PromptUtil.errorCodeHandleShort(OrderDetailActivity.this, volleyError, "description");
				}
			}, OrderDetailActivity.this, "https://api.service-app.example/api/v1/orders/" + order.id
					+ "/confirm_arrival", Request.Method.POST, LocationJSON
					.getLocationParams(
							LocationService.getInstance(this).mLocation.lat,
							LocationService.getInstance(this).mLocation.lng),
					Global.user.getHttpHeaderParams(OrderDetailActivity.this));
		}
	}

	/**
	 * Sends isWorking as the new mode. On success it clears Global.user.working and finishes; on
	 * failure it does nothing, so the worker can press back and go through the dialog again.
	 */
	private void changeWorkingMode(final int isWorking) {
		VolleyController vc = new VolleyController();
		vc.getData(false, new VolleyController.GetDataCallBack() {
			public void updateUI(JSONObject jsonObject,
					NetworkResponse networkResponse) {
				Global.user.working = false;
				finish();
			}
		}, new VolleyController.ErrorHandlerCallBack() {
			public void errorHandle(VolleyError volleyError,
					NetworkResponse networkResponse) {
			}
		}, OrderDetailActivity.this, "https://api.service-app.example/api/v1/users/change_mode",
				Request.Method.POST,
				WorkingModeJSON.getWorkingModeParams(isWorking),
				Global.user.getHttpHeaderParams(OrderDetailActivity.this));
	}
}
