/*
 * Holds a user's profile, rating, balance and session headers, and manages the login record that
 * RecordDB stores under the key "user". login saves this user as JSON, hands the activity to
 * MessageReceiver and registers for push with XGPushManager; logout writes an empty record and
 * blanks the session fields, and isLogin treats any non-empty record as logged in. The header
 * helpers build request headers from phoneNumber and httpHeader, and when that fails they rebuild
 * Global.user from the stored record. Ratings are rounded to one decimal place on construction and
 * on update.
 */
package asia.share.superayi.object;

import android.app.Activity;
import android.content.Context;

import asia.share.service.MessageReceiver;
import asia.share.superayi.model.Global;
import asia.share.superayi.model.HttpHeaderJSON;
import asia.share.superayi.model.RecordDB;
import asia.share.superayi.model.UserJSON;

import com.tencent.android.tpush.XGPushManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class User implements Serializable {

    public int id;
    public int idNumber;
    public int age;
    public int discountScore;
    public int numberOfOrders;
    public int unreadMessagesCount;

    public float averageRating;
    public double balance;

    public String phoneNumber;
    public String createAt;
    public String updatedAt;
    public String name;
    public String province;
    public String userType;
    public String provider;
    /**
     * Defaults to empty rather than null; the no-argument constructor keeps this, along with
     * approved true and working false.
     */
    public String password = "";
    public String dateOfBirth;
    public String address;
    public String profileImage;
    public String rank;
    public String billing_number;
    public String billing_name;

    public HttpHeader httpHeader;

    public boolean approved = true;
    public boolean working = false;

    /**
     * Starts as an empty list, but the long constructor replaces it with whatever list is passed,
     * null included.
     */
    public ArrayList<Error> errors = new ArrayList<>();

    public Feedbacks feedbacks;
    public Account account;

    /**
     * Leaves every field at its declared default; httpHeader stays null until set.
     */
    public User() {

    }

    public User(int id, int idNumber, float averageRating, String phoneNumber, String createAt, String updatedAt, String name, String province, String userType, String provider, String password, HttpHeader httpHeader, boolean approved, Account account, Feedbacks feedbacks, String rank, String profileImage) {
        this.id = id;
        this.idNumber = idNumber;
        // Rounds to one decimal: 4.36 becomes 43.6, rounds to 44, then 4.4. Math.round returns an
        // int, so the float cast is needed before dividing by 10 to keep the decimal part.
        this.averageRating = ((float) Math.round(averageRating * 10)) / 10;
        this.phoneNumber = phoneNumber;
        this.createAt = createAt;
        this.updatedAt = updatedAt;
        this.name = name;
        this.province = province;
        this.userType = userType;
        this.provider = provider;
        this.password = password;
        this.httpHeader = httpHeader;
        this.approved = approved;
        this.account = account;
        this.feedbacks = feedbacks;
        this.rank = rank;
        this.profileImage = profileImage;
    }

    /**
     * Takes no password or httpHeader, so those keep their defaults of "" and null.
     */
    public User(int id, int idNumber, int age, int discountScore, int numberOfOrders, int unreadMessagesCount, float averageRating, double balance,
                String phoneNumber, String createAt, String updatedAt, String name, String province, String userType, String provider,
                String dateOfBirth, String address, String profileImage, ArrayList<Error> errors, boolean approved, boolean working,
                Account account, Feedbacks feedbacks, String rank, String billing_number, String billing_name) {
        this.id = id;
        this.idNumber = idNumber;
        this.age = age;
        this.discountScore = discountScore;
        this.numberOfOrders = numberOfOrders;
        this.unreadMessagesCount = unreadMessagesCount;
        this.averageRating = ((float) Math.round(averageRating * 10)) / 10;
        this.balance = balance;
        this.phoneNumber = phoneNumber;
        this.createAt = createAt;
        this.updatedAt = updatedAt;
        this.name = name;
        this.province = province;
        this.userType = userType;
        this.provider = provider;
        this.dateOfBirth = dateOfBirth;
        this.address = address;
        this.profileImage = profileImage;
        this.errors = errors;
        this.approved = approved;
        this.working = working;
        this.account = account;
        this.feedbacks = feedbacks;
        this.rank = rank;
        this.billing_number = billing_number;
        this.billing_name = billing_name;
    }

    /**
     * The password is assigned before getUserJSONString runs so the JSON built from this object
     * sees the new value; that JSON becomes the "user" record that isLogin and the header fallback
     * later read.
     */
    public void login(Activity activity, String password) {
        this.password = password;

        String userString = UserJSON.getUserJSONString(this);

        RecordDB.updateRecordTable(activity.getApplicationContext(), "user", userString);

        // MessageReceiver keeps this activity in a static field, so it outlives this call.
        MessageReceiver.activity = activity;

        XGPushManager.registerPush(activity);
    }

    /**
     * Writes an empty string instead of removing the record, which isLogin reads as logged out;
     * clear() then blanks this object's session fields.
     */
    public void logout(Context context) {
        String userString = "";

        RecordDB.updateRecordTable(context, "user", userString);

        clear();
    }

    /**
     * A null or empty record counts as logged out, and so does any exception while reading it.
     */
    public static boolean isLogin(Context context) {
        try {
            String userString = RecordDB.getRecord(context, "user");
            return userString != null && !userString.equals("");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Resets only the contact and account strings and the headers; id, password, ratings, balance
     * and the other fields keep their values.
     */
    private void clear() {
        this.phoneNumber = "";
        this.createAt = "";
        this.updatedAt = "";
        this.name = "";
        this.province = "";
        this.userType = "";
        this.provider = "";
        this.httpHeader = new HttpHeader();
    }

    /**
     * Any failure building the headers, such as a null httpHeader, reloads the user from the
     * stored record. The reloaded user replaces Global.user and its headers are returned. If the
     * reload fails, an empty map is returned.
     */
    public HashMap<String, String> getHttpHeaderParams(Activity activity) {
        try {
            // Throws, and so reaches the fallback, when httpHeader is null or header building
            // fails; the fallback updates Global.user, not this object.
            return HttpHeaderJSON.getHeaderParams(this.phoneNumber, this.httpHeader.client, this.httpHeader.accessToken);

        } catch (Exception e) {
            try {
                String userString = RecordDB.getRecord(activity.getApplicationContext(), "user");

                Global.user = UserJSON.getUser(userString, activity.getApplicationContext());

                return HttpHeaderJSON.getHeaderParams(Global.user.phoneNumber, Global.user.httpHeader.client, Global.user.httpHeader.accessToken);
            } catch (Exception e1) {
                return new HashMap<String, String>();
            }
        }
    }

    /**
     * Same fallback as getHttpHeaderParams, but takes any Context and reads the record through its
     * application context; the reloaded user likewise replaces Global.user, and an empty map comes
     * back if reloading fails.
     */
    public HashMap<String, String> getHttpHeaderParamsForService(Context context) {
        try {
            return HttpHeaderJSON.getHeaderParams(this.phoneNumber, this.httpHeader.client, this.httpHeader.accessToken);

        } catch (Exception e) {
            try {
                String userString = RecordDB.getRecord(context.getApplicationContext(), "user");

                Global.user = UserJSON.getUser(userString, context.getApplicationContext());

                return HttpHeaderJSON.getHeaderParams(Global.user.phoneNumber, Global.user.httpHeader.client, Global.user.httpHeader.accessToken);
            } catch (Exception e1) {
                return new HashMap<String, String>();
            }
        }
    }

    /**
     * Copies the listed profile fields from user, which must be non-null; httpHeader, password,
     * idNumber, province, provider, rank, createAt, updatedAt, the billing fields and errors stay
     * unchanged. averageRating is rounded again to one decimal, e.g. 3.96 becomes 4.0.
     */
    public void updateUserByAPI(User user) {
        this.numberOfOrders = user.numberOfOrders;
        this.phoneNumber = user.phoneNumber;
        this.profileImage = user.profileImage;
        this.userType = user.userType;
        this.dateOfBirth = user.dateOfBirth;
        this.feedbacks = user.feedbacks;
        this.averageRating = ((float) Math.round(user.averageRating * 10)) / 10;
        this.account = user.account;
        this.id = user.id;
        this.approved = user.approved;
        this.working = user.working;
        this.discountScore = user.discountScore;
        this.address = user.address;
        this.age = user.age;
        this.name = user.name;
        this.unreadMessagesCount = user.unreadMessagesCount;
        this.balance = user.balance;
    }

    /**
     * Returns "1" once discountScore reaches 10 and "0" below that: 10 gives "1", 9 gives "0".
     */
    public String getDiscountScore() {
        return this.discountScore >= 10 ? "1" : "0";
    }

    /**
     * Each feedback getter returns 0 when feedbacks is null, and Order's server getters pass that
     * value on.
     */
    public int getUserTheft() {
        return this.feedbacks != null ? this.feedbacks.theft : 0;
    }

    public int getUserAttitude() {
        return this.feedbacks != null ? this.feedbacks.attitude : 0;
    }

    public int getUserAbsent() {
        return this.feedbacks != null ? this.feedbacks.absent : 0;
    }

    public int getUserCleaningAbility() {
        return this.feedbacks != null ? this.feedbacks.cleaningAbility : 0;
    }

    public int getUserCookingAbility() {
        return this.feedbacks != null ? this.feedbacks.cookingAbility : 0;
    }

    public int getUserEfficiency() {
        return this.feedbacks != null ? this.feedbacks.efficiency : 0;
    }

    /**
     * Rounds half up to the nearest whole number: 4.4 gives 4, 4.5 gives 5.
     */
    public int getRoundAverageRating() {
        return Math.round(this.averageRating);
    }
}
