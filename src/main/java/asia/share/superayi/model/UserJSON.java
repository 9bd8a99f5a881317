/*
 * Converts users between JSON and User objects, and fetches the current user from the server.
 * Request bodies for registration, sign-in and profile updates are built as fresh JSON objects or
 * name/value lists. For local storage, getUserJSONString flattens the user, header and account
 * fields into one object, and getUser(String, Context) reads that flat form back through
 * getUserWithHttpHeaderFromDB. Server payloads have a different shape, with account and feedbacks
 * nested, and go through getUser(JSONObject). updateCurrentUser chains a GET request, that parser
 * and an update of the shared Global.user, then hands the response to the caller.
 */
package asia.share.superayi.model;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import asia.share.superayi.controller.VolleyController;
import asia.share.superayi.helper.DataTypeHelper;
import asia.share.superayi.object.Account;
import asia.share.superayi.object.Error;
import asia.share.superayi.object.Feedbacks;
import asia.share.superayi.object.HttpHeader;
import asia.share.superayi.object.User;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static helpers and no state, so callers use it without creating an instance.
 */
public class UserJSON {
    /********************************Utilities*************************************/
    public static List<NameValuePair> getUpdatePersonalInfoParams(String name) {
        // Returns a one-element list that pairs the key "name" with the given value, for a
        // personal-info update sent as form parameters.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("name", name));
        return params;
    }

    /**
     * A null user yields an empty string rather than null. Otherwise user, HTTP header and account
     * fields are all written into the same top-level object, so the stored string has no nested
     * header or account object.
     */
    public static String getUserJSONString(User user){
        String userJSONString = "";
        if(user == null){

        }else{
            JSONObject json = new JSONObject();
            putUser2JSON(json, user);
            HttpHeaderJSON.putHttpHeader2JSON(json, user.httpHeader);
            AccountJSON.putAccount2JSON(json, user.account);
            userJSONString = json.toString();
        }
        return userJSONString;
    }

    /**
     * Each key written here is read back under the same name by getUserWithHttpHeaderFromDB, so
     * renaming a key on one side breaks the round trip. Rank, profile_image and feedbacks are read
     * there but are not written by this method.
     */
    public static void putUser2JSON(JSONObject json, User user){
        DataTypeHelper.putOject2JSONObject(json, user.id, "id");
        DataTypeHelper.putOject2JSONObject(json, user.idNumber, "id_number");
        DataTypeHelper.putOject2JSONObject(json, user.averageRating, "average_rating");
        DataTypeHelper.putOject2JSONObject(json, user.phoneNumber, "phone_number");
        DataTypeHelper.putOject2JSONObject(json, user.createAt, "created_at");
        DataTypeHelper.putOject2JSONObject(json, user.updatedAt, "updated_at");
        DataTypeHelper.putOject2JSONObject(json, user.name, "name");
        DataTypeHelper.putOject2JSONObject(json, user.province, "province");
        DataTypeHelper.putOject2JSONObject(json, user.userType, "user_type");
        DataTypeHelper.putOject2JSONObject(json, user.provider, "provider");
        DataTypeHelper.putOject2JSONObject(json, user.password, "password");
        DataTypeHelper.putOject2JSONObject(json, user.approved, "approved");
    }
    /******************************************************************************/


