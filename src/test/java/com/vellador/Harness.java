/*
 * Runs activities under Robolectric against a SchoolServer that each instance starts for itself.
 * The constructor starts the server, writes the session preferences the app reads (ending with
 * BaseUrl set to the server), then resets library statics. Tests start screens with start, wait
 * for network work with settle, read what is shown with texts, and must call stop at the end.
 * failing and leaveWhileCalling point BaseUrl for a while at local ports that refuse or never
 * answer, then restore the server address.
 */
package com.vellador;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.vellador.stub.SchoolServer;
import com.vellador.utils.SessionPrefs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

/** Runs screens under Robolectric against the stand-in school server, as a signed-in user. */
public final class Harness {

    /**
     * Prefix for intent extra keys. Tests and Launch join it to a bare key.
     */
    public static final String EXTRA = "vellador.intent.extra.";

    public final SchoolServer server;

    public Harness(String session) throws IOException {
        server = SchoolServer.start();
        session(session);
        resetLibraryStatics();
    }

    /**
     * Library state that outlives a test: ButterKnife's click debouncer is re-enabled by a post to
     * the main looper, so a test ending before that post runs would swallow the next test's first
     * click; FileProvider caches the storage roots of the first test that used it, while every
     * test has its own external storage directory.
     */
    private static void resetLibraryStatics() {
        try {
            // Static fields are reached by reflection with a null receiver. A missing class or
            // field becomes an IllegalStateException, so setup fails at once.
            java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes the SharedPreferences SessionPrefs reads: a seeded user of the stand-in, at its address. */
    public void session(String name) {
        Context context = RuntimeEnvironment.getApplication();
        // clear() removes keys from an earlier call, so when a test edits a session and calls this
        // again, no stale values remain.
        SharedPreferences.Editor editor = context.getSharedPreferences(SessionPrefs.PREFS_NAME, Context.MODE_PRIVATE).edit().clear();
        // Sessions must hold an object for this name, and every value in it must be a primitive;
        // getAsJsonPrimitive throws on arrays or objects.
        for (Map.Entry<String, JsonElement> e : server.data().getAsJsonObject("Sessions").getAsJsonObject(name).entrySet()) {
            JsonPrimitive value = e.getValue().getAsJsonPrimitive();
            // Booleans and numbers keep their type, with numbers stored as int. Anything else is
            // stored as a string, so a quoted id such as "1005" stays a string.
            if (value.isBoolean())
                editor.putBoolean(e.getKey(), value.getAsBoolean());
            else if (value.isNumber())
                editor.putInt(e.getKey(), value.getAsInt());
            else
                editor.putString(e.getKey(), value.getAsString());
        }
        // BaseUrl is written last, so it overrides any BaseUrl in the seeded session. commit
        // writes synchronously, so the app sees it straight away.
        editor.putString("BaseUrl", server.baseUrl()).commit();
    }

    private static void baseUrl(String url) {
        RuntimeEnvironment.getApplication().getSharedPreferences(SessionPrefs.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("BaseUrl", url).commit();
    }

    /** Runs the step while every call fails (the app points at a local port nothing listens on). */
    public void failing(Runnable step) throws IOException {
        String closed;
        // Binds an ephemeral loopback port and closes it on leaving the try. Connections to that
        // address are then refused.
        try (ServerSocket port = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closed = "http://127.0.0.1:" + port.getLocalPort() + "/";
        }
        baseUrl(closed);
        step.run();
        // Settles while BaseUrl still points at the closed port, then restores the server address
        // for later steps.
        settle();
        baseUrl(server.baseUrl());
    }

    /** Starts the screen while its calls get no answer, leaves it, then lets those calls fail. */
    public void leaveWhileCalling(Class<? extends Activity> screen, Intent intent) throws IOException {
        // The socket stays open with a backlog of 50 but never accepts. Connections queue and
        // requests get no response while the activity runs through its whole lifecycle.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            baseUrl("http://127.0.0.1:" + silent.getLocalPort() + "/");
            Robolectric.buildActivity(screen, intent).setup().pause().stop().destroy();
        }
        // Closing the socket at the end of the try makes the pending calls fail. BaseUrl is
        // restored, and settle then lets their callbacks run after the activity is destroyed.
        baseUrl(server.baseUrl());
        settle();
    }

    /** Connects or disconnects the device's network. */
    public static void network(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both network infos are Wi-Fi; only the connected state differs.
        shadowOf(manager).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    public <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume, and makes it visible,
        // before settling.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    public static Intent intent(Class<?> screen, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Extras are key/value pairs. An odd count throws ArrayIndexOutOfBoundsException, and a
        // value that is not Integer or Boolean is cast to String. For example, intent(X, "k", 8,
        // "n", "VI-A") puts an int and a string.
        for (int i = 0; i < extras.length; i += 2) {
            Object value = extras[i + 1];
            if (value instanceof Integer)
                intent.putExtra((String) extras[i], (int) (Integer) value);
            else if (value instanceof Boolean)
                intent.putExtra((String) extras[i], (boolean) (Boolean) value);
            else
                intent.putExtra((String) extras[i], (String) value);
        }
        return intent;
    }

    /** Runs the main looper until the server has answered every call and the answers are shown. */
    public void settle() {
        // Stops once the server's request count has not changed for more than 400 ms, with a 15 s
        // cap. Each round moves the main looper 20 ms of virtual time and sleeps 20 ms of real
        // time, so the server threads can answer.
        long deadline = System.currentTimeMillis() + 15000, stableSince = System.currentTimeMillis();
        // -1 makes the first round always count as a change.
        int seen = -1;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            int count = server.requestCount();
            if (count != seen) {
                seen = count;
                stableSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - stableSince > 400) {
                break;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and returns without the final idle.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // Runs whatever the last answers posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void stop() {
        server.stop();
    }

    /** The texts a person sees in the view tree, list rows included, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible is skipped along with its whole subtree, so a hidden list
        // adds nothing.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts are trimmed, and blank ones are left out.
            if (text != null && text.toString().trim().length() > 0)
                texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth first, in child order, which gives layout order.
            for (int i = 0; i < group.getChildCount(); i++)
                collect(group.getChildAt(i), texts);
        }
    }
}
