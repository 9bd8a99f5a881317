/*
 * Parses report JSON arrays into lists of Report objects, each holding an id, user id, order
 * count, income and a nested user parsed by UserJSON.
 */
package asia.share.superayi.model;

import asia.share.superayi.helper.DataTypeHelper;
import asia.share.superayi.object.Report;
import asia.share.superayi.object.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportJSON {

    /**
     * Elements that cannot be read as JSON objects are printed and skipped, so the list can be
     * shorter than the array.
     */
    public static ArrayList<Report> getReports(JSONArray response) {
        ArrayList<Report> reports = new ArrayList<Report>();
        for (int i = 0; i < response.length(); i++) {
            try {
                reports.add(getReport(response.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return reports;

    }

    public static Report getReport(JSONObject item){

        Report mReport;

        // A null item gives null; otherwise all five values are read and passed to Report in that
        // order.
        if (item == null) {
            mReport = null;
        }else {

                int id = DataTypeHelper.getIntFromJSONObject(item,"id");
                int user_id = DataTypeHelper.getIntFromJSONObject(item,"user_id");
                int order_count = DataTypeHelper.getIntFromJSONObject(item,"order_count");
                double income = DataTypeHelper.getDoubleFromJSONObject(item,"income");
                User user = UserJSON.getUser(DataTypeHelper.getJSONObject(item,"user"));

                mReport = new Report(id,user_id,order_count,income,user);



        }

        return mReport;
    }
}
