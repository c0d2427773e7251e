/*
 * Drives the app under Robolectric and talks straight to the API server behind
 * AppTestRunner.SERVER. waitUntil is the core loop: it polls a condition and drains the main
 * looper between polls, so callbacks posted from network threads get to run; waitForToast and
 * waitForActivity build on it. api signs and POSTs form parameters. signUp, payer and balance
 * chain api calls in the order the server needs them, while logIn goes through the real login
 * screen.
 */
package com.talravo.nim.haimi;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talravo.nim.haimi.login.LoginActivity;
import com.netease.nim.uikit.common.util.SignUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import apiserver.AppTestRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Test helpers: waiting for the app's HTTP callbacks, calling the API server directly, signing up and logging in.
 */
public class TestUtil {
    // counted per JVM, as the server is: each Robolectric sandbox loads its own TestUtil
    public static synchronized String newPhone() {
        // The counter lives in a system property, so it survives across sandboxes. The first call
        // in a JVM reads the default 1000, stores 1001 and returns "13700001001". The number stays
        // eleven digits only while the counter is below 10000.
        int n = Integer.getInteger("haimi.phones", 1000) + 1;
        System.setProperty("haimi.phones", "" + n);
        return "1370000" + n;
    }

    /**
     * Checks the condition before each wait, so a condition that already holds returns at once. An
     * exception thrown by the condition ends the wait and propagates.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is 15 seconds of real time. The failure fires on the first poll after it,
        // not exactly at it.
        long deadline = System.nanoTime() + 15_000_000_000L;
        while (!condition.call()) {
            assertTrue("timed out", System.nanoTime() < deadline);
            // Runs whatever has been posted to the main thread, such as HTTP callbacks handed back
            // from worker threads; without it those callbacks would never run.
            shadowOf(getMainLooper()).idle();
            // Gives background threads real time to finish their requests before the next poll.
            Thread.sleep(10);
        }
    }

    public static void waitForToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /**
     * Returns a freshly built instance of the expected activity, created with the same intent the
     * app started. Only the head of the started-activity queue is examined. An explicit intent for
     * a different class stays there, so the wait times out instead of skipping it.
     */
    public static <T extends Activity> T waitForActivity(Activity from, Class<T> type) throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(from).peekNextStartedActivity();
                if (next[0] != null && next[0].getComponent() == null) { // skips a runtime permission request
                    shadowOf(from).getNextStartedActivity();
                    return false;
                }
                // The intent matches when its component's class name equals the requested type's
                // name.
                return next[0] != null && next[0].getComponent().getClassName().equals(type.getName());
            }
        });
        // Consumes the matched intent, so a later waitForActivity on the same activity sees only
        // newer intents.
        shadowOf(from).getNextStartedActivity();
        // setup() takes the activity through create, start and resume, so its views exist when the
        // caller gets it.
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** A signed POST straight to the API server, as the app would send it. */
    public static JSONObject api(String path, String... keyValues) throws Exception {
        Map<String, String> params = new HashMap<>();
        // Arguments are read as key, value pairs. An odd count throws on the missing value, and a
        // repeated key keeps its last value.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        // The map is handed to SignUtil.genParams before encoding, so anything it places in params
        // is sent in the body as well.
        SignUtil.genParams(params);
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Only values are URL-encoded, keys go out as given. HashMap iteration order decides
            // the parameter order.
            body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(AppTestRunner.SERVER.prefix() + "/" + path).openConnection();
        // With output enabled, HttpURLConnection sends the request as a POST once the output
        // stream is opened.
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        // The whole reply body is parsed as one JSON object; a non-success HTTP status throws from
        // getInputStream instead.
        return JSON.parseObject(new String(conn.getInputStream().readAllBytes(), "UTF-8"));
    }

    /** Registers an account through the server's SMS code; answers its uid. */
    public static String signUp(String phone, String password, String nickname) throws Exception {
        // A code must be sent first, so that lastSmsCode has one to return for the registration
        // call.
        api("other/api/sendCode", "mobile", phone);
        api("im/api/regapis", "telephone", phone, "password", password, "repassword", password, "nickname", nickname,
                "code", AppTestRunner.SERVER.lastSmsCode(phone));
        // The registration reply is not checked. A failed registration shows up here, when the
        // login reply's data object is read for the uid.
        return api("im/api/loginapis", "telephone", phone, "password", password).getJSONObject("data").getString("id");
    }

    /** Logs in through the launcher screen; answers the main screen. */
    public static Activity logIn(String phone, String password) throws Exception {
        // Each call starts a new login screen, so text left from earlier screens plays no part.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.edit_login_account)).setText(phone);
        ((TextView) login.findViewById(R.id.edit_login_password)).setText(password);
        login.findViewById(R.id.bt_commit).performClick();
        return waitForActivity(login, com.talravo.nim.haimi.main.activity.MainActivity.class);
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
     * is absent from the layout.
     */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    /** Signs the phone up once per JVM (AppTestRunner.RICH/RICH2 get their credit then) and sets a pay password; answers its uid. */
    public static String payer(String phone, String password) throws Exception {
        // A code of 0 from loginapis means the account already exists in this JVM's server. Its
        // uid is returned without resetting the pay password again.
        JSONObject r = api("im/api/loginapis", "telephone", phone, "password", password);
        if (r.getIntValue("code") == 0) return r.getJSONObject("data").getString("id");
        String uid = signUp(phone, password, "u" + phone);
        // Only a freshly created account gets its pay password set, always to "666666".
        api("wallet/api/resetPass", "uid", uid, "mobile", phone, "password", "666666");
        return uid;
    }

    /** The balance in cents of an account with a pay password. */
    public static long balance(String uid) throws Exception {
        return api("wallet/api/detail", "uid", uid).getJSONObject("data").getLongValue("balance");
    }

    /** Clicks a button (e.g. AlertDialog.BUTTON_POSITIVE) of the latest alert dialog and runs what it posts. */
    public static void press(int button) {
        // Throws NullPointerException when no alert dialog has been shown yet.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Drains the main looper, so work the button's click handler posted has run before the
        // caller asserts.
        shadowOf(getMainLooper()).idle();
    }
}
