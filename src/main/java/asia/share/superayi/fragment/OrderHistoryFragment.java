/*
 * Shows past orders from the shared Global.cachedOrders list, with pull-to-refresh at the top and
 * paging at the bottom through CacheHelper. onCreateView builds the views, registers a receiver
 * for payment, refresh and user-info broadcasts, requests the income data and plays a blinking
 * hint. onResume waits briefly for the cache and then shows it, loads it from the database, or
 * asks the server. CacheHelper answers through three callbacks: one rebuilds the adapter, one
 * refreshes it after an append, and one only stops the spinner. Global.isLoading is reset on
 * resume, and the scroll listener skips paging while it is true.
 */
package asia.share.superayi.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import asia.share.superayi.R;
import asia.share.superayi.adapter.OrderHistoryAdapter;
import asia.share.superayi.controller.ActivityController;
import asia.share.superayi.controller.VolleyController;
import asia.share.superayi.helper.CacheHelper;
import asia.share.superayi.helper.DataTypeHelper;
import asia.share.superayi.model.Global;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderHistoryFragment extends Fragment implements View.OnClickListener, CacheHelper.GetOrderListHandler {
	
	private SwipeRefreshLayout 	swipeView;
	
	private ListView 					orderListLV;
	private RelativeLayout 		pullRefreshContainer;
	
	/**
	 * Stays null until the first setOrderListAdapter, and loadMore checks it so paging waits for a
	 * first list.
	 */
	private OrderHistoryAdapter adapter;

	// broadcast receiver
	private MyReceiver 	receiver = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.order_history_fragment_view, container, false);
		
		initView(rootView);
		initReceiver();

		getIncome(0);
		startPullRefreshAnimation();
		
		return rootView;
	}
	
	private void initView(View rootView) {
		
		swipeView = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe);
		// Starts disabled, and the scroll listener turns it on only while the first row is at the
		// top.
		swipeView.setEnabled(false);
		swipeView.setColorSchemeResources(R.color.red);
		swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Stops the blinking hint so it does not run alongside the spinner.
				pullRefreshContainer.clearAnimation();
				swipeView.setRefreshing(true);
				getIncome(0);
				// Offset 0 asks for the first page, which arrives through onGetOrderListSuccess
				// and rebuilds the adapter.
				CacheHelper.getOrderListFromServer(getActivity(), 0, OrderHistoryFragment.this);
			}
		});
		
		rootView.findViewById(R.id._AUNTY_INFO_CONTAINER).setOnClickListener(this);
		orderListLV = (ListView) rootView.findViewById(R.id._ORDER_LIST);
		
		orderListLV.setOnScrollListener(new InfiniteScrollListener() {
			@Override
			public void loadMore() {
				// Pages only once a list exists and the cache holds at least the scroll limit. The
				// cache size is the offset, so with 20 cached orders the next request starts at
				// 20.
				if (adapter != null && Global.cachedOrders.size() >= Global.INFINITE_SCROLL_LIMIT)
					CacheHelper.getOrderListFromServer(getActivity(), Global.cachedOrders.size(), OrderHistoryFragment.this);
			}

		});
		
		
		pullRefreshContainer = (RelativeLayout) rootView.findViewById(R.id._PULL_REFRESH_CONTAINER);
	}
	
	private void initReceiver() {
		// A recreated view keeps the receiver registered once, until onDestroy.
		if (receiver != null) {
			return;
		}
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("get_update_user_info");
		filter.addAction("payment_recieved");
		filter.addAction("orderhistory_refresh_recieved");
		getActivity().registerReceiver(receiver, filter);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Clears the loading flag so the scroll listener can page again.
		Global.isLoading = false;
		
		long startTime = System.currentTimeMillis();
		// Blocks the calling thread in 10 ms sleeps while the cache flag is false.
		while(!Global.isCachedOrdersReady) {
			long endTime = System.currentTimeMillis();
			try
			{
				Thread.sleep(10);
			}
		    catch (InterruptedException ie)
		    {
		    }
			
			// stop waiting for the cache after 200 ms and load from the server instead
			if(endTime - startTime > 200) {
				CacheHelper.getOrderListFromServer(getActivity(), 0, OrderHistoryFragment.this);
				return;
			}
		}

		// A null cache is filled from the database and shown directly. An empty one is fetched
		// from the server and shown by the success callback instead.
		if(Global.cachedOrders == null) {
			Global.cachedOrders = CacheHelper.getOrderListFromDB(getActivity().getApplicationContext());
		}
		else if(Global.cachedOrders.size() == 0) {
			CacheHelper.getOrderListFromServer(getActivity(), 0, OrderHistoryFragment.this);
			return;
		}
		
		setOrderListAdapter();
	}
	
	@Override
	public void onDestroy() {
		if(receiver != null) {
			// Unregisters only if initReceiver ran, then clears the field so a later initReceiver
			// can register again.
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id._AUNTY_INFO_CONTAINER:
			ActivityController.toggleIncomeActivity(getActivity());
			break;
		default:
			break;
		}
		
	}
	
	// ------------------------------------------////=
	private void getIncome(int weekAgo) {
		// Requests balance orders for weekAgo weeks back, sent as a query parameter. Every call
		// shown passes 0.
		VolleyController vc = new VolleyController();
		
		vc.getData(false, new VolleyController.GetDataCallBack() {
			@Override
			public void updateUI(JSONObject response,
					NetworkResponse networkResponse) {
				@SuppressWarnings("unused")
				JSONArray jOrders = DataTypeHelper.getJSONArrayFromJSONObject(response, "response");
				
				@SuppressWarnings("unused")
				int income = DataTypeHelper.getIntFromJSONObject(response, "sum_server_payable");
				
			}
		}, new VolleyController.ErrorHandlerCallBack() {
			
			@Override
			public void errorHandle(VolleyError error,
					NetworkResponse networkResponse) {
				
			}
		}, getActivity(), "https://api.service.example/api/v1/orders/balance_orders?week_ago=" + weekAgo, Request.Method.GET, null,
		Global.user.getHttpHeaderParams(getActivity()));
	}
	
	private void setOrderListAdapter() {
		adapter = new OrderHistoryAdapter(getActivity(), Global.cachedOrders);
		orderListLV.setAdapter(adapter);
	}
	
	public void startPullRefreshAnimation() {
		// Made visible before animating, and onAnimationEnd hides it again.
		pullRefreshContainer.setVisibility(View.VISIBLE);
		Animation am = new AlphaAnimation(0.0f, 1.0f);
		// Nine repeats in REVERSE mode give ten runs of 500 ms, alternately fading in and out for
		// 5 seconds in all.
		am.setRepeatCount(9);
		am.setRepeatMode(Animation.REVERSE);
		am.setDuration(500);
		am.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				pullRefreshContainer.setVisibility(View.INVISIBLE);
			}
		});
		pullRefreshContainer.startAnimation(am);
	}
	
	@Override
	public void onGetOrderListSuccess() {
		// A first-page load replaces the adapter so it wraps the current Global.cachedOrders list.
		setOrderListAdapter();
		swipeView.setRefreshing(false);
	}
	
	@Override
	public void onAppendOrderListSuccess() {
		swipeView.setRefreshing(false);
		// Unlike a first-page load, the adapter is kept and only told that its data changed.
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onGetOrderListFailed() {
		swipeView.setRefreshing(false);
	}
	
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A payment refreshes income and the first page with no spinner. The refresh action
			// does the same, but first stops the hint and shows the spinner as a pull would.
			if(intent.getAction().equals("payment_recieved")) {
				getIncome(0);
				CacheHelper.getOrderListFromServer(getActivity(), 0, OrderHistoryFragment.this);
			}
			else if(intent.getAction().equals("orderhistory_refresh_recieved")){
				pullRefreshContainer.clearAnimation();
				swipeView.setRefreshing(true);
				getIncome(0);
				CacheHelper.getOrderListFromServer(getActivity(), 0, OrderHistoryFragment.this);
			}
			else {
				// The remaining action, get_update_user_info, reads a "type" extra, and the
				// user_info case has no action.
				String type = intent.getExtras().getString("type");
				if(type != null) {
					if(type.equals("user_info")) {
					}
				}
			}
		}
	}
	
	public abstract class InfiniteScrollListener implements AbsListView.OnScrollListener  {
		
		public InfiniteScrollListener() {
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Swipe is allowed only while index 0 is the first visible row, so pulling mid-list
			// scrolls instead of refreshing.
			if (firstVisibleItem == 0) 
				swipeView.setEnabled(true);
			else 
				swipeView.setEnabled(false);
			
			// Fires when the last visible row reaches the end. For example, rows 15 to 19 of 20
			// give 15 + 5 = 20, so loadMore runs unless a load is in progress.
			if ((firstVisibleItem + visibleItemCount) >= totalItemCount ) {
				if (Global.isLoading) return;
				loadMore();
			}
		}
		
		public abstract void loadMore();
	}
}
