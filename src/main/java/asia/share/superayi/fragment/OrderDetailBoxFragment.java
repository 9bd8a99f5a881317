/*
 * Shows one order passed in through the fragment arguments, with a close button and a grab button
 * that bids on it. onCreateView finds the buttons, reads the order, wires both buttons to onClick
 * and sets the label, in that order, because the listeners and the label need the views first. A
 * bid posts the current location. On success the view closes through the host's back handling, and
 * on failure a taken-order toast appears.
 */
package asia.share.superayi.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import asia.share.service.LocationService;
import asia.share.superayi.MainContainerActivity;
import asia.share.superayi.R;
import asia.share.superayi.controller.VolleyController;
import asia.share.superayi.helper.InitHelper;
import asia.share.superayi.model.Global;
import asia.share.superayi.model.LocationJSON;
import asia.share.superayi.object.Order;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class OrderDetailBoxFragment extends Fragment implements View.OnClickListener{
	
	private ImageButton closeViewBtn;
	private Button grabOrderBtn;
	
	private Order order;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.order_detail_box_view, null);
		
		initView(rootView);
		initObject();
		setListener();
		setText();
		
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
		// Closing works only inside MainContainerActivity, and in any other host the tap does
		// nothing.
		case R.id._CLOSE_VIEW_BTN:
			Activity activity = getActivity();
			
			if(activity instanceof MainContainerActivity) {
				((MainContainerActivity) activity).backHandler();
			}
			break;
		case R.id._GRAB_ORDER_BTN:
			bidOrder();
			break;
		default:
			break;
		}
	}
	
	private void initObject() {
		// Expects a Serializable Order under this key. A missing key leaves order null, which
		// bidOrder then treats as already taken.
		order = (Order) getArguments().getSerializable("order_key");
	}
	
	private void initView(View rootView) {
		
		closeViewBtn = (ImageButton) rootView.findViewById(R.id._CLOSE_VIEW_BTN);
		grabOrderBtn = (Button) rootView.findViewById(R.id._GRAB_ORDER_BTN);
		
	}
	
	
	private void setListener() {
		closeViewBtn.setOnClickListener(this);
		grabOrderBtn.setOnClickListener(this);
	}
	
	private void setText() {
		// The label is fixed text with a set price, not read from the order.
		grabOrderBtn.setText("立即抢单  (总价:￥60)");
	}
	
	private void bidOrder() {
		LocationService ls = LocationService.getInstance(getActivity());
		// With no order or no location fix no request is sent and the taken-order toast is shown
		// instead.
		if(order == null || ls.mLocation == null) {
			InitHelper.initToast(getActivity(), "订单已被抢");
			return;
		}
		
		VolleyController vc = new VolleyController();
		
		// The bid posts the latitude and longitude as parameters to the bid endpoint for this
		// order's id, using the signed-in user's headers.
		vc.getData(false, new VolleyController.GetDataCallBack() {

			@Override
			public void updateUI(JSONObject response,
					NetworkResponse networkResponse) {
				InitHelper.initToast(getActivity(), "抢单成功");
				
				// After a won bid the detail view closes the same way the close button does.
				Activity activity = getActivity();
				
				if(activity instanceof MainContainerActivity) {
					((MainContainerActivity) activity).backHandler();
				}
			}
		}, new VolleyController.ErrorHandlerCallBack() {
			
			@Override
			public void errorHandle(VolleyError error,
					NetworkResponse networkResponse) {
				InitHelper.initToast(getActivity(), "订单已被抢");
			}
		}, getActivity(), "https://api.service.example/api/v1/orders/" + order.id + "/bid",
		Request.Method.POST, LocationJSON.getLocationParams(ls.mLocation.lat, ls.mLocation.lng),
		Global.user.getHttpHeaderParams(getActivity()));
	}
	
	

}
