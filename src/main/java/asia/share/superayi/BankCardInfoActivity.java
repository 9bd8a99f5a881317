/*
 * Collects bank payout details and posts them as JSON to the server: the bank, card number,
 * branch, province, city and account holder. initData fills the bank list, parses the bundled city
 * JSON into province and city data, and prefills the holder name. Picking a province rebuilds the
 * city spinner through updateCity, and card input is regrouped in blocks of four. An upload tap
 * runs onClick's checks, disables the button and calls uploadData, whose callbacks re-enable it.
 */
package asia.share.superayi;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import asia.share.superayi.controller.VolleyController;
import asia.share.superayi.helper.AndroidSettingHelper;
import asia.share.superayi.model.Global;
import asia.share.superayi.object.User;
import asia.share.superayi.util.DialogUtil;
import asia.share.superayi.util.PromptUtil;
import asia.share.superayi.view.ObservableScrollView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 银行卡信息
 */
public class BankCardInfoActivity extends Activity implements View.OnClickListener {

	Spinner bankSp;
	Spinner provinceSp;
	Spinner citySp;
	EditText bankAccount;
	EditText branchName; // 支行名称
	EditText nameET; // 开户人名字
	ObservableScrollView scrollview;
	Button uploadData;

	private ArrayAdapter bankArrayAdapter;

	/**
	 * Index 0 is an empty entry that stands for no bank chosen, and onClick rejects it; bankList
	 * mirrors this array, so spinner positions index both.
	 */
	String[] bankArray = { "", "招商银行", "中国工商银行", "中国农业银行", "中国银行", "中国建设银行", "交通银行",
			"中信银行", "上海浦东发展银行", "中国民生银行", "光大银行", "兴业银行", "华夏银行", "广发银行",
			"平安银行", "城市商业银行", "诚市信用合作社", "农村商业银行", "农村合作银行", "农村信用合作社",
			"深圳发展银行", "汇丰银行", "浙商银行", "渤海银行", "徽商银行", "上海农村商业银行", "民营银行",
			"北京银行", "南京银行", "江苏银行", "宁波银行", "上海银行", "杭州银行", "中国农业发展银行",
			"东莞农村商业银行", "浙江商业银行", "珠海南通银行", "宁波通商银行", "福建亚洲银行", "三峡银行",
			"东亚银行", "新韩银行", "韩亚银行", "花旗银行", "友利银行", "韩国企业银行", "广东华兴银行", "汇丰银行",
			"渣打银行", "南阳商业银行", "永亨银行", "国家开发银行", "中国进出口银行", "村镇银行", "恒生银行",
			"中银香港", "集友银行", "廖创兴银行", "亚洲商业银行", "上海商业银行", "永隆银行", "大新银行",
			"中信嘉华银行", "美国银行", "摩根大通银行", "建东银行", "美一银行", "纽约银行", "三菱东京日联银行",
			"日联银行", "三井住友银行", "瑞穗实业银行", "山口银行", "日本住友信托银行", "韩国外换银行", "朝兴银行",
			"韩国产业银行", "马来亚银行", "首都银行及信托公司", "华侨银行", "大华银行", "星展银行", "盘古银行",
			"泰京银行", "泰国开泰银行", "奥地利中央合作银行", "比利时联合银行", "比利时富通银行", "荷兰银行",
			"荷兰商业银行", "荷兰万贝银行", "苏格兰皇家银行", "瑞典商业银行公共有限", "瑞典北欧 斯安银行有限",
			"法国兴业银行", "法国巴黎银行" };

	List<String> bankList = new ArrayList<String>();

	/**
	 * Holds the city list of the selected province, with a leading empty entry once updateCity has
	 * run; BeginJsonCitisData also uses it as scratch space while parsing.
	 */
	private String mCitiesDatas[]; // 城市数据
	/**
	 * Maps each province name to its parsed cities; a repeated province name keeps only the last
	 * list put.
	 */
	private Map<String, String[]> mCitiesDataMap = new HashMap<String, String[]>();

