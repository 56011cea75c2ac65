package com.quariro.bedayasystem.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the backend stand-in: the lists of the online-payment and government services. A catalogue entry with a "Parent" is a
 * product of an online-payment service (GetOnlinePaymentsServicesList: Key = name, Value = its id,
 * the cType the payment sends) or a government service under 369 (GetListOfBills).
 */
public final class PaymentLists {
    private PaymentLists() {
    }

    public static void register(Backend b) {
        b.on("GET", "/api/InqueryMobServices/GetOnlinePaymentsServicesList/([^/]+)", req -> {
            JSONArray list = new JSONArray();
            for (JSONObject s : children(b, req.groups[0])) {
                list.put(Backend.json("Key", s.getString("Name"), "Value", s.getString("Id")));
            }
            return Backend.json("ServiceList", list);
        });
        b.on("GET", "/api/InqueryMobServices/service/([^/]+)/GetListOfBills/([^/]+)/([^/]+)", req -> {
            if (b.agent(req.groups[2], req.groups[1]) == null) {
                return Backend.json("Response", "Error", "Message", "Invalied SecretKey ");
            }
            JSONArray list = new JSONArray();
            for (JSONObject s : children(b, req.groups[0])) {
                list.put(Backend.json("ServiceName", s.getString("Name"), "ServiceId", s.getString("Id")));
            }
            return Backend.json("Response", "Success", "Message", "", "List", list);
        });
    }

    /** The catalogue entries whose Parent is that id, in catalogue order. */
    static List<JSONObject> children(Backend b, String parent) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray services = b.data.optJSONArray("services");
        for (int i = 0; services != null && i < services.length(); i++) {
            if (parent.equals(services.optJSONObject(i).optString("Parent"))) out.add(services.optJSONObject(i));
        }
        return out;
    }
}
