/*
 * Sends one authenticated GET to the app's API and reports the result to a StringRequestListener.
 * Constructing the object is the whole call: the constructor stores the listener and tag, creates
 * a UserSessionManager, and at once adds the request to the shared Volley queue from
 * MyBaseApplication. Volley later calls back on the main thread with either the raw response text
 * plus the caller's tag, or a status code and a message. The caller gets nothing back directly, so
 * results arrive only through the listener.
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
import com.android.volley.toolbox.StringRequest;
import com.cydano.utilities.UserSessionManager;
import com.cydano.utilities.MyBaseApplication;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.DataFormatException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetString_API_Request {

    private Activity act;
    private StringRequestListener stringRequestListener;
    private JSONObject jsonObject = null;
    private String networkurl;
    private String type;
    private final String extension;
    private Map<String, String> mapobject;
    private UserSessionManager sessionManager;

    /**
     * The extension is appended to Constants.BASEURL as is, so it must start with "/"; "/orders",
     * for example, targets BASEURL followed by "/orders". The session manager is set before the
     * request is queued because getHeaders reads it.
     */
    public GetString_API_Request(Activity activity, StringRequestListener stringRequestListener, String type , String extenion){
        act = activity;
        this.stringRequestListener = stringRequestListener;
        this.type = type;
        this.extension = extenion;
        sessionManager = new UserSessionManager(act);

        callGetApi(extension);
    }

    private void callGetApi(String extension) {
        networkurl = Constants.BASEURL+extension;
        Log.d("GET_URL", networkurl);
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, networkurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("getResponse"+networkurl+":"+response);
                        try {
                            // Only the three checked exceptions the listener declares are caught
                            // and printed here; onFailure is not called for them.
                            stringRequestListener.onSuccess(response,type);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        } catch (DataFormatException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String message = null;
                        int errorCode = 0;
                        // A network response means the server answered with an error status, so
                        // the listener gets that code and the raw body text. Without one, as on a
                        // timeout or no connection, errorCode stays 0 and the message is Volley's,
                        // which may be null.
                        if (error.networkResponse != null) {
                            errorCode = error.networkResponse.statusCode;
                            Log.i("status_code",""+errorCode);
                            String body = new String(error.networkResponse.data);
                            Log.d("error_msg",body);
                            stringRequestListener.onFailure(errorCode, body);

                        } else {
                            message = error.getMessage();
                            stringRequestListener.onFailure(errorCode, message);
                        }
                    }
                }
        ) {

              /*Passing some request headers*/

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("_format", "json");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley asks for headers when it sends the request, so the login state and token
                // are the ones current at send time. A logged-out user gets no Authorization
                // header.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                Log.i("login_check",""+sessionManager.isUserLoggedIn());
                if(sessionManager.isUserLoggedIn()) {
                    String accessToken = sessionManager.getKeyAuthToken();
                    headers.put("Authorization", "bearer " + accessToken);
                }

                return headers;
            }
        };

        // 60000 ms times 10 gives a 600000 ms (ten minute) first timeout. With a backoff
        // multiplier of 1.0, Volley doubles the timeout for each retry, up to its default retry
        // count.
        int socketTime = 60000 * 10;
        RetryPolicy policy = new DefaultRetryPolicy(socketTime, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f);
        stringRequest.setRetryPolicy(policy);
        RequestQueue requestQueue = MyBaseApplication.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

}
