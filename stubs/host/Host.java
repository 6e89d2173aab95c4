// Stands in for the phone (the host program): starts the backend stand-in, launches the manifest's launcher
// activity under Robolectric, follows the activities the app starts, and reads or draws the screen it reaches.
package host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.ixtadex.trendingapps.vehicleinfo.utils.GlobalReferenceEngine;

import stubserver.StubServer;

public class Host {
    private static boolean serverStarted;
    /** The last intent the app sent outside itself (a browser, a store, a share sheet), which follow does not start. */
    public static Intent lastOutside;

    /**
     * Starts the stub server on the port of the app's server setting (vehicleinfo.server), once per
     * JVM: a server already bound there (another test's, or the README's) is used as it is.
     */
    public static void startServer() throws IOException {
        if (serverStarted) return;
        try {
            StubServer.start(URI.create(GlobalReferenceEngine.SERVER_URL).getPort());
        } catch (BindException e) {
            // already serving
        }
        serverStarted = true;
    }

    /** The launcher intent, as the phone's home screen would send it. */
    public static Intent launcherIntent() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (intent == null) throw new IllegalStateException("no launcher activity in the manifest");
        return intent;
    }

    /** Starts the activity that the intent names and follows the activities it starts until the app is quiet. */
    public static Activity start(Intent intent) {
        stack.clear();
        return follow(launch(intent));
    }

    /** Follows the activities started from the given one until nothing new starts for a while. */
    public static Activity follow(Activity current) {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 1500) {
            idle();
            Intent next = Shadows.shadowOf(current).getNextStartedActivity();
            if (next == null) next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = launch(next);
                quietSince = System.currentTimeMillis();
            } else if (next != null) {
                lastOutside = next;
            }
        }
        return current;
    }

    /**
     * Lets the app's main thread run, with its clock moving, while the network threads answer, and until every
     * filter request has published its results (for at most five seconds).
     */
    public static void idle() {
        long end = System.currentTimeMillis() + 5000;
        do {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (ShadowPhoneFilter.busy() && System.currentTimeMillis() < end);
    }

    /** The activities started since the last start(intent), oldest first: the task's back stack. */
    private static final List<Activity> stack = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            stack.add(activity);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns from an activity to the one below it on the stack, as the phone does: a finished activity's result goes
     * to it (onActivityResult), and the screens it starts are followed.
     */
    public static Activity back(Activity child) {
        Activity parent = null;
        for (int i = stack.indexOf(child) - 1; i >= 0 && parent == null; i--) {
            if (!stack.get(i).isFinishing()) parent = stack.get(i);
        }
        if (child.isFinishing()) {
            Shadows.shadowOf(parent).receiveResult(child.getIntent(), Shadows.shadowOf(child).getResultCode(), Shadows.shadowOf(child).getResultIntent());
        }
        return follow(parent);
    }

    /** The first shown text view that holds the text, or null. */
    public static TextView find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the shown text (its nearest clickable parent, as a finger would) and follows what it starts. */
    public static Activity tap(Activity screen, String text) {
        View target = find(screen.getWindow().getDecorView(), text);
        while (target != null && !target.isClickable()) target = target.getParent() instanceof View ? (View) target.getParent() : null;
        if (target == null || !target.performClick()) throw new AssertionError(text + " not on\n" + visibleText(screen));
        return follow(screen);
    }

    /** Types the text into the field, presses the button and follows what it starts. */
    public static Activity type(Activity screen, int field, String text, int button) {
        ((EditText) screen.findViewById(field)).setText(text);
        screen.findViewById(button).performClick();
        return follow(screen);
    }

    /** The text that the screen shows, one line a view. */
    public static String visibleText(Activity activity) {
        return visibleText(activity.getWindow().getDecorView());
    }

    /** The text that a view (a dialog's window, say) shows, one line a view. */
    public static String visibleText(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** Draws the screen into a PNG file (Robolectric's native graphics mode draws it for real). */
    public static void savePng(Activity activity, String path) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
