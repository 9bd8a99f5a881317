/*
 * Collects the worker's phone number and requests a registration code for it without a submit
 * button. A TextWatcher schedules getCodeRunnable through handler whenever the field holds 11
 * characters. After the delay, getCode validates the number and posts it with
 * UserJSON.getRegisterParams. Success opens the register screen with that number and closes this
 * one; an invalid number or a failed request shows the same toast. The check button skips all this
 * and opens the main container activity.
 */
package asia.share.superayi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import asia.share.superayi.controller.ActivityController;
import asia.share.superayi.controller.VolleyController;
import asia.share.superayi.helper.AndroidSettingHelper;
import asia.share.superayi.helper.DataTypeHelper;
import asia.share.superayi.helper.InitHelper;
import asia.share.superayi.model.UserJSON;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class TelRegisterActivity extends Activity implements View.OnClickListener {
	private Button backBtn;
	private ImageButton checkBtn;
	private EditText phoneNoET;
	/**
	 * Created in initObject and shared by the text watcher and onDestroy; it runs getCodeRunnable
	 * on the thread that created it, the main thread.
	 */
	private Handler handler;

	/**
	 * Each time the text reaches 11 characters, a queued run is replaced and getCode follows after
	 * one second; onDestroy removes a queued run.
	 */
	final Runnable getCodeRunnable = new Runnable() {
		public void run() {
			getCode();
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tel_register_view);
		initView();
		initObject();
		setOnClickListener();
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
		// Without this, a run queued within the last second could still call getCode and start a
		// request after the activity is gone.
		handler.removeCallbacks(getCodeRunnable);
	}

	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id._BACK_BTN:
			// Hides the soft keyboard opened for phoneNoET before leaving.
			AndroidSettingHelper.closeInputKeyBoard(phoneNoET, this);
			finish();
			break;
		case R.id._CHECK_BTN:
			ActivityController.toggleMainContainerActivity(this);
			break;
		default:
			break;
		}
	}

	private void initView() {
		phoneNoET = (EditText) findViewById(R.id._PHONE_NO_TEXT);
		phoneNoET.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// request the code shortly after a full 11-digit number is entered
				if (s.length() == 11) {

					// Removing first keeps at most one run queued. For example, replacing one
					// digit at 11 characters restarts the one-second wait instead of sending
					// twice.
					handler.removeCallbacks(getCodeRunnable);
					handler.postDelayed(getCodeRunnable, 1000);

				}
			}
		});

		backBtn = (Button) findViewById(R.id._BACK_BTN);
		checkBtn = (ImageButton) findViewById(R.id._CHECK_BTN);

	}

	private void initObject() {
		// The watcher is attached before this runs, but no text is set during onCreate, so handler
		// exists before the watcher first needs it.
		handler = new Handler();
	}

	private void setOnClickListener() {
		backBtn.setOnClickListener(this);
		checkBtn.setOnClickListener(this);
	}

	private boolean checkPhoneNumber() {
		boolean valid;
		String username = DataTypeHelper.editTextData2String(phoneNoET);
		if (phoneNoET == null) {
			Log.v("checkPhoneNumber", "checkPhoneNumber: null");
		}
		// Valid only when the text is exactly 11 characters and AndroidSettingHelper accepts it;
		// an empty field fails on length.
		valid = (username.length() == 11 && AndroidSettingHelper
				.isPhoneNumberValid(username));
		return valid;
	}

	private void getCode() {
		if (checkPhoneNumber()) {
			final String phoneNo = DataTypeHelper.editTextData2String(phoneNoET);
			VolleyController vc = new VolleyController();
			vc.getData(true, new VolleyController.GetDataCallBack() {
				public void updateUI(JSONObject jsonObject,
						NetworkResponse networkResponse) {
					// The number the code was asked for, whatever the field holds now.
					ActivityController.toggleRegisterActivity(
							TelRegisterActivity.this, phoneNo);
				
					// Finishing after opening the register screen keeps back from returning to the
					// phone entry.
					finish();
				}
			}, new VolleyController.ErrorHandlerCallBack() {
				public void errorHandle(VolleyError volleyError,
						NetworkResponse networkResponse) {
					// Any request failure is reported as a wrong phone number, the same toast as a
					// failed local check.
					InitHelper.initToast(TelRegisterActivity.this, "电话号码错误");
				}
			}, this, "https://api.service-app.example/users", Request.Method.POST, UserJSON
					.getRegisterParams(phoneNo,
							"server"), null);
		} else {
			InitHelper.initToast(this, "电话号码错误");
		}
	}

	private void getPhoneNo() {
		String phoneNo = AndroidSettingHelper.getPhoneNo(this);
		if (phoneNo != null && !phoneNo.equals("")) {
			phoneNoET.setKeyListener(null);
			phoneNoET.setFocusable(false);
			phoneNoET.setText(phoneNo);
		}
	}
}
