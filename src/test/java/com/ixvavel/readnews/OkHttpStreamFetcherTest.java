package com.ixvavel.readnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.common.util.ImageLoader;
import com.ixvavel.stubs.server.HttpResponse;
import com.ixvavel.testing.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class OkHttpStreamFetcherTest {

    @Test
    public void loadImageFetchesThePictureThroughOkHttp() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        // Thread-safe list because the route handler runs on the server's thread, not the test's.
        List<String> agents = new CopyOnWriteArrayList<>();
        StandIns.server().routes().host("img.okhttp-test.example").on("/a.png", req -> {
            agents.add(req.header("User-Agent"));
            return HttpResponse.bytes("image/png", png.toByteArray());
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        ImageView view = new ImageView(activity);
        // The view gets a real 40 by 30 size on a visible window to load into.
        activity.setContentView(view, new FrameLayout.LayoutParams(40, 30));
        ImageLoader.loadImage(activity, "http://img.okhttp-test.example/a.png", view, R.drawable.icon_newslist_nodata, 0);
        // Loading is asynchronous, so the test waits until the view shows the decoded bitmap.
        StandIns.await(() -> view.getDrawable() instanceof BitmapDrawable);
        // Exactly one request reached the server for the picture.
        assertEquals(1, agents.size());
        // OkHttp's default User-Agent starts with "okhttp/", which shows the picture came through
        // OkHttp.
        assertTrue(agents.get(0), agents.get(0).startsWith("okhttp/"));
    }
}
