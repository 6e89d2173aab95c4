// Stands in for the phone's threading of android.widget.Filter: performFiltering runs on a worker thread and
// publishResults is posted to the main looper, as on a phone (Robolectric's own shadow runs both on the caller's
// thread). Registered for every run in src/test/resources/robolectric.properties.
package host;

import android.os.Handler;
import android.os.Looper;
import android.widget.Filter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

@Implements(Filter.class)
public class ShadowPhoneFilter {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "Filter");
        thread.setDaemon(true);
        return thread;
    });
    private static final AtomicInteger PENDING = new AtomicInteger();

    @RealObject
    private Filter realObject;

    /** True while a filter request has not yet published its results. */
    static boolean busy() {
        return PENDING.get() > 0;
    }

    @Implementation
    protected void filter(CharSequence constraint, Filter.FilterListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        Class<?> resultsClass = ReflectionHelpers.loadClass(Filter.class.getClassLoader(), "android.widget.Filter$FilterResults");
        PENDING.incrementAndGet();
        WORKER.execute(() -> {
            Object results;
            try {
                results = ReflectionHelpers.callInstanceMethod(realObject, "performFiltering", ClassParameter.from(CharSequence.class, constraint));
            } catch (RuntimeException e) {
                e.printStackTrace();
                results = ReflectionHelpers.newInstance(resultsClass);
            }
            Object published = results;
            main.post(() -> {
                try {
                    ReflectionHelpers.callInstanceMethod(realObject, "publishResults", ClassParameter.from(CharSequence.class, constraint),
                            ClassParameter.from(resultsClass, published));
                    if (listener != null) listener.onFilterComplete(published == null ? -1 : ReflectionHelpers.getField(published, "count"));
                } finally {
                    PENDING.decrementAndGet();
                }
            });
        });
    }
}
