package com.quariro.bedayasystem.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend: an HTTPS server on the stub.ip loopback address, port 443, that
 * answers the endpoints the app calls with real bookkeeping over the data in stubs/data/*.json
 * (agents, service catalogue, bills, cards, ...). The code's *.example hosts reach it through the
 * hosts file and trust store that android-build.sh makes. Endpoints are registered by the classes
 * beside this one, one for each group of screens (Accounts, SellerServices, PaymentLists, Charge, Bills,
 * ProductsAndSubscriptions, Proformas) and Invoices for the shared inquiry and payment.
 */
public final class Backend implements AutoCloseable {

    /** One request: method, path with the slashes collapsed, query, body (JSON or form). */
    public static final class Req {
        public final String method, path, body;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> form = new LinkedHashMap<>();
        public String[] groups = new String[0];

        Req(String method, String uri, String body, String contentType) {
            this.method = method;
            this.body = body;
            int q = uri.indexOf('?');
            this.path = (q < 0 ? uri : uri.substring(0, q)).replaceAll("/+", "/");
            if (q >= 0) parse(uri.substring(q + 1), query);
            if (contentType != null && contentType.contains("form-urlencoded")) parse(body, form);
        }

        private static void parse(String s, Map<String, String> into) {
            for (String kv : s.split("&")) {
                if (kv.isEmpty()) continue;
                int e = kv.indexOf('=');
                String k = e < 0 ? kv : kv.substring(0, e);
                String v = e < 0 ? "" : kv.substring(e + 1);
                try {
                    into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
                } catch (Exception ex) {
                    into.put(k, v);
                }
            }
        }

        /** The body as a JSON object; a form body is given as an object of its fields. */
        public JSONObject json() throws JSONException {
            if (!form.isEmpty()) return new JSONObject(form);
            return body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
        }

        public JSONArray jsonArray() throws JSONException {
            return new JSONArray(body);
        }
    }

