package com.quariro.bedayasystem.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the backend stand-in: the air-charge ("Mard") card lists and the charge-card options
 * (provider and card values of a network). The inquiries and payments of both go through the
 * generic GetInvoce / PayInvoice of Invoices, over the "services" catalogue of stubs/data/charge.json
 * (air-charge services are paid with the customer's phone; card services are of Kind "card").
 */
public final class Charge {
    private Charge() {
    }

    public static void register(Backend b) {
        // The card-type path is more specific, so it is registered first.
        b.on("GET", "/api/InqueryMobServices/Mard/Vodafone/CardType/([^/]+)", req ->
                Backend.json("ServiceList", list(b.data.getJSONObject("mardCardTypes"), req.groups[0])));
        b.on("GET", "/api/InqueryMobServices/Mard/([^/]+)/ServiceList", req ->
                Backend.json("ServiceList", list(b.data.getJSONObject("mardLists"), req.groups[0])));
        b.on("GET", "/api/InqueryMobServices/GetNewOption/([^/]+)/([^/]+)/([^/]+)", req -> {
            if (b.agent(req.groups[1], req.groups[0]) == null) return Invoices.error("Invalied SecretKey ");
            JSONObject provider = provider(b, req.groups[2], null);
            if (provider == null) return Invoices.error("No cards for this service");
            return Backend.json("Response", "Success", "Message", "Success",
                    "Data", Backend.json("ServiceProviderId", provider.getString("ServiceProviderId")));
        });
        b.on("GET", "/api/InqueryMobServices/GetNewCard/([^/]+)/([^/]+)/([^/]+)/([^/]+)", req -> {
            if (b.agent(req.groups[1], req.groups[0]) == null) return Invoices.error("Invalied SecretKey ");
            JSONObject provider = provider(b, req.groups[2], req.groups[3]);
            if (provider == null) return Invoices.error("No cards for this service");
            return Backend.json("Response", "Success", "Message", "Success",
                    "Type", provider.getString("Type"), "CardList", provider.getJSONArray("CardList"));
        });
    }

    private static JSONArray list(JSONObject lists, String name) {
        JSONArray list = lists.optJSONArray(name);
        return list == null ? new JSONArray() : list;
    }

    /** The card provider of a service (and of that provider id, when given), or null. */
    private static JSONObject provider(Backend b, String serviceId, String providerId) throws JSONException {
        JSONArray providers = b.data.getJSONArray("cardProviders");
        for (int i = 0; i < providers.length(); i++) {
            JSONObject p = providers.getJSONObject(i);
            if (p.getString("ServiceId").equals(serviceId)
                    && (providerId == null || p.getString("ServiceProviderId").equals(providerId))) {
                return p;
            }
        }
        return null;
    }
}
