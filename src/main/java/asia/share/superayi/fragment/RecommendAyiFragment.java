/*
 * Lets the user recommend someone by sending a phone number, a name and an office picked from a
 * spinner to the server. onCreateView inflates the layout and calls initView, which wires the
 * widgets and binds the spinner to the offices list through adapter. It then calls getOffice,
 * which fetches the office names and refills that same list in place. A confirm click sends
 * resquestRecommend only when offices has entries, and the button stays disabled until either
 * network callback runs. Tapping the body or picking an office hides the keyboard for both text
 * fields.
 */
package asia.share.superayi.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import asia.share.superayi.R;
import asia.share.superayi.controller.VolleyController;
import asia.share.superayi.controller.VolleyController.ErrorHandlerCallBack;
import asia.share.superayi.controller.VolleyController.GetDataCallBack;
import asia.share.superayi.helper.AndroidSettingHelper;
import asia.share.superayi.model.Global;
import asia.share.superayi.util.PromptUtil;

import com.android.volley.NetworkResponse;
import com.android.volley.Request.Method;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendAyiFragment extends Fragment implements OnClickListener{
	Button confiromBtn;
	EditText phoneET, nameET;
	Spinner officeSP;
	/**
	 * Backs the spinner through adapter; getOffice refills this same list object, and
	 * resquestRecommend reads it by the spinner's selected position.
	 */
	List<String> offices = new ArrayList<String>();
	ArrayAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate( R.layout.recommend_frament, null);
		initView(view);
		return view;
	}
	
	void initView(View view){
		phoneET = (EditText)view.findViewById(R.id._PHONE_ET);
		nameET = (EditText)view.findViewById(R.id._NAME_ET);
		officeSP = (Spinner) view.findViewById(R.id._OFFICE_SP);
		confiromBtn = (Button)view.findViewById(R.id._CONFIROM_BTN);
		confiromBtn.setOnClickListener(this);
		// The adapter wraps the offices list itself, so notifyDataSetChanged after a refill is
		// enough to show the new entries.
		adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, offices);
		officeSP.setAdapter(adapter);
		// Runs after setAdapter because the response callback calls adapter.notifyDataSetChanged,
		// which would fail on a null adapter.
		getOffice();
		
		// Tapping anywhere on the body hides the soft keyboard for both input fields.
		view.findViewById(R.id._BODY).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				AndroidSettingHelper.closeInputKeyBoard(phoneET, getActivity());
				AndroidSettingHelper.closeInputKeyBoard(nameET, getActivity());
			}
			
		});
		officeSP.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				AndroidSettingHelper.closeInputKeyBoard(phoneET, getActivity());
				AndroidSettingHelper.closeInputKeyBoard(nameET, getActivity());				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		if (v == confiromBtn) {
			// With an empty list the spinner has no selection, so its position is -1 and
			// offices.get in resquestRecommend would throw; the click is ignored until offices
			// load.
			if (offices.size() > 0) {
				resquestRecommend();
				// The button stays disabled until the success or error callback of the request
				// re-enables it, which blocks repeated submissions while one is pending.
				confiromBtn.setEnabled(false);
			}
		}		
	}	

	public void getOffice(){
		VolleyController vc = new VolleyController();
		String url = "https://api.homeservice.example/api/v1/public_info?info_key=office_locations";
		vc.getData(
				false,
				new GetDataCallBack() {

					@Override
					public void updateUI(JSONObject response, NetworkResponse netRsp) {
						try {
							
							// Only the keys of office_locations become spinner entries; their
							// values are not used, and the order follows the JSONObject key
							// iterator.
							JSONObject officeLocations = response.getJSONObject("office_locations");
							Iterator<String> it = officeLocations.keys();
							
							// Clearing first keeps a repeated fetch from duplicating entries; if
							// office_locations is missing, the exception is thrown before this
							// line and the old list stays.
							offices.clear();
							while(it.hasNext()) {
								String key = it.next().toString();
								offices.add(key);
							}
							adapter.notifyDataSetChanged();
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new ErrorHandlerCallBack() {

					@Override
					public void errorHandle(VolleyError error, NetworkResponse netRsp) {
						PromptUtil.errorCodeHandleShort(getActivity(), error, "description");
					}
				}, getActivity(), url, Method.GET, null, Global.user.getHttpHeaderParams(getActivity()));		
	}
	
	public void resquestRecommend(){
		JSONObject paramObj = new JSONObject();
		try {
			paramObj.put("phone_number", phoneET.getText().toString());
			paramObj.put("name", nameET.getText().toString());
			paramObj.put("office", offices.get(officeSP.getSelectedItemPosition()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		VolleyController vc = new VolleyController();
		String url = "https://api.homeservice.example/api/v1/users/recommend_ayi";
		vc.getData(
				false,
				new GetDataCallBack() {

					@Override
					public void updateUI(JSONObject response, NetworkResponse netRsp) {
						// Re-enabled before parsing, so a malformed response still lets the user
						// try again.
						confiromBtn.setEnabled(true);
						try {
							// A response value other than "success" shows no message at all.
							if (response.getString("response").equals("success")) {
								PromptUtil.DialogTipUtil(getActivity(), "提交成功！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorHandlerCallBack() {

					@Override
					public void errorHandle(VolleyError error, NetworkResponse netRsp) {
						PromptUtil.errorCodeHandleShort(getActivity(), error, "description");
						confiromBtn.setEnabled(true);
					}
				}, getActivity(), url, Method.POST, paramObj, Global.user.getHttpHeaderParams(getActivity()));	
	}	
}
