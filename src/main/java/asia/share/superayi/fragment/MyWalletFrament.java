/*
 * Builds a wallet and profile screen from five server requests. Each callback fills its own part
 * of the layout. onCreateView binds the views, then starts the weekly-performance, balance, price
 * and bonus-rule requests once. onResume requests the profile again each time the fragment returns
 * to the foreground. The price and profile callbacks both configure progressBarDraw: one sets the
 * titles and the other sets the style. Taps lead to the account screen, the order history, a
 * bonus-rule dialog or the upload screen.
 */
package asia.share.superayi.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import asia.share.service.lazyloading.ImageLoader;
import asia.share.superayi.MainContainerActivity;
import asia.share.superayi.R;
import asia.share.superayi.controller.ActivityController;
import asia.share.superayi.controller.VolleyController;
import asia.share.superayi.model.Global;
import asia.share.superayi.model.UserJSON;
import asia.share.superayi.object.ThisWeekDrawData;
import asia.share.superayi.object.User;
import asia.share.superayi.util.DialogUtil;
import asia.share.superayi.util.PromptUtil;
import asia.share.superayi.view.ProgressBarDraw;
import asia.share.superayi.view.ThisWeekDraw;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletFrament extends Fragment implements View.OnClickListener {
    LinearLayout servicePayBbtn;
    LinearLayout uploadDataLayout;
    LinearLayout userInfoLayout;
    RatingBar ayiRating;
    RelativeLayout rewardBtn;
    LinearLayout accountBtn;
    ImageView photoImg;
    TextView balance_TV, servicePay_TV, modifyTV, serviceFine_TV, recommendAward_TV,
            orderAward_TV, ayiName_TV, ayiRatingNumber_TV, ayiPhone_TV, placeOrigin_TV,
            age_TV, servicePay_Title, serviceFine_Title, recommendAward_Title, orderAward_Title, order_Number;

    Button uploadDataBtn;
    ThisWeekDraw thisWeekDraw;
    ProgressBarDraw progressBarDraw;
    TextView reward_TV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // With a null root, the layout params on the root element of mywallet_frament are not
        // applied by any parent.
        View view = inflater.inflate(R.layout.mywallet_frament, null);
        // This must run before the requests below, because every callback writes into the views
        // that initView binds.
        initView(view);
        thisWeek();
        myWallet();
        setServicePrice();
        rewardMes();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setUserInfo();
    }

    private void initView(View view) {
        servicePay_Title = (TextView) view.findViewById(R.id._SERVICE_PAYABLE_TITLE);
        serviceFine_Title = (TextView) view.findViewById(R.id._SERVICE_FINE_TITLE);
        recommendAward_Title = (TextView) view.findViewById(R.id._RECOMMEND_AWARD_TITLE);
        orderAward_Title = (TextView) view.findViewById(R.id._ORDER_AWARD_TITLE);
        modifyTV = (TextView) view.findViewById(R.id._MODIFY_INFO);
        balance_TV = (TextView) view.findViewById(R.id._BALANCE);
        servicePay_TV = (TextView) view.findViewById(R.id._SERVICE_PAYABLE);
        serviceFine_TV = (TextView) view.findViewById(R.id._SERVICE_FINE);
        recommendAward_TV = (TextView) view.findViewById(R.id._RECOMMEND_AWARD);
        orderAward_TV = (TextView) view.findViewById(R.id._ORDER_AWARD);
        ayiPhone_TV = (TextView) view.findViewById(R.id._PHONE);
        placeOrigin_TV = (TextView) view.findViewById(R.id._PLACE_ORIGIN);
        age_TV = (TextView) view.findViewById(R.id._AGE);
        photoImg = (ImageView) view.findViewById(R.id._PHOTO_IMG);

        reward_TV = (TextView) view.findViewById(R.id._REWARD_TV);
        rewardBtn = (RelativeLayout) view.findViewById(R.id._REWARD_BTN);
        rewardBtn.setOnClickListener(this);

        accountBtn = (LinearLayout) view.findViewById(R.id._ACCOUNT_BTN);
        accountBtn.setOnClickListener(this);
        servicePayBbtn = (LinearLayout) view.findViewById(R.id._SERVICE_PAYABLE_BTN);
        servicePayBbtn.setOnClickListener(this);

        uploadDataBtn = (Button) view.findViewById(R.id._UPLOAD_DATA_BTN);
        uploadDataBtn.setOnClickListener(this);

        ayiName_TV = (TextView) view.findViewById(R.id._NAME);
        ayiRatingNumber_TV = (TextView) view.findViewById(R.id._RATING_NUM);
        ayiRating = (RatingBar) view.findViewById(R.id._RATING);

        order_Number = (TextView) view.findViewById(R.id._ORDER_NUM);

        thisWeekDraw = (ThisWeekDraw) view.findViewById(R.id._ThisWeekDraw);

        progressBarDraw = (ProgressBarDraw) view.findViewById(R.id._ProgressBarDraw);
        // These titles stay until the setServicePrice callback replaces them. If that request
        // fails or its body is missing a price, they remain.
        progressBarDraw.setProgressBarTitles("钟点工\r\n---/小时",
                "超级保洁\r\n---/小时");

        userInfoLayout = (LinearLayout) view.findViewById(R.id._USER_INFO_LAYOUT);
        // setUserInfo shows exactly one of these two layouts at a time.
        uploadDataLayout = (LinearLayout) view.findViewById(R.id._UPLOAD_DATA_LAYOUT);
    }

    /**
     * 请求奖励规则
     */
    public void rewardMes() {
        // A body without response.bonus_rule only logs the exception and leaves reward_TV as it
        // was. Errors from this and the other four requests all go to
        // PromptUtil.errorCodeHandleShort with the key "description".
        VolleyController vc = new VolleyController();
        vc.getData(false, new VolleyController.GetDataCallBack() {

            @Override
            public void updateUI(JSONObject response, NetworkResponse networkResponse) {
                try {
                    String bonusRule = response.getJSONObject("response").getString("bonus_rule");
                    reward_TV.setText(bonusRule);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new VolleyController.ErrorHandlerCallBack() {

            @Override
            public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
                PromptUtil.errorCodeHandleShort(getActivity(), error, "description");
            }
        }, getActivity(), "https://api.cleaning-service.example/api/v1/users/get_bonus_rule",
                Request.Method.GET, null, Global.user.getHttpHeaderParams(getActivity()));
    }

    /**
     * 每周绩效
     */
    public void thisWeek() {
        // Each element of the response array becomes one ThisWeekDrawData, with name as the title
        // and value as the content, in the order the server sent them.
        VolleyController vc = new VolleyController();
        vc.getData(false, new VolleyController.GetDataCallBack() {

            @Override
            public void updateUI(JSONObject response, NetworkResponse networkResponse) {
                if (response.has("response")) {
                    try {
                        JSONArray items = response.getJSONArray("response");
                        List<ThisWeekDrawData> list = new ArrayList<ThisWeekDrawData>();
                        // If any element lacks name or value, the exception leaves the loop before
                        // setList. The chart then keeps its previous list and never shows a
                        // partial one.
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject item = items.getJSONObject(i);
                            ThisWeekDrawData drawData = new ThisWeekDrawData();
                            drawData.setContent(item.getString("value"));
                            drawData.setTitle(item.getString("name"));
                            list.add(drawData);
                        }
                        thisWeekDraw.setList(list);
                        // invalidate asks for a redraw so the new list is painted.
                        thisWeekDraw.invalidate();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new VolleyController.ErrorHandlerCallBack() {

            @Override
            public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
                PromptUtil.errorCodeHandleShort(getActivity(), error, "description");
            }
        }, getActivity(), "https://api.cleaning-service.example/api/v1/users/get_orders_data",
                Request.Method.GET, null, Global.user.getHttpHeaderParams(getActivity()));
    }

    /**
     * 请求我的钱包
     */
    public void myWallet() {
        VolleyController vc = new VolleyController();
        vc.getData(false, new VolleyController.GetDataCallBack() {

            @Override
            public void updateUI(JSONObject response, NetworkResponse networkResponse) {
                if (response.has("response")) {
                    try {
                        // Every key below is required. A missing one throws, and the rest of the
                        // update is skipped: views set before that point show new values, and
                        // later ones keep their old text.
                        JSONObject balances = response.getJSONObject("response");
                        double balance = balances.getJSONObject("available_balance").getDouble("value");
                        // Math.rint rounds halves to the even neighbour, so 12.5 shows 12 and 13.5
                        // shows 14. The balance and the service payable amount are floored at zero
                        // for display, so -3.2 shows 0.
                        int balanceInt = (int) Math.rint(balance);
                        if (balanceInt > 0) {
                            balance_TV.setText(balanceInt + "");
                        } else {
                            balance_TV.setText("0");
                        }
                        double servicePay = balances.getJSONObject("service_payable").getDouble(
                                "value");
                        int servicePayInt = (int) Math.rint(servicePay);
                        if (servicePayInt > 0) {
                            servicePay_TV.setText(servicePayInt + "");
                        } else {
                            servicePay_TV.setText("0");
                        }
                        // The four labels come from each entry's name field, so the server decides
                        // their wording.
                        servicePay_Title.setText(balances.getJSONObject("service_payable").getString(
                                "name"));
                        serviceFine_Title.setText(balances.getJSONObject("service_fine").getString(
                                "name"));
                        recommendAward_Title.setText(balances.getJSONObject("recommend_award").getString(
                                "name"));
                        orderAward_Title.setText(balances.getJSONObject("order_award").getString("name"));

                        double serviceFine = balances.getJSONObject("service_fine").getDouble("value");
                        double recommendAward = balances.getJSONObject("recommend_award").getDouble(
                                "value");
                        double orderAward = balances.getJSONObject("order_award").getDouble("value");
                        // The fine and the two awards are rounded the same way but not floored, so
                        // -20.6 is shown as -21.
                        int serviceFineInt = (int) Math.rint(serviceFine);
                        int recommendAwardInt = (int) Math.rint(recommendAward);
                        int orderAwardInt = (int) Math.rint(orderAward);
                        serviceFine_TV.setText(serviceFineInt + "");
                        recommendAward_TV.setText(recommendAwardInt + "");
                        orderAward_TV.setText(orderAwardInt + "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new VolleyController.ErrorHandlerCallBack() {

            @Override
            public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
                PromptUtil.errorCodeHandleShort(getActivity(), error, "description");
            }
        }, getActivity(), "https://api.cleaning-service.example/api/v1/users/get_week_balances",
                Request.Method.GET, null, Global.user.getHttpHeaderParams(getActivity()));
    }

    /**
     * 请求阿姨的信息
     */
    public void setUserInfo() {
        VolleyController vc = new VolleyController();
        vc.getData(false, new VolleyController.GetDataCallBack() {

            @Override
            public void updateUI(JSONObject response, NetworkResponse networkResponse) {
                try {
                    // UserJSON builds the user from the response object. The final local is
                    // captured by the modify link's listener below.
                    final User user = UserJSON.getUser(response.getJSONObject("response"));
                    ayiName_TV.setText(user.name);
                    ayiRatingNumber_TV.setText(user.averageRating + "");
                    ayiRating.setRating(user.averageRating);
                    ayiPhone_TV.setText(user.phoneNumber);
                    placeOrigin_TV.setText(user.address);
                    age_TV.setText(user.age + "");
                    order_Number.setText(user.numberOfOrders + "");

                    // Any rank other than premiumRank selects the partTime style.
                    if (user.rank.equals("premiumRank")) {
                        progressBarDraw
                                .setProgressBarDrawEnum(ProgressBarDraw.ProgressBarDrawEnum.highEnd);
                    } else {
                        progressBarDraw
                                .setProgressBarDrawEnum(ProgressBarDraw.ProgressBarDrawEnum.partTime);
                    }
                    progressBarDraw.invalidate();
                    ImageLoader imageLoader = new ImageLoader(getActivity(), Global.IMAGE_REQUIRED_SIZE, R.drawable.ic_launcher);
                    imageLoader.DisplayImage(user.profileImage, photoImg,
                            getActivity());

                    // The upload prompt replaces the profile only when the name is empty (null, ""
                    // or the text "null") and the user is not approved. For example, name "null"
                    // with approved false shows the upload layout, while an empty name with
                    // approved true shows the profile.
                    if ((user.name == null || user.name.equals("") || user.name.equals("null")) && user.approved == false) {
                        userInfoLayout.setVisibility(View.GONE);
                        uploadDataLayout.setVisibility(View.VISIBLE);
                        uploadDataBtn.setVisibility(View.VISIBLE);
                    } else {
                        userInfoLayout.setVisibility(View.VISIBLE);
                        uploadDataLayout.setVisibility(View.GONE);
                        uploadDataBtn.setVisibility(View.GONE);

                    }

                    // The modify link shows only while no billing number is stored, using the same
                    // three empty forms. On each profile load its click listener is set again with
                    // the latest user, replacing the earlier one.
                    if (user.billing_number == null || user.billing_number.equals("") || user.billing_number.equals("null")) {
                        modifyTV.setVisibility(View.VISIBLE);
                        modifyTV.setTag(user.billing_name);
                        modifyTV.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ActivityController.toggleBankCardInfoActivity(getActivity(), user);
                            }
                        });
                    } else {
                        modifyTV.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new VolleyController.ErrorHandlerCallBack() {

            @Override
            public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
                PromptUtil.errorCodeHandleShort(getActivity(), error, "description");
            }
        }, getActivity(), "https://api.cleaning-service.example/api/v1/users",
                Request.Method.GET, null, Global.user.getHttpHeaderParams(getActivity()));
    }

    /**
     * 请求工资
     */
    public void setServicePrice() {
        // The coordinates are sent as strings built by concatenation, so a latitude of 31.2 is
        // sent as "31.2". A JSONException here is only logged, and the request still goes out.
        JSONObject params = new JSONObject();
        try {
            params.put("lat", Global.lastKnownLat + "");
            params.put("lng", Global.lastKnownLng + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyController vc = new VolleyController();
        vc.getData(false, new VolleyController.GetDataCallBack() {

            @Override
            public void updateUI(JSONObject response, NetworkResponse networkResponse) {
                try {
                    JSONObject jsonResponse = response.getJSONObject("response");
                    // The hourly price is read from response.price. The premium price is read from
                    // a premium_order_price object at the top level, next to response. If either
                    // is missing, the titles keep their earlier text.
                    JSONObject jsonPremium = response.getJSONObject("premium_order_price");
                    progressBarDraw.setProgressBarTitles("钟点工\r\n"
                            + jsonResponse.getString("price") + "/小时", "超级保洁\r\n"
                            + jsonPremium.getString("price") + "/小时");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new VolleyController.ErrorHandlerCallBack() {

            @Override
            public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
                PromptUtil.errorCodeHandleShort(getActivity(), error, "description");
            }

        }, getActivity(), "https://api.cleaning-service.example/api/v1/pricings/check_price", Request.Method.POST,
                params, Global.user.getHttpHeaderParams(getActivity()));
    }

    @Override
    public void onClick(View v) {
        // Taps are matched by identity against the fields bound in initView.
        if (v == accountBtn) {
            ActivityController.toggleAccountActivity(getActivity());
        } else if (v == servicePayBbtn) {
            ((MainContainerActivity) getActivity())
                    .toggleFragment(MainContainerActivity.ORDER_HISTORY_VIEW);
        } else if (v == rewardBtn) {
            // The dialog body is whatever reward_TV currently shows. Before rewardMes succeeds,
            // that is the layout's initial text.
            DialogUtil dialog = new DialogUtil(getActivity(), R.style.custom_alert_dialog_style,
                    R.layout.content_dialog_util, "奖励规则", reward_TV.getText().toString());
            dialog.show();
        } else if (v == uploadDataBtn) {
            ActivityController.toggleUploadUserInfoActivity(getActivity());
        }
    }
}
