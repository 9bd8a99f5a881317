package asia.share.superayi.model;

import asia.share.superayi.helper.DataTypeHelper;
import asia.share.superayi.object.Account;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The same five keys are used for the server's "billing_info" object, the POST body and the flat
 * stored user, so an account written by putAccount2JSON reads back through getAccount.
 */
public class AccountJSON {

    /**
     * Failure handling is the same as in UserJSON.getRegisterParams. Under org.json a null value
     * removes its key.
     */
    public static JSONObject getAccountParams(Account account) {
        JSONObject params = new JSONObject();
        try {
            params.put(Global.BANK_NAME, account.bankName);
            params.put(Global.BRANCH_NAME, account.branchName);
            params.put(Global.ACCOUNT_NUMBER, account.accountNumber);
            params.put(Global.BILLING_NAME, account.billingName);
            params.put(Global.USER_ID, account.userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Writes the account keys at the top level of json, beside the user keys. A null account
     * writes nothing.
     */
    public static void putAccount2JSON(JSONObject json, Account account) {
        if (account != null) {
            DataTypeHelper.putOject2JSONObject(json, account.bankName, Global.BANK_NAME);
            DataTypeHelper.putOject2JSONObject(json, account.branchName, Global.BRANCH_NAME);
            DataTypeHelper.putOject2JSONObject(json, account.accountNumber, Global.ACCOUNT_NUMBER);
            DataTypeHelper.putOject2JSONObject(json, account.billingName, Global.BILLING_NAME);
            DataTypeHelper.putOject2JSONObject(json, account.userId, Global.USER_ID);
        }
    }

    /**
     * Returns null for null input. Reads either the "billing_info" object or the flat stored user;
     * absent keys give "" and 0.
     */
    public static Account getAccount(JSONObject item) {
        Account account;
        if (item == null) {
            account = null;
        } else {
            String bankName = DataTypeHelper.getStringFromJSONObject(item, Global.BANK_NAME);
            String branchName = DataTypeHelper.getStringFromJSONObject(item, Global.BRANCH_NAME);
            String accountNumber = DataTypeHelper.getStringFromJSONObject(item, Global.ACCOUNT_NUMBER);
            String billingName = DataTypeHelper.getStringFromJSONObject(item, Global.BILLING_NAME);
            int userId = DataTypeHelper.getIntFromJSONObject(item, Global.USER_ID);

            account = new Account(bankName, branchName, accountNumber, billingName, userId);
        }
        return account;
    }
}
