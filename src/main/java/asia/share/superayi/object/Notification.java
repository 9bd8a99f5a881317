/*
 * Plain holder for a notification message, its type, and one key/value pair that comes with it.
 */
package asia.share.superayi.object;

public class Notification {
    public String message;
    public String type;
    public String key;
    public String value;

    public Notification(String message, String type, String key, String value) {
        this.message = message;
        this.type = type;
        this.key = key;
        this.value = value;
    }
}
