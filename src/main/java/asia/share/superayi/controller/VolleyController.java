/*
 * Sends JSON requests through Volley and hands each result to caller-supplied callbacks. Both
 * getData and getDataForService build a JsonObjectRequest whose listeners dismiss the loading
 * Indicator and then call updateUI or errorHandle. The overridden parseNetworkResponse first
 * stores the raw NetworkResponse in a field, so the callbacks can receive status code and headers
 * beside the parsed body. One RequestQueue is created lazily and shared by every instance, while
 * each instance keeps its own Indicator and last response. The two entry points differ only in
 * taking an Activity or a plain Context and in which indicator and toast helpers they use.
 */
package asia.share.superayi.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import asia.share.superayi.helper.InitHelper;
import asia.share.superayi.view.Indicator;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;

public class VolleyController {

    /**
     * Static, so one queue is built on first use and shared by every VolleyController instance and
     * by both entry points; later calls reuse it whatever context they pass.
     */
    private static RequestQueue queue;
    /**
     * The loading dialog this instance is showing, or null; showIndicator and dismissIndicator
     * keep at most one open per instance.
     */
    private Indicator indicator = null;
    /**
     * Raw reply of the request this instance parsed most recently, reset to null as each request
     * starts and passed to both callbacks beside the parsed JSON or error.
     */
    public NetworkResponse networkResponse = null;

    /**
     * Success callback, run on the main thread with the parsed body and the raw response.
     */
    public interface GetDataCallBack {
        public void updateUI(JSONObject response, NetworkResponse networkResponse);
    }

    /**
     * Failure callback, run on the main thread after the indicator is gone.
     */
    public interface ErrorHandlerCallBack {
        public void errorHandle(VolleyError error, NetworkResponse networkResponse);
    }

