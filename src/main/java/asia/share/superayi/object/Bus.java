package asia.share.superayi.object;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One bus route to an order's place: total distance and time, the walk before and after, and its
 * legs. Values are stored as given.
 */
public class Bus implements Serializable {

    private int dist; // total distance of the route
    private int time; // total time of the route
    private int footDist; // walking distance
    private int lastFootDist; // walking distance after the last leg
    private ArrayList<Segment> segments;

    public Bus(int dist, int time, int footDist, int lastFootDist, ArrayList<Segment> segments) {
        this.dist = dist;
        this.time = time;
        this.footDist = footDist;
        this.lastFootDist = lastFootDist;
        this.segments = segments;
    }

    public int getDist() {
        return dist;
    }

    public int getTime() {
        return time;
    }

    public int getFootDist() {
        return footDist;
    }

    public int getLastFootDist() {
        return lastFootDist;
    }

    public ArrayList<Segment> getSegments() {
        return segments;
    }
}
