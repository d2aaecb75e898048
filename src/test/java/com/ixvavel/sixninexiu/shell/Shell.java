package com.ixvavel.sixninexiu.shell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.testing.StandIns;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Hosts pages and lays screens out for the tests of the live-show shell. */
final class Shell {

    static SubPageActivity open(Class<?> fragment, Bundle extras) {
        // The server is up before the page sends its first request.
        StandIns.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubPageActivity.class)
                .putExtra("CLASSFRAMENT", fragment);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
    }

    /** Waits for the condition while the app's clock runs on (delayed posts fire). */
    static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        StandIns.await(() -> {
            // idleFor moves the paused clock 100 ms, so posts delayed until then run too; a plain
            // idle runs only what is due now.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return condition.call();
        });
    }

    /** The next activity the screen started of that class, skipping others; null if none yet. */
    static Intent started(Activity a, Class<?> which) {
        // Each read removes the intent from the recorded list, so skipped intents are gone for
        // later calls.
        for (Intent next; (next = shadowOf(a).getNextStartedActivity()) != null; ) {
            // Intents without a component are skipped.
            if (next.getComponent() != null && which.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /** Lets the next tap through CommonUtil.isFastClick(), as a user's pause would. */
    static void noFastClick() throws Exception {
        java.lang.reflect.Field last = com.ixvavel.sixninexiu.common.util.CommonUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // The field is static, hence the null target; 0 puts the last click far in the past.
        last.setLong(null, 0L);
    }

    /** Measures and lays the window out at a phone's size, so lists bind their rows. */
    static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        // Robolectric does not lay the window out on its own, and without a layout a RecyclerView
        // binds no rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Runs what measuring and layout posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Shell() {
    }
}
