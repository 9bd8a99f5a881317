/*
 * Moves the authentication header values (token type, date, access token, expiry, client) between
 * three forms: a Volley NetworkResponse, a JSONObject, and string maps used as request headers.
 * putHttpHeader2JSON and getHttpHeader(JSONObject) use the same keys. Headers read from a response
 * can therefore be stored inside JSON and later rebuilt into an HttpHeader. The two map builders
 * produce outgoing headers: one from explicit arguments, the other from the HttpHeader and phone
 * number held on a User.
 */
package asia.share.superayi.model;

import asia.share.superayi.helper.DataTypeHelper;
import asia.share.superayi.object.HttpHeader;
import asia.share.superayi.object.User;

import com.android.volley.NetworkResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpHeaderJSON {

    /**
     * Builds headers for an authenticated JSON request, with the phone number sent as the Uid
     * value. Key case differs from getHttpHeaderByMapFormat (Client here, client there), so the
     * two maps are not interchangeable key for key.
     */
    public static HashMap<String,String> getHeaderParams(String phoneNumber,String client, String accessToken) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Content-type", "application/json");
        params.put("Uid", phoneNumber);
        params.put("Client", client);
        params.put("access-token", accessToken);
        return params;
    }

    public static Map<String, String> getHttpHeaderByMapFormat(User user) {

        Map<String, String> responseHeaders = new HashMap<>();
        responseHeaders.put("token-type",user.httpHeader.tokenType);
        responseHeaders.put("Date",user.httpHeader.date);
        responseHeaders.put("access-token",user.httpHeader.accessToken);
        // String concatenation turns expiry into text whatever its type, and a null reference
        // would become the word null.
        responseHeaders.put("expiry",""+user.httpHeader.expiry);
        responseHeaders.put("client",user.httpHeader.client);
        responseHeaders.put("Uid", user.phoneNumber);
        return responseHeaders;
    }

    public static void putHttpHeader2JSON(JSONObject response,HttpHeader httpHeader){
        DataTypeHelper.putOject2JSONObject(response,httpHeader.tokenType,"token-type");
        DataTypeHelper.putOject2JSONObject(response,httpHeader.date,"Date");
        DataTypeHelper.putOject2JSONObject(response,httpHeader.accessToken,"access-token");
        DataTypeHelper.putOject2JSONObject(response,httpHeader.expiry,"expiry");
        DataTypeHelper.putOject2JSONObject(response,httpHeader.client,"client");
    }

    /**
     * Each value comes from the response headers map, so an absent header gives null for that
     * field of the resulting HttpHeader.
     */
    public static HttpHeader  getHttpHeader(NetworkResponse response){

        String tokenType = response.headers.get("token-type");
        String date = response.headers.get("Date");
        String accessToken = response.headers.get("access-token");
        String client = response.headers.get("client");
        String expiry = response.headers.get("expiry");

        HttpHeader httpHeader = new HttpHeader(
                tokenType,date,accessToken,expiry,client
        );
        return httpHeader;
    }

    public static HttpHeader getHttpHeader(JSONObject response){
        HttpHeader httpHeader;
        // A null input yields null rather than an empty HttpHeader, so callers must check the
        // result before use.
        if (response == null) {
            httpHeader = null;
         }else {
            String tokenType = DataTypeHelper.getStringFromJSONObject(response, "token-type");
            String date = DataTypeHelper.getStringFromJSONObject(response, "Date");
            String accessToken = DataTypeHelper.getStringFromJSONObject(response, "access-token");
            String client = DataTypeHelper.getStringFromJSONObject(response, "client");
            String expiry =  DataTypeHelper.getStringFromJSONObject(response, "expiry");
            httpHeader = new HttpHeader(
                    tokenType, date, accessToken, expiry, client
            );
        }
        return httpHeader;
    }

}
