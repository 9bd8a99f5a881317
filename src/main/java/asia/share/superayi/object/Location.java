package asia.share.superayi.object;

import java.io.Serializable;

/**
 * A point in degrees, optionally with the user it belongs to. The two-argument constructor
 * leaves user and userType null.
 */
public class Location implements Serializable {
    public double lat;
    public double lng;
    public User user;
    public String userType;

    public Location(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public Location(double lat, double lng, User user, String userType) {
        this.lat = lat;
        this.lng = lng;
        this.user = user;
        this.userType = userType;
    }
}
