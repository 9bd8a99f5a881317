package asia.share.superayi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import asia.share.superayi.controller.ActivityController;
import asia.share.superayi.controller.VolleyController;
import asia.share.superayi.helper.AndroidSettingHelper;
import asia.share.superayi.helper.DataTypeHelper;
import asia.share.superayi.helper.InitHelper;
import asia.share.superayi.model.Global;
import asia.share.superayi.model.HttpHeaderJSON;
import asia.share.superayi.model.UserJSON;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Code entry screen, opened by TelRegisterActivity with the phone number under "tel_key". The
 * worker types the code the backend sent and ticks the service terms; signing in stores the user
 * with its session headers (User.login, the code kept as the password for later re-sign-ins) and
 * opens the main container.
 */
public class RegisterActivity extends Activity implements View.OnClickListener {
	private Button backBtn;
	private Button confirmBtn;
	private TextView phoneNoTV;
	private EditText codeET;
	private CheckBox tAndCCB;
	private TextView tAndCTV;
	private String telNum;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_view);
		telNum = getIntent().getStringExtra(Global.TEL_KEY);
		initView();
		setOnClickListener();
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id._BACK_BTN:
			AndroidSettingHelper.closeInputKeyBoard(codeET, this);
			finish();
			break;
		case R.id._T_AND_C:
			ActivityController.toggleTAndCActivity(this);
			break;
		case R.id._CONFIRM_BTN:
			// the service terms must be accepted before signing in
			if (tAndCCB.isChecked()) {
				AndroidSettingHelper.closeInputKeyBoard(codeET, this);
				signIn(DataTypeHelper.editTextData2String(codeET));
			} else {
				InitHelper.initToast(this, Global.T_AND_C_ERR);
			}
			break;
		default:
			break;
		}
	}

	private void initView() {
		backBtn = (Button) findViewById(R.id._BACK_BTN);
		confirmBtn = (Button) findViewById(R.id._CONFIRM_BTN);
		phoneNoTV = (TextView) findViewById(R.id._PHONE_NO_TEXT);
		codeET = (EditText) findViewById(R.id._INPUT_CODE_TEXT);
		tAndCCB = (CheckBox) findViewById(R.id._T_AND_C_CB);
		tAndCTV = (TextView) findViewById(R.id._T_AND_C);

		phoneNoTV.setText(telNum);
	}

	private void setOnClickListener() {
		backBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		tAndCTV.setOnClickListener(this);
	}

	/**
	 * Signs in the way MainActivity.signIn does: the code is the password.
	 */
	private void signIn(final String code) {
		VolleyController vc = new VolleyController();

		vc.getData(true, new VolleyController.GetDataCallBack() {

			@Override
			public void updateUI(JSONObject response, NetworkResponse networkResponse) {
				Global.user = UserJSON.getUser(DataTypeHelper.getJSONObject(response, "data"));
				Global.user.httpHeader = HttpHeaderJSON.getHttpHeader(networkResponse);
				Global.user.login(RegisterActivity.this, code);

				ActivityController.toggleMainContainerActivity(RegisterActivity.this);
				finish();
			}

		}, new VolleyController.ErrorHandlerCallBack() {

			@Override
			public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
				InitHelper.initToast(RegisterActivity.this, Global.CODE_ERR);
			}

		}, this, "https://api.homeservice.example/users/login.json", Request.Method.POST,
				UserJSON.getSignInParams(telNum, code), null);
	}
}
