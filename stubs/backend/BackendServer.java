/*
 * Stand-in for the app's own HTTP backend, which can't be had here: a small working server on this
 * machine (127.0.0.1) that keeps users, chat groups, messages and sent profile images in memory and
 * computes every reply from them, by the contract that the app's parsers read. Replies are
 * {"Status": 200 or 201, "Data": ...}; 201 means refused or not found. A request that carries the
 * "userId" and "user-token" headers is refused when they don't name a stored user.
 */
package backend;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class BackendServer {

    private static final String[] USER_KEYS = {"name", "mobile", "country_code", "image", "thumb_image",
            "device_token", "last_seen_hide", "auto_download", "os_type", "status"};
    /** The other user of a recent chat: each Recentuser_ key, then the user's key that it takes. */
    private static final String[] RECENT_USER_KEYS = {"serverid", "id", "id", "userId", "Name", "name", "number", "mobile",
            "country_code", "country_code", "image", "image", "thumb_image", "thumb_image", "last_seen", "last_seen_hide",
            "os_type", "os_type", "device_token", "device_token", "user_token", "user_token", "status", "status",
            "created_date", "created_date", "modified_date", "modified_date", "auto_download", "auto_download"};

    private final HttpServer server;
    private final String baseUrl;
    /** Ids start from the clock, so that servers started one after another in one process never share one. */
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis() % 100000000L * 100);
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String[]> groups = new LinkedHashMap<>();
    private final Map<String, JSONObject> messages = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on the given port (0: a free one). */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("backend at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).getBaseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] reply;
        String type = "application/json";
        int code = 200;
        try {
            synchronized (this) {
                if (path.startsWith("/images/") && images.containsKey(path)) {
                    reply = images.get(path);
                    type = "image/jpeg";
                } else if (path.equals("/Update_profile/get_phone_code")) {
                    reply = ok(phoneCodes()).toString().getBytes(StandardCharsets.UTF_8);
                } else if ("POST".equals(exchange.getRequestMethod())) {
                    JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    JSONObject answer = post(path, exchange, body);
                    reply = answer == null ? null : answer.toString().getBytes(StandardCharsets.UTF_8);
                } else {
                    reply = null;
                }
            }
        } catch (JSONException | RuntimeException e) {
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            code = 400;
        }
        if (reply == null) {
            reply = "not found".getBytes(StandardCharsets.UTF_8);
            code = 404;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private JSONObject post(String path, HttpExchange exchange, JSONObject body) throws JSONException {
        String userId = exchange.getRequestHeaders().getFirst("userId");
        String userToken = exchange.getRequestHeaders().getFirst("user-token");
        JSONObject caller = null;
        if (userId != null && !userId.isEmpty()) {
            caller = users.get(userId);
            if (caller == null || !caller.getString("user_token").equals(userToken)) {
                return refused("Not authorised");
            }
        }
        switch (path) {
            case "/AddUser":
                return addUser(body);
            case "/Update_profile/UpdateUser":
                return caller == null ? refused("Not authorised") : updateUser(caller, body);
            case "/check_user_registered": {
                JSONObject user = findByMobile(body.getString("mobile"));
                return user == null ? refused("User not registered") : ok(user);
            }
            case "/Send_notification":
                return sendMessage(body);
            case "/old_message": {
                String groupId = findGroup(body.getString("group_id"), body.getString("sender_id"), body.getString("receiver_id"));
                JSONArray list = new JSONArray();
                for (JSONObject message : messages.values()) {
                    if (message.getString("group_id").equals(groupId)) {
                        list.put(message);
                    }
                }
                return ok(list);
            }
            case "/delete_message": {
                JSONObject message = messages.get(body.getString("message_id"));
                if (message == null || !message.getString("message_from").equals(body.getString("sender_id"))) {
                    return refused("Message not found");
                }
                messages.remove(message.getString("id"));
                return ok(message);
            }
            case "/recent_user_list":
                return caller == null ? refused("Not authorised") : recentUsers(caller.getString("userId"));
            default:
                return null;
        }
    }

    private JSONObject addUser(JSONObject body) throws JSONException {
        JSONObject user = findByMobile(body.getString("mobile"));
        String now = now();
        if (user == null) {
            String id = String.valueOf(ids.incrementAndGet());
            user = new JSONObject();
            user.put("id", id);
            user.put("userId", id);
            user.put("user_token", UUID.randomUUID().toString());
            user.put("created_date", now);
            users.put(id, user);
        }
        for (String key : USER_KEYS) {
            user.put(key, body.optString(key, ""));
        }
        user.put("modified_date", now);
        return ok(user);
    }

    private JSONObject updateUser(JSONObject user, JSONObject body) throws JSONException {
        user.put("name", body.getString("name"));
        user.put("status", body.getString("status"));
        user.put("last_seen_hide", body.getString("last_seen_hide"));
        user.put("auto_download", body.getString("auto_download"));
        if ("1".equals(body.getString("isImageChange"))) {
            String path = "/images/" + user.getString("userId") + "_" + ids.incrementAndGet() + ".jpg";
            images.put(path, Base64.getDecoder().decode(body.getString("image")));
            user.put("image", baseUrl + path);
            user.put("thumb_image", baseUrl + path);
        }
        user.put("modified_date", now());
        return ok(user);
    }

    private JSONObject sendMessage(JSONObject body) throws JSONException {
        String from = body.getString("sender_id");
        String to = body.getJSONArray("receiver_id").getString(0);
        JSONObject sender = users.get(from);
        if (sender == null || !users.containsKey(to)) {
            return refused("User not found");
        }
        String groupId = findGroup(body.getString("group_id"), from, to);
        boolean first = groupId == null;
        if (first) {
            groupId = String.valueOf(ids.incrementAndGet());
            groups.put(groupId, new String[]{from, to});
        }
        String now = now();
        JSONObject message = new JSONObject();
        message.put("id", String.valueOf(ids.incrementAndGet()));
        message.put("group_id", groupId);
        message.put("message_from", from);
        message.put("message_to", to);
        message.put("message_body", body.getString("message"));
        message.put("message_type", body.getString("message_type"));
        message.put("created_date", now);
        message.put("modified_date", now);
        message.put("seen", "0");
        message.put("is_first", first ? "1" : "0");
        message.put("multimedia_path", "");
        message.put("is_downloaded", "0");
        message.put("is_deleted", "0");
        message.put("is_scheduled", "0");
        message.put("sendername", sender.getString("name"));
        messages.put(message.getString("id"), message);
        return ok(message);
    }

    private JSONObject recentUsers(String userId) throws JSONException {
        TreeMap<Long, JSONObject> rows = new TreeMap<>();
        for (Map.Entry<String, String[]> group : groups.entrySet()) {
            String[] pair = group.getValue();
            JSONObject last = null;
            for (JSONObject message : messages.values()) {
                if (message.getString("group_id").equals(group.getKey())) {
                    last = message;
                }
            }
            if (last == null || !(pair[0].equals(userId) || pair[1].equals(userId))) {
                continue;
            }
            JSONObject other = users.get(pair[0].equals(userId) ? pair[1] : pair[0]);
            JSONObject lastSender = users.get(last.getString("message_from"));
            JSONObject row = new JSONObject(last.toString());
            for (int i = 0; i < RECENT_USER_KEYS.length; i += 2) {
                row.put("Recentuser_" + RECENT_USER_KEYS[i], other.getString(RECENT_USER_KEYS[i + 1]));
            }
            row.put("groupName", pair[0] + "_" + pair[1]);
            row.put("lastuser_Name", lastSender.getString("name"));
            row.put("lastuser_number", lastSender.getString("mobile"));
            rows.put(-Long.parseLong(last.getString("id")), row);
        }
        return ok(new JSONArray(rows.values()));
    }

    /** The group named by groupId when it is known, else the pair's group; null when there is none. */
    private String findGroup(String groupId, String from, String to) {
        if (groups.containsKey(groupId)) {
            return groupId;
        }
        for (Map.Entry<String, String[]> group : groups.entrySet()) {
            String[] pair = group.getValue();
            if ((pair[0].equals(from) && pair[1].equals(to)) || (pair[0].equals(to) && pair[1].equals(from))) {
                return group.getKey();
            }
        }
        return null;
    }

    /** Numbers are compared by their digits alone, so "+1 555-0100" finds "15550100". */
    private JSONObject findByMobile(String mobile) throws JSONException {
        String digits = mobile.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) {
            return null;
        }
        for (JSONObject user : users.values()) {
            if (user.getString("mobile").replaceAll("[^0-9]", "").equals(digits)) {
                return user;
            }
        }
        return null;
    }

    private static JSONArray phoneCodes() throws JSONException {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        TreeMap<String, JSONObject> countries = new TreeMap<>();
        for (String iso : util.getSupportedRegions()) {
            JSONObject country = new JSONObject();
            country.put("iso", iso);
            country.put("phonecode", String.valueOf(util.getCountryCodeForRegion(iso)));
            country.put("name", new Locale("", iso).getDisplayCountry(Locale.ENGLISH));
            countries.put(country.getString("name") + iso, country);
        }
        return new JSONArray(countries.values());
    }

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("Status", 200).put("Data", data);
    }

    private static JSONObject refused(String reason) throws JSONException {
        return new JSONObject().put("Status", 201).put("Data", reason);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
