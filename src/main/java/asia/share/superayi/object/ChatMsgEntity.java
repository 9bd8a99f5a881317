package asia.share.superayi.object;

/**
 * One chat message. isComMeg is true for a message from the other party and false for the
 * signed-in user's own. url is the audio content's address and time its length, both empty for a
 * text message.
 */
public class ChatMsgEntity {
    public int id;
    public String name;
    public String date;
    public String text;
    public String url;
    public String time;
    public boolean isComMeg;
    public Order order;

    public ChatMsgEntity(int id, String name, String date, String text, String url, String time, boolean isComMeg, Order order) {
        this.id = id;
        this.name = name;
        this.date = date;
        this.text = text;
        this.url = url;
        this.time = time;
        this.isComMeg = isComMeg;
        this.order = order;
    }
}
