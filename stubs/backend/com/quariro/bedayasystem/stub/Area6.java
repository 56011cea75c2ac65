package com.quariro.bedayasystem.stub;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the backend stand-in: the sub-service lists (GetListOfBills) of the general-facilities
 * categories 25, 232, 234 and of the school-fee parents 322 (exhaustion / absence) and 293
 * (universities): the catalogue entries whose "Parent" is that id. Their inquiries and payments
 * are the generic GetInvoce / PayInvoice of Invoices over "services" and "bills".
 */
public final class Area6 {
    private Area6() {
    }

    public static void register(Backend b) {
        b.on("GET", "/api/InqueryMobServices/service/(25|232|234|322|293)/GetListOfBills/([^/]+)/([^/]+)", req -> {
            if (b.agent(req.groups[2], req.groups[1]) == null) return Invoices.error("Invalied SecretKey ");
            JSONArray services = b.data.optJSONArray("services");
            JSONArray list = new JSONArray();
            for (int i = 0; services != null && i < services.length(); i++) {
                JSONObject s = services.getJSONObject(i);
                if (req.groups[0].equals(s.optString("Parent"))) {
                    list.put(Backend.json("ServiceName", s.getString("Name"), "ServiceId", s.getString("Id")));
                }
            }
            return Backend.json("Response", "Success", "Message", "", "List", list);
        });
    }
}
