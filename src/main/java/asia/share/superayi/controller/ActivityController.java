/*
 * Starts the app's screens from whatever Activity is current, with one static method per target
 * screen. Each method builds an explicit Intent for its target, packs any arguments into extras
 * under fixed string keys that the target must read back by the same names, and calls
 * startActivity. Only the chat screen is started for a result. Most targets get
 * FLAG_ACTIVITY_SINGLE_TOP, while the chat, alert, navigation and MyWalletDeailActivity launches
 * pass no flags. The class keeps no state, so its methods can be called in any order.
 */
package asia.share.superayi.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import asia.share.superayi.AlertActivity;
import asia.share.superayi.BankCardInfoActivity;
import asia.share.superayi.ChattingActivity;
import asia.share.superayi.CommentActivity;
import asia.share.superayi.CreditCardRegisterActivity;
import asia.share.superayi.HelpActivity;
import asia.share.superayi.IncomeActivity;
import asia.share.superayi.MainContainerActivity;
import asia.share.superayi.MyWalletDeailActivity;
import asia.share.superayi.NavigationActivity;
import asia.share.superayi.OrderDetailActivity;
import asia.share.superayi.QuestionCollectmoneyGuide;
import asia.share.superayi.RegisterActivity;
import asia.share.superayi.TAndCActivity;
import asia.share.superayi.TelRegisterActivity;
import asia.share.superayi.UploadUserInfoActivity;
import asia.share.superayi.UserGuideActivity;
import asia.share.superayi.camera.CameraActivity;
import asia.share.superayi.model.Global;
import asia.share.superayi.object.Order;
import asia.share.superayi.object.User;

public class ActivityController {

    /**
     * Opens RegisterActivity with the phone number under "tel_key"; a null telNum is stored as a
     * null extra, so the target gets null back from getString.
     */
    public static void toggleRegisterActivity(Activity currentActivity, String telNum) {
        Intent intent = new Intent(currentActivity, RegisterActivity.class);
        // SINGLE_TOP reuses the target if it already sits on top of the task's stack, delivering
        // this Intent to its onNewIntent instead of stacking a second copy; setFlags replaces any
        // flags already on the Intent rather than adding to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        //put data in
        Bundle extras = new Bundle();
        extras.putString("tel_key", telNum);
        intent.putExtras(extras);
        //start
        currentActivity.startActivity(intent);
    }

    public static void toggleTelRegisterActivity(Activity currentActivity) {
        Intent intent = new Intent(currentActivity, TelRegisterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        currentActivity.startActivity(intent);
    }

    public static void toggleCreditCardRegisterActivity(Activity currentActivity) {
        Intent intent = new Intent(currentActivity, CreditCardRegisterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        currentActivity.startActivity(intent);
    }
    public static void toggleMainContainerActivity(Activity currentActivity) {
        Intent intent = new Intent(currentActivity, MainContainerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        currentActivity.startActivity(intent);
    }

    /**
     * Chat is the only screen started for a result: the caller's onActivityResult receives the
     * outcome with requestCode Global.CHAT_REQUEST, which it must check to tell this reply from
     * others.
     */
    public static void toggleChattingActivity(Activity currentActivity, Order order, boolean isCall) {
        Intent intent = new Intent(currentActivity, ChattingActivity.class);
        //put data
        Bundle extras = new Bundle();
        // putSerializable compiles only because Order is Serializable; the Intent is serialized on
        // its way to the new activity, so the target works on its own copy and changes there do
        // not reach the caller's object.
        extras.putSerializable("order_key", order);
        extras.putBoolean("is_call_key", isCall);
        intent.putExtras(extras);
        //start
        currentActivity.startActivityForResult(intent,Global.CHAT_REQUEST);
    }

    /**
     * Passes the order under the same "order_key" that the chat screen uses, so both targets read
     * it the same way.
     */
    public static void toggleOrderDetailActivity(Activity currentActivity, Order order) {
        Intent intent = new Intent(currentActivity, OrderDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        //put data in
        Bundle extras = new Bundle();
        extras.putSerializable("order_key", order);
        intent.putExtras(extras);
        //start
        currentActivity.startActivity(intent);
    }

    public static void toggleCommentActivity(Activity currentActivity) {
        Intent intent = new Intent(currentActivity, CommentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        //start
        currentActivity.startActivity(intent);
    }

    /**
     * Opens AlertActivity with two strings under "alert_key" and "value_key"; with no SINGLE_TOP
     * flag, each call stacks a new alert screen even if one is already on top.
     */
    public static void toggleAlertActivity(Activity currentActivity, String alert, String value) {
        Intent intent = new Intent(currentActivity, AlertActivity.class);

        //put data in
        Bundle extras = new Bundle();
        extras.putString("alert_key", alert);
        extras.putString("value_key", value);
        intent.putExtras(extras);

        //start
        currentActivity.startActivity(intent);
    }

    public static void toggleTAndCActivity(Activity currentActivity) {
        Intent intent = new Intent(currentActivity, TAndCActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        //start
        currentActivity.startActivity(intent);
    }

    public static void toggleUserGuideActivity(Activity currentActivity) {
        Intent intent = new Intent(currentActivity, UserGuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        //start
        currentActivity.startActivity(intent);
    }

    /**
     * Passes the route's start and end coordinates as four doubles plus an address string; the
     * target must read each one by its exact key, since getDouble returns 0.0 for a key it doesn't
     * find.
     */
    public static void toggleNavigationActivity(Activity currentActivity, double startLat, double startLng, double endLat, double endLng, String address) {
        Intent intent = new Intent(currentActivity, NavigationActivity.class);
        //put data in
        Bundle extras = new Bundle();
        extras.putDouble("start_lat_key", startLat);
        extras.putDouble("start_lng_key", startLng);
        extras.putDouble("end_lat_key", endLat);
        extras.putDouble("end_lng_key", endLng);
        extras.putString("address_key", address);
        intent.putExtras(extras);

        //start
        currentActivity.startActivity(intent);
    }

    public static void toggleIncomeActivity(Activity currentActivity) {
        Intent intent = new Intent(currentActivity, IncomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        currentActivity.startActivity(intent);
    }

    /**
     * Opens MyWalletDeailActivity with no flags, so repeated calls stack new instances.
     */
    public static void toggleAccountActivity(Activity currentActivity) {
        Intent intent = new Intent(currentActivity, MyWalletDeailActivity.class);
        currentActivity.startActivity(intent);
    }

    public static void toggleQuestionCollectmoneyGuide(Activity currentActivity) {
        Intent intent = new Intent(currentActivity, QuestionCollectmoneyGuide.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        currentActivity.startActivity(intent);
    }
    public static void toggleHelpActivity(Activity currentActivity) {
        Intent intent = new Intent(currentActivity, HelpActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        currentActivity.startActivity(intent);
    }

    public static void toggleUploadUserInfoActivity(Activity currentActivity) {
        Intent intent = new Intent(currentActivity, UploadUserInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        currentActivity.startActivity(intent);
    }
    public static void toggleCameraActivity(Activity currentActivity) {
        Intent intent = new Intent(currentActivity, CameraActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        currentActivity.startActivity(intent);
    }

    /**
     * The user travels under the plain key "user" rather than the "_key" names used elsewhere;
     * putExtra picks its Serializable or Parcelable overload at compile time, so User implements
     * one of the two.
     */
    public static void toggleBankCardInfoActivity(Activity currentActivity, User user) {
        Intent intent = new Intent(currentActivity, BankCardInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("user", user);
        currentActivity.startActivity(intent);
    }

}
