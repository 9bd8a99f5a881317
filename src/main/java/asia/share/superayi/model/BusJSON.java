package asia.share.superayi.model;

import asia.share.superayi.helper.DataTypeHelper;
import asia.share.superayi.object.Bus;
import asia.share.superayi.object.Segment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the "buses" object of a bus transfer answer:
 * {"bus": [{"dist", "time", "foot_dist", "last_foot_dist", "segments": {"segment": [...]}}, ...]}.
 */
public class BusJSON {

    /**
     * Returns null for null input. An element that is not a JSON object is printed and left out.
     */
    public static ArrayList<Bus> getBuses(JSONObject item) {
        ArrayList<Bus> buses;
        if (item == null) {
            buses = null;
        } else {
            JSONArray busJSONArray = DataTypeHelper.getJSONArrayFromJSONObject(item, "bus");
            buses = new ArrayList<Bus>();
            for (int i = 0; i < busJSONArray.length(); i++) {
                try {
                    buses.add(getBus(busJSONArray.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return buses;
    }

    /**
     * Returns null for null input. The route's legs are parsed by SegmentJSON.
     */
    private static Bus getBus(JSONObject item) {
        Bus bus;
        if (item == null) {
            bus = null;
        } else {
            int dist = DataTypeHelper.getIntFromJSONObject(item, "dist");
            int time = DataTypeHelper.getIntFromJSONObject(item, "time");
            int footDist = DataTypeHelper.getIntFromJSONObject(item, "foot_dist");
            int lastFootDist = DataTypeHelper.getIntFromJSONObject(item, "last_foot_dist");
            ArrayList<Segment> segments = SegmentJSON.getSegments(DataTypeHelper.getJSONObject(item, "segments"));

            bus = new Bus(dist, time, footDist, lastFootDist, segments);
        }
        return bus;
    }
}
