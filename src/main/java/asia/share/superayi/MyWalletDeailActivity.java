/*
 * Shows the user's wallet transactions with a positive amount, and the available balance rounded
 * to a whole number. onCreate builds the views, then sends one transaction request and one balance
 * request through VolleyController with the user's header params; each callback fills its own
 * views. Pull-to-refresh sets the counter showMonthItem back to 1 and reloads, and the scroll
 * listener raises it and reloads when the last row comes into view. The counter picks the
 * request's start date through TimeUtil, and each transaction response replaces the whole list
 * instead of adding to it. The swipe layout is enabled only while the first row is at the top.
 */
package asia.share.superayi;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import asia.share.superayi.adapter.MyWalletDeailAdapter;
import asia.share.superayi.controller.VolleyController;
import asia.share.superayi.model.Global;
import asia.share.superayi.object.Description;
import asia.share.superayi.object.MyWallet;
import asia.share.superayi.util.PromptUtil;
import asia.share.superayi.util.TimeUtil;
import asia.share.superayi.util.ToastUtil;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletDeailActivity extends Activity implements View.OnClickListener {

	SwipeRefreshLayout swipeView;
	List<MyWallet> myWallets = new ArrayList<MyWallet>();
	MyWalletDeailAdapter myWalletAdapter;
	ListView listMyWallets;
	TextView backBtn, refreshText, balanceTV, moreText;
	/**
	 * Counter handed to TimeUtil to build the request's start date: refresh sets it to 1, and each
	 * load-more adds one.
	 */
	int showMonthItem = 1;
	/**
	 * First visible row when it last changed during a finger drag; onScroll compares against it to
	 * pick which hint text shows.
	 */
	private int lastVisibleItemPosition;
	/** The list size the last loadMore was asked at. */
	private int loadMoreSize = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywallet_deail);
		initView();
		initData(showMonthItem, false);
		reqBalance();
	}

	private void initView() {
		backBtn = (TextView) findViewById(R.id._BACK_BTN);
		backBtn.setOnClickListener(this);
		refreshText = (TextView) findViewById(R.id._REFRESH_TEXT);
		moreText = (TextView) findViewById(R.id._MORE_TEXT);
		listMyWallets = (ListView) findViewById(R.id._LISTVIEW);
		myWalletAdapter = new MyWalletDeailAdapter(myWallets, this);
		listMyWallets.setAdapter(myWalletAdapter);
		balanceTV = (TextView) findViewById(R.id._BALANCE);
		swipeView = (SwipeRefreshLayout) findViewById(R.id.swipe);
		// Pull-to-refresh stays off until onScroll sees the first row at the top, and the spinner
		// runs for the first load until an initData callback stops it.
		swipeView.setEnabled(false);
		swipeView.setRefreshing(true);
		swipeView.setColorSchemeResources(R.color.red);
		swipeView
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						swipeView.setRefreshing(true);
						showMonthItem = 1;
						initData(showMonthItem, false);
					}
				});
		listMyWallets.setOnScrollListener(new InfiniteScrollListener() {
			@Override
			public void loadMore() {
				showMonthItem++;
				initData(showMonthItem, false);
			}
		});
	}

	/**
	 * Abstract so that the caller supplies loadMore; besides triggering it, the listener switches
	 * the swipe layout and the two hint texts using the activity's fields.
	 */
	public abstract class InfiniteScrollListener implements
			AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Only a finger drag sets the flag, so flings and idle states do not switch the hint
			// texts in onScroll.
			if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
				scrollFlag = true;
			} else {
				scrollFlag = false;
			}

		}

		public abstract void loadMore();

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// Pulling down refreshes only when the list sits at its first row; anywhere else the
			// gesture scrolls the list.
			if (firstVisibleItem == 0) {
				swipeView.setEnabled(true);
			} else {
				swipeView.setEnabled(false);
			}
			// Asks once per list size while the last row is visible: an empty list (0 + 0 >= 0),
			// repeated onScroll calls, and a widening that brought no new rows send nothing.
			if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != loadMoreSize) {
				loadMoreSize = totalItemCount;
				loadMore();
			}

			if (scrollFlag) {
				if (firstVisibleItem > lastVisibleItemPosition) {// 如果滚动的是往上，显示
					refreshText.setVisibility(View.GONE);
					moreText.setVisibility(View.VISIBLE);
				}

				if (firstVisibleItem < lastVisibleItemPosition) {// 如果是往下滚动，隐藏
					refreshText.setVisibility(View.VISIBLE);
					moreText.setVisibility(View.GONE);
				}
				// An unchanged position keeps the stored value, so only real movement updates it.
				if (firstVisibleItem == lastVisibleItemPosition) {
				} else {
					lastVisibleItemPosition = firstVisibleItem;
				}
			}
		}
	}

	/**
	 * Shared with InfiniteScrollListener, which both sets and reads it.
	 */
	private boolean scrollFlag = false;

	public void reqBalance() {
		VolleyController vc = new VolleyController();
		vc.getData(false, new VolleyController.GetDataCallBack() {

			@Override
			public void updateUI(JSONObject response,NetworkResponse networkResponse) {
				// A reply without a "response" key leaves the balance text as it was.
				if (response.has("response")) {
					try {
						double balance = response.getJSONObject("response")
								.getJSONObject("available_balance")
								.getDouble("value");
						// Math.rint rounds halves to the even neighbour: 2.5 gives 2 and 3.5 gives
						// 4; results of 0 or below are shown as 0.
						int balanceInt = (int) Math.rint(balance);
						if (balanceInt > 0) {
							balanceTV.setText("" + balanceInt);
						} else {
							balanceTV.setText("" + 0);
						}
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
				}
			}
		}, new VolleyController.ErrorHandlerCallBack() {

			@Override
			public void errorHandle(VolleyError err, NetworkResponse response) {
				PromptUtil.errorCodeHandleShort(MyWalletDeailActivity.this, err,"description");
			}
		}, this,
				"https://api.app.example/api/v1/users/get_week_balances", Request.Method.GET,
				null, Global.user.getHttpHeaderParams(this));

	}

	/**
	 * isFristload is passed straight to VolleyController; every call shown here passes false.
	 */
	private void initData(int showMonthItem, boolean isFristload) {
		VolleyController vc = new VolleyController();
		vc.getData(isFristload, new VolleyController.GetDataCallBack() {

			@Override
			public void updateUI(JSONObject response,NetworkResponse networkResponse) {
				if (response.has("response")) {
					// The old entries are dropped before parsing. If any entry throws, the loop
					// stops partway and the entries read before it are shown.
					myWallets.clear();
					try {
						JSONArray responseArray = response.getJSONArray("response");
						for (int i = 0; i < responseArray.length(); i++) {
							MyWallet myWallet = new MyWallet();
							myWallet.setAmount(responseArray.getJSONObject(i).getString("amount"));
							myWallet.setCategory(responseArray.getJSONObject(i).getString("category"));
							myWallet.setId(responseArray.getJSONObject(i).getInt("id"));
							myWallet.setTime(TimeUtil.YYMMDDTHHmmss_YYMMDDHHmmss(responseArray.getJSONObject(i).getString("time")));
							myWallet.setType(responseArray.getJSONObject(i).getString("type"));

							Description description = new Description();
							description.setDetail(responseArray.getJSONObject(i).getJSONObject("description").getString("detail"));
							description.setName(responseArray.getJSONObject(i).getJSONObject("description").getString("name"));
							myWallet.setDescription(description);
							// Float.valueOf parses the amount string: "12.50" is kept, while "0"
							// and "-5.00" are dropped from the list.
							if(Float.valueOf(myWallet.getAmount())>0)
							myWallets.add(myWallet);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					myWalletAdapter.notifyDataSetChanged();
					swipeView.setRefreshing(false);
				}
			}
		}, new VolleyController.ErrorHandlerCallBack() {

			@Override
			public void errorHandle(VolleyError err, NetworkResponse response) {
				// On failure a toast appears and the spinner stops, and the list keeps its earlier
				// rows.
				ToastUtil.showLong(MyWalletDeailActivity.this, "加载失败！");
				swipeView.setRefreshing(false);
			}
		},
				this,
				"https://api.app.example/api/v1/users/transaction_details?start_date="
						+ TimeUtil.YYYYMMDD_MonthItem(showMonthItem)
						+ "&end_date=" + TimeUtil.YYYYMMDD_TODAY(), Request.Method.GET, null,
				Global.user.getHttpHeaderParams(this));

	}

	@Override
	public void onClick(View view) {
		// Only the back button has this activity as its listener.
		if (view == backBtn) {
			finish();
		}
	}
}
