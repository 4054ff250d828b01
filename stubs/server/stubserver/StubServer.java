// Stand-in for the app's PHP JSON backend (index.php?component=jsonV2&action=...), which is not
// here. It keeps its state in memory, seeded from seed.json beside it, computes every reply from
// that state, and answers with the "responce" key as the app spells it. The payment page is a
// billing service's and always answers unpaid.
// Alone: mvn -q test-compile exec:java -Dexec.mainClass=stubserver.StubServer -Dexec.classpathScope=test -Dexec.args=8080
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {
    /** The actions that answer a whole table, and their tables. */
    private static final Map<String, String> LISTS = Map.of("price", "prices", "get_city", "cities",
            "get_categories", "categories", "get_grades", "grades", "offers", "offers", "get_packages", "packages");
    /** The one-time codes sent, by phone number. */
    public final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final JSONObject db;
    private final HttpServer http;

    public StubServer(int port) throws IOException, JSONException {
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            db = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at " + server.siteUrl());
    }

    public String siteUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/admin";
    }

    /** A table of the state: users, businesses, leads, cities, categories, grades, prices, offers, packages. */
    public synchronized JSONArray table(String name) throws JSONException {
        return db.getJSONArray(name);
    }

    /** The first row of a table whose key holds the value, or null. */
    public synchronized JSONObject find(String table, String key, String value) throws JSONException {
        return rowsWhere(table, key, value).optJSONObject(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        String type = "application/json";
        int status = 200;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> fields = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            readForm(exchange.getRequestURI().getRawQuery(), fields);
            readBody(exchange, fields, files);
            if (path.contains("/userfiles/contents/origional/")) {
                body = images.get(path.substring(path.lastIndexOf('/') + 1));
                type = "image/png";
                if (body == null) {
                    body = new byte[0];
                    status = 404;
                }
            } else if (path.contains("/paytm/")) {
                type = "text/html";
                body = ("<html><body><h1>Payment not made</h1><p>Package " + fields.get("package_id") + " for user "
                        + fields.get("user_id") + " is unpaid: no payment service answers here.</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8);
            } else {
                body = action(String.valueOf(fields.get("action")), fields, files).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject action(String action, Map<String, String> f, Map<String, byte[]> files) throws JSONException {
        String userId = value(f, "user_id");
        if (LISTS.containsKey(action)) {
            return reply("success", table(LISTS.get(action)));
        }
        switch (action) {
            case "send_sms": {
                String phone = value(f, "phone");
                if (phone.isEmpty()) {
                    return reply("failed", "Phone number is required");
                }
                String code = String.valueOf(100000 + random.nextInt(900000));
                codes.put(phone, code);
                System.out.println("One-time code for " + phone + ": " + code);
                return reply("success", code);
            }
            case "register_mobile": {
                if (value(f, "name").isEmpty() || value(f, "phone").isEmpty()) {
                    return reply("failed", "Name and phone number are required");
                }
                JSONObject user = find("users", "phone", value(f, "phone"));
                if (user != null) {
                    return reply("confirm", user);
                }
                String id = nextId("users");
                user = new JSONObject().put("id", id).put("name", value(f, "name")).put("phone", value(f, "phone"))
                        .put("country_code", value(f, "code")).put("city", value(f, "city")).put("email", value(f, "email"))
                        .put("pincode", value(f, "pincode")).put("imei", value(f, "imei"))
                        .put("newslater", "1").put("notification", "1").put("unique_code", "DL" + id).put("token", "");
                table("users").put(user);
                return reply("success", user);
            }
            case "register_gcm": {
                JSONObject user = find("users", "id", userId);
                if (user == null) {
                    return reply("failed", "Unknown user");
                }
                user.put("token", value(f, "token")).put("device", value(f, "device"));
                return reply("success", "Token saved");
            }
            case "get_mybusiness": {
                JSONObject business = find("businesses", "user_id", userId);
                if (business == null) {
                    return reply("success", new JSONArray()).put("count", 0);
                }
                JSONObject category = find("categories", "id", business.getString("category_id"));
                return reply("success", new JSONObject(business.toString())
                        .put("cat_name", category == null ? "" : category.getString("name"))).put("count", 1);
            }
            case "update_mybusiness": {
                JSONObject business = find("businesses", "id", value(f, "business_id"));
                if (business == null || !business.getString("user_id").equals(userId)) {
                    return reply("failed", "This business is not yours");
                }
                for (String key : new String[]{"category_id", "city", "company", "phone", "mobile", "wa_mobile", "address", "website", "email"}) {
                    business.put(key, value(f, key));
                }
                business.put("personname", value(f, "fullname"));
                if (files.containsKey("featureimage")) {
                    business.put("logo", storeImage(files.get("featureimage")));
                }
                return reply("success", business);
            }
            case "get_leads": {
                JSONArray leads = table("leads");
                JSONArray rows = new JSONArray();
                for (int i = leads.length() - 1; i >= 0; i--) {
                    JSONObject lead = new JSONObject(leads.getJSONObject(i).toString());
                    JSONObject business = find("businesses", "id", lead.getString("directory_id"));
                    rows.put(lead.put("company", business.getString("company"))
                            .put("company_city", business.getString("city")).put("logo", business.getString("logo")));
                }
                return reply("success", rows);
            }
            case "add_business_lead": {
                JSONObject business = find("businesses", "id", value(f, "directory_id"));
                if (business == null || !business.getString("user_id").equals(userId)) {
                    return reply("failed", "Add your business before posting a lead");
                }
                if (value(f, "content").isEmpty()) {
                    return reply("failed", "Please write your message");
                }
                JSONObject lead = new JSONObject().put("id", nextId("leads")).put("user_id", userId)
                        .put("directory_id", business.getString("id")).put("content", value(f, "content"))
                        .put("type", value(f, "type")).put("sub_type", value(f, "sub_type")).put("tags", value(f, "tags"))
                        .put("image", files.containsKey("featureimage") ? storeImage(files.get("featureimage")) : "")
                        .put("featured", "0").put("on_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
                table("leads").put(lead);
                return reply("success", lead);
            }
            case "delete_lead": {
                JSONArray leads = table("leads");
                for (int i = 0; i < leads.length(); i++) {
                    JSONObject lead = leads.getJSONObject(i);
                    if (lead.getString("id").equals(value(f, "lead_id")) && lead.getString("user_id").equals(userId)) {
                        leads.remove(i);
                        return reply("success", "Lead deleted");
                    }
                }
                return reply("failed", "You can delete only your own leads");
            }
            case "get_business_detail": {
                JSONObject business = find("businesses", "id", value(f, "business_id"));
                if (business == null) {
                    return reply("failed", "No such business");
                }
                return reply("success", business).put("leads", rowsWhere("leads", "directory_id", business.getString("id")));
            }
            case "get_business_by_category":
                return reply("success", rowsWhere("businesses", "category_id", value(f, "category_id")));
            default:
                return reply("failed", "Unknown action " + action);
        }
    }

    private static JSONObject reply(String responce, Object data) throws JSONException {
        return new JSONObject().put("responce", responce).put("data", data);
    }

    private static String value(Map<String, String> fields, String name) {
        return fields.containsKey(name) ? fields.get(name) : "";
    }

    private JSONArray rowsWhere(String table, String key, String value) throws JSONException {
        JSONArray all = table(table);
        JSONArray rows = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString(key).equals(value)) {
                rows.put(all.getJSONObject(i));
            }
        }
        return rows;
    }

    private String nextId(String table) throws JSONException {
        int max = 0;
        for (int i = 0; i < table(table).length(); i++) {
            max = Math.max(max, table(table).getJSONObject(i).getInt("id"));
        }
        return String.valueOf(max + 1);
    }

    private String storeImage(byte[] bytes) {
        String name = "upload" + (images.size() + 1) + ".png";
        images.put(name, bytes);
        return name;
    }

    // form-urlencoded pairs; the first value of a repeated field counts
    private static void readForm(String raw, Map<String, String> fields) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            fields.putIfAbsent(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void readBody(HttpExchange exchange, Map<String, String> fields, Map<String, byte[]> files) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (!contentType.startsWith("multipart/form-data")) {
            readForm(new String(body, StandardCharsets.UTF_8), fields);
            return;
        }
        // Latin-1 keeps every byte as one char, so file parts survive the split unchanged.
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            int nameStart = head.indexOf("name=\"") + 6;
            String name = head.substring(nameStart, head.indexOf('"', nameStart));
            byte[] value = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                files.putIfAbsent(name, value);
            } else {
                fields.putIfAbsent(name, new String(value, StandardCharsets.UTF_8));
            }
        }
    }
}
