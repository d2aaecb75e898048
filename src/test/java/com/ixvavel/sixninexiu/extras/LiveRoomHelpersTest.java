package com.ixvavel.sixninexiu.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ijkplayer.widget.media.IjkVideoViewNew;
import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.Dynamic;
import com.ixvavel.sixninexiu.common.GiftMessageDispatcher;
import com.ixvavel.sixninexiu.common.util.VideoExpandPanel;
import com.ixvavel.testing.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomHelpersTest {

    @Test
    public void queuedGiftsAreHandedOverInOrderOnTheKeys() throws Exception {
        // Each hand-over is recorded as "what:uid", with "-" when no message came with it.
        final List<String> handed = new ArrayList<>();
        GiftMessageDispatcher dispatcher = GiftMessageDispatcher.getInstance();
        dispatcher.setListenerHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                ChatMessage gift = (ChatMessage) msg.obj;
                handed.add(msg.what + ":" + (gift == null ? "-" : gift.getUid()));
            }
        });
        // Nothing is queued until both workers exist and have a handler.
        StandIns.await(() -> workerReady(dispatcher, "upWorker") && workerReady(dispatcher, "downWorker"));
        Gson gson = new Gson();
        // uid 7 with isGroup 1. The third enqueue repeats it, so both share one key.
        ChatMessage combo = gson.fromJson("{\"uid\":\"7\",\"streamerId\":\"30001\",\"isGroup\":1}", ChatMessage.class);
        dispatcher.enqueue(combo);
        dispatcher.enqueue(gson.fromJson("{\"uid\":\"8\",\"streamerId\":\"30001\"}", ChatMessage.class));
        dispatcher.enqueue(gson.fromJson("{\"uid\":\"7\",\"streamerId\":\"30001\",\"isGroup\":1}", ChatMessage.class));
        StandIns.await(() -> {
            @SuppressWarnings("unchecked") LruCache<String, Collection<?>> pools = (LruCache<String, Collection<?>>) field(dispatcher, "keyedCache");
            Collection<?> pool = pools.get(dispatcher.buildKey(combo));
            return pool != null && pool.size() == 1; // the last of the three is stored
        });
        int down = GiftMessageDispatcher.MSG_GIFT_DOWN;
        int up = GiftMessageDispatcher.MSG_GIFT_UP;
        // Handed over in order: a down hands out 7, the up for the key hands out 7 again, the next
        // down gives 8, and the last down finds nothing and hands out null.
        dispatcher.dispatchKey(down, null);
        dispatcher.dispatchKey(up, dispatcher.buildKey(combo));
        dispatcher.dispatchKey(down, null);
        dispatcher.dispatchKey(down, null);
        StandIns.await(() -> handed.size() == 4);
        assertEquals("[" + down + ":7, " + up + ":7, " + down + ":8, " + down + ":-]", handed.toString());
        // Clearing leaves no worker; the next enqueue starts one again.
        dispatcher.clearAll();
        dispatcher.enqueue(combo); // with no worker left, this one starts it and is still stored
        StandIns.await(() -> ((Collection<?>) field(dispatcher, "pendingQueue")).size() == 1);
        // The dispatcher is a shared instance, so it is left empty for other tests.
        dispatcher.clearAll();
    }

    /**
     * A worker counts as ready once its field is set and its own handler field is non-null.
     */
    private static boolean workerReady(GiftMessageDispatcher dispatcher, String worker) throws Exception {
        Object w = field(dispatcher, worker);
        return w != null && field(w, "handler") != null;
    }

    /**
     * Reads a private field by reflection. getDeclaredField looks only at the object's own class,
     * so the name must match a field declared there.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void aMomentsVideoExpandsToFullScreenAndBack() {
        // A plain activity hosts the anchor and the container, with the container added last.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout container = new RelativeLayout(screen);
        RelativeLayout anchor = new RelativeLayout(screen);
        FrameLayout root = new FrameLayout(screen);
        root.addView(anchor);
        root.addView(container);
        screen.setContentView(root);
        final List<IjkVideoViewNew> detached = new ArrayList<>();
        IjkVideoViewNew player = new IjkVideoViewNew(screen);
        Dynamic moment = new Gson().fromJson("{\"info\":{\"nickname\":\"糖糖\"}}", Dynamic.class);
        // The subclass captures the player that the panel hands back when it collapses.
        new VideoExpandPanel(new View(screen), container, anchor, player, screen, moment) {
            @Override
            protected void onPlayerDetached(IjkVideoViewNew playerView) {
                detached.add(playerView);
            }
        };
        // The moment's nickname is shown in the expanded panel.
        assertEquals("糖糖", ((TextView) container.findViewById(R.id.tv_roll)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After a second the window has gone fullscreen.
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // Clicking the panel root collapses it: the same player is handed back, the container is
        // emptied and fullscreen is cleared.
        container.findViewById(R.id.rl_root).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(player, detached.get(0));
        assertEquals(0, container.getChildCount());
        assertEquals(0, screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