    /**
     * Queues one request and returns at once; the result arrives later through exactly one of the
     * two callbacks, and both are called without null checks. params may be null for a request
     * without a body.
     */
    public void getData(boolean isIndicator, final GetDataCallBack getDataCallBack,
                        final ErrorHandlerCallBack errorHandlerCallBack,
                        final Activity currentContext, String url, int method,
                        JSONObject params, final HashMap<String, String> headerParams) {

        // With a null context, or one without an application context, nothing is queued and
        // neither callback ever runs, so the caller gets no reply at all.
        if (currentContext != null && currentContext.getApplicationContext() != null) {
            //show the indicator
            if(isIndicator)
                showIndicator(currentContext);

            networkResponse = null;
            if (queue == null) {
                queue = Volley.newRequestQueue(currentContext);
            }


            // Logging is wrapped because params or headerParams may be null; the exception from
            // toString or keySet is swallowed so the request is still sent.
            try {
                Log.v("getData", "getData: header params:" + url + " /// " + params.toString() + " /// " + headerParams.keySet().toString());
            } catch (Exception e) {
            }

            // JsonObjectRequest sends params as a JSON body and parses the reply body into a
            // JSONObject; both listeners below run on the main thread.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(method, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.v("OK", "OK:" + response.toString());
                    //dismiss the indicator and update UI
                    dismissIndicator();
                    // Dismissing before calling updateUI means that if the callback starts a
                    // follow-up request with its own indicator, this listener does not close it.
                    getDataCallBack.updateUI(response, networkResponse);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    String errorMessage = null;

                    NetworkResponse errorResponse = error.networkResponse;
                    // The first instanceof that matches picks the branch, so a subclass listed
                    // after its parent is handled by the parent's branch.
                    if (error instanceof NetworkError) {
                        getErrorJSON(errorResponse, errorMessage);
                        Log.v("not OK", "not OK: NetworkError " + errorMessage);

                        // Only this branch tells the user anything, with a toast; the others only
                        // log before errorHandle runs.
                        InitHelper.initToast(currentContext, "连接不到服务器");
                    } else if (error instanceof ServerError) {
                        getErrorJSON(errorResponse, errorMessage);
                        Log.v("not OK", "not OK: ServerError " + errorMessage);

                    } else if (error instanceof AuthFailureError) {
                        getErrorJSON(errorResponse, errorMessage);
                        Log.v("not OK", "not OK: AuthFailureError " + errorMessage);
                    } else if (error instanceof ParseError) {
                        getErrorJSON(errorResponse, errorMessage);
                        Log.v("not OK", "not OK: ParseError " + errorMessage);
                    } else if (error instanceof NoConnectionError) {
                        getErrorJSON(errorResponse, errorMessage);
                        Log.v("not OK", "not OK: NoConnectionError " + errorMessage);
                    } else if (error instanceof TimeoutError) {
                        getErrorJSON(errorResponse, errorMessage);
                        Log.v("not OK", "not OK: TimeoutError " + errorMessage);
                    } else {
                        Log.v("not OK", "not OK: else");
                        //not deal other error.
                        if (errorResponse != null && errorResponse.data != null) {
                            // Only status 400 decodes the body to a string, using the platform
                            // default charset; other codes pass straight through.
                            switch (errorResponse.statusCode) {
                                case 400:
                                    String errorResult = new String(errorResponse.data);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    //dismiss the indicator
                    dismissIndicator();
                    // errorHandle receives the field, not error.networkResponse; for an error
                    // status Volley skips parseNetworkResponse, so the server's reply is found on
                    // error instead and the field is still null.
                    errorHandlerCallBack.errorHandle(error, networkResponse);
                }
            }) {
                /** Passing some request headers* */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Volley calls this on its network thread when it sends the request; a fresh
                    // map is built each time, and a null headerParams yields no extra headers.
                    HashMap<String, String> headers = new HashMap<String, String>();

                    if (headerParams != null) {
                        Iterator<Entry<String, String>> iter = headerParams
                                .entrySet().iterator();
                        while (iter.hasNext()) {
                            Entry<String, String> entry = iter.next();
                            String key = entry.getKey().toString();
                            String value = entry.getValue().toString();
                            headers.put(key, value);
                        }
                    }
                    Log.v("getData", "getData: header params:" + headers.keySet().toString());
                    return headers;
                }

                @Override
                protected Response<JSONObject> parseNetworkResponse(
                        NetworkResponse response) {
                    // Runs on a network thread for replies Volley accepts, before delivery to
                    // onResponse; saving it here is what lets the callbacks see status and
                    // headers. super decodes the body as JSON and returns a ParseError on bad
                    // JSON.
                    networkResponse = response;
                    return super.parseNetworkResponse(response);
                }
            };
            // 30-second timeout with zero retries, so each request is tried once; the 1.0 backoff
            // multiplier only matters when there are retries.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 1.0f));
            queue.add(jsonObjReq);
        }

    }

    // for service use
    public void getDataForService(boolean isIndicator, final GetDataCallBack getDataCallBack,
                                  final ErrorHandlerCallBack errorHandlerCallBack,
                                  final Context context, String url, int method,
                                  JSONObject params, final HashMap<String, String> headerParams) {

        // Same flow as getData for callers that hold only a Context, such as a service, using the
        // service variants of the indicator and the toast.
        if (context != null && context.getApplicationContext() != null) {
            //show the indicator
            if(isIndicator)
                showIndicatorForService(context);

            networkResponse = null;
            if (queue == null) {
                queue = Volley.newRequestQueue(context);
            }


            try {
                Log.v("getData", "getData: header params:" + url + " /// " + params.toString() + " /// " + headerParams.keySet().toString());
            } catch (Exception e) {
            }

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(method, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.v("OK", "OK:" + response.toString());
                    //dismiss the indicator and update UI
                    dismissIndicator();
                    getDataCallBack.updateUI(response, networkResponse);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    String errorMessage = null;

                    NetworkResponse errorResponse = error.networkResponse;
                    if (error instanceof NetworkError) {
                        getErrorJSON(errorResponse, errorMessage);
                        Log.v("not OK", "not OK: NetworkError " + errorMessage);

                        InitHelper.initToastForService(context, "连接不到服务器");
                    } else if (error instanceof ServerError) {
                        getErrorJSON(errorResponse, errorMessage);
                        Log.v("not OK", "not OK: ServerError " + errorMessage);

                    } else if (error instanceof AuthFailureError) {
                        getErrorJSON(errorResponse, errorMessage);
                        Log.v("not OK", "not OK: AuthFailureError " + errorMessage);
                    } else if (error instanceof ParseError) {
                        getErrorJSON(errorResponse, errorMessage);
                        Log.v("not OK", "not OK: ParseError " + errorMessage);
                    } else if (error instanceof NoConnectionError) {
                        getErrorJSON(errorResponse, errorMessage);
                        Log.v("not OK", "not OK: NoConnectionError " + errorMessage);
                    } else if (error instanceof TimeoutError) {
                        getErrorJSON(errorResponse, errorMessage);
                        Log.v("not OK", "not OK: TimeoutError " + errorMessage);
                    } else {
                        Log.v("not OK", "not OK: else");
                        //not deal other error.
                        if (errorResponse != null && errorResponse.data != null) {
                            switch (errorResponse.statusCode) {
                                case 400:
                                    String errorResult = new String(errorResponse.data);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    //dismiss the indicator
                    dismissIndicator();
                    errorHandlerCallBack.errorHandle(error, networkResponse);
                }
            }) {
                /** Passing some request headers* */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();

                    if (headerParams != null) {
                        Iterator<Entry<String, String>> iter = headerParams
                                .entrySet().iterator();
                        while (iter.hasNext()) {
                            Entry<String, String> entry = iter.next();
                            String key = entry.getKey().toString();
                            String value = entry.getValue().toString();
                            headers.put(key, value);
                        }
                    }
                    Log.v("getData", "getData: header params:" + headers.keySet().toString());
                    return headers;
                }

                @Override
                protected Response<JSONObject> parseNetworkResponse(
                        NetworkResponse response) {
                    networkResponse = response;
                    return super.parseNetworkResponse(response);
                }
            };
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 1.0f));
            queue.add(jsonObjReq);

        }

    }

    /**
     * Clearing the field after dismiss makes repeated calls harmless: a second call finds null and
     * does nothing.
     */
    public void dismissIndicator() {
        if (indicator != null) {
            indicator.dismiss();
            indicator = null;
        }
    }

    /**
     * Any indicator already showing is dismissed first, so only one is open per instance;
     * exceptions from creating or showing the dialog are swallowed and the request still goes
     * ahead.
     */
    public void showIndicator(Activity context) {
        try{
            dismissIndicator();
            indicator = new Indicator(context);
            indicator.show();
        }catch ( Exception e){

        }

    }

    public void showIndicatorForService(Context context) {
        try{
            dismissIndicator();
            indicator = new Indicator(context);
            indicator.show();
        }catch ( Exception e){

        }

    }

    /**
     * Decodes the error body into a string with the platform default charset only when a reply and
     * a body both exist, so failures with no reply, such as timeouts, are skipped.
     */
    private void getErrorJSON(NetworkResponse errorResponse, String errorMessage) {
        if (errorResponse != null && errorResponse.data != null) {
            String errorResult = new String(errorResponse.data);
        }
    }

}
