package com.ixvavel.stubs.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Plays the host's part for a manual run (not a test of the suite): starts the stand-in servers,
 * starts the app's launcher activity (or the one named by -Dlaunch.activity, with extras from
 * -Dlaunch.extras="key=value;key:int=1;key:long=2;key:bool=true;key:class=NAME"), lets the main
 * looper and the network settle, writes target/screens/NAME.png and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void launch() throws Exception {
        StandInServer server = StandInServer.start(new File("stubs/server/data")).useAsProxy();
        Intent intent;
        String name = System.getProperty("launch.activity", "");
        if (name.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        }
        for (String extra : System.getProperty("launch.extras", "").split(";")) {
            int eq = extra.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String[] key = extra.substring(0, eq).split(":");
            String value = extra.substring(eq + 1);
            String type = key.length > 1 ? key[1] : "";
            if (type.equals("int")) {
                intent.putExtra(key[0], Integer.parseInt(value));
            } else if (type.equals("long")) {
                intent.putExtra(key[0], Long.parseLong(value));
            } else if (type.equals("bool")) {
                intent.putExtra(key[0], Boolean.parseBoolean(value));
            } else if (type.equals("class")) {
                intent.putExtra(key[0], Class.forName(value));
            } else {
                intent.putExtra(key[0], value);
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Settled once no request has reached the stand-in for 2 s (after 3 s at least, 30 s at most).
        long start = System.currentTimeMillis();
        long quietSince = start;
        int requests = 0;
        while (System.currentTimeMillis() - start < 30_000
                && (System.currentTimeMillis() - start < 3_000 || System.currentTimeMillis() - quietSince < 2_000)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            Thread.sleep(30);
            if (server.requests().size() != requests) {
                requests = server.requests().size();
                quietSince = System.currentTimeMillis();
            }
        }
        View root = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, cls.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + cls.getName() + " -> " + png);
        printTexts(root);
        server.stop();
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
