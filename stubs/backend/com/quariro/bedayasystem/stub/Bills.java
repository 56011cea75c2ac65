package com.quariro.bedayasystem.stub;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the backend stand-in: bills (TE Data renewal, Etisalat landline and mobile bills), the
 * new-landline request, the upgrade/downgrade customer lookup and change (the customer's
 * CurrentPromotion; asking for the current one again is refused) and wallet transactions. Bills are
 * the data's "bills" by service and number (gov code + phone joined): TE Data renewal is service 3,
 * the Etisalat landline 36 and the Etisalat mobile bill 71 (no gov code); they are paid through the
 * generic PayInvoice.
 */
public final class Bills {
    private Bills() {
    }

    public static void register(Backend b) {
        b.on("POST", "/api/DisterMob/GetRenewInvoice", req -> {
            JSONObject in = req.json();
            if (b.agent(in.optString("AgentId"), in.optString("SecretKey")) == null) {
                return Backend.json("Response", "Error", "Messsage", "Invalied SecretKey");
            }
            JSONObject bill = b.bill("3", in.optString("Gov") + in.optString("Phone"));
            if (bill == null) return Backend.json("Response", "Error", "Messsage", "No bill is due for this number");
            return Backend.json("Response", "Done", "CustomerDetails", Backend.json("Name", bill.optString("CustomerName"),
                    "StartDate", bill.optString("StartDate"), "EndDate", bill.optString("EndDate"), "Amount", bill.optString("Amount")));
        });
        b.on("POST", "/api/EtisalatMob/GetInvoice", req -> {
            JSONObject in = req.json();
            if (b.agent(in.optString("AgentId"), in.optString("SecretKey")) == null) {
                return Invoices.error("Invalied SecretKey");
            }
            String gov = in.optString("Gov");
            JSONObject bill = b.bill(gov.isEmpty() ? "71" : "36", gov + in.optString("Phone"));
            if (bill == null) return Invoices.error("No bill is due for this number");
            return Backend.json("Response", "Success", "Amount", bill.getDouble("Amount"),
                    "Message", "Bill of " + bill.optString("CustomerName"));
        });
        b.on("POST", "/api/NewLandLine/Add", req -> {
            JSONObject in = req.json();
            JSONObject agent = b.agent(in.optString("AgentId"), in.optString("SecretKey"));
            if (agent == null) return Invoices.error("Invalied SecretKey");
            if (in.optString("FirstAttachment").isEmpty() || in.optString("SecondAttachment").isEmpty()) {
                return Invoices.error("Both images are required");
            }
            JSONObject svc = b.service("78");
            double total = Backend.round(svc.optDouble("Amount", 0) + svc.optDouble("Cost", 0));
            if (!b.take(agent, total)) return Invoices.error("Not enough credit");
            String id = b.newId();
            b.record("newLandLines", Backend.json("InvoiceId", id, "AgentId", agent.optString("Id"),
                    "CustomerName", in.optString("CustomerName"), "Gov", in.optString("Gov"), "Phone", in.optString("Phone"),
                    "FirstAttachment", in.optString("FirstAttachment"), "SecondAttachment", in.optString("SecondAttachment"),
                    "Total", total));
            return Backend.json("Response", "Done", "Message", "Request added", "InvoiceId", id);
        });
        b.on("POST", "/api/UpgradDowngrad/GetStep1", req -> {
            JSONObject in = req.json();
            if (b.agent(in.optString("AgentId"), in.optString("Secretkey")) == null) {
                return Backend.json("Response", Backend.json("RequestState", "503", "Message", "Invalied SecretKey"));
            }
            JSONObject c = upDownCustomer(b, in.optString("CustomerPhone"));
            if (c != null) {
                return Backend.json("Response", Backend.json("RequestState", "200", "Message", "Success"),
                        "CustomerName", c.optString("CustomerName"), "AccountNumber", c.optString("AccountNumber"),
                        "Promotions", c.optJSONArray("Promotions") == null ? new JSONArray() : c.getJSONArray("Promotions"));
            }
            return Backend.json("Response", Backend.json("RequestState", "404", "Message", "Customer not found"));
        });
        b.on("POST", "/api/UpgradDowngrad/GetStep2", req -> {
            JSONObject in = req.json();
            if (b.agent(in.optString("AgentId"), in.optString("Secretkey")) == null) {
                return Backend.json("Response", Backend.json("RequestState", "503", "Message", "Invalied SecretKey"));
            }
            JSONObject c = upDownCustomer(b, in.optString("CustomerPhone"));
            if (c == null || !c.optString("AccountNumber").equals(in.optString("AccountNumber"))) {
                return Backend.json("Response", Backend.json("RequestState", "404", "Message", "Customer not found"));
            }
            String name = in.optJSONObject("Promotion") == null ? "" : in.getJSONObject("Promotion").optString("Name");
            JSONObject chosen = null;
            JSONArray promotions = c.optJSONArray("Promotions");
            for (int i = 0; promotions != null && i < promotions.length(); i++) {
                if (promotions.getJSONObject(i).optString("Name").equals(name)) chosen = promotions.getJSONObject(i);
            }
            if (chosen == null) {
                return Backend.json("Response", Backend.json("RequestState", "404", "Message", "Promotion not found"));
            }
            synchronized (b) {
                if (name.equals(c.optString("CurrentPromotion"))) {
                    return Backend.json("Response", Backend.json("RequestState", "409", "Message", "The customer already has " + name));
                }
                c.put("CurrentPromotion", name);
            }
            b.record("upDownChanges", Backend.json("AgentId", in.optString("AgentId"), "CustomerPhone", c.optString("Phone"),
                    "AccountNumber", c.optString("AccountNumber"), "Promotion", name));
            return Backend.json("Response", Backend.json("RequestState", "200", "Message", "Changed to " + name));
        });
        b.on("POST", "/api/servicesapi/getserviceCost/([^/]*)", req -> {
            JSONObject in = req.json();
            if (b.agent(in.optString("usid"), req.groups[0]) == null) return Backend.json("status", "tookeen not found");
            JSONObject svc = b.service(in.optString("ServiceID"));
            if (svc == null) return Backend.json("status", "Service not found");
            return Backend.json("Cost", svc.optDouble("Cost", 0), "returns", svc.optDouble("Commission", 0));
        });
        b.on("POST", "/api/FinancialTransactions/Add", req -> {
            JSONObject in = req.json();
            JSONObject agent = b.agent(in.optString("AgentId"), in.optString("SecretKey"));
            if (agent == null) return Invoices.error("Invalied SecretKey");
            JSONObject svc = b.service(in.optString("ServiceId"));
            double amount;
            try {
                amount = Double.parseDouble(in.optString("ActualAmount"));
            } catch (NumberFormatException e) {
                return Invoices.error("Invalid amount");
            }
            if (svc == null) return Invoices.error("Service not found");
            double total = Backend.round(amount + svc.optDouble("Cost", 0));
            if (!b.take(agent, total)) return Invoices.error("NotEnoughtCreditMsg");
            String id = b.newId();
            b.record("financialTransactions", Backend.json("InvoiceId", id, "AgentId", agent.optString("Id"),
                    "ServiceId", in.optString("ServiceId"), "Mobile", in.optString("Mobile"), "Amount", amount, "Total", total));
            return Backend.json("Response", "Done", "Message", "Done", "InvoiceId", id);
        });
    }

    private static JSONObject upDownCustomer(Backend b, String phone) throws org.json.JSONException {
        JSONArray customers = b.data.optJSONArray("upDownCustomers");
        for (int i = 0; customers != null && i < customers.length(); i++) {
            if (customers.getJSONObject(i).optString("Phone").equals(phone)) return customers.getJSONObject(i);
        }
        return null;
    }
}
