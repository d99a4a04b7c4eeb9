/*
 * Sends one JSON body by POST to the app's API and reports the outcome to a StringRequestListener.
 * The constructor keeps the body, listener and tag, then immediately builds a JsonObjectRequest
 * and adds it to the shared Volley queue. On success the parsed JSON object is turned back into
 * text and passed on with the tag. On an error status the listener gets the code with a fixed
 * user-facing text instead of the server's body.
 */
package com.cydano.network;

import android.app.Activity;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cydano.utilities.UserSessionManager;
import com.cydano.utilities.MyBaseApplication;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.DataFormatException;

import org.json.JSONException;
import org.json.JSONObject;

public class PostJson_API_Request {
    private Activity act;
    private StringRequestListener stringRequestListener;
    private JSONObject jsonObject = null;
    private String networkurl;
    private String posttype;
    private String type;
    Map<String, String> mapobject;
    private UserSessionManager sessionManager;



    /**
     * posttype is the path appended to Constants.BASEURL, so it must begin with "/". type is only
     * echoed back to onSuccess as the tag.
     */
    public PostJson_API_Request(Activity activity, JSONObject jsonObject, StringRequestListener stringRequestListener, String posttype,String type) {
        this.jsonObject = jsonObject;
        act = activity;
        this.stringRequestListener = stringRequestListener;
        this.type = type;
        this.posttype = posttype;
        sessionManager = new UserSessionManager(act);

        callPostApi(posttype);

    }

    private void callPostApi(String posttype) {
        networkurl = Constants.BASEURL + posttype;
        Log.d("POST_URL", networkurl);
        // The body object is turned into a string when the request is built, so later changes to
        // jsonObject do not alter what is sent.
        final JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, networkurl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                //TODO if 200 status code response is handled here
                Log.d("response", response.toString());
                try {
                    // The response arrives as a JSONObject, so toString hands the listener compact
                    // JSON text, not the server's exact bytes. Only the listener's three checked
                    // exceptions are caught and printed.
                    stringRequestListener.onSuccess(response.toString(),type);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (DataFormatException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
                    /*
                     * Error response handling
                     * CAll back to corresponding activities
                     *
                     * @param error*/
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String message = null;
                        int errorCode = 0;
                        // When the server answered, errorCode is its real status and the listener
                        // receives the fixed retry text. When it did not, as on a timeout or a
                        // lost connection, errorCode stays 0 and Volley's message, possibly null,
                        // is passed on.
                        if (error.networkResponse != null) {
                            errorCode = error.networkResponse.statusCode;
                            String body = new String(error.networkResponse.data);
                            Log.d("postFaliure", ": " + body);
                            try {
                                // Replacing the field here leaves the already-built request
                                // unchanged. A body that is not JSON is printed and skipped, and
                                // the failure is still reported below.
                                jsonObject = new JSONObject(body);
                                message = jsonObject.optString("message");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            stringRequestListener.onFailure(errorCode, "Please Try again After Some time");
                        } else {
                            message = error.getMessage();
                            stringRequestListener.onFailure(errorCode, message);
                        }
                    }
                }) {

              /*Passing some request headers*/
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("_format", "json");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                // Read at send time, so the token is the one stored when Volley sends the request.
                // A logged-out user gets only the Content-Type header.
                if(sessionManager.isUserLoggedIn()) {
                    headers.put("Authorization", "bearer " + sessionManager.getKeyAuthToken());
                }
                return headers;


            }
        };
        // A 600000 ms (ten minute) first timeout. With multiplier 1.0 each retry doubles it, and
        // the retry count is Volley's default.
        int socketTime = 60000 * 10;
        RetryPolicy policy = new DefaultRetryPolicy(socketTime, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f);
        jsObjRequest.setRetryPolicy(policy);
        RequestQueue requestQueue = MyBaseApplication.getInstance().getRequestQueue();
        requestQueue.add(jsObjRequest);
    }

}