    /*******************************JSONObject*************************************/
    public static JSONObject getRegisterParams(String PhoneNumber, String UserType) {
        // Body for registration: phone number and user type only. If put throws, the trace is
        // printed and the object is returned with whatever keys were set before the failure.
        JSONObject params = new JSONObject();
        try {
            params.put("phone_number", PhoneNumber);
            params.put("user_type", UserType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Sign-in body pairing phone number and password, with the same error handling as
     * getRegisterParams.
     */
    public static JSONObject getSignInParams(String PhoneNumber, String Password) {
        JSONObject params = new JSONObject();
        try {
            params.put("phone_number", PhoneNumber);
            params.put("password", Password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
    /******************************************************************************/
    
    
    /****************************resToJSONObject***********************************/
    public static User getUser(JSONObject dataJSONObject) {
        // Parses a user object in the server's shape. A null input returns null, not an empty
        // User, so callers must check. Errors are collected from the same object through
        // ErrorJSON.
        User user = null;
        if (dataJSONObject == null) {

        } else {
            int id = DataTypeHelper.getIntFromJSONObject(dataJSONObject, "id");
            int idNumber = DataTypeHelper.getIntFromJSONObject(dataJSONObject, "id_number");
            int age = DataTypeHelper.getIntFromJSONObject(dataJSONObject, "age");
            int discountScore = DataTypeHelper.getIntFromJSONObject(dataJSONObject, "discount_score");
            int numberOfOrders = DataTypeHelper.getIntFromJSONObject(dataJSONObject, "number_of_orders");
            int unreadMessagesCount = DataTypeHelper.getIntFromJSONObject(dataJSONObject, "unread_messages_count");
            float averageRating = DataTypeHelper.getFloatFromJSONObject(dataJSONObject, "average_rating");
            double balance = DataTypeHelper.getDoubleFromJSONObject(dataJSONObject, "balance");
            String phoneNumber = DataTypeHelper.getStringFromJSONObject(dataJSONObject, "phone_number");
            String createdAt = DataTypeHelper.getStringFromJSONObject(dataJSONObject, "created_at");
            String updatedAt = DataTypeHelper.getStringFromJSONObject(dataJSONObject, "updated_at");
            String name = DataTypeHelper.getStringFromJSONObject(dataJSONObject, "name");
            String province = DataTypeHelper.getStringFromJSONObject(dataJSONObject, "province");
            String userType = DataTypeHelper.getStringFromJSONObject(dataJSONObject, "user_type");
            String provider = DataTypeHelper.getStringFromJSONObject(dataJSONObject, "provider");
            String dateOfBirth = DataTypeHelper.getStringFromJSONObject(dataJSONObject, "date_of_birth");
            String address = DataTypeHelper.getStringFromJSONObject(dataJSONObject, "address");
            String profileImage = DataTypeHelper.getStringFromJSONObject(dataJSONObject, "profile_image");
            ArrayList<Error> errors = ErrorJSON.getErrorsResponse(dataJSONObject);
            boolean approved = DataTypeHelper.getBooleanFromJSONObject(dataJSONObject, "approved");
            boolean working = DataTypeHelper.getBooleanFromJSONObject(dataJSONObject, "working");
            // Account data comes from the nested "billing_info" object here, while the stored form
            // read by getUserWithHttpHeaderFromDB keeps the account fields at the top level.
            JSONObject accountObj = DataTypeHelper.getJSONObject(dataJSONObject, "billing_info");
            Account account = AccountJSON.getAccount(accountObj);
            JSONObject feedbacksObj = DataTypeHelper.getJSONObject(dataJSONObject, "feedbacks");
            Feedbacks feedbacks = FeedbacksJSON.getFeedbacks(feedbacksObj);
            String rank = DataTypeHelper.getStringFromJSONObject(dataJSONObject, "rank");
            String billing_number = DataTypeHelper.getStringFromJSONObject(dataJSONObject, "billing_number");
            String billing_name = DataTypeHelper.getStringFromJSONObject(dataJSONObject, "billing_name");

            // Arguments must follow the 26-parameter User constructor's order exactly; adjacent
            // ints or Strings swapped by mistake would still compile and land in the wrong fields.
            user = new User(id, idNumber, age, discountScore, numberOfOrders,
                    unreadMessagesCount, averageRating, balance, phoneNumber, createdAt,
                    updatedAt, name, province, userType, provider, dateOfBirth, address,
                    profileImage, errors, approved, working, account, feedbacks, rank,
                    billing_number, billing_name);
        }
        return user;
    }

    /**
     * Rebuilds a User from the flat string made by getUserJSONString, including password and HTTP
     * header, which the server parse does not read. It uses the shorter User constructor, so age,
     * balance, address and similar fields are not passed in here.
     */
    public static User getUserWithHttpHeaderFromDB(JSONObject dataJSONObject) {
        User user = null;


        int id = DataTypeHelper.getIntFromJSONObject(dataJSONObject, "id");
        int idNumber = DataTypeHelper.getIntFromJSONObject(dataJSONObject, "id_number");
        float averageRating = DataTypeHelper.getFloatFromJSONObject(dataJSONObject, "average_rating");
        String phoneNumber = DataTypeHelper.getStringFromJSONObject(dataJSONObject, "phone_number");
        String createdAt = DataTypeHelper.getStringFromJSONObject(dataJSONObject, "created_at");
        String updatedAt = DataTypeHelper.getStringFromJSONObject(dataJSONObject, "updated_at");
        String name = DataTypeHelper.getStringFromJSONObject(dataJSONObject, "name");
        String province = DataTypeHelper.getStringFromJSONObject(dataJSONObject, "province");
        String userType = DataTypeHelper.getStringFromJSONObject(dataJSONObject, "user_type");
        String provider = DataTypeHelper.getStringFromJSONObject(dataJSONObject, "provider");
        String password = DataTypeHelper.getStringFromJSONObject(dataJSONObject, "password");
        // Header fields sit beside the user fields, where putHttpHeader2JSON wrote them, so the
        // whole object is handed over rather than a nested one.
        HttpHeader httpHeader = HttpHeaderJSON.getHttpHeader(dataJSONObject);
        boolean approved = DataTypeHelper.getBooleanFromJSONObject(dataJSONObject, "approved");
        Account account = AccountJSON.getAccount(dataJSONObject);
        Feedbacks feedbacks = FeedbacksJSON.getFeedbacks(DataTypeHelper.getJSONObject(dataJSONObject, "feedbacks"));
        String rank = DataTypeHelper.getStringFromJSONObject(dataJSONObject, "rank");
        String profileImage = DataTypeHelper.getStringFromJSONObject(dataJSONObject, "profile_image");


        user = new User(id, idNumber, averageRating, phoneNumber, createdAt,
                updatedAt, name, province, userType, provider, password, httpHeader, approved,
                account, feedbacks, rank, profileImage);
        return user;
    }
    /******************************************************************************/
    
    
    /****************************resToJSONObject***********************************/
    public static User getUser(String jsonString, Context context) {
        // Entry point for a stored user string. Malformed JSON does not propagate: the trace is
        // printed and a new User is created and logout(context) is run on it. Either way a User is
        // returned.
        User user = null;
        try {
            JSONObject dataJSONObject = new JSONObject(jsonString);
            user = UserJSON.getUserWithHttpHeaderFromDB(dataJSONObject);
        } catch (JSONException e) {
            e.printStackTrace();
            user = new User();
            user.logout(context);
        }
        return user;
    }
    /******************************************************************************/

    public interface GetUserDataCallBack {
        /**
         * Receives the full response, called only after Global.user has already been updated from
         * it.
         */
        void updateUI(JSONObject response, NetworkResponse networkResponse);
    }

    public interface GetUserErrorHandlerCallBack {
        /**
         * Gets the Volley error unchanged; updateCurrentUser does no handling of its own first.
         */
        void errorHandle(VolleyError error, NetworkResponse response);
    }

    /**
     * Sends a GET with the auth header parameters from Global.user, merges the parsed user into
     * Global.user, then notifies the caller's callback.
     */
    public static void updateCurrentUser(
            final Activity activity,
            final GetUserDataCallBack getUserDataCallBack,
            final GetUserErrorHandlerCallBack getUserErrorHandlerCallBack) {
        String URL = "https://api.housekeeping.example/api/v1/users";


        VolleyController vc = new VolleyController();
        vc.getData(
                false,
                new VolleyController.GetDataCallBack() {
                    @Override
                    public void updateUI(JSONObject response, NetworkResponse networkResponse) {
                        Log.v("updateCurrentUser:","updateCurrentUser:"+response);
                        // Only the object under "response" is parsed into a user, while the
                        // caller's callback still gets the whole response.
                        User newUser = UserJSON.getUser(DataTypeHelper.getJSONObject(response, "response"));
                        // Done before the caller's callback so that UI code reading Global.user
                        // sees the new values.
                        Global.user.updateUserByAPI(newUser);

                        getUserDataCallBack.updateUI(response, networkResponse);
                    }
                },
                new VolleyController.ErrorHandlerCallBack() {
                    @Override
                    public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
                        getUserErrorHandlerCallBack.errorHandle(error, networkResponse);
                    }
                },
                activity,
                URL,
                Request.Method.GET,
                null,
                Global.user.getHttpHeaderParams(activity)
        );

    }


}