	private ArrayAdapter<String> mProvinceAdapter; // 省份adapter
	private ArrayAdapter<String> mCityAdapter; // 城市adapter
	private String[] mProvinceDatas; // 省份列表
	private String selectedPro = ""; // 当前选中的省份

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_card_info);

		initView();
		initData();
	}

	public void initView() {
		bankSp = (Spinner) findViewById(R.id._BANK_SP);
		provinceSp = (Spinner) findViewById(R.id._PROVINCE_SP);
		citySp = (Spinner) findViewById(R.id._CITY_SP);
		bankAccount = (EditText) findViewById(R.id._BANK_NUM_ET);
		branchName = (EditText) findViewById(R.id._BRANCH_NAME_ET);
		nameET = (EditText) findViewById(R.id._NAME_ET);
		uploadData = (Button) findViewById(R.id._UPLOAD_DATA_BTN);
		uploadData.setOnClickListener(this);

		scrollview = (ObservableScrollView) findViewById(R.id._SCROLLVIEW);
	}

	public void initData() {
		for (int i = 0; i < bankArray.length; i++) {
			bankList.add(bankArray[i]);
		}

		/** 获取全部城市数据 */
		BeginJsonCitisData(InitData());
		// 获取姓名信息
		User user = (User) getIntent().getExtras().get("user");
		// Only the holder name is prefilled, from the user's billing_name; the other fields start
		// empty.
		if (user != null) {
			nameET.setText(user.billing_name);
		}

		bankArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, bankList);
		bankSp.setAdapter(bankArrayAdapter);
		bankSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			// Any bank change hides the keyboard for each of the three text fields, as the scroll
			// and click listeners below also do.
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				AndroidSettingHelper.closeInputKeyBoard(nameET, BankCardInfoActivity.this);
				AndroidSettingHelper.closeInputKeyBoard(bankAccount, BankCardInfoActivity.this);
				AndroidSettingHelper.closeInputKeyBoard(branchName, BankCardInfoActivity.this);
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Uses the province array filled by BeginJsonCitisData, so the asset parse must already
		// have run.
		mProvinceAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mProvinceDatas);
		provinceSp.setAdapter(mProvinceAdapter);
		provinceSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			// Every province selection rebuilds the city spinner with that province's list, which
			// resets the city choice to the blank first entry.
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedPro = "";
				selectedPro = (String) parent.getSelectedItem();
				updateCity(selectedPro);
				AndroidSettingHelper.closeInputKeyBoard(nameET, BankCardInfoActivity.this);
				AndroidSettingHelper.closeInputKeyBoard(bankAccount, BankCardInfoActivity.this);
				AndroidSettingHelper.closeInputKeyBoard(branchName, BankCardInfoActivity.this);
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		scrollview.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {

			@Override
			public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
				AndroidSettingHelper.closeInputKeyBoard(nameET, BankCardInfoActivity.this);
				AndroidSettingHelper.closeInputKeyBoard(bankAccount, BankCardInfoActivity.this);
				AndroidSettingHelper.closeInputKeyBoard(branchName, BankCardInfoActivity.this);
			}
		});

		scrollview.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				AndroidSettingHelper.closeInputKeyBoard(nameET, BankCardInfoActivity.this);
				AndroidSettingHelper.closeInputKeyBoard(bankAccount, BankCardInfoActivity.this);
				AndroidSettingHelper.closeInputKeyBoard(branchName, BankCardInfoActivity.this);
			}
		});

		bankAccount.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// For the bank compared here, input is capped at 19 characters, spaces included.
				// With 20 characters the text is cut to the first 19, the cursor is clamped to the
				// new end, and return skips the grouping below. The setText call re-enters this
				// watcher, which then groups the shortened text.
				if (bankList.get(bankSp.getSelectedItemPosition()).equals("招商银行")) {
					Editable editable = bankAccount.getText();
					int len = editable.length();

					if (len > 19) {
						int selEndIndex = Selection.getSelectionEnd(editable);
						String newStr = editable.toString().substring(0, 19);
						bankAccount.setText(newStr);
						editable = bankAccount.getText();

						int newLen = editable.length();
						if (selEndIndex > newLen) {
							selEndIndex = editable.length();
						}
						// 设置新光标所在的位置
						Selection.setSelection(editable, selEndIndex);
						return;
					}
				}
				if (s == null || s.length() == 0)
					return;

				// 每4位卡号之间插入一个空格
				StringBuilder sb = new StringBuilder();
				// Keeps any character at positions 4, 9, 14 and 19, the separator slots, and drops
				// spaces elsewhere. Whenever the builder reaches length 5, 10, 15 or 20 with a
				// digit last, a space goes in before that digit, so typing 12345 yields 1234 5.
				for (int i = 0; i < s.length(); i++) {
					if (i == 4 || i == 9 || i == 14 || i == 19 || s.charAt(i) != ' ') {
						sb.append(s.charAt(i));
						if ((sb.length() == 5 || sb.length() == 10 || sb.length() == 15 || sb.length() == 20)
								&& sb.charAt(sb.length() - 1) != ' ') {
							sb.insert(sb.length() - 1, ' ');
						}
					}
				}
				// Only a changed result is written back, which ends the loop when setText
				// re-enters the watcher with text already grouped. The cursor goes just after the
				// edited character and skips a space that now sits there on insertion: typing 5 at
				// start 4 gives 1234 5 with the cursor at 6. A deletion moves the cursor back one.
				if (!sb.toString().equals(s.toString())) {
					int index = start + 1;
					if (sb.charAt(start) == ' ') {
						if (before == 0) {
							index++;
						} else {
							bankAccount.setText(sb.subSequence(0, sb.length() - 1));
							index--;
						}
					} else if (before == 1) {
						index--;
					}

					bankAccount.setText(sb.toString());
					bankAccount.setSelection(index);
				}

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Province and city are looked up by spinner position in mProvinceDatas and mCitiesDatas, so
	 * those arrays must match the spinners' adapters, which updateCity keeps true for the city.
	 */
	public void uploadData() {
		JSONObject params = new JSONObject();
		try {
			// 银行名称
			params.put("bank_name", bankList.get(bankSp.getSelectedItemPosition()));
			// 银行账户
			params.put("account_number", bankAccount.getText().toString());

			if (branchName.getText().length() != 0) {
				params.put("branch_name", branchName.getText().toString());
			} else {
				params.put("branch_name", "");
			}

			// 银行账户所在省份
			params.put("province", mProvinceDatas[provinceSp.getSelectedItemPosition()]);

			// 银行账户在所在城市
			params.put("city", mCitiesDatas[citySp.getSelectedItemPosition()]);

			// 开设户名
			params.put("billing_name", nameET.getText().toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Posts the JSON with the user's header parameters. The success dialog, which finishes the
		// screen on confirm, appears only when the reply's "response" field equals "success"; any
		// other reply just re-enables the button.
		VolleyController vc = new VolleyController();
		vc.getData(true, new VolleyController.GetDataCallBack() {
			public void updateUI(JSONObject response, NetworkResponse networkResponse) {
				uploadData.setEnabled(true);
				if (response.has("response")) {
					try {
						if (response.getString("response").equals("success")) {
							DialogUtil dialog = new DialogUtil(BankCardInfoActivity.this,
									R.style.custom_alert_dialog_style, R.layout.dialog_util, "提示", "上传成功！",
									new DialogUtil.DialogConfirmCallback() {
										public void onConfirmClicked() {
											BankCardInfoActivity.this.finish();
										}
									});
							dialog.setCanceledOnTouchOutside(false);
							dialog.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new VolleyController.ErrorHandlerCallBack() {
			public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
				// Both answers re-enable the button that onClick disabled.
				uploadData.setEnabled(true);
				PromptUtil.errorCodeHandleShort(BankCardInfoActivity.this, error, "description");
			}
		}, this, "https://api.service.example/api/v1/users/update_billing_info", Request.Method.POST, params, Global.user
				.getHttpHeaderParams(this));
	}

	/**
	 * 根据一级选择项动态调整二级的城市列表
	 */
	private void updateCity(String pro) {
		// Looks the province up in the map, then replaces the list with the province's own name
		// for the four names tested below. A copy with an empty first entry follows: cities A and
		// B become "", A, B, and selection 0 leaves the city unchosen until the user picks one.
		mCitiesDatas = mCitiesDataMap.get(pro);
		if (mCitiesDatas == null) {
			// A province without a city list in the asset data offers no city.
			mCitiesDatas = new String[0];
		}
		if (pro.equals("北京")) {
			mCitiesDatas = new String[] { "北京" };
		} else if (pro.equals("上海")) {
			mCitiesDatas = new String[] { "上海" };
		} else if (pro.equals("天津")) {
			mCitiesDatas = new String[] { "天津" };
		} else if (pro.equals("重庆")) {
			mCitiesDatas = new String[] { "重庆" };
		}
		String mCitiesDatasTemp[] = new String[mCitiesDatas.length + 1];
		mCitiesDatasTemp[0] = "";
		for (int i = 0; i < mCitiesDatas.length; i++) {
			mCitiesDatasTemp[i + 1] = mCitiesDatas[i];
		}
		mCitiesDatas = mCitiesDatasTemp;
		mCityAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mCitiesDatas);
		citySp.setAdapter(mCityAdapter);
		mCityAdapter.notifyDataSetChanged();
		citySp.setSelection(0);
	}

	/**
	 * 解析处理json格式的城市数据
	 * 
	 * @param cityJson
	 */
	private void BeginJsonCitisData(String cityJson) {
		// Empty or null input leaves mProvinceDatas and the map as they were.
		boolean isEmpty = TextUtils.isEmpty(cityJson);
		try {
			if (!isEmpty) {
				JSONObject root = new JSONObject(cityJson);
				// Expects {"citylist":[{"p":province,"c":[{"n":city}]}]}. A missing name becomes a
				// placeholder string, and a JSON error stops the parse but keeps the entries read
				// so far.
				JSONArray array = root.getJSONArray("citylist");
				mProvinceDatas = new String[array.length()];
				String mProvinceStr = null;
				for (int i = 0; i < array.length(); i++) {
					JSONObject mProvinceObject = array.getJSONObject(i);
					if (mProvinceObject.has("p")) {
						mProvinceStr = mProvinceObject.getString("p");
						mProvinceDatas[i] = mProvinceStr;
					} else {
						mProvinceDatas[i] = "unknown province";
					}
					JSONArray cityArray;
					try {
						// A province without a "c" array stays in the province list but gets no
						// map entry, so updateCity offers it no city.
						cityArray = mProvinceObject.getJSONArray("c");
					} catch (Exception e) {
						e.printStackTrace();
						continue;
					}
					mCitiesDatas = new String[cityArray.length()];

					String mCityStr = null;
					for (int j = 0; j < cityArray.length(); j++) {
						JSONObject mCityObject = cityArray.getJSONObject(j);
						if (mCityObject.has("n")) {
							mCityStr = mCityObject.getString("n");
							mCitiesDatas[j] = mCityStr;
						} else {
							mCitiesDatas[j] = "unknown city";
						}
					}
					mCitiesDataMap.put(mProvinceDatas[i], mCitiesDatas);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取asset本地json配置文件数据
	 * 
	 * @return json数据
	 */
	private String InitData() {
		// Reads the whole "city.json" asset and decodes each chunk as gb2312 text; any IOException
		// returns null, which the parser treats as no data.
		StringBuffer sb = new StringBuffer();
		AssetManager am = getAssets();
		try {
			InputStream is = am.open("city.json");
			int len = -1;
			byte[] buf = new byte[is.available()];
			while ((len = is.read(buf)) != -1) {
				sb.append(new String(buf, 0, len, "gb2312"));
			}
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return sb.toString();
	}

	/**
	 * Its public void (View) signature fits a layout click handler; it only closes the screen.
	 */
	public void back(View view) {
		finish();
	}

	public void onClick(View v) {
		if (v == uploadData) {
			// Checks run in order, and only the first failure is shown. Blank entries, or province
			// and city names made only of spaces, count as unchosen.
			if (bankList.get(bankSp.getSelectedItemPosition()).equals("招商银行")
					&& bankAccount.getText().length() != 19) {
				PromptUtil.DialogTipUtil(this, "请输入正确的卡号!");
			} else if (bankAccount.getText().length() == 0) {
				PromptUtil.DialogTipUtil(this, "请输入卡号!");
			} else if (nameET.getText().length() == 0) {
				PromptUtil.DialogTipUtil(this, "请输入开户人的姓名!");
			} else if (bankList.get(bankSp.getSelectedItemPosition()).equals("")) {
				PromptUtil.DialogTipUtil(this, "请选择银行名称!");
			} else if (mProvinceDatas.length == 0
					|| mProvinceDatas[provinceSp.getSelectedItemPosition()].replaceAll(" ", "").length() == 0) {
				PromptUtil.DialogTipUtil(this, "请选择(办理银行卡所在的省份)!");
			} else if (mCitiesDatas.length == 0
					|| mCitiesDatas[citySp.getSelectedItemPosition()].replaceAll(" ", "").length() == 0) {
				PromptUtil.DialogTipUtil(this, "请选择(办理银行卡所在的市|区)!");
			} else {
				// Disabled so that a second tap cannot send another request while this one is
				// pending.
				uploadData.setEnabled(false);
				uploadData();
			}
		}
	}
}
