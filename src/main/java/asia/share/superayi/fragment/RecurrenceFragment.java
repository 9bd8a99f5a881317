/*
 * Shows nearby monthly contract requests one at a time and lets a logged-in user apply for the one
 * on screen. onCreateView wires the views and calls getReq, which posts the last known latitude
 * and longitude. It fills contractList from the response, then shows either the content panel or
 * the empty panel. The next button calls showIndex, which cycles through the list and wraps to the
 * start. The apply button asks for confirmation and posts for the current contract field, or opens
 * registration when no user is logged in. showIndex always holds the position of the next contract
 * to display, and contract holds the one shown now.
 */
package asia.share.superayi.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import asia.share.superayi.R;
import asia.share.superayi.controller.ActivityController;
import asia.share.superayi.controller.VolleyController;
import asia.share.superayi.controller.VolleyController.ErrorHandlerCallBack;
import asia.share.superayi.controller.VolleyController.GetDataCallBack;
import asia.share.superayi.model.ContractJSON;
import asia.share.superayi.model.Global;
import asia.share.superayi.object.Contract;
import asia.share.superayi.object.User;
import asia.share.superayi.util.DialogConfirmCancelUtil;
import asia.share.superayi.util.DialogConfirmCancelUtil.DialogCancelCallback;
import asia.share.superayi.util.DialogConfirmCancelUtil.DialogConfirmCallback;
import asia.share.superayi.util.PromptUtil;

import com.android.volley.NetworkResponse;
import com.android.volley.Request.Method;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecurrenceFragment extends Fragment implements OnClickListener {

	Button nextBtn, applyBtn;
	LinearLayout content;
	LinearLayout empty_content;
	TextView fullPrice_TV, serice_time_TV, serice_address_TV, customerReq_TV;
	List<Contract> contractList = new ArrayList<Contract>();
	/**
	 * Position of the next contract to display, not of the one on screen; showIndex() increments
	 * it after each display.
	 */
	int showIndex;
	/**
	 * The contract currently on screen; it stays null until the first display, and applyReccurence
	 * does nothing when it is null.
	 */
	Contract contract;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.recurrence_frament, null);
		initView(view);
		getReq();
		return view;
	}

	public void initView(View view) {
		content = (LinearLayout) view.findViewById(R.id._CONTENT);
		empty_content = (LinearLayout) view.findViewById(R.id._EMPTY_CONTENT);
		fullPrice_TV = (TextView) view.findViewById(R.id._FULL_PRICE);
		serice_address_TV = (TextView) view.findViewById(R.id._SERVICE_ADDRESS);

		serice_time_TV = (TextView) view.findViewById(R.id._SERVICE_TIME);

		customerReq_TV = (TextView) view.findViewById(R.id._CUSTOMER_REQ);

		nextBtn = (Button) view.findViewById(R.id._NEXT_BTN);
		nextBtn.setOnClickListener(this);
		applyBtn = (Button) view.findViewById(R.id._APPLY_BTN);
		applyBtn.setOnClickListener(this);
	}

	/*
	 * 请求近期包月订单
	 */
	public void getReq() {
		JSONObject params = new JSONObject();
		try {
			// Coordinates are sent as strings built by concatenation, not as JSON numbers.
			params.put("lat", Global.lastKnownLat + "");
			params.put("lng", Global.lastKnownLng + "");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		VolleyController vc = new VolleyController();
		String url = "https://api.homeservice.example/api/v1/contracts/get_contract_requests";
		// Unlike the apply request, this call passes null instead of the user's header params.
		vc.getData(false, new GetDataCallBack() {

			@Override
			public void updateUI(JSONObject response, NetworkResponse netRsp) {
				// Cleared before parsing; a JSONException midway leaves a partial list and leaves
				// the panel visibility as it was.
				contractList.clear();
				try {
					JSONArray contractArray = response.getJSONArray("response");

					for (int i = 0; i < contractArray.length(); i++) {
						contractList.add(ContractJSON.getContract(contractArray
								.getJSONObject(i)));
					}
					if (contractList.size() > 0) {
						content.setVisibility(View.VISIBLE);
						empty_content.setVisibility(View.GONE);
						// showIndex is not reset on reload, so display resumes from the previous
						// position and wraps if that position is now past the end.
						showIndex();
					} else {
						empty_content.setVisibility(View.VISIBLE);
						content.setVisibility(View.GONE);						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}, new ErrorHandlerCallBack() {

			@Override
			public void errorHandle(VolleyError error, NetworkResponse netRsp) {
				PromptUtil.errorCodeHandleShort(getActivity(), error,
						"description");
			}
		}, getActivity(), url, Method.POST, params, null);
	}

	public void showIndex() {
		if (contractList.size() == 0)
			return;

		// Wraps around: with 3 contracts, showing index 2 leaves showIndex at 3, so the next call
		// resets it to 0 and shows the first again.
		if (showIndex >= contractList.size()) {
			showIndex = 0;
		}
		contract = contractList.get(showIndex);
		fullPrice_TV.setText(contract.getFull_price());
		serice_address_TV.setText("地址：" + contract.getService_address());
		serice_time_TV.setText("时间：每周" + contract.getRecurrence_size() + "天, 每天"
				+ contract.getDuration() + "小时");
		customerReq_TV.setText("条件：" + contract.getCustomer_requirements());
		// Advancing after display means contract, not contractList.get(showIndex), identifies what
		// the user is looking at.
		showIndex++;
	}

	public void applyReccurence(Contract contract) {
		if (contract != null) {
			JSONObject params = new JSONObject();
			try {
				// The body carries only the action type; the contract itself is identified by its
				// id in the URL path.
				params.put("type", "apply");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			VolleyController vc = new VolleyController();

			// For a contract whose id is 42, this yields .../contracts/42/apply.
			String url = "https://api.homeservice.example/api/v1/contracts/"
					+ contract.getId() + "/apply";

			vc.getData(false, new GetDataCallBack() {

				@Override
				public void updateUI(JSONObject response, NetworkResponse netRsp) {
					try {
						if (response.getString("response").equals("success")) {
							PromptUtil.DialogTipUtil(getActivity(), "申请成功！");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}, new ErrorHandlerCallBack() {

				@Override
				public void errorHandle(VolleyError error,
						NetworkResponse netRsp) {
					PromptUtil.errorCodeHandleShort(getActivity(), error,
							"description");
				}
			}, getActivity(), url, Method.POST, params,
					Global.user.getHttpHeaderParams(getActivity()));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == nextBtn) {
			showIndex();
		} else if (v == applyBtn) {
			// Global.user is checked first because the apply request reads its header params.
			if(Global.user != null && User.isLogin(getActivity().getApplicationContext())){
				DialogConfirmCancelUtil openDialog = new DialogConfirmCancelUtil(getActivity(),
						R.style.custom_alert_dialog_style,
						R.layout.custom_opengps_dialog, "提示",
						"你确认申请此包月订单?",
						new DialogConfirmCallback() {

							@Override
							public void onConfirmClicked() {
								// Reads the contract field when the user confirms, which is the
								// contract displayed at that moment.
								applyReccurence(contract);
							}
						}, new DialogCancelCallback() {

							@Override
							public void onCancelClicked() {
							}

						});
				openDialog.setCanceledOnTouchOutside(false);
				openDialog.show();
			}else {
				// Without a logged-in user, it opens the phone registration screen and closes the
				// hosting activity.
				ActivityController.toggleTelRegisterActivity(getActivity());
				getActivity().finish();
			}
		}
	}
}
