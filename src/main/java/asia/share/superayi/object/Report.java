/*
 * Pairs a user with an order count and income and gives null-safe access to that user's name and
 * rating.
 */
package asia.share.superayi.object;

public class Report {

    public int id;
    public int userId;
    public int orderCount;
    public int income;

    public User user;

    public Report(int id, int userId, int orderCount, double income, User user) {
        this.id = id;
        this.userId = userId;
        this.orderCount = orderCount;
        // The cast truncates toward zero, so income 99.9 is stored as 99 and -2.7 as -2.
        this.income = (int) income;

        this.user = user;
    }

    public String getUserName() {
        return user != null && user.name != null ? user.name : "";
    }

    public String getUserAverageRating() {
        return user != null ? user.averageRating + "" : "0.0";
    }

    public int getUserRoundAverageRating() {
        return user != null ? user.getRoundAverageRating() : 0;
    }
	
	
}
