package asia.share.superayi.object;

/**
 * A transaction's display name and detail text. A missing detail arrives as the text "null".
 */
public class Description {
    private String detail;
    private String name;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
