/*
 * Lets the user type an amount and shows a payment QR code for it. A tap on the confirm button
 * clears the current image and, when the field is not empty, posts the amount to the pay-by-scan
 * endpoint. The success callback encodes the returned code_url as a 600-pixel QR bitmap and shows
 * a copy in the image view. The question button opens a guide screen through ActivityController.
 * initView binds every field before any click or callback can use it.
 */
package asia.share.superayi.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import asia.share.superayi.R;
import asia.share.superayi.controller.ActivityController;
import asia.share.superayi.controller.VolleyController;
import asia.share.superayi.model.Global;
import asia.share.superayi.util.EncodingHandler;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectMoneyFrament extends Fragment implements View.OnClickListener {
    /**
     * Holds the code for the latest successful request only; onClick clears it before each new
     * request.
     */
    ImageView qrCode;
    EditText evMoney;
    Button comfirmMoney, questionBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.collect_money_frament, container, false);
        initView(view);
        return view;
    }

    /**
     * Both buttons use this fragment as their listener, and onClick tells them apart by comparing
     * against these fields, so the lookups must happen before the view is shown.
     */
    private void initView(View view) {
        questionBtn = (Button) view.findViewById(R.id._QUESTION_BTN);
        questionBtn.setOnClickListener(this);
        qrCode = (ImageView) view.findViewById(R.id._QR_CODE);
        comfirmMoney = (Button) view.findViewById(R.id._COMFIRM_MONEY);
        comfirmMoney.setOnClickListener(this);
        evMoney = (EditText) view.findViewById(R.id._EV_MONEY);
    }

    /**
     * The amount goes out as the raw field text under total_fee. A JSONException while building
     * the body is only logged, and the request is still sent. The leading true is passed straight
     * to VolleyController.getData.
     */
    private void reqPayLink(String money) {
        JSONObject parame = new JSONObject();
        try {
            parame.put("total_fee", money);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyController vc = new VolleyController();
        vc.getData(true, new VolleyController.GetDataCallBack() {

            @Override
            public void updateUI(JSONObject response, NetworkResponse networkResponse) {
                // A success body without a response key leaves the image view empty, because
                // onClick already cleared it.
                if (response.has("response")) {
                    Bitmap qrCodeBitmap = null, bitmap = null;
                    try {
                        // Any failure reading response.code_url or encoding it lands in this
                        // catch. The null check below then ends the update without touching the
                        // view.
                        qrCodeBitmap = EncodingHandler.createQRCode(response.getJSONObject("response")
                                .getString("code_url"), 600);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (qrCodeBitmap == null) {
                        return;
                    }
                    // The QR bitmap is drawn onto a new bitmap of the same width, height and
                    // config, so the view receives that new bitmap and not the encoder's.
                    bitmap = Bitmap.createBitmap(qrCodeBitmap.getWidth(),
                            qrCodeBitmap.getHeight(),
                            qrCodeBitmap.getConfig());
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawBitmap(qrCodeBitmap, 0, 0, null);
                    qrCode.setImageBitmap(bitmap);
                }
            }
        }, new VolleyController.ErrorHandlerCallBack() {

            @Override
            public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
                // Only errors that carry a server response body are examined. The body is parsed
                // as JSON, and only code "001" opens the approval dialog, while the fragment is
                // attached. Any other error, or a body that does not parse, is only logged.
                if (error != null && error.networkResponse != null) {
                    try {
                        JSONObject errorBody = new JSONObject(
                                new String(error.networkResponse.data));
                        if (errorBody.has("code") && errorBody.getString("code").equals("001") && getActivity() != null) {
                            new AlertDialog.Builder(getActivity())
                                    .setTitle("确认过程")
                                    .setMessage("您尚未被批准。可以联系城市经理申请认证。\n"
                                            + "上海：微信 13800000001  \n"
                                            + "深圳：微信 manager_sz01 \n"
                                            + "广州：微信13800000002 \n"
                                            + "北京，微信13800000003")
                                    .setPositiveButton("是",
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                        int which) {

                                                }
                                            }).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, getActivity(), "https://api.cleaning-service.example/api/v1/orders/pay_by_scan",
                Request.Method.POST, parame, Global.user.getHttpHeaderParams(getActivity()));
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by identity against the buttons bound in initView.
        if (v == comfirmMoney) {
            // length counts characters, so only a completely empty field is rejected with a toast.
            // Any other text is sent as typed.
            if (evMoney.length() == 0) {
                Toast.makeText(getActivity(), "请输入金额!", Toast.LENGTH_LONG).show();
            } else {
                // Clearing first means a failed or empty response leaves a blank image, not the
                // code for the previous amount.
                qrCode.setImageBitmap(null);
                reqPayLink(evMoney.getText().toString());
            }
        } else if (v == questionBtn) {
            // The question button only opens the guide and sends no request.
            ActivityController.toggleQuestionCollectmoneyGuide(getActivity());
        }
    }

}
