/*
 * Base for Robolectric tests that drive activities through clicks and view searches. Each test
 * starts with storage permission granted, and ends by nulling the app's singletons, halting
 * Countly, destroying the image loader and calling IabHelper.clearTestStore. idle advances the
 * main looper; click, start, tile and item call it so that queued work and layout have run before
 * a view is used, and await polls a condition for background work.
 */
package com.garretix.logo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.garretix.logo.billing.IabHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import ly.count.android.sdk.Countly;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its user does, under Robolectric with native graphics on a phone screen. The
 * app's process-wide singletons outlive a test in Robolectric's shared sandbox, so they are
 * cleared after each test, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {

    @Before
    public void grantStorage() {
        // Granted before each test, so storage code runs as it would once the user has allowed it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void endProcess() throws Exception {
        // Each named static field is set back to null, so the next test cannot see this test's
        // instance.
        clear("com.garretix.logo.util.BaseSettings", "mInstance");
        clear("com.garretix.logo.storage.ProjectDao", "INSTANCE");
        clear("com.garretix.logo.billing.purchase.PurchaseController", "mInstance");
        clear("com.garretix.logo.util.FontManager", "instance");
        clear("com.garretix.logo.util.MultiLineMenuHelper", "mInstance");
        clear("com.garretix.logo.statistics.CountlyLogger", "instance");
        Countly.sharedInstance().halt();
        ImageLoader.getInstance().destroy();
        IabHelper.clearTestStore();
    }

    private static void clear(String className, String fieldName) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        // A null target sets a static field, so the field must be static or this throws.
        field.set(null, null);
    }

    /** What the Countly SDK holds of the recorded events, queued or waiting to be sent. */
    protected static String statistics() throws Exception {
        SharedPreferences store = RuntimeEnvironment.getApplication().getSharedPreferences("COUNTLY_STORE", Context.MODE_PRIVATE);
        // Both stored strings are joined and URL-decoded so that tests can search the events as
        // plain text.
        return URLDecoder.decode(store.getString("EVENTS", "") + store.getString("CONNECTIONS", ""), "UTF-8");
    }

    /** Runs what the main thread has queued, with the clock a second on, past SafeOnClickListener's guard. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    protected static void click(View view) {
        // Idling before the click lets the guard interval pass; idling after it runs the work the
        // click posted.
        idle();
        assertTrue("not clickable: " + view, view.performClick());
        idle();
    }

    /** Waits for work on background threads, such as the project list's executor. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // Up to 200 tries of a 20 ms sleep plus a looper idle, about 4 s of real time, then one
        // last check.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue("timed out", condition.call());
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup brings the activity through creation to resumed, and visible makes its window
        // visible so its views are laid out.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup().visible();
        idle();
        return controller.get();
    }

    protected static Intent nextStarted(Activity activity) {
        // Robolectric removes the intent it returns, so repeated calls go through the started
        // activities in order, giving null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The first view under root that shows the text. */
    protected static View findText(View root, String text) {
        // Matches the whole text exactly, searching children depth first in order.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of the type under root, root included. */
    protected static <T extends View> T find(View root, Class<T> type) {
        // Depth first in child order, so an ancestor wins over its descendants.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The tile of the project list that shows the name. */
    protected static View tile(ProjectSelectorActivity activity, String name) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycleView);
        idle();
        // Only children the list has laid out are searched, so a tile scrolled off screen gives
        // null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), name) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The view of the window shown last, such as a popup. */
    protected static View latestWindow(Activity activity) {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
        // Windows are listed in the order they were added; with none, this index is -1 and the
        // call throws.
        return windows.get(windows.size() - 1);
    }

    protected static View item(RecyclerView list, int position) {
        idle();
        // A position with no bound holder yields null here, so this throws rather than returning
        // null.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
