/*
 * Carries the token-based auth header values for a signed-in user. The fields start as empty
 * strings and 0, and clear() restores exactly those defaults.
 */
package asia.share.superayi.object;

import asia.share.superayi.helper.DataTypeHelper;

import java.io.Serializable;

public class HttpHeader implements Serializable {
    public String tokenType = "";
    public String date = "";
    public String accessToken = "";
    public String client = "";
    public long expiry = 0;

    public HttpHeader() {
    }

    public HttpHeader(
            String tokenType,
            String date,
            String accessToken,
            String expiry,
            String client
    ) {
        this.tokenType = tokenType;
        this.date = date;
        this.accessToken = accessToken;
        this.client = client;

        // Expiry arrives as a String and is stored as a long through DataTypeHelper.str2long.
        this.expiry = DataTypeHelper.str2long(expiry);
    }

    public void clear() {
        tokenType = "";
        date = "";
        accessToken = "";
        client = "";
        expiry = 0;
    }
}
