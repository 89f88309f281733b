package com.talberen.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;

import com.sun.net.httpserver.HttpServer;

import com.talberen.app.chatscreen.controller.ChatActivity;

import com.talberen.app.globel.AppConstant;
import com.talberen.app.globel.WhooshhDB;
import com.talberen.app.profilescreen.model.UserModel;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the stand-in backend (one per test process, on a free port, named by base_url
 * before the app starts), requests to it as another device would send them, and waiting for the
 * app's background work.
 */
public final class Backend {

    private static BackendServer server;

    /** Starts the backend once and points base_url, read by the application at start, at it. */
    public static synchronized String start() throws Exception {
        if (server == null) {
            server = BackendServer.start(0);
        }
        System.setProperty("base_url", server.getBaseUrl());
        AppConstant.BASE_URL = server.getBaseUrl();
        return server.getBaseUrl();
    }

    /** A server on this machine that answers every request with body; returns its address. */
    public static String replying(String body) throws Exception {
        HttpServer replying = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        replying.createContext("/", exchange -> {
            byte[] reply = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        replying.start();
        return "http://127.0.0.1:" + replying.getAddress().getPort();
    }

    /** Runs a list's search as Filter's worker thread does, leaving its result unpublished. */
    public static void filterOffTheUiThread(RecyclerView.Adapter<?> adapter, String query) throws Exception {
        Method filtering = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        filtering.setAccessible(true);
        filtering.invoke(((Filterable) adapter).getFilter(), query);
    }

    /** Posts body to the backend, with the headers of user when it is not null. */
    public static JSONObject post(String path, UserModel user, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        if (user != null) {
            connection.setRequestProperty("userId", user.userId);
            connection.setRequestProperty("user-token", user.userToken);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Registers a user on the backend as that user's own device would. */
    public static UserModel register(String name, String mobile) throws Exception {
        JSONObject reply = post("/AddUser", null, new JSONObject().put("name", name).put("mobile", mobile)
                .put("status", "").put("image", "default").put("device_token", "t").toString());
        return new UserModel(reply.getJSONObject("Data"), false, "0");
    }

    /** Stores user in the app's database, as its login user or as a known user. */
    public static void store(Context context, UserModel user, boolean login) {
        user.isLoginUser = login;
        new WhooshhDB(context).insertUSER(user);
    }

    /** Sends a message on the backend from one user to the other; returns its record. */
    public static JSONObject send(UserModel from, UserModel to, String text) throws Exception {
        return post("/Send_notification", from, new JSONObject().put("group_id", "-1").put("message", text)
                .put("message_type", "text").put("sender_id", from.userId)
                .put("receiver_id", new org.json.JSONArray().put(to.userId)).toString()).getJSONObject("Data");
    }

    /** Opens the chat with other and waits until it shows the given number of messages. */
    public static ChatActivity openChat(UserModel other, int messages) throws InterruptedException {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra(AppConstant.USER_INTENT_KEY, other.userId)).setup().get();
        waitFor(() -> laidOut(chat.findViewById(R.id.recycle_view)).getAdapter().getItemCount() == messages);
        return chat;
    }

    /** The list measured and laid out on a phone-sized screen, so that its rows exist. */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** Waits for screen to start an activity of the given class, and returns its intent. */
    public static Intent started(Activity screen, Class<? extends Activity> type) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs the main looper for a second, so that the app's requests and tasks under way finish. */
    public static void settle() throws InterruptedException {
        long until = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > until);
    }

    /** Runs the main looper until condition holds, while the app's requests and tasks finish. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
