package com.quariro.bedayasystem.stub;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the backend stand-in: the seller services and the password change. Service proposals,
 * tickets, credit requests and deposits are recorded ("serviceProposals", "tickets",
 * "creditRequests", "deposits"); a transfer moves credit between two agents ("transfers");
 * sub-agents are the agents whose ParentId is the caller. Banks come from stubs/data ("banks").
 */
public final class SellerServices {
    private SellerServices() {
    }

    public static void register(Backend b) {
        b.on("POST", "/api/Agents/AddServices", req -> {
            JSONObject in = req.json();
            if (b.agent(in.optString("AgentId"), in.optString("SecretKey")) == null) return invalidKey();
            b.record("serviceProposals", Backend.json("AgentId", in.optString("AgentId"),
                    "ServiceName", in.optString("ServiceName"), "ServiceDescription", in.optString("ServiceDescription")));
            return Backend.json("Response", "Success", "Message", "Sent");
        });
        b.on("POST", "/api/servicesapi/addTicket", req -> {
            JSONObject in = req.json();
            if (b.agent(in.optString("usid"), in.optString("tooken")) == null) return Backend.json("status", "tookeen not found");
            if (in.optString("Title").trim().isEmpty() || in.optString("Des").trim().isEmpty()) return Backend.json("status", "not saved");
            b.record("tickets", Backend.json("TicketId", b.newId(), "AgentId", in.optString("usid"),
                    "Title", in.optString("Title"), "Des", in.optString("Des")));
            return Backend.json("status", "saved");
        });
        b.on("POST", "/api/Agents/GetMyAgentsCredit", req -> {
            JSONObject in = req.json();
            if (b.agent(in.optString("AgentId"), in.optString("SecretKey")) == null) return invalidKey();
            JSONArray mine = new JSONArray();
            JSONArray agents = b.data.getJSONArray("agents");
            for (int i = 0; i < agents.length(); i++) {
                JSONObject a = agents.getJSONObject(i);
                if (a.optString("ParentId").equals(in.optString("AgentId"))) {
                    mine.put(Backend.json("CenterName", a.optString("CenterName"), "CenterNumber", Integer.parseInt(a.getString("Id")),
                            "creadit", b.credit(a)));
                }
            }
            return Backend.json("Response", "Done", "MyAgentsCredit", mine, "Message", "");
        });
        b.on("POST", "/api/Agents/Get", req -> {
            JSONObject in = req.json();
            if (b.agent(in.optString("userid"), in.optString("SecretKey")) == null) return invalidKey();
            JSONObject center = b.agentById(in.optString("CenterId").trim());
            if (center == null) return Backend.json("Response", "Error", "Message", "Center Not Found");
            return Backend.json("Response", "Success", "Message", "",
                    "AgentData", Backend.json("FullName", center.optString("FullName"), "Id", Integer.parseInt(center.getString("Id"))));
        });
        // The reply is a bare JSON string: "Done" when the credit covers the amount.
        b.on("POST", "/api/servicesapi/getCridet/([^/]*)", req -> {
            JSONObject agent = b.agent(req.form.get("UserId"), req.groups[0]);
            if (agent == null) return "\"tookeen not found\"";
            double amount = amount(req.form.get("Amount"));
            return amount > 0 && b.credit(agent) >= amount ? "\"Done\"" : "\"Not Enough Credit\"";
        });
        b.on("POST", "/api/servicesapi/transformationCredit", req -> {
            JSONObject from = b.agent(req.form.get("Id"), req.form.get("tooken"));
            if (from == null) return Backend.json("status", "tookeen not found");
            JSONObject to = b.agentById(req.form.get("resselerid"));
            double amount = amount(req.form.get("amount"));
            if (to == null || to == from) return Backend.json("status", "Center Not Found");
            if (amount <= 0) return Backend.json("status", "Invalid amount");
            if (!b.take(from, amount)) return Backend.json("status", "Not Enough Credit");
            b.give(to, amount);
            b.record("transfers", Backend.json("TransferId", b.newId(), "From", from.getString("Id"), "To", to.getString("Id"),
                    "Amount", amount, "Notes", String.valueOf(req.form.get("notes"))));
            return Backend.json("status", "Done Transformation");
        });
        b.on("POST", "/api/RequestCreditBalance/AddCredit", req -> {
            JSONObject in = req.json();
            if (b.agent(in.optString("AgentId"), in.optString("SecretKey")) == null) return invalidKey();
            double amount = amount(in.optString("Amount"));
            if (amount <= 0) return Backend.json("Response", "Error", "Message", "Invalid amount");
            String id = b.newId();
            b.record("creditRequests", Backend.json("RequestId", id, "AgentId", in.optString("AgentId"),
                    "Amount", amount, "Notes", in.optString("Notes")));
            return Backend.json("Response", "Success", "Message", "Credit request " + id + " sent");
        });
        b.on("POST", "/api/servicesapi/bindddlbanks", req -> {
            JSONObject in = req.jsonArray().optJSONObject(0);
            if (in == null || b.agent(in.optString("Id"), in.optString("tooken")) == null) {
                return new JSONArray().put("tookeen not found");
            }
            return b.data.optJSONArray("banks") == null ? new JSONArray() : b.data.getJSONArray("banks");
        });
        b.on("POST", "/api/servicesapi/SaveDeposite", req -> {
            JSONObject in = req.json();
            if (b.agent(in.optString("Id"), in.optString("tooken")) == null) return Backend.json("status", "tookeen not found");
            if (bank(b, in.optInt("bankid")) == null) return Backend.json("status", "Bank not found");
            if (in.optDouble("Amount", 0) <= 0 || in.optString("image").isEmpty()) return Backend.json("status", "Invalid deposit");
            b.record("deposits", Backend.json("DepositId", b.newId(), "AgentId", in.optString("Id"), "BankId", in.optInt("bankid"),
                    "Amount", in.optDouble("Amount"), "Name", in.optString("Name"), "OrderNo", in.optString("OrderNo"),
                    "ImageChars", in.optString("image").length()));
            return Backend.json("status", "Saved");
        });
        b.on("POST", "/api/servicesapi/updatepass", req -> {
            JSONObject in = req.json();
            JSONObject agent = b.agent(in.optString("Id"), in.optString("tooken"));
            if (agent == null) return Backend.json("status", "tookeen not found");
            if (!agent.optString("Password").equals(in.optString("oldpassword"))) return Backend.json("status", "Wrong old password");
            agent.put("Password", in.optString("newpassword"));
            return Backend.json("status", "updated");
        });
    }

    private static JSONObject invalidKey() throws Exception {
        return Backend.json("Response", "Error", "Message", "Invalied SecretKey");
    }

    private static double amount(String text) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static JSONObject bank(Backend b, int id) {
        JSONArray banks = b.data.optJSONArray("banks");
        for (int i = 0; banks != null && i < banks.length(); i++) {
            if (banks.optJSONObject(i).optInt("ID") == id) return banks.optJSONObject(i);
        }
        return null;
    }
}
