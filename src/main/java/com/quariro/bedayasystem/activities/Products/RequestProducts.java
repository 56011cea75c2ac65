/*
 * Lists the products an agent can order and sends an order for one of them. onCreate applies the
 * saved language before inflating the layout, then init finds the views and assign reads the
 * stored agent id and token and, when online, calls getProducts. That POSTs the id and token,
 * builds Product objects from the reply and hands them to adapter_products. The adapter calls back
 * into sendRequest with a product code when the user orders. sendRequest shows a progress dialog
 * and POSTs the same credentials to that code's order URL, and on success returns to Home with the
 * task cleared.
 */
package com.quariro.bedayasystem.activities.Products;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quariro.bedayasystem.model.api;
import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.Home;
import com.quariro.bedayasystem.adapter.adapter_products;
import com.quariro.bedayasystem.model.AppStatus;
import com.quariro.bedayasystem.model.Product;
import com.quariro.bedayasystem.model.progressDialog;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestProducts extends AppCompatActivity implements adapter_products.InterfaceSendRequest {
    Toolbar toolbar;
    RecyclerView recyclerView;
    ArrayList<Product> arrProduct;
    adapter_products adapter_products;
    RequestQueue requestQueue;
    /**
     * Progress layout that covers the initial list load; it is hidden once the list is shown or an
     * error message is reported.
     */
    LinearLayout linProgress;
    SharedPreferences preferences;
    /**
     * Agent credentials read once in assign from the "userinfo" preferences; both default to "0"
     * when nothing is stored, and both request bodies carry them.
     */
    String token,userID;
    /**
     * Modal dialog used only around the order request, separate from linProgress, which covers the
     * list load.
     */
    progressDialog progressDialog;
    Locale locale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale must be applied before setContentView so the inflated layout and its strings
        // use the chosen language.
        loadLanguage();
        setContentView(R.layout.activity_request_products);
        init();
        onclick();
    }

    private void init() {
        recyclerView = findViewById(R.id.recycleProduct);
        toolbar = findViewById(R.id.toolbar_product);
        linProgress = findViewById(R.id.linProgressProduct);
        assign();
    }

    private void assign() {
        progressDialog = new progressDialog(RequestProducts.this);
        requestQueue = api.queue(RequestProducts.this);
        // Only "en" gets the left arrow; "ar", the default, and any other stored code get the
        // right arrow for a right-to-left layout.
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }
          preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
          token = preferences.getString("usertoken","0");
          userID = preferences.getString("userid","0");
          // The list is fetched only when online at creation; offline, a toast is shown and
          // nothing in this class fetches the list again later.
          if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
              getProducts();
          }
          else
          {
              Toast.makeText(RequestProducts.this,getResources().getString(R.string.notConnect_internet),Toast.LENGTH_LONG).show();
          }

    }

    private void onclick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(RequestProducts.this, Home.class);
                // These flags start Home as the root of a fresh task, so this screen is not left
                // on the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

    }

    private void loadLanguage() {
        locale = new Locale(getLangCode());
        // Setting the process default as well makes Locale-dependent formatting elsewhere follow
        // the same language as the resources.
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    //get lang from preferences
    private String getLangCode() {
        SharedPreferences preferences = getSharedPreferences("lang", Context.MODE_PRIVATE);
        // Falls back to "ar" when no language has been saved.
        return preferences.getString("key_lang", "ar");

    }

    private void getProducts() {
        String url = "https://agent-portal.example//api/Products/GetAll";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("AgentId",userID);
            jsonObject.put("SecretKey",token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("** response product",response.toString());
                try {
                    // A reply without a "Response" field throws and lands in the catch below,
                    // which hides the progress layout and shows the try-again message.
                    String responseCode = response.getString("Response");
                    if (responseCode.equals("Success"))
                    {
                        JSONArray jsonArrayProduct = response.getJSONArray("Products");
                        arrProduct = new ArrayList<>();
                        // A missing field in any one product throws JSONException, so no list is
                        // shown at all rather than a partial one, and a message says so.
                        for (int i=0;i<jsonArrayProduct.length();++i)
                        {
                            JSONObject object = (JSONObject)jsonArrayProduct.get(i);
                            Product product = new Product();
                            product.setCode(object.getString("Code"));
                            product.setDescription(object.getString("Description"));
                            product.setName(object.getString("Name"));
                            product.setPrice(object.getString("Price"));
                            product.setImgUrl(object.getString("ImgUrl"));
                            arrProduct.add(product);
                        }
                        // A new adapter is built for each successful load; an empty "Products"
                        // array gives an empty list with the progress layout hidden.
                        adapter_products = new adapter_products(RequestProducts.this,arrProduct);
                        recyclerView.setLayoutManager(new LinearLayoutManager(RequestProducts.this));
                        recyclerView.setAdapter(adapter_products);
                        linProgress.setVisibility(View.GONE);
                    }
                    else if (responseCode.equals("Error"))
                    {
                        linProgress.setVisibility(View.GONE);
                        String errorMsg = response.getString("Message");
                        Toast.makeText(RequestProducts.this,errorMsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    linProgress.setVisibility(View.GONE);
                    Toast.makeText(RequestProducts.this,getResources().getString(R.string.try_again),Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("** err product",error.toString());
                linProgress.setVisibility(View.GONE);
                // Matching uses exact classes, so subclasses of TimeoutError or ServerError, and
                // every other VolleyError type, get the generic try-again message.
                if (error.getClass().equals(TimeoutError.class))
                {
                    Toast.makeText(RequestProducts.this,getResources().getString(R.string.notConnect),Toast.LENGTH_LONG).show();
                }
                else if (error.getClass().equals(ServerError.class))
                {
                    Toast.makeText(RequestProducts.this,getResources().getString(R.string.err_try),Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(RequestProducts.this,getResources().getString(R.string.try_again),Toast.LENGTH_LONG).show();
                }

            }
        });
        requestQueue.add(jsonObjectRequest);
        // Volley reads this as a 20000 ms timeout, a retry limit of -1 and a zero backoff
        // multiplier, so a timed-out attempt is reported rather than retried.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                -1,
                0.0f
        ));
    }

    @Override
    public void sendRequest(String Code) {
        if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
            progressDialog.ShowProgressDialog(false);
            sendRequestProduct(Code);
        }
        else
        {
            Toast.makeText(RequestProducts.this,getResources().getString(R.string.notConnect_internet),Toast.LENGTH_LONG).show();
        }
    }

    private void sendRequestProduct(String Code) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("AgentId",userID);
            jsonObject.put("SecretKey",token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The code is placed directly into the path; for code "P12" the request goes to
        // .../api/Product/P12/Order.
        String url = "https://agent-portal.example//api/Product/"+Code+"/Order";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String responseCode = response.getString("Response");
                    if (responseCode.equals("Success"))
                    {
                        progressDialog.HideProgressDialog();
                        Toast.makeText(RequestProducts.this,getResources().getString(R.string.sendReqSuccess), Toast.LENGTH_LONG).show();
                        // After a successful order, Home is started as the root of a new task,
                        // which closes this screen.
                        Intent intent = new Intent(RequestProducts.this, Home.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                    else if (responseCode.equals("Error"))
                    {
                        String errorMsg = response.getString("Message");
                        Toast.makeText(RequestProducts.this,errorMsg, Toast.LENGTH_LONG).show();
                        progressDialog.HideProgressDialog();
                    }
                    else {
                        progressDialog.HideProgressDialog();
                        Toast.makeText(RequestProducts.this,getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply only hides the dialog; unlike the list load, no message is
                    // shown.
                    progressDialog.HideProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("** err product",error.toString());
                progressDialog.HideProgressDialog();
                if (error.getClass().equals(TimeoutError.class))
                {
                    Toast.makeText(RequestProducts.this,getResources().getString(R.string.notConnect),Toast.LENGTH_LONG).show();
                }
                else if (error.getClass().equals(ServerError.class))
                {
                    Toast.makeText(RequestProducts.this,getResources().getString(R.string.err_try),Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(RequestProducts.this,getResources().getString(R.string.try_again),Toast.LENGTH_LONG).show();
                }

            }
        });
        requestQueue.add(jsonObjectRequest);
        // Same single-attempt, 20000 ms policy as the list request.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                -1,
                0.0f
        ));
    }
}
