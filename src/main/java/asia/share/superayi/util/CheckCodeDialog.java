package asia.share.superayi.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import asia.share.superayi.R;
import asia.share.superayi.controller.VolleyController;
import asia.share.superayi.model.Global;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The worker types the customer's confirmation code, which is posted to
 * /orders/{id}/confirm_work_done. On success the dialog closes and the
 * orderhistory_refresh_recieved broadcast asks the order history to reload. A code the server
 * refuses shows Global.CODE_ERR and leaves the dialog open for another try. The layout passed in
 * must hold _TITLE_CONTENT, _CODE_EDIT, _CONFIRM_BTN and _CANCEL_BTN.
 */
public class CheckCodeDialog extends Dialog {

    private Activity activity;
    private String orderId;
    private EditText codeET;

    public CheckCodeDialog(Activity activity, int style, int layout, String title, String orderId) {
        super(activity, style);
        this.activity = activity;
        this.orderId = orderId;
        setContentView(layout);

        ((TextView) findViewById(R.id._TITLE_CONTENT)).setText(title);
        codeET = (EditText) findViewById(R.id._CODE_EDIT);
        Button confirmBtn = (Button) findViewById(R.id._CONFIRM_BTN);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmWorkDone(codeET.getText().toString());
            }
        });
        Button cancelBtn = (Button) findViewById(R.id._CANCEL_BTN);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void confirmWorkDone(String code) {
        JSONObject params = new JSONObject();
        try {
            params.put(Global.CONFIROMATION_CODE, code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // e.g. https://api.app.example/api/v1/orders/42/confirm_work_done
        String url = Global.DOMAIN + Global.API_VERSION_SUBFOLDER + Global.ORDERS + Global.FOLDER_SEPERATOR
                + orderId + Global.CONFIROM_WORK_DONE;

        VolleyController vc = new VolleyController();
        vc.getData(true, new VolleyController.GetDataCallBack() {
            @Override
            public void updateUI(JSONObject response, NetworkResponse networkResponse) {
                dismiss();
                activity.sendBroadcast(new Intent(Global.ORDERHISTORY_REFRESH_RECIEVED));
            }
        }, new VolleyController.ErrorHandlerCallBack() {
            @Override
            public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
                // Without any answer VolleyController has already toasted the network error; an
                // answer from the server means the code was refused.
                if (error != null && error.networkResponse != null) {
                    PromptUtil.showShort(activity, Global.CODE_ERR);
                }
            }
        }, activity, url, Request.Method.POST, params, Global.user.getHttpHeaderParams(activity));
    }
}