    public interface Handler {
        /** Returns a JSONObject, a JSONArray or a String sent as it is, or a PNG's bytes. */
        Object handle(Req req) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String regex, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(regex);
            this.handler = handler;
        }
    }

    /** "METHOD uri" of every request, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** The merged data of stubs/data/*.json; handlers change it as they work. */
    public final JSONObject data = new JSONObject();
    private final Map<String, List<JSONObject>> records = new LinkedHashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private final HttpsServer server;
    private int nextId = 1000;

    public Backend() throws Exception {
        loadData();
        Invoices.register(this);
        Accounts.register(this);
        SellerServices.register(this);
        PaymentLists.register(this);
        Charge.register(this);
        Bills.register(this);
        ProductsAndSubscriptions.register(this);
        Proformas.register(this);
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(base(), "target/tls/server.p12"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        String ip = System.getProperty("stub.ip", "127.0.0.1");
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(ip), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ctx));
        server.createContext("/", this::serve);
        server.start();
    }

    private static File base() {
        File dir = new File("").getAbsoluteFile();
        while (dir != null && !new File(dir, "stubs/data").isDirectory()) dir = dir.getParentFile();
        return dir == null ? new File("") : dir;
    }

    /** Arrays under the same top-level key are joined across files; other values are set. */
    private void loadData() throws Exception {
        File[] files = new File(base(), "stubs/data").listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) return;
        Arrays.sort(files);
        for (File f : files) {
            JSONObject part = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            for (String key : keys(part)) {
                Object v = part.get(key);
                if (v instanceof JSONArray && data.optJSONArray(key) != null) {
                    JSONArray into = data.getJSONArray(key);
                    for (int i = 0; i < ((JSONArray) v).length(); i++) into.put(((JSONArray) v).get(i));
                } else {
                    data.put(key, v);
                }
            }
        }
    }

    public static List<String> keys(JSONObject o) {
        List<String> out = new ArrayList<>();
        java.util.Iterator<String> it = o.keys();
        while (it.hasNext()) out.add(it.next());
        return out;
    }

    /** Registers a handler; the regex is matched against the whole path, slashes collapsed. */
    public void on(String method, String pathRegex, Handler handler) {
        routes.add(new Route(method, pathRegex, handler));
    }

    private void serve(HttpExchange ex) {
        String uri = ex.getRequestURI().toString();
        requests.add(ex.getRequestMethod() + " " + uri);
        int status = 200;
        String out;
        byte[] png = null;
        String type = "application/json; charset=utf-8";
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Req req = new Req(ex.getRequestMethod(), uri, body, ex.getRequestHeaders().getFirst("Content-Type"));
            Object result = null;
            boolean found = false;
            synchronized (this) {
                for (Route r : routes) {
                    Matcher m = r.pattern.matcher(req.path);
                    if (r.method.equals(req.method) && m.matches()) {
                        req.groups = new String[m.groupCount()];
                        for (int i = 0; i < m.groupCount(); i++) req.groups[i] = m.group(i + 1);
                        result = r.handler.handle(req);
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                status = 404;
                out = "{\"Response\":\"Error\",\"Message\":\"Not Found\"}";
            } else if (result instanceof byte[]) {
                png = (byte[]) result;
                type = "image/png";
                out = "";
            } else {
                out = String.valueOf(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = "{\"Response\":\"Error\",\"Message\":\"" + e + "\"}";
        }
        try {
            byte[] bytes = png != null ? png : out.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", type);
            ex.sendResponseHeaders(status, bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        } catch (Exception ignored) {
            // the client went away
        }
    }

    // ---- shared bookkeeping ----

    /** The one placeholder picture (stubs/data/picture.png) answered for every image the data names. */
    public static byte[] picture() throws Exception {
        return Files.readAllBytes(new File(base(), "stubs/data/picture.png").toPath());
    }

    /** The agent whose id and token match, or null. */
    public synchronized JSONObject agent(String id, String token) {
        JSONArray agents = data.optJSONArray("agents");
        if (agents == null || id == null || token == null) return null;
        for (int i = 0; i < agents.length(); i++) {
            JSONObject a = agents.optJSONObject(i);
            if (id.equals(a.optString("Id")) && token.equals(a.optString("Token"))) return a;
        }
        return null;
    }

    /** The agent with that id (no token check), or null. */
    public synchronized JSONObject agentById(String id) {
        JSONArray agents = data.optJSONArray("agents");
        for (int i = 0; agents != null && i < agents.length(); i++) {
            if (agents.optJSONObject(i).optString("Id").equals(id)) return agents.optJSONObject(i);
        }
        return null;
    }

    public double credit(JSONObject agent) {
        return agent.optDouble("Credit", 0);
    }

    /** Takes amount from the agent's credit; false, and nothing taken, when it is short. */
    public synchronized boolean take(JSONObject agent, double amount) throws JSONException {
        if (credit(agent) < amount) return false;
        agent.put("Credit", round(credit(agent) - amount));
        return true;
    }

    public synchronized void give(JSONObject agent, double amount) throws JSONException {
        agent.put("Credit", round(credit(agent) + amount));
    }

    public static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** A new operation id, unique in this run. */
    public synchronized String newId() {
        return String.valueOf(++nextId);
    }

    /** Stores what a handler did (kind e.g. "invoices", "tickets"), for the app and for tests to read. */
    public synchronized void record(String kind, JSONObject item) {
        records.computeIfAbsent(kind, k -> new ArrayList<>()).add(item);
    }

    public synchronized List<JSONObject> records(String kind) {
        return new ArrayList<>(records.getOrDefault(kind, Collections.emptyList()));
    }

    /** The catalogue entry of a service id (stubs/data "services"), or null. */
    public synchronized JSONObject service(String id) {
        JSONArray services = data.optJSONArray("services");
        for (int i = 0; services != null && id != null && i < services.length(); i++) {
            if (services.optJSONObject(i).optString("Id").equals(id)) return services.optJSONObject(i);
        }
        return null;
    }

    /** The due bill of a service for a number (stubs/data "bills"), or null. */
    public synchronized JSONObject bill(String serviceId, String number) {
        JSONArray bills = data.optJSONArray("bills");
        for (int i = 0; bills != null && number != null && i < bills.length(); i++) {
            JSONObject b = bills.optJSONObject(i);
            if (b.optString("ServiceId").equals(serviceId) && b.optString("Number").equals(number) && b.optBoolean("Due", true)) {
                return b;
            }
        }
        return null;
    }

    public static JSONObject json(Object... keyValues) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) o.put((String) keyValues[i], keyValues[i + 1]);
        return o;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
