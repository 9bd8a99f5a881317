/*
 * Collects a user's profile (avatar and ID-card photos, name, birth date, place of origin and an
 * order-taking area) and posts it as JSON to the server, with both images sent as Base64 JPEG
 * text. onCreate binds the views, fills the place-of-origin spinner from a fixed array and then
 * fetches the valid order areas, whose callback replaces the initially empty area adapter. The
 * photo buttons open CameraActivity, and onActivityResult decodes the returned file path into the
 * two bitmaps. onClick checks every field in turn before uploadData sends the request, and a
 * confirmed success closes the screen.
 */
package asia.share.superayi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import asia.share.superayi.camera.CameraActivity;
import asia.share.superayi.controller.VolleyController;
import asia.share.superayi.helper.AndroidSettingHelper;
import asia.share.superayi.model.Global;
import asia.share.superayi.util.DataPickPopwindow;
import asia.share.superayi.util.DialogUtil;
import asia.share.superayi.util.PromptUtil;
import asia.share.superayi.view.ObservableScrollView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadUserInfoActivity extends Activity implements View.OnClickListener {
    ImageView photoImage; //阿姨头像
    ImageView idImage;  //上传身份证
    ImageView bankCardImage; //银行卡
    Button photoBtn; //阿姨头像
    Button idBtn; //身份证
    Button bankCardBtn; //银行卡
    Button uploadDataBtn; //上传个人信息
    EditText nameET;   //姓名
    TextView birthday_TV;   //出生日期
    Spinner addressSP;    //籍贯
    Spinner ordersTakingSP;    //接单区域

    ObservableScrollView observableScrollView;

    /**
     * Both stay null until onActivityResult decodes a returned image, and onClick refuses to
     * upload while either is null.
     */
    Bitmap resultPhotoBitmap, resultIdBitmap;
    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell which ImageView
     * and bitmap a returned path belongs to.
     */
    public static final int PHOTO_RESULT = 1;
    public static final int ID_RESULT = 2;
    public static final int BANK_RESULT = 3;
    /**
     * Computed once when the class loads; initData creates the directory if it does not exist yet.
     */
    public static String filePathStr = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();

    String bankPathName;

    DataPickPopwindow dataPickPopwindow;

    ArrayAdapter ordersTankingAdapter;

    /**
     * Entry 0 is an empty string so the spinner starts on a blank choice, which the upload check
     * treats as "not selected".
     */
    String[] addressArray = {"", "广东", "福建", "湖南", "江西", "湖北", "四川", "重庆", "河南", "江苏", "浙江", "安徽", "上海", "黑龙江", "辽宁", "吉林", "北京", "天津", "山西", "河北", "陕西", "山东", "海南", "贵州", "云南", "广西", "甘肃", "青海",
            "内蒙古", "宁夏", "西藏", "新疆"};
    /**
     * Stays empty until getOrdersTanking succeeds, then holds a blank entry followed by the
     * server's areas.
     */
    String[] ordertakingArray = new String[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_userinfo);
        // initView must run first because initData and the area callback use the spinners and
        // nameET that it looks up.
        initView();
        initData();
        getOrdersTanking();
    }

    private void initView() {
        photoImage = (ImageView) findViewById(R.id._PHOTO);
        idImage = (ImageView) findViewById(R.id._ID);
        bankCardImage = (ImageView) findViewById(R.id._BANK_CARD);
        photoBtn = (Button) findViewById(R.id._PHOTO_BTN);
        photoBtn.setOnClickListener(this);
        idBtn = (Button) findViewById(R.id._ID_BTN);
        idBtn.setOnClickListener(this);
        bankCardBtn = (Button) findViewById(R.id._BANK_CARD_BTN);
        bankCardBtn.setOnClickListener(this);
        uploadDataBtn = (Button) findViewById(R.id._UPLOAD_DATA_BTN);
        uploadDataBtn.setOnClickListener(this);
        nameET = (EditText) findViewById(R.id._NAME_ET);
        birthday_TV = (TextView) findViewById(R.id._BIRTHDAY_TV);
        addressSP = (Spinner) findViewById(R.id._ADDRESS_SP);
        ordersTakingSP = (Spinner) findViewById(R.id._ORDERS_TAKING_ADDRESS_SP);

        birthday_TV.setOnClickListener(this);
        // The picker is handed the birthday view here and is only shown later, from onClick.
        dataPickPopwindow = new DataPickPopwindow(this, birthday_TV);
    }

    /**
     * Reads a JSON object whose "response" key holds an array of area names; if that key is
     * missing or not an array, the exception is only logged and the area list stays empty.
     */
    private void getOrdersTanking() {
        VolleyController vc = new VolleyController();
        vc.getData(true, new VolleyController.GetDataCallBack() {
            @Override
            public void updateUI(JSONObject response, NetworkResponse networkResponse) {
                try {
                    JSONArray areaArray = response.getJSONArray("response");
                    // One extra slot keeps index 0 blank, e.g. a server array ["A","B"] becomes
                    // ["", "A", "B"], so spinner positions line up with the array.
                    ordertakingArray = new String[areaArray.length() + 1];
                    ordertakingArray[0] = "";
                    for (int i = 0; i < areaArray.length(); i++) {
                        ordertakingArray[i + 1] = areaArray.getString(i);
                    }
                    ordersTankingAdapter = new ArrayAdapter(UploadUserInfoActivity.this, android.R.layout.simple_spinner_item, ordertakingArray);
                    ordersTakingSP.setAdapter(ordersTankingAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new VolleyController.ErrorHandlerCallBack() {
            @Override
            public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
                PromptUtil.errorCodeHandleShort(UploadUserInfoActivity.this, error, "description");
            }
        }, this, "https://api.service.example/api/v1/valid_bid_order_areas", Request.Method.GET, null, Global.user.getHttpHeaderParams(this));

    }

    public void initData() {
        // Creates the shared pictures directory up front if it is missing.
        File filePath = new File(filePathStr);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        ArrayAdapter PlaceOfOriginAdapter = new ArrayAdapter(UploadUserInfoActivity.this, android.R.layout.simple_spinner_item, addressArray);
        addressSP.setAdapter(PlaceOfOriginAdapter);
        addressSP.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every spinner selection and every scroll hides the keyboard opened from nameET
                // so it does not stay over the form.
                AndroidSettingHelper.closeInputKeyBoard(nameET, UploadUserInfoActivity.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Placeholder adapter over the empty array; getOrdersTanking later installs a new adapter
        // once the real areas arrive.
        ordersTankingAdapter = new ArrayAdapter(UploadUserInfoActivity.this, android.R.layout.simple_spinner_item, ordertakingArray);
        ordersTakingSP.setAdapter(ordersTankingAdapter);
        ordersTakingSP.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AndroidSettingHelper.closeInputKeyBoard(nameET, UploadUserInfoActivity.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        observableScrollView = (ObservableScrollView) findViewById(R.id._SCROLLVIEW);
        observableScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                AndroidSettingHelper.closeInputKeyBoard(nameET, UploadUserInfoActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == photoBtn) {

            // "data" is the file name handed to the camera screen, and onActivityResult later
            // reads an image path back from the same "data" extra.
            Intent intent = new Intent(this, CameraActivity.class);
            intent.putExtra("data", "ayi.jpg");
            intent.putExtra("model", 1);
            startActivityForResult(intent, PHOTO_RESULT);
        } else if (v == idBtn) {
            Intent intent = new Intent(this, CameraActivity.class);
            intent.putExtra("data", "id.jpg");
            intent.putExtra("model", 0);
            startActivityForResult(intent, ID_RESULT);

        }
        else if (v == uploadDataBtn) {
            // Checks run in this order and only the first failure is shown in a dialog; nothing is
            // sent until all of them pass.
            if (resultPhotoBitmap == null) {
                PromptUtil.DialogTipUtil(this, "头像为空！");
            } else if (resultIdBitmap == null) {
                PromptUtil.DialogTipUtil(this, "身份证为空！");
            } else if (ordertakingArray.length == 0 || ordertakingArray[ordersTakingSP.getSelectedItemPosition()].replaceAll(" ", "").length() == 0) {
                PromptUtil.DialogTipUtil(this, "请选择接单区域！");
            } else if (nameET.getText().length() < 2) {
                PromptUtil.DialogTipUtil(this, "请输入姓名!");
            } else if (birthday_TV.getText().length() != 10) {
                PromptUtil.DialogTipUtil(this, "出生日期格式不对！  例：1970-05-23");
            } else if (addressArray[addressSP.getSelectedItemPosition()].replaceAll(" ", "").length() == 0) {
                PromptUtil.DialogTipUtil(this, "请选择你的籍贯！");
            }

            else {
                // Disabled before the request so repeated taps cannot send duplicate uploads; only
                // an error or an answer other than "success" enables it again.
                uploadDataBtn.setEnabled(false);
                uploadData();
            }
        } else if (v == birthday_TV) {
            AndroidSettingHelper.closeInputKeyBoard(nameET, this);
            // The date picker opens anchored to the bottom centre of the _BODY view.
            dataPickPopwindow.showAtLocation((View) findViewById(R.id._BODY), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

    }

    /**
     * Compresses the bitmap to JPEG at quality 60 in memory and Base64-encodes the bytes with
     * DEFAULT flags, which inserts line breaks. Any exception, such as a null bitmap, makes it
     * return null, and the finally block then closes the in-memory stream a second time.
     */
    public String imgToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
            out.flush();
            out.close();
            byte[] imgBytes = out.toByteArray();
            return new String(Base64.encodeToString(imgBytes, Base64.DEFAULT));
        } catch (Exception e) {
            return null;
        } finally {
            try {
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * If imgToBase64 returns null, org.json's put removes that key, so the image field is left out
     * of the body. A JSONException is only logged, so the POST still goes out with whatever fields
     * were added before it.
     */
    public void uploadData() {
        JSONObject params = new JSONObject();
        try {
            params.put("avatar_image", imgToBase64(resultPhotoBitmap));
            params.put("id_card_image", imgToBase64(resultIdBitmap));
            params.put("address", addressArray[addressSP.getSelectedItemPosition()]);
            params.put("bid_order_area", ordertakingArray[ordersTakingSP.getSelectedItemPosition()]);
            params.put("date_of_birth", birthday_TV.getText().toString());
            params.put("name", nameET.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        VolleyController vc = new VolleyController();
        vc.getData(true, new VolleyController.GetDataCallBack() {
            @Override
            public void updateUI(JSONObject response, NetworkResponse networkResponse) {
                // The confirm dialog, which closes this screen, appears only when "response" is
                // exactly "success"; any other body enables the button again for a retry.
                uploadDataBtn.setEnabled(true);
                // A body without a "response" key leaves the button enabled, so the user can try
                // again.
                if (response.has("response")) {
                    try {
                        if (response.getString("response").equals("success")) {
                            // On success the button is disabled for good and relabelled; the
                            // dialog ignores taps outside it, so only its confirm button, which
                            // calls finish(), closes it.
                            uploadDataBtn.setEnabled(false);
                            uploadDataBtn.setText("相片正在审核中....");
                            DialogUtil dialog = new DialogUtil(UploadUserInfoActivity.this, R.style.custom_alert_dialog_style, R.layout.dialog_util, "提示",
                                    "上传成功！", new DialogUtil.DialogConfirmCallback() {
                                @Override
                                public void onConfirmClicked() {
                                    finish();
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
            @Override
            public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
                PromptUtil.errorCodeHandleShort(UploadUserInfoActivity.this, error, "description");
                // After a network or server error the button is enabled again so the upload can be
                // retried.
                uploadDataBtn.setEnabled(true);
            }
        }, UploadUserInfoActivity.this, "https://api.service.example/api/v1/users/update_server_info", Request.Method.POST, params, Global.user.getHttpHeaderParams(UploadUserInfoActivity.this));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHOTO_RESULT) {
            if (data != null) {
                String imagePath = data.getStringExtra("data");
                if (imagePath != null) {
                    resultPhotoBitmap = BitmapFactory.decodeFile(imagePath, null);
                    photoImage.setImageBitmap(resultPhotoBitmap);
                }
            }
        } else if (requestCode == ID_RESULT) {
            if (data != null) {
                String imagePath = data.getStringExtra("data");
                if (imagePath != null) {
                    resultIdBitmap = BitmapFactory.decodeFile(imagePath, null);
                    idImage.setImageBitmap(resultIdBitmap);
                }
            }
        }
    }

    /**
     * Closes the screen without sending anything.
     */
    public void back(View v) {
        finish();
    }
}
