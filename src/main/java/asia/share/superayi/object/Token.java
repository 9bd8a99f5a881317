/*
 * Wraps a token string whose type the constructor always sets to "xg".
 */
package asia.share.superayi.object;

public class Token {

    public String token;
    public String type;

    public Token(String token) {
        this.token = token;
        this.type = "xg";
    }
}
