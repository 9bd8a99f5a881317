package asia.share.superayi.helper;

/**
 * Geographic calculations.
 */
public class LocationHelper {

    private static final double EARTH_RADIUS = 6378137; // metres

    /**
     * Great-circle (haversine) distance in metres between two points given in degrees. Note the
     * longitude-first argument order.
     */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double dLat = radLat1 - radLat2;
        double dLng = Math.toRadians(lng1) - Math.toRadians(lng2);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
    }
}
