/*
 * Collects a user's bank account details and sends them to the server. Tapping the bank field
 * opens a picker: the shown name goes into the field and the matching English name into account.
 * On confirm, checkInput reports the first empty field; if none is empty, updateAdditionalInfo
 * fills account and POSTs it with the current user's headers. On success the returned user
 * replaces Global.user and is logged in again with the saved password, then the screen closes.
 * Skip opens the main container without saving.
 */
package asia.share.superayi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import asia.share.superayi.controller.ActivityController;
import asia.share.superayi.controller.VolleyController;
import asia.share.superayi.helper.DataTypeHelper;
import asia.share.superayi.helper.InitHelper;
import asia.share.superayi.model.AccountJSON;
import asia.share.superayi.model.Global;
import asia.share.superayi.model.HttpHeaderJSON;
import asia.share.superayi.model.UserJSON;
import asia.share.superayi.object.Account;
import asia.share.superayi.util.PromptUtil;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * 補充銀行卡信息
 */
public class CreditCardRegisterActivity extends Activity implements View.OnClickListener{
	private Button backBtn, enterBtn,skipBtn;
	private EditText bankET, branchET, creditCardNumET, nameET;
	/**
	 * Filled in two steps: bankName when a bank is picked in showBankMenu, and the remaining
	 * details in updateAdditionalInfo just before sending.
	 */
	private Account account=new Account();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_card_register_view); 				// 設置頁面
		initView(); 														// 加載view
		initObject(); 														// 加載物件
		setOnClickListener(); 												// 加載事件
	}

	// onStart 的動作
	@Override
	public void onStart() {
		super.onStart();
	}

	// onResume 的動作
	@Override
	public void onResume() {
		super.onResume();
	}

	// onPause 的動作
	@Override
	public void onPause() {
		super.onPause();
	}

	// onStop 的動作
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	// onDestroy() 的動作
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// 保存狀態時呼叫
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	public void onClick(View v) {
		// The bank EditText is routed here too, because setOnClickListener registers it as a
		// clickable field that opens the bank picker.
		switch (v.getId()) {
		case R.id._BACK_BTN:
			finish();
			break;
		case R.id._INPUT_BANK_TEXT:
			showBankMenu();
			break;
		case R.id._SKIP_BTN:
			ActivityController.toggleMainContainerActivity(this);
			break;
		case R.id._ENTER_BTN:
			// checkInput is run a second time in the else branch only to get the message text for
			// the toast.
			if (checkInput()==null) {
				updateAdditionalInfo();
			}else {
				InitHelper.initToast(this, checkInput());
			}
			break;
		default:
			break;
		}
		
	}	
	/**
	 * 初始化視圖
	 */
	private void initView() {
		backBtn = (Button) findViewById(R.id._BACK_BTN);
		enterBtn = (Button) findViewById(R.id._ENTER_BTN);
		skipBtn = (Button) findViewById(R.id._SKIP_BTN);
		bankET = (EditText) findViewById(R.id._INPUT_BANK_TEXT);
		branchET = (EditText) findViewById(R.id._INPUT_BRANCH_TEXT);
		creditCardNumET = (EditText) findViewById(R.id._CREDIT_CARD_NO_TEXT);
		nameET = (EditText) findViewById(R.id._INPUT_NAME_TEXT);
	}
	
	/**
	 * 初始化物件
	 */
	private void initObject() {

	}
	
	/**
	 * 控制元件的點選
	 */
	private void setOnClickListener() {
		backBtn.setOnClickListener(this);
		enterBtn.setOnClickListener(this);
		skipBtn.setOnClickListener(this);
		bankET.setOnClickListener(this);
	}
	
	/**
	 * 顯示銀行選單
	 */
	private void showBankMenu(){
		// The two arrays are read by the same index, so bank and bank_en must list the same banks
		// in the same order; a shorter bank_en would throw when a later item is picked.
		final String[] bankName=getResources().getStringArray(R.array.bank);
		final String[] bankEnName=getResources().getStringArray(R.array.bank_en);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(bankName, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				bankET.setText(bankName[which]);
				// The field shows the display name while the account keeps the English name, which
				// is the value AccountJSON later sends.
				account.bankName=bankEnName[which];
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dc) {

			}
		});
		builder.show();
	}
	
	
	/**
	 * 檢查輸入的有效性
	 */
	private String checkInput(){
		
		// Fields are checked in screen order (bank, branch, card number, name), and only the first
		// empty one is reported. For example, with bank and name both empty, only the input_bank
		// message is shown; null means every field has text.
		if (DataTypeHelper.editTextData2String(bankET).equals("")) {
			return getResources().getString(R.string.input_bank);
		}else if (DataTypeHelper.editTextData2String(branchET).equals("")) {
			return getResources().getString(R.string.input_branch);
		}else if (DataTypeHelper.editTextData2String(creditCardNumET).equals("")) {
			return getResources().getString(R.string.input_credit_card_num);
		}else if (DataTypeHelper.editTextData2String(nameET).equals("")) {
			return getResources().getString(R.string.input_name);
		}else {
			return null;
		}
	}
	
	/**
	 * 更新賬戶信息
	 */
	private void updateAdditionalInfo(){
		// Branch, card number and name are read from the fields here, while bankName was already
		// set by the picker; Global.user.id ties the account to the logged-in user.
		account.setDetailInfo(DataTypeHelper.editTextData2String(branchET),DataTypeHelper.editTextData2String(creditCardNumET) ,DataTypeHelper.editTextData2String(nameET) , Global.user.id);
		// 先保存密碼，新的 user 物件沒有密碼
		final String password = Global.user.password;
		VolleyController vc=new VolleyController();
		vc.getData(false, new VolleyController.GetDataCallBack(){

			@Override
			public void updateUI(JSONObject response, NetworkResponse networkResponse) {
				// The user parsed from the "response" object replaces Global.user entirely, so the
				// password held in the local variable is the only copy left for login.
				Global.user=UserJSON.getUser(DataTypeHelper.getJSONObject(response, "response"));
				Global.user.httpHeader=HttpHeaderJSON.getHttpHeader(networkResponse);
				// Passing CreditCardRegisterActivity.this rather than this is needed because this
				// now refers to the anonymous callback.
				Global.user.login(CreditCardRegisterActivity.this, password);
				finish();	
			}}, new VolleyController.ErrorHandlerCallBack(){

				@Override
				public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
					// On failure the screen stays open with its fields filled, so the user can
					// retry.
					PromptUtil.errorCodeHandleShort(CreditCardRegisterActivity.this, error, "description");
				}}, this, "https://api.homeservice.example/api/v1/users", Request.Method.POST, AccountJSON.getAccountParams(account), Global.user.getHttpHeaderParams(this));
	}
}
