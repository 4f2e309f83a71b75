/*
 * A JUnit rule that starts the local web server before each test and points the app's base, iqiyi
 * and update addresses at it through system properties, then sets an empty user with no token. The
 * handlers are public fields built on that server, so tests can read and change its data, such as
 * the community's media or the update's APK. Screens opened through start are closed in after,
 * before the server stops and the properties are cleared. waitUntil and logIn are static, so tests
 * can use them without a rule instance.
 */
package com.syvolin.standin.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.syvolin.car.camera.model.User;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.snssdk.common.constants.HttpConstant;
import com.xiaomi.market.sdk.XiaomiUpdateAgent;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs the web back-end stand-in for a test, with the app's client pointed at it.
 */
public class StandInServerRule extends ExternalResource {
    public final WebServer server = new WebServer();
    public final CommunityHandler community = new CommunityHandler(server);
    public final UpdateHandler update = new UpdateHandler(server);
    public final MirrorHandler mirror = new MirrorHandler(server);
    public final FirmwareHandler firmware = new FirmwareHandler(server);
    public final EdogHandler edog = new EdogHandler(server);
    public final StatisticsHandler stats = new StatisticsHandler(server);
    /**
     * Field initializers run in order, so community already exists when it is passed here.
     */
    public final AccountHandler account = new AccountHandler(server, community);
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Override
    protected void before() throws Throwable {
        // Its reference is not kept; like the field handlers it is built on the server before
        // start.
        new VideoHostHandler(server, community);
        String baseUrl = server.start();
        // Set before any screen is built, since these properties are how the app's client is
        // pointed at the server.
        System.setProperty(HttpConstant.BASE_URL_SETTING, baseUrl);
        System.setProperty(HttpConstant.IQIYI_URL_SETTING, baseUrl + "iqiyi/");
        System.setProperty(XiaomiUpdateAgent.SERVER_SETTING, baseUrl + "update/latest");
        // Every test starts from this empty user, so only tests that call logIn act as a signed-in
        // user.
        logIn("", null, null);
    }

    /** Starts a screen, runs what it posted, and closes it after the test. */
    public <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the screen through create, start and resume to visible; idle then runs the
        // tasks those steps posted.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Override
    protected void after() {
        for (ActivityController<?> controller : started) {
            // Each screen opened through start is paused, stopped and destroyed in the order it
            // was opened.
            controller.pause().stop().destroy();
        }
        // Runs what the test's last clicks posted (ButterKnife re-enables clicks this way).
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        // Cleared so no address of the stopped server is left for a later test.
        System.clearProperty(HttpConstant.BASE_URL_SETTING);
        System.clearProperty(HttpConstant.IQIYI_URL_SETTING);
        System.clearProperty(XiaomiUpdateAgent.SERVER_SETTING);
    }

    /** Logs the app in as a user with this token (the seed users have token-ID, secret-ID). */
    public static void logIn(String userId, String token, String secret) {
        Map<String, String> user = new HashMap<>();
        user.put("userid", userId);
        user.put("token", token);
        user.put("token_secret", secret);
        // The map goes through JSON so the User is filled by field name, as JSON from the app
        // would fill it, with no constructor or setters.
        Gson gson = new Gson();
        UserManager.getInstance().initUser(gson.fromJson(gson.toJson(user), User.class));
    }

    /** Runs the main thread (and lets the clock pass) until the condition holds, 10 s at most. */
    public static void waitUntil(BooleanSupplier condition) {
        // A wall-clock limit of 10000 ms; each round moves the looper's clock 20 ms and sleeps 5
        // ms so other threads can make progress.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more 20 ms step after the condition holds, so work posted by whatever made it true
        // also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
