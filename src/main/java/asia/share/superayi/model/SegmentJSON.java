/*
 * Parses route segments from JSON into Segment objects. For each segment it splits line_name into
 * a road name and start and end numbers, and counts stops from the semicolon-separated stats text.
 * It turns the two coordinate strings, start_xyz and line_xyz, into lists of Location points with
 * the same hand-written scanner. Distances and station names are copied as read.
 */
package asia.share.superayi.model;

import asia.share.superayi.helper.DataTypeHelper;
import asia.share.superayi.object.Location;
import asia.share.superayi.object.Segment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SegmentJSON {

    /**
     * Reads the array under the key segment. A null item returns null rather than an empty list,
     * and elements that raise JSONException are printed and skipped.
     */
    public static ArrayList<Segment> getSegments(JSONObject item) {
        ArrayList<Segment> mSegments;

        if (item == null) {
            mSegments = null;
        }else {
            JSONArray segmentsJSONArray = DataTypeHelper.getJSONArrayFromJSONObject(item,"segment");
            mSegments = new ArrayList<Segment>();

            for (int i = 0; i < segmentsJSONArray.length(); i++) {
                try {
                    Segment mSegment = getSegment((JSONObject) segmentsJSONArray.get(i));
                    mSegments.add(mSegment);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return mSegments;
    }


    public static Segment getSegment(JSONObject item){

        if(item != null){

            String start_stat = DataTypeHelper.getStringFromJSONObject(item, "start_stat");
            String end_stat = DataTypeHelper.getStringFromJSONObject(item, "end_stat");
            String line_name = DataTypeHelper.getStringFromJSONObject(item, "line_name");
            // line_name has the form "name(start-end)"
            int openParenIndex= -1;int dashIndex = -1;int closeParenIndex = -1;
            for(int i = 0 ; i < line_name.length(); i++) {
                char c = line_name.charAt(i);
                if (openParenIndex == -1 && c == '(') {
                    openParenIndex = i;
                } else if(openParenIndex != -1 && c == '-') {
                    dashIndex = i;
                }else if(dashIndex != -1 && c == ')' ){
                    closeParenIndex = i;
                }
            }
            // If there is no '(', '-' or ')', openParenIndex or dashIndex stays -1 and a substring
            // call throws here.
            String road_name = line_name.substring(0, openParenIndex);
            String start_stat_no = line_name.substring(openParenIndex+1, dashIndex);
            String end_stat_no = line_name.substring(dashIndex+1,closeParenIndex);




            String stats =  DataTypeHelper.getStringFromJSONObject(item,"stats");
            // Stops are counted as one more than the number of semicolons: "a;b;c" gives 3, and an
            // empty stats string still gives 1.
            int number_of_pass_stat = 1;
            for(int i = 0 ; i < stats.length(); i++){
                char c = stats.charAt(i);
                if(c == ';'){
                    number_of_pass_stat++;
                }
            }

            int line_dist = DataTypeHelper.getIntFromJSONObject(item,"line_dist");
            int foot_dist = DataTypeHelper.getIntFromJSONObject(item,"foot_dist");

            String start_xyz = DataTypeHelper.getStringFromJSONObject(item,"start_xyz");
            ArrayList<Location> PathLatLngs = new ArrayList<Location>();

            int lastSemicolonIndex = -1;
            int lastCommaIndex = -1;
            // Points are separated by ';' and each is written as "lng,lat". The last character
            // ends the final point (it is then part of the number, unless it is a ';'). A point
            // that fails to parse is printed and skipped, so the list can be shorter than the
            // point count.
            for(int i = 0; i < start_xyz.length() ; i++ ){
                // For "116.1,39.9;116.2,40.0", the ';' at index 10 parses 116.1 and 39.9, and the
                // last index, 20, parses 116.2 and 40.0 using end index i + 1, giving two
                // Locations.
                char c = start_xyz.charAt(i);
                if(c == ';' || i == start_xyz.length()-1 ){
                    try {
                        double lng = Double.parseDouble(start_xyz.substring(lastSemicolonIndex + 1, lastCommaIndex));
                        double lat = Double.parseDouble(start_xyz.substring(lastCommaIndex + 1, c == ';' ? i : i + 1));
                        // Location takes latitude first, the reverse of the text's order.
                        PathLatLngs.add(new Location(lat, lng));
                    }catch (NumberFormatException e){
                        e.printStackTrace();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Moving lastSemicolonIndex here makes the next point start just after this
                    // separator. lastCommaIndex is not reset, so a point without its own comma has
                    // no fresh comma index, its substring call throws, and the point is skipped.
                    lastSemicolonIndex = i;
                }else if(c == ','){
                    lastCommaIndex = i;
                }

            }

            String line_xyz = DataTypeHelper.getStringFromJSONObject(item,"line_xyz");
            ArrayList<Location> LinkLatLngs = new ArrayList<Location>();

            // Both indexes are reset so the line_xyz scan does not start from positions found in
            // start_xyz; parsing then follows the same rules as above.
            lastSemicolonIndex = -1;
            lastCommaIndex = -1;
            for(int i = 0; i < line_xyz.length() ; i++ ){
                char c = line_xyz.charAt(i);
                if(c == ';' || i == line_xyz.length()-1 ){
                    try {
                        double lng = Double.parseDouble(line_xyz.substring(lastSemicolonIndex + 1, lastCommaIndex));
                        double lat = Double.parseDouble(line_xyz.substring(lastCommaIndex + 1, c == ';' ? i : i + 1));
                        LinkLatLngs.add(new Location(lat, lng));

                    }catch (NumberFormatException e){
                        e.printStackTrace();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    lastSemicolonIndex = i;
                }else if(c == ','){
                    lastCommaIndex = i;
                }

            }
            // Constructor order differs from the read order: the station numbers and stop count
            // come after the two point lists.
            return new Segment(start_stat,end_stat,road_name,stats,line_dist,foot_dist,PathLatLngs,LinkLatLngs,start_stat_no,end_stat_no,number_of_pass_stat);
        }else{
            return null;
        }
    }


}
