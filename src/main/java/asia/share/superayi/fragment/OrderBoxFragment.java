/*
 * Shows up to five open order requests fetched from the server, announces them by voice on the
 * first load, and can bid on an order. onCreate registers a receiver for new-order and
 * cancelled-request broadcasts, then makes the first fetch with announcements on. Each later
 * broadcast triggers a silent refetch. Every fetch empties and refills the shared orders list in
 * place, then either builds the adapter on first use or tells it the data changed. A successful
 * bid triggers another silent fetch.
 */
package asia.share.superayi.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import asia.share.service.DistanceService;
import asia.share.service.LocationService;
import asia.share.service.TimeService;
import asia.share.superayi.MainContainerActivity;
import asia.share.superayi.R;
import asia.share.superayi.adapter.OrderBoxAdapter;
import asia.share.superayi.controller.VolleyController;
import asia.share.superayi.helper.DataTypeHelper;
import asia.share.superayi.helper.InitHelper;
import asia.share.superayi.model.Global;
import asia.share.superayi.model.LocationJSON;
import asia.share.superayi.model.OrderJSON;
import asia.share.superayi.object.Order;
import asia.share.superayi.object.User;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class OrderBoxFragment extends Fragment implements View.OnClickListener {

	private ListView						orderList;
	private OrderBoxAdapter					adapter;

	/**
	 * Backing list handed to the adapter. It is cleared and refilled in place rather than
	 * replaced, so notifyDataSetChanged sees the new contents.
	 */
	private ArrayList<Order> orders = new ArrayList<Order>();
	public Order order;

	// broadcast receiver
	private MyReceiver	receiver;

	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("OnReceiver");
			// Both registered actions lead to the same refresh, and false keeps the voice
			// announcement off.
			getOrderRequests(false);
		}
	}

	// ----------------------------------------------////
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initReceiver();
		// Passing true makes only this first load speak each fetched order, and only when the host
		// is MainContainerActivity.
		getOrderRequests(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.order_box_view, null);

		initView(rootView);
		setListener();

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver keeps refetching while the
		// fragment is stopped, until it is destroyed.
		getActivity().unregisterReceiver(receiver);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}

	}

	private void initView(View rootView) {

		orderList = (ListView) rootView.findViewById(R.id._ORDER_LIST);
		orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	private void setListener() {
	}

	@SuppressWarnings("null")
	private void toggleOrderList() {
		try {
			// Builds a fresh adapter over the shared orders list. This runs after the first
			// successful fetch and after every failed one.
			adapter = new OrderBoxAdapter(this.getActivity(), orders);
			orderList.setAdapter(adapter);
		} catch (Exception e) {
		}
	}

	private void initReceiver() {
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("get_new_order");
		filter.addAction("get_order_request_canceled");
		// getActivity is non-null here because initReceiver is only called from onCreate.
		getActivity().registerReceiver(receiver, filter);
	}

	public void getOrderRequests(final boolean isAudio) {
		// For a signed-out user the headers stay null, and the request is sent without the user's
		// header params.
		HashMap<String, String> httpHeaderParams = null;
		if (Global.user != null && User.isLogin(getActivity().getApplicationContext())) {
			httpHeaderParams = Global.user.getHttpHeaderParams(getActivity());
		}

		VolleyController vc = new VolleyController();

		vc.getData(false, new VolleyController.GetDataCallBack() {
			@Override
			public void updateUI(JSONObject response,
					NetworkResponse networkResponse) {
				Log.v("getOrderRequests", "getOrderRequests:" + response.toString());

				// Clearing before parsing means the list holds only the newest response, capped by
				// getMOrdersSize: a response of 8 orders keeps the first 5.
				orders.clear();

				ArrayList<Order> mOrders = OrderJSON.getOrders(DataTypeHelper
						.getJSONArrayFromJSONObject(response, "response"));

				for (int i = 0; i < getMOrdersSize(mOrders); i++) {
					orders.add(mOrders.get(i));
				}

				if (isAudio) {
					// The pattern keeps one decimal: 3.46 km formats as "3.5" and parses to 3.5,
					// while 0.04 formats as ".0" and parses to 0.0.
					DecimalFormat disdf = new DecimalFormat("##.0");
					for (int i = 0; i < orders.size(); i++) {
						if (getActivity() instanceof MainContainerActivity) {

							// The spoken text joins the distance in kilometres, the service
							// address, the month, the day, and the start and end hours from
							// TimeService.
							String month = TimeService.getMonth(orders.get(i).startTime) + "月";
							String day = TimeService.getDayOfMonth(orders.get(i).startTime) + "日";
							String startTime = TimeService
									.getHourOfDay(orders.get(i).startTime)+ "点";
							String endTime = TimeService
									.getHourOfDay(orders.get(i).endTime)+ "点";
							((MainContainerActivity) getActivity())
									.startVoice("超级阿姨新单距离你"
											+ Double.parseDouble(disdf
													.format(DistanceService
															.getDistance(
																	orders.get(i),
																	getActivity())))
											+ "公里" + orders.get(i).serviceAddress
											+ month + day + startTime + "到"
											+ endTime);
									
						}

					}
				}

				// Only the temporary parsed list is emptied, because orders already holds copies
				// of its first five references.
				mOrders.clear();

				if (adapter == null) {
					toggleOrderList();
				} else {
					adapter.notifyDataSetChanged();
				}

			}

		}, new VolleyController.ErrorHandlerCallBack() {
			@Override
			public void errorHandle(VolleyError error,
					NetworkResponse networkResponse) {
				// On failure the adapter is rebuilt over the list as it stands, which still holds
				// the previous fetch's orders.
				toggleOrderList();
			}
		}, getActivity(), "https://api.service.example/api/v1/orders/get_requests", Request.Method.GET, null,
				httpHeaderParams);
	}

	public void bidOrder(final Order order) {
		LocationService ls = LocationService.getInstance(getActivity());
		// Without an order or a location fix there is nothing to post, so the taken-order toast is
		// shown and no request is made.
		if (order == null || ls.mLocation == null) {
			InitHelper.initToast(this.getActivity(), "订单已被抢");
			return;
		}

		VolleyController vc = new VolleyController();

		vc.getData(false, new VolleyController.GetDataCallBack() {

			@Override
			public void updateUI(JSONObject response,
					NetworkResponse networkResponse) {
				InitHelper.initToast(getActivity(), "抢单成功");
				// A won bid refetches silently so the list matches the server after the bid.
				getOrderRequests(false);

			}
		}, new VolleyController.ErrorHandlerCallBack() {

			@Override
			public void errorHandle(VolleyError error,
					NetworkResponse networkResponse) {
				// Every request error, whatever its cause, shows the same taken-order message.
				InitHelper.initToast(getActivity(), "订单已被抢");
			}
		}, getActivity(), "https://api.service.example/api/v1/orders/" + order.id + "/bid",
				Request.Method.POST, LocationJSON.getLocationParams(ls.mLocation.lat,
						ls.mLocation.lng), Global.user.getHttpHeaderParams(getActivity()));

	}

	/**
	 * Fetches one order by id and puts it at the head of the list unless an order with an equal id
	 * (compared with ==) is already there. The list is rebuilt as the new order followed by the
	 * old ones, then cut to five, so with five held the last old one falls off. It calls adapter
	 * directly, so an earlier fetch must have created it.
	 */
	private void getOrder(String orderId) {
		String url = "https://api.service.example/api/v1/orders/" + orderId;
		VolleyController vc = new VolleyController();

		vc.getData(false, new VolleyController.GetDataCallBack() {
			@Override
			public void updateUI(JSONObject response,
					NetworkResponse networkResponse) {
				Order order = OrderJSON.getOrder(DataTypeHelper
						.getJSONObject(response, "response"));
				boolean isAddOrder = true;

				for (int i = 0; i < orders.size(); i++) {
					if (order.id == orders.get(i).id) {
						isAddOrder = false;
						break;
					}
				}

				if (isAddOrder) {
					ArrayList<Order> mOrders = new ArrayList<Order>();

					mOrders.add(order);
					for (int i = 0; i < orders.size(); i++) {
						mOrders.add(orders.get(i));
					}

					orders.clear();

					for (int i = 0; i < getMOrdersSize(mOrders); i++) {
						orders.add(mOrders.get(i));
					}
					mOrders.clear();
					adapter.notifyDataSetChanged();
				}

			}
		}, new VolleyController.ErrorHandlerCallBack() {
			@Override
			public void errorHandle(VolleyError error,
					NetworkResponse networkResponse) {
			}
		}, getActivity(), url, Request.Method.GET, null,
				Global.user.getHttpHeaderParams(getActivity()));

	}

	/**
	 * Caps the count at five: 3 gives 3, and 7 gives 5.
	 */
	private int getMOrdersSize(ArrayList<Order> mOrders) {
		return (mOrders.size() < 5) ? mOrders.size() : 5;

	}

}
