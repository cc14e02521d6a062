/*
 * Base class for the app's Robolectric tests. Before each test it starts a BackendServer on the
 * port from the app's web_config string, and after each test it stops it. It also has static
 * helpers for polling the main looper, finding started intents, storing a logged-in user in the
 * "userInfo" preferences and collecting visible texts. waitFor is the one synchronisation point:
 * it lets callbacks posted by background requests run and then checks its condition.
 */
package com.welbenor.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in on the app's configured port, fresh for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Replaced for every test and read by subclasses for its access log and posted messages.
     */
    protected BackendServer server;

    @Before
    public void startServer() {
        // The port is whatever follows the last ':', so web_config must end with the port. A value
        // ending in ":8080" gives 8080; a trailing path would make parseInt throw.
        String url = RuntimeEnvironment.getApplication().getString(R.string.web_config);
        server = BackendServer.start(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Fails when a request so far carried a password in its address, which access logs keep. */
    protected void assertNoPasswordInAddresses() {
        // Every address the server has logged so far is checked, and a failure message shows the
        // address that held "pwd=" or "password=".
        for (String address : server.accessLog) {
            assertFalse(address, address.contains("pwd=") || address.contains("password="));
        }
    }

    /** Runs the main looper until the condition holds (background requests post back to it). */
    public static void waitFor(Callable<Boolean> condition) {
        // The deadline is 8 seconds. Each round idles the main looper first, so callbacks that are
        // already posted run before the condition is checked; the 20 ms sleep gives request
        // threads time between rounds.
        long end = System.currentTimeMillis() + 8000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception thrown by the condition ends the wait at once as a test failure;
            // reaching the deadline fails with "condition not reached".
            throw new AssertionError(e);
        }
        fail("condition not reached");
    }

    public static void waitForToast(final String text) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits until the activity starts another activity and returns that intent. */
    public static Intent waitForStarted(final Activity activity, final Class<?> target) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // peek leaves the intent queued so polling can repeat; the get after the wait then
                // takes it off the queue and returns it.
                Intent next = shadowOf(activity).peekNextStartedActivity();
                return next != null && target.getName().equals(next.getComponent().getClassName());
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    public static void assertStarted(Activity activity, Class<?> target) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // When nothing was started, the class name is compared against null, so the failure reads
        // as a mismatch rather than an exception.
        assertEquals(target.getName(), next == null ? null : next.getComponent().getClassName());
    }

    /** Stores a logged-in user the way LoginActivity does. */
    public static void loginAs(String uid, String pass) {
        // commit writes at once, so an activity started next already reads this uid and pass.
        userInfo().edit().putString("uid", uid).putString("pass", pass).commit();
    }

    public static SharedPreferences userInfo() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts of all visible TextViews under the view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        // A view that is not VISIBLE is skipped along with all its children. Otherwise texts come
        // depth-first, each parent before its children, in child order.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
