// Stands in for the Android device around the app under Robolectric: it launches the activities the
// app starts, runs the main looper and lets the app's background work finish, as the OS would.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public final class Device {
    /** The activity on top, the one the user sees. */
    public static Activity current;

    private Device() {}

    private static Application booted;

    /** Launches an activity as the launcher or another app would, and lets it settle. */
    public static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        boot();
        T launched = Robolectric.buildActivity(activity, intent).setup().get();
        current = launched;
        settle();
        return launched;
    }

    /** Installs the manifest's content providers once per app process, as the OS does at start. */
    @SuppressWarnings("unchecked")
    public static void boot() {
        Application app = RuntimeEnvironment.getApplication();
        if (booted == app) return;
        booted = app;
        // Every device has an id; Robolectric leaves it unset.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        try {
            for (ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(p.name)).create(p);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until it and the background tasks are idle (10 s at most). */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.nanoTime() + 10_000_000_000L;
        int quiet = 0;
        while (quiet < 5 && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
            try { Thread.sleep(20); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        }
    }

    /** Lets time pass on the device's clock (delayed messages and animations run), then settles. */
    public static void pass(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        settle();
    }

    /** Opens the activities the app has started since the last call; returns the one on top. */
    @SuppressWarnings("unchecked")
    public static Activity follow() {
        Intent next;
        // Robolectric hands out the started intents latest first; they open in the order started.
        java.util.Deque<Intent> started = new java.util.ArrayDeque<>();
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null || !started.isEmpty()) {
            if (next != null) { started.push(next); continue; }
            next = started.pop();
            try {
                launch((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return current;
    }

    /** The screen's activity and its visible texts, one line. */
    public static String describe(Activity activity) {
        StringBuilder texts = new StringBuilder(activity.getClass().getSimpleName() + ":");
        collect(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
