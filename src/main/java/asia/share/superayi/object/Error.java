/*
 * Wraps one error message; users carry a list of these.
 */
package asia.share.superayi.object;

import java.io.Serializable;

public class Error implements Serializable {
    public String error;

    public Error(String error) {
        this.error = error;
    }
}
