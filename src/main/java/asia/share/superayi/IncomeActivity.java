/*
 * Shows the server-side payable income for this week and last week. On start, two independent GET
 * requests run, one with week_ago=0 and one with week_ago=1. Each success stores that week's order
 * list and its "sum_server_payable" total, then updates that week's button. Tapping a button opens
 * a dialog listing the paid orders for that week. A call button dials a fixed number.
 */
package asia.share.superayi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import asia.share.superayi.controller.VolleyController;
import asia.share.superayi.helper.DataTypeHelper;
import asia.share.superayi.helper.IntentHelper;
import asia.share.superayi.model.Global;
import asia.share.superayi.model.OrderJSON;
import asia.share.superayi.object.Order;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IncomeActivity extends Activity implements View.OnClickListener{

	Button thisWeekBalanceButton, lastWeekBalanceButton,backBtn;
	ImageButton callCSButton;
	/**
	 * -1 marks a total that has not arrived yet; a successful response overwrites it.
	 */
	int thisWeekBalance = -1;
	int lastWeekBalance = -1;
	/**
	 * Each list stays null until its request succeeds, which is why displayBalanceComponentPrompt
	 * checks for null.
	 */
	ArrayList<Order> lastWeekOrders, thisWeekOrders;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income);
		initView();
		setOnClickListener();
		initIncome();
	}

	/**
	 * Both requests run at once and may finish in either order; each callback writes only the
	 * fields for its own week.
	 */
	private void initIncome(){
		getIncome(0);
		getIncome(1);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id._BACK_BTN:
			finish();
			break;
		case R.id._LAST_WEEK_INCOME_BUTTON:
			displayBalanceComponentPrompt(lastWeekOrders);
			break;
		case R.id._THIS_WEEK_INCOME_BUTTON:
			displayBalanceComponentPrompt(thisWeekOrders);
			break;
		case R.id._CALL_CS_LOGO:
			IntentHelper.makeCall(this, "4000000000");
			break;
		default:
			break;
		
		}
		
	}

	

	/**
	 * weekAgo selects the week: 0 is this week and 1 is last week. It is sent as the query value
	 * and also picks which fields and button the callbacks update. Any other value sends a request
	 * whose result is ignored.
	 */
	private void getIncome(final int weekAgo) {
		VolleyController vc=new VolleyController();
		
		vc.getData(false, new VolleyController.GetDataCallBack(){

			@Override
			public void updateUI(JSONObject response,
					NetworkResponse networkResponse) {
				
				JSONArray orderJSONArray = DataTypeHelper
						.getJSONArrayFromJSONObject(response, "response");
				
				if (weekAgo == 0) {
					thisWeekOrders = OrderJSON.getOrders(orderJSONArray);
					thisWeekBalance = DataTypeHelper.getIntFromJSONObject(
							response, "sum_server_payable");
					setThisWeekBalanceButton(thisWeekBalance);
				}else if (weekAgo == 1){
					lastWeekOrders = OrderJSON.getOrders(orderJSONArray);
					lastWeekBalance = DataTypeHelper.getIntFromJSONObject(
							response, "sum_server_payable");
					setLastWeekBalanceButton(lastWeekBalance);
				}
			}

		}, new VolleyController.ErrorHandlerCallBack(){

			@Override
			public void errorHandle(VolleyError error,
					NetworkResponse networkResponse) {
				// On error the order list for that week stays null, so later taps on its button
				// show nothing.
				if (weekAgo == 0) {
					thisWeekBalanceButton.setText("未能显示收入");
				} else if (weekAgo == 1) {
					lastWeekBalanceButton.setText("未能显示收入");
				}
				
			}

		}, this, "https://api.homeservice.example/api/v1/orders/balance_orders?week_ago="+weekAgo, Request.Method.GET,
				null, Global.user.getHttpHeaderParams(this));
	}

	private void displayBalanceComponentPrompt(ArrayList<Order> orders) {
		// 訂單尚未載入時不顯示
		if (orders == null) {
			return;
		}
		// The positive button's listener does nothing, so tapping it only closes the dialog.
		AlertDialog.Builder adb = new AlertDialog.Builder(this)
				.setTitle("提示").setMessage(getBalanceComponentString(orders))
				.setPositiveButton("是",
						new dialogClickListener());
		adb.show();
	}

	private class dialogClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	}

	private String getBalanceComponentString(ArrayList<Order> orders) {
		Order order;
		// Starts with a notice that only paid orders are listed, not completed ones.
		String balanceComponentString = "注意︰这里只显示已付费订单，并不是已完成订单\n\n";
		// Each order adds one block: its relative date, date and time on one line, then the
		// service address, then the payable amount after ￥, then a dashed separator. For example,
		// an order with serverPayable 120 adds a block ending in "￥120" followed by the separator
		// line. An empty list leaves just the notice.
		for (int i = 0; i < orders.size(); i++) {
			order = orders.get(i);
			balanceComponentString = balanceComponentString
					+ order.getDateRelativeText()+" "+ order.getDateText() + " "
					+ order.getTimeText() + "\n"
					+ order.serviceAddress + "\n" +"￥"+order.payment.serverPayable
					+ "\n" + "-------------\n";
		}
		return balanceComponentString;
	}

	private void initView() {
		thisWeekBalanceButton = (Button) findViewById(R.id._THIS_WEEK_INCOME_BUTTON);
		lastWeekBalanceButton = (Button) findViewById(R.id._LAST_WEEK_INCOME_BUTTON);
		callCSButton = (ImageButton) findViewById(R.id._CALL_CS_LOGO);
		backBtn=(Button) findViewById(R.id._BACK_BTN);
		// The placeholder text stays until that week's request succeeds or fails.
		thisWeekBalanceButton.setText("载入中");
		lastWeekBalanceButton.setText("载入中");
		
	}

	private void setThisWeekBalanceButton(int thisWeekBalance) {
		thisWeekBalanceButton
				.setText("本周收入：¥" + thisWeekBalance);
	}

	private void setLastWeekBalanceButton(int lastWeekBalance) {
		lastWeekBalanceButton
				.setText("上周收入：¥" + lastWeekBalance);
	}
	
	private void setOnClickListener() {
		thisWeekBalanceButton.setOnClickListener(this);
		lastWeekBalanceButton.setOnClickListener(this);
		callCSButton.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		
	}
}
