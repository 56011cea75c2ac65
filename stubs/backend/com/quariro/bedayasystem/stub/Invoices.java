package com.quariro.bedayasystem.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Random;

/**
 * Part of the backend stand-in: the inquiry (GetInvoce, every URL form the app uses) and the
 * payment (PayInvoice, JSON or form body, with or without cType) shared by most services.
 * <ul>
 * <li>The service is the query's id (shhipping_val / cType) when the catalogue knows it, else the
 * body's ServiceId; its catalogue entry gives Cost (service cost), Commission, an optional fixed
 * Amount, and Kind ("bill": a due bill is needed; "card": a payment issues card codes).</li>
 * <li>With a Phone, the amount and customer come from the due bill of that service and number.
 * Without one, from the catalogue's Amount, else from shhipping_val (a charge value).</li>
 * <li>The total is amount + cost; a payment takes total x Count from the agent's credit, refuses
 * one above the credit, records the invoice under a new id and settles the bill.</li>
 * </ul>
 */
public final class Invoices {
    private static final Random RANDOM = new Random();

    private Invoices() {
    }

    public static void register(Backend b) {
        b.on("POST", "/api/(v1|v2)/InqueryMobServices/GetInvoce", req -> inquire(b, req));
        b.on("POST", "/api/PaymentMobServices/PayInvoice", req -> pay(b, req));
    }

    static String serviceOf(Backend b, String queryId, String bodyId) {
        return queryId != null && b.service(queryId) != null ? queryId : bodyId;
    }

    static JSONObject billOf(Backend b, String service, String bodyId, String phone) {
        if (phone == null || phone.isEmpty()) return null;
        JSONObject bill = b.bill(service, phone);
        return bill != null ? bill : b.bill(bodyId, phone);
    }

    static JSONObject error(String message) throws Exception {
        return Backend.json("Response", "Error", "Message", message);
    }

    static Object inquire(Backend b, Backend.Req req) throws Exception {
        JSONObject in = req.json();
        JSONObject agent = b.agent(in.optString("AgentId"), in.optString("SecretKey"));
        if (agent == null) return error("Invalied SecretKey ");
        String bodyId = in.optString("ServiceId");
        String query = req.query.get("shhipping_val");
        String service = serviceOf(b, query, bodyId);
        JSONObject svc = b.service(service) != null ? b.service(service) : b.service(bodyId);
        String phone = in.optString("Phone", "");
        JSONObject bill = billOf(b, service, bodyId, phone);
        double amount;
        if (!phone.isEmpty()) {
            if (bill == null) return error("No bill is due for this number");
            amount = bill.getDouble("Amount");
        } else if (svc != null && svc.has("Amount")) {
            amount = svc.getDouble("Amount");
        } else {
            try {
                amount = Double.parseDouble(query);
            } catch (Exception e) {
                return error("Unknown service");
            }
        }
        double cost = svc == null ? 0 : svc.optDouble("Cost", 0);
        double commission = svc == null ? 0 : svc.optDouble("Commission", 0);
        double total = Backend.round(amount + cost);
        double credit = b.credit(agent);
        JSONObject out = Backend.json("Response", "Success", "Message", "Success",
                "ServiceCost", cost, "Commission", commission, "AmountInServiceProvider", amount,
                "EndUserPay", total, "WillBeDeducted", Backend.round(total - commission), "LasttCredit", credit,
                "NewServiceId", service, "NoteTheDateOfPayment", "",
                "CustomerName", bill == null ? "null" : bill.optString("CustomerName", "null"),
                "InvoiceIsPending", false, "BalancePayable", credit >= total);
        if (bill != null && bill.has("Details")) out.put("InvoiceDetails", bill.getJSONArray("Details"));
        out.put("Obj", Backend.json("SecretKey", in.optString("SecretKey"), "customerPhone", phone,
                "Username", agent.optString("UserName"), "Phone", phone, "IsRequestFromSubSystem", false,
                "AgentId", in.optString("AgentId"), "ServiceId", bodyId));
        return out;
    }

    static Object pay(Backend b, Backend.Req req) throws Exception {
        JSONObject in = req.json();
        JSONObject agent = b.agent(in.optString("AgentId"), in.optString("SecretKey"));
        if (agent == null) return error("Invalied SecretKey ");
        String bodyId = in.optString("ServiceId");
        String service = serviceOf(b, req.query.get("cType"), bodyId);
        JSONObject svc = b.service(service) != null ? b.service(service) : b.service(bodyId);
        String phone = in.optString("Phone", "");
        JSONObject bill = billOf(b, service, bodyId, phone);
        double amount;
        if (bill != null) {
            amount = bill.getDouble("Amount");
        } else if (svc != null && "bill".equals(svc.optString("Kind"))) {
            return error("No bill is due for this number");
        } else if (svc != null && svc.has("Amount")) {
            amount = svc.getDouble("Amount");
        } else {
            try {
                amount = Double.parseDouble(in.optString("AmountInServiceProvider"));
            } catch (Exception e) {
                return error("Unknown amount");
            }
        }
        int count = Math.max(1, in.optInt("Count", 1));
        double cost = svc == null ? 0 : svc.optDouble("Cost", 0);
        double total = Backend.round((amount + cost) * count);
        if (!b.take(agent, total)) return error("Not enough credit");
        if (bill != null) bill.put("Due", false);
        String id = b.newId();
        b.record("invoices", Backend.json("InvoiceId", id, "AgentId", agent.optString("Id"), "ServiceId", bodyId,
                "Service", service, "cType", req.query.containsKey("cType") ? req.query.get("cType") : "",
                "Phone", phone, "Amount", amount, "Count", count, "Total", total,
                "CustomerName", in.optString("CustomerName", bill == null ? "" : bill.optString("CustomerName")),
                "CompanyName", in.optString("CompanyName", "")));
        JSONObject out = Backend.json("Response", "Success", "Message", "Paid successfully", "InvoiceId", id, "BillNumber", id);
        if (svc != null && "card".equals(svc.optString("Kind"))) {
            out.put("ChargeCode", code(14)).put("CardSerial", code(10));
            JSONArray more = new JSONArray();
            for (int i = 1; i < count; i++) {
                more.put(Backend.json("Response", "Success", "Message", "", "CardSerial", code(10),
                        "OperationNumber", b.newId(), "NumberOfCount", String.valueOf(i + 1), "InvoiceId", id, "ChargeCode", code(14)));
            }
            out.put("CardCollection", more);
        }
        return out;
    }

    /** A new card number of that many digits. */
    static String code(int digits) {
        StringBuilder s = new StringBuilder();
        s.append(1 + RANDOM.nextInt(9));
        while (s.length() < digits) s.append(RANDOM.nextInt(10));
        return s.toString();
    }
}
