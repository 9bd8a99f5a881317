/*
 * Links one bid to its order and its bidding user and exposes display values. Each getter guards
 * against a null user or order and falls back to an empty string, zero or false.
 */
package asia.share.superayi.object;

import java.io.Serializable;

public class Bidder implements Serializable {
    public int id;
    public String status;
    public String createdAt;
    public String updatedAt;
    public Order order;
    public User user;

    public Bidder(int id, String status, String createdAt, String updatedAt, Order order, User user) {
        this.id = id;
        this.status = status;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.order = order;
        this.user = user;
    }

    public String getBidderName() {
        // Also guards a null name, so the result is never null.
        return user != null && user.name != null ? user.name : "";
    }

    public String getBidderAddress() {
        return user != null && user.address != null ? user.address : "";
    }

    public String getBidderAge() {
        // Appends the age suffix, e.g. age 35 gives "35岁"; with no user the result is "0岁".
        return user != null ? (user.age + "岁") : "0岁";
    }

    public String getBidderAverageRating() {
        // String form of the float rating, e.g. 4.5f gives "4.5"; with no user the result is
        // "0.0".
        return user != null ? user.averageRating +"" : 0.0+"";
    }

    public int getBidderIntRating() {
        return user != null ? user.getRoundAverageRating() : 0;
    }

    public boolean getBidderApprove() {
        return user != null ? user.approved : false;
    }

    public int getBidderOrderNum() {
        return user != null ? user.numberOfOrders : 0;
    }

    public int getBidderIntegrity() {
        return user != null ? user.getUserTheft() : 0;
    }

    public int getBidderAttitude() {
        return user != null ? user.getUserAttitude() : 0;
    }

    public int getBidderAbsent() {
        return user != null ? user.getUserAbsent() : 0;
    }

    public int getBidderCleaningAbility() {
        return user != null ? user.getUserCleaningAbility() : 0;
    }

    public int getBidderEfficiency() {
        return user != null ? user.getUserEfficiency() : 0;
    }

    public int getBidderCookingAbility() {
        return user != null ? user.getUserCookingAbility() : 0;
    }

    public String getBidderProfileImage() {
        return user != null ? user.profileImage : "";
    }

    public double getOrderPrice() {
        // Goes through getPaymentPrice, unlike getOrderPriceWithDiscount, which reads the
        // discounted price field directly.
        return order != null ? order.getPaymentPrice() : 0;
    }

    public double getOrderPriceWithDiscount() {
        return order != null ? order.priceWithDiscountScore : 0;
    }
}
