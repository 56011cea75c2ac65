/*
 * Fetches the user's account credit from the server through one shared Volley queue. getCredit
 * posts the user id and token, and the reply is handled later on the main thread. If the reply's
 * status reports that the token was not found, the stored session in the userinfo preferences is
 * cleared and Login opens in a fresh task. If the reply has no status, the credit is shown in the
 * given TextView and saved under credit. Network failures and unreadable replies only show a
 * toast.
 */
package com.quariro.bedayasystem.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.Login;

import org.json.JSONException;
import org.json.JSONObject;

public class api {

    /**
     * Held until the reply arrives, because the callbacks use it for preferences, resources,
     * toasts and starting Login.
     */
    Context context;
    String credit="";
    SharedPreferences preferences;
    static RequestQueue requestQueue;
    public api(Context con)
    {
        context=con;
    }
    /**
     * The one Volley queue of the app: its dispatcher threads are started once and serve every
     * screen, so no request starts threads of its own.
     */
    public static RequestQueue queue(Context context)
    {
        // Built from the application context, so the static queue holds no reference to the
        // context passed in.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
    /**
     * Returns the credit held from an earlier response, or "" before any, because this request
     * completes later on the main thread.
     */
    public String getCredit(String userid, String usertoken, final TextView tv)
    {
        RequestQueue queue = queue(context);

        JSONObject jsonBody = new JSONObject();
        try {
            // The server reads the id under Id and the token under the key spelled tooken.
            jsonBody.put("Id", userid);
            jsonBody.put("tooken", usertoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api-host.example//api/servicesapi/ACCOUNTDATA", jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("** resposne credit", response.toString());
                        try {
                            // Only this exact status text triggers the logout, and any other
                            // status value leaves everything unchanged and shows no credit.
                            if (response.getString("status").equals("tookeen not found"))
                            {
                                preferences=context.getSharedPreferences("userinfo",Context.MODE_PRIVATE);
                                // Overwrites the token and id with x and the credit with 0 rather
                                // than removing them, so token.returnToken then yields x instead
                                // of its default.
                                preferences.edit().putString("usertoken","x").apply();
                                preferences.edit().putString("userid","x").apply();
                                preferences.edit().putString("credit","0").apply();

                                Intent intent=new Intent(context, Login.class);
                                // NEW_TASK lets a non-activity context start the screen, and
                                // CLEAR_TASK drops the existing back stack so Back cannot return
                                // to it.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                context.startActivity(intent);
                            }
                        } catch (JSONException e) {
                            // no "status" field: the response carries the credit instead
                            try {
                                // The credit goes through String.valueOf of a double, so a credit
                                // of 150 is shown and stored as 150.0.
                                credit=String.valueOf(response.getDouble("cridet1"));
                                tv.setText(credit);
                                preferences=context.getSharedPreferences("userinfo",Context.MODE_PRIVATE);
                                preferences.edit().putString("credit",credit).apply();
                                Log.e("** credit**",credit);
                            } catch (JSONException ex) {
                                // neither a status nor a credit: the reply is unreadable
                                Log.e("** credit",ex.toString());
                                ex.printStackTrace();
                                Toast.makeText(context, context.getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("** response credit", error.toString());
                // Compares exact classes, so a subclass of TimeoutError or ServerError falls
                // through to the generic try-again toast.
                if(error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(context, context.getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                }else if(error.getClass().equals(ServerError.class)){
                    Toast.makeText(context, context.getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });

        queue.add(jsonObjectRequest);
        return credit;
    }
}
