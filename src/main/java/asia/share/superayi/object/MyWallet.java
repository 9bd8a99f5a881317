/*
 * Holds one wallet transaction as a plain bean filled through setters, with a nested Description
 * for its name and detail.
 */
package asia.share.superayi.object;

/**
 * One wallet transaction. The amount is kept as the server's text; type is "debit" or "credit".
 */
public class MyWallet {
    /**
     * Because the amount stays as text, the server's digits, e.g. "12.50", are kept exactly as
     * sent. Parse it before doing arithmetic.
     */
    private String amount;
    private String category;
    private int id;
    private String time;
    private String type;
    /**
     * Stays null until setDescription is called, so check for null before reading its name or
     * detail.
     */
    private Description description;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }
}
