/*
 * Plays the system's part around a Robolectric run. open, pump and nextStarted keep their own
 * stack of started activities in SCREENS: the screen below is stopped when one opens, and a
 * finished screen is destroyed, its result returned and the one below resumed. pump is the step
 * every wait and click goes through; it advances the main looper 20 ms, handles finished screens,
 * opens one newly started activity and starts all pending services. startServer resets shared
 * state before each test, and closeApp drains pending work and tears everything down after it. The
 * other helpers read and click view trees by their visible text.
 */
package com.obvolio.honghu.client;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.obvolio.honghu.client.tcp.netty.NettyClient;
import com.obvolio.honghu.client.ui.LaunchActivity;
import com.obvolio.honghu.client.ui.MainActivity;
import com.obvolio.honghu.client.ui.login.LoginActivity;
import com.obvolio.honghu.stubserver.StubServer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What every job test shares: the replacement server on 127.0.0.1, the app's server setting
 * pointed at it, the launch permissions granted, and waiting for the app's background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {

    /**
     * One activity the harness opened. parent is the top activity at open time, and a requestCode
     * of -1 means no result goes back. stopped records that pause and stop have already run.
     */
    private static class Screen {
        ActivityController<? extends Activity> controller;
        Activity activity;
        Activity parent;
        Intent intent;
        int requestCode;
        boolean stopped;
    }

    /**
     * Static and shared across tests, so startServer empties it first.
     */
    private static final List<Screen> SCREENS = new ArrayList<>();
    /**
     * One controller per service class, so a repeat start reaches the running instance through
     * startCommand instead of creating another.
     */
    private static final Map<Class<? extends Service>, ServiceController<? extends Service>> SERVICES = new HashMap<>();
    /** Intents for other apps (viewers, WeChat, the system's pickers). */
    public static final List<Intent> STARTED_ELSEWHERE = new ArrayList<>();

    @Before
    public void startServer() {
        SCREENS.clear();
        SERVICES.clear();
        STARTED_ELSEWHERE.clear();
        // Clears the default preferences, so no login or agreement flag carries over from an
        // earlier test.
        SPUtils.getInstance().clear();
        // a new process has a new socket client (Robolectric keeps statics between tests)
        try {
            // The field is private, hence the reflection. A missing field fails the test at once.
            Field client = NettyClient.class.getDeclaredField("nettyClient");
            client.setAccessible(true);
            client.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // each test begins on the server's seed
        StubServer.stop();
        // Stopping first matters when an earlier test left the server running.
        StubServer.start();
        // Stored in the separate "server" preferences file, which the clear above does not touch.
        SPUtils.getInstance("server").put("server_host", StubServer.HOST);
        // Granted up front, so the app's runtime permission checks pass without any dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void closeApp() {
        // answers still on their way land while their screens are alive, not in the next test
        long end = System.currentTimeMillis() + 500;
        // The loop runs on real time, so each pump gives background threads time to deliver their
        // answers.
        while (System.currentTimeMillis() < end) {
            pump();
        }
        // Screens still in SCREENS are taken down in the order they were opened, then the
        // services, then the socket.
        for (Screen screen : SCREENS) {
            screen.controller.pause().stop().destroy();
        }
        for (ServiceController<? extends Service> service : SERVICES.values()) {
            service.destroy();
        }
        NettyClient.getInstance().disconnect();
    }

    /** Starts an activity as the system would, for the app's start or a screen's own start. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setClass gives the intent a component, which open reads to find the activity class.
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        return type.cast(open(intent, -1));
    }

    private static Activity open(Intent intent, int requestCode) {
        // Only the current top is stopped, and only if it is not already stopped. Screens lower
        // down were stopped when they were covered.
        Activity below = top();
        for (Screen screen : SCREENS) {
            if (screen.activity == below && !screen.stopped) {
                screen.controller.pause().stop();
                screen.stopped = true;
            }
        }
        Screen screen = new Screen();
        try {
            // setup() runs create, start and resume, so the new screen is live when open returns.
            screen.controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        screen.activity = screen.controller.get();
        screen.parent = below;
        screen.intent = intent;
        screen.requestCode = requestCode;
        SCREENS.add(screen);
        return screen.activity;
    }

    /**
     * Plays the system's part once: opens the activities and services the app started, destroys
     * finished activities, hands their results back and resumes the screen below.
     */
    public static void pump() {
        // Runs the main-looper tasks that fall due within the next 20 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // Iterates over a copy because finished screens are removed inside the loop.
        for (Screen screen : new ArrayList<>(SCREENS)) {
            if (screen.activity.isFinishing()) {
                SCREENS.remove(screen);
                if (!screen.stopped) {
                    screen.controller.pause().stop();
                }
                screen.controller.destroy();
                // A result goes back only for a screen started for a result, and only if there was
                // a screen below it.
                if (screen.requestCode >= 0 && screen.parent != null) {
                    shadowOf(screen.parent).receiveResult(screen.intent, shadowOf(screen.activity).getResultCode(),
                            shadowOf(screen.activity).getResultIntent());
                }
                // After the removal, whichever screen is now on top is restarted and resumed if it
                // was stopped, as the system resumes the screen below.
                for (Screen under : SCREENS) {
                    if (under.activity == top() && under.stopped) {
                        under.controller.restart().resume();
                        under.stopped = false;
                    }
                }
            }
        }
        // Takes only one started activity per pump; any further ones wait for the next call.
        ShadowActivity.IntentForResult started = nextStarted();
        if (started != null) {
            // An intent with no component targets another app, so it is recorded instead of
            // opened.
            if (started.intent.getComponent() == null) {
                STARTED_ELSEWHERE.add(started.intent);
            } else {
                open(started.intent, started.requestCode);
            }
        }
        Intent service;
        // Unlike activities, all pending service starts are drained in a single pump.
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                ServiceController<? extends Service> controller = SERVICES.get(type);
                if (controller == null) {
                    controller = Robolectric.buildService(type, service).create();
                    SERVICES.put(type, controller);
                }
                controller.withIntent(service).startCommand(0, SERVICES.size());
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static ShadowActivity.IntentForResult nextStarted() {
        try {
            // The request code is only in the shadow instrumentation's list, so its private
            // getNextStartedActivityForResult is read through reflection.
            Object instrumentation = Shadow.extract(InstrumentationRegistry.getInstrumentation());
            Method next = instrumentation.getClass().getDeclaredMethod("getNextStartedActivityForResult");
            next.setAccessible(true);
            ShadowActivity.IntentForResult started = (ShadowActivity.IntentForResult) next.invoke(instrumentation);
            if (started != null) {
                // Also takes the next entry off the application's started-activity list, keeping
                // it in step with the entry just taken.
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return started;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Plays the system's part, its clock going with real time, until the condition holds (network
     * and socket work runs on other threads).
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        // Allows 15 s of real time. Each round pumps, checks the condition, then sleeps 20 ms, so
        // network and socket threads can progress and the looper clock stays close to real time.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            pump();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // fail throws, so callers only continue once the condition holds.
        fail("timed out waiting for " + what);
    }

    public static Activity top() {
        return ActivityUtils.getTopActivity();
    }

    /**
     * The app's start with a seeded account (password 123456): the launch screen, then the login
     * screen, then the home, its chat socket bound.
     */
    public static MainActivity startLoggedIn(String phone) {
        // Written to the default preferences before launch, after startServer has cleared them.
        SPUtils.getInstance().put("AGREENMENT", true);
        launch(LaunchActivity.class, new Intent());
        LoginActivity login = waitForActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.etPhone)).setText(phone);
        ((EditText) login.findViewById(R.id.etPwd)).setText("123456");
        // The login runs through the app's own click handler, against the replacement server.
        login.findViewById(R.id.tvLogin).performClick();
        MainActivity main = waitForActivity(MainActivity.class);
        // user_id is read after login. Waiting until the server sees that user online means the
        // socket is bound before the test goes on.
        waitFor("the app's socket bound", () -> StubServer.online(SPUtils.getInstance().getInt("user_id")));
        return main;
    }

    /** The activity on top once it is of the given class. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T waitForActivity(Class<T> type) {
        // Checks only the class of top(), so any route that reaches a screen of that type
        // satisfies it.
        waitFor(type.getSimpleName(), () -> type.isInstance(top()));
        return (T) top();
    }

    /** The visible texts of a view tree, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // An invisible or gone view hides its whole subtree, as it does on screen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out. Order is depth first, with each parent before its children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Whether the view tree holds a view of this type. */
    public static boolean holds(View view, Class<?> type) {
        // Unlike texts and find, this also finds views that are not visible.
        if (type.isInstance(view)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), type)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The text of the latest toast (utilcode's ToastUtils shows it in its own view). */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // A toast with a custom view carries its text inside that view, so the texts found there
        // are joined. Otherwise the toast's own text is returned.
        if (toast != null && toast.getView() != null) {
            return String.join("", texts(toast.getView()));
        }
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the first visible view showing exactly this text. */
    public static void clickText(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            fail("no view shows " + text + " in " + texts(root));
        }
        // Pumping after the click lets the app's response, including any activity it starts,
        // happen before returning.
        view.performClick();
        pump();
    }

    /** Taps the row (the nearest clickable view up from the visible text) that shows this text. */
    public static void clickRowWithText(View root, String text) {
        // Waits first, because rows may appear only after a network answer.
        waitFor("a row " + text, () -> find(root, text) != null);
        View view = find(root, text);
        // Climbs from the text to the nearest view with a click listener, such as
        // IndexableLayout's item view. The text view itself counts if it has a listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        pump();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals needs the whole text to match, not part of it, and the first match in
        // depth-first order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
