package com.quariro.bedayasystem.stub;

import org.json.JSONObject;

/**
 * Part of the backend stand-in: paying a pending proforma (DisterMob/PayPendingProforma, a form
 * body): its Amount is taken from the agent's credit and the proforma recorded as "proformas".
 * The one-number Services entries (27, 35, 76, 183, 191) are served by Invoices from stubs/data/entries.json.
 */
public final class Proformas {
    private static final String[] FIELDS = {"PackageName", "PackageNumber", "PerformaDate", "PerformaNumber",
            "Amount", "Phone", "Gov", "AgentCommetion"};

    private Proformas() {
    }

    public static void register(Backend b) {
        b.on("POST", "/api/DisterMob/PayPendingProforma", req -> {
            JSONObject in = req.json();
            JSONObject agent = b.agent(in.optString("AgentId"), in.optString("SecretKey"));
            if (agent == null) return Invoices.error("Invalied SecretKey ");
            double amount = in.optDouble("Amount", 0);
            if (!(amount > 0)) return Invoices.error("Unknown amount");
            if (!b.take(agent, amount)) return Invoices.error("Not enough credit");
            JSONObject proforma = Backend.json("ProformaId", b.newId(), "AgentId", agent.optString("Id"));
            for (String field : FIELDS) proforma.put(field, in.optString(field));
            b.record("proformas", proforma);
            return Backend.json("Response", "Success", "Message", "Proforma paid");
        });
    }
}
