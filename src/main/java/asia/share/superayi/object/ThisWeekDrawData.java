package asia.share.superayi.object;

/**
 * One cell of the week figures: the figure's name as title and its value as content.
 */
public class ThisWeekDrawData {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
