package com.quariro.bedayasystem.stub;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the backend stand-in: sign-in, account data (credit), offers and their pictures, and new accounts
 * (Agents/Create, on both hosts the app uses).
 */
public final class Accounts {
    private Accounts() {
    }

    public static void register(Backend b) {
        b.on("POST", "/api/servicesapi/login", req -> {
            JSONObject in = req.json();
            JSONArray agents = b.data.getJSONArray("agents");
            for (int i = 0; i < agents.length(); i++) {
                JSONObject a = agents.getJSONObject(i);
                if (a.optString("UserName").equals(in.optString("UserName"))
                        && a.optString("Password").equals(in.optString("Password"))) {
                    return Backend.json("Response", "Success", "Id", a.getString("Id"), "SecretKey", a.getString("Token"),
                            "CenterName", a.getString("CenterName"), "Credit", b.credit(a),
                            "Privileges", a.optJSONArray("Privileges") == null ? new JSONArray() : a.getJSONArray("Privileges"));
                }
            }
            return Backend.json("Response", "Error", "Message", "Wrong user name or password");
        });
        b.on("POST", "/api/servicesapi/ACCOUNTDATA", req -> {
            JSONObject in = req.json();
            JSONObject agent = b.agent(in.optString("Id"), in.optString("tooken"));
            if (agent == null) return Backend.json("status", "tookeen not found");
            return Backend.json("cridet1", b.credit(agent));
        });
        b.on("POST", "/api/servicesapi/offers", req -> {
            JSONObject in = req.json();
            if (b.agent(in.optString("Id"), in.optString("tooken")) == null) return Backend.json("status", "tookeen not found");
            return Backend.json("Offers", b.data.optJSONArray("offers") == null ? new JSONArray() : b.data.getJSONArray("offers"));
        });
        b.on("GET", "/DepositsPhoto/.*", req -> Backend.picture());
        b.on("POST", "/api/Agents/Create", req -> {
            JSONObject in = req.json();
            String parent = "";
            if (!"false".equals(in.optString("IsUserHaveAscretKey"))) {
                if (b.agent(in.optString("CenterId"), in.optString("SecretKey")) == null) {
                    return Backend.json("Response", "Error", "Message", "Invalied SecretKey");
                }
                parent = in.optString("CenterId");
            }
            JSONArray agents = b.data.getJSONArray("agents");
            for (int i = 0; i < agents.length(); i++) {
                JSONObject a = agents.getJSONObject(i);
                if (a.optString("Mobile").equals(in.optString("Mobile"))) {
                    return Backend.json("Response", "Error", "Message", "Duplicate Phone Number");
                }
                if (a.optString("NationalIdNumber").equals(in.optString("NationalIdNumber"))) {
                    return Backend.json("Response", "Error", "Message", "Duplicate NationalId Number");
                }
            }
            String id = b.newId();
            agents.put(Backend.json("Id", id, "UserName", in.optString("UserName"), "Password", in.optString("Password"),
                    "Token", "tok-" + id + "-" + Invoices.code(8), "CenterName", in.optString("CeneterName"),
                    "FullName", in.optString("FullName"), "EmailAddress", in.optString("EmailAddress"),
                    "Mobile", in.optString("Mobile"), "NationalIdNumber", in.optString("NationalIdNumber"),
                    "Language", in.optString("Language"), "City", in.optString("City"),
                    "Governorate", in.optString("Governorate"), "Village", in.optString("Village"),
                    "ParentId", parent, "Credit", 0, "Privileges", new JSONArray()));
            return Backend.json("Response", "Success", "Message", "Added");
        });
    }
}
