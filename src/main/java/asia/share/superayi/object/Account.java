/*
 * Holds a user's bank billing details, filled from the "billing_info" object or the stored user
 * string, and Serializable.
 */
package asia.share.superayi.object;

import java.io.Serializable;

public class Account implements Serializable {
    public String bankName;
    public String branchName;
    public String accountNumber;
    public String billingName;
    public int userId;

    public Account(){

    }

    public Account(String bankName, String branchName, String accountNumber, String billingName, int userId) {
        this.bankName = bankName;
        this.branchName = branchName;
        this.accountNumber = accountNumber;
        this.billingName = billingName;
        this.userId = userId;
    }

    /**
     * Updates every field except bankName, which keeps whatever value it had before.
     */
    public void setDetailInfo(
            String branchName,
            String accountNumber,
            String billingName,
            int userId
    ) {
        this.branchName = branchName;
        this.accountNumber = accountNumber;
        this.billingName = billingName;
        this.userId = userId;
    }
}
