package com.quariro.bedayasystem.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the backend stand-in: products (list, pictures and order) and subscriptions (providers, their
 * packages, adding a subscription paid from the agent's credit), over stubs/data/products.json.
 */
public final class ProductsAndSubscriptions {
    private ProductsAndSubscriptions() {
    }

    private static JSONObject find(JSONArray items, String key, String value) {
        for (int i = 0; items != null && i < items.length(); i++) {
            if (items.optJSONObject(i).optString(key).equals(value)) return items.optJSONObject(i);
        }
        return null;
    }

    public static void register(Backend b) throws JSONException {
        JSONObject badKey = Backend.json("Response", "Error", "Message", "Invalied SecretKey ");
        b.on("POST", "/api/Products/GetAll", req -> {
            JSONObject in = req.json();
            if (b.agent(in.optString("AgentId"), in.optString("SecretKey")) == null) return badKey;
            return Backend.json("Response", "Success", "Products", b.data.optJSONArray("products"));
        });
        b.on("GET", "/images/.*", req -> Backend.picture());
        b.on("POST", "/api/Product/([^/]*)/Order", req -> {
            JSONObject in = req.json();
            if (b.agent(in.optString("AgentId"), in.optString("SecretKey")) == null) return badKey;
            if (find(b.data.optJSONArray("products"), "Code", req.groups[0]) == null) {
                return Backend.json("Response", "Error", "Message", "Product not found");
            }
            String id = b.newId();
            b.record("orders", Backend.json("OrderId", id, "AgentId", in.optString("AgentId"), "Code", req.groups[0]));
            return Backend.json("Response", "Success", "Message", "Order " + id + " received");
        });
        b.on("POST", "/api/Subscriptions/Providers", req -> {
            JSONObject in = req.json();
            if (b.agent(in.optString("AgentId"), in.optString("SecretKey")) == null) return badKey;
            return Backend.json("Response", "Success", "Providers", b.data.optJSONArray("subscriptionProviders"));
        });
        b.on("POST", "/api/Subscriptions/Packages", req -> {
            JSONObject in = req.json();
            if (b.agent(in.optString("AgentId"), in.optString("SecretKey")) == null) return badKey;
            JSONArray all = b.data.optJSONArray("subscriptionPackages");
            JSONArray packages = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).optString("ServiceProviderId").equals(in.optString("ProviderId"))) packages.put(all.get(i));
            }
            return Backend.json("Response", "Success", "Packages", packages);
        });
        b.on("POST", "/api/Subscriptions/Add", req -> {
            JSONObject in = req.json();
            JSONObject agent = b.agent(in.optString("AgentId"), in.optString("SecretKey"));
            if (agent == null) return badKey;
            JSONObject pack = find(b.data.optJSONArray("subscriptionPackages"), "Id", in.optString("ServicePackageId"));
            if (pack == null || !pack.optString("ServiceProviderId").equals(in.optString("ServiecProviderId"))) {
                return Backend.json("Response", "Error", "Message", "Package not found");
            }
            // the catalogue's price is paid from the credit, whatever price the app shows
            if (!b.take(agent, pack.getDouble("Price"))) return Backend.json("Response", "Error", "Message", "Not enough credit");
            String id = b.newId();
            b.record("subscriptions", Backend.json("Id", id, "AgentId", agent.getString("Id"),
                    "ServiceProviderId", pack.getString("ServiceProviderId"), "ServicePackageId", pack.getString("Id"),
                    "Price", pack.getDouble("Price"), "CustomerName", in.optString("CustomerName"), "Phone", in.optString("Phone")));
            return Backend.json("Response", "Success", "Message", "Added");
        });
    }
}
