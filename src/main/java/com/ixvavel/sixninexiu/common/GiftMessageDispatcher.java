/*
 * Queues incoming gift chat messages and hands them out one at a time on request, grouping repeats
 * of a group gift by sender and streamer. enqueue passes messages to MessageQueueWorker, which
 * files each one under lock into pendingQueue or into a per-key queue in keyedCache. dispatchKey
 * sends a down or up request to KeyPressWorker, which polls a message under the same lock and
 * posts it, or null, to the listener handler. Each worker runs its own thread with a Looper, and a
 * CountDownLatch makes senders wait until that worker's Handler exists.
 */
package com.ixvavel.sixninexiu.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.common.util.LogUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

public class GiftMessageDispatcher {
    //队列线程的消息类型
    public static final int MSG_ENQUEUE = 101;
    public static final int MSG_ENQUEUE_ALT = 102;
    public static final int MSG_REMOVE_QUEUE = 103;

    //连击中礼物TAG
    public static final int MSG_GIFT_DOWN = 0X0f46;
    /**
     * Both values act as the what of a request to KeyPressWorker and as the what of the result it
     * posts to the listener.
     */
    public static final int MSG_GIFT_UP = 0X0f47;

    /**
     * 0x1E is 30: keyedCache keeps at most 30 keyed queues, since LruCache counts each entry as 1
     * by default, and drops the least recently used one beyond that.
     */
    public static final int MAX_CACHE_SIZE = 0X1E;

    public static GiftMessageDispatcher instance;

    /**
     * Held by both workers whenever they read or change pendingQueue and keyedCache, so the
     * enqueue worker's filing and the key worker's polling do not interleave.
     */
    private static final Object lock = new Object();

    private Handler listenerHandler = null;
    private MessageQueueWorker upWorker = null;
    private KeyPressWorker downWorker;

    private LinkedBlockingQueue<ChatMessage> pendingQueue;
    /**
     * Maps a key from buildKey to the queue of later messages with that key; a key is only added
     * for a message whose getIsGroup() is 1.
     */
    private LruCache<String, LinkedBlockingQueue<ChatMessage>> keyedCache;

    private GiftMessageDispatcher() {
        pendingQueue = new LinkedBlockingQueue<>();
        keyedCache = new LruCache<>(MAX_CACHE_SIZE);
    }

    public static GiftMessageDispatcher getInstance() {
        if (instance == null) {
            instance = new GiftMessageDispatcher();
        }
        return instance;
    }


    private void startWorkers() {
        startUpWorker();
        startDownWorker();
    }

    private void startUpWorker() {
        upWorker = new MessageQueueWorker();
        // The worker's handler is created inside run; senders wait for it through awaitHandler.
        new Thread(upWorker).start();
    }

    private void startDownWorker() {
        downWorker = new KeyPressWorker();
        new Thread(downWorker).start();
    }

    /**
     * Only clears the three references; the next enqueue or dispatchKey then sees null and starts
     * a new worker thread.
     */
    private void releaseWorkers() {
        if (downWorker != null) {
            downWorker = null;
        }
        if (upWorker != null) {
            upWorker = null;
        }
        if (listenerHandler != null) {
            listenerHandler = null;
        }
    }

    public void enqueue(ChatMessage msg) {
        // The first call without a worker starts one and waits for its handler.
        if (upWorker == null) {
            startUpWorker();
        }
        // awaitHandler blocks until the worker's handler exists; it returns null only if the wait
        // was interrupted, and then the message is not sent.
        if (upWorker.awaitHandler() != null) {
            Message m = upWorker.handler.obtainMessage();
            m.what = MSG_ENQUEUE;
            m.obj = msg;
            upWorker.handler.sendMessage(m);
        }
    }

    /**
     * Unlike enqueue, this neither starts a worker nor waits for one, so with no worker or no
     * handler yet the removal is not sent.
     */
    public void removeKey(String key) {
        if (upWorker != null) {
            if (upWorker.handler != null) {
                Message m = upWorker.handler.obtainMessage();
                m.what = MSG_REMOVE_QUEUE;
                m.obj = key;
                upWorker.handler.sendMessage(m);
            }
        }
    }

    /**
     * action becomes the message's what; only MSG_GIFT_DOWN and MSG_GIFT_UP lead to a poll and a
     * reply, while other values fall to the default branch.
     */
    public void dispatchKey(int action, String key) {
        if (downWorker == null) {
            // As with enqueue, the key press waits while the worker starts.
            startDownWorker();
        }
        if (downWorker.awaitHandler() != null) {
            Message m = downWorker.handler.obtainMessage();
            m.what = action;
            m.obj = key;
            downWorker.handler.sendMessage(m);
        }
    }

    public void setListenerHandler(Handler h) {
        listenerHandler = h;
        startWorkers();
    }

    /**
     * A non-empty key first takes from that key's queue and falls back to pendingQueue when it has
     * nothing; an empty or null key takes straight from pendingQueue; null means both were empty.
     */
    private ChatMessage pollMessage(String key) {
        ChatMessage message = null;
        synchronized (lock) {
            if (TextUtils.isEmpty(key)) {
                message = pendingQueue.poll();
            } else {
                message = pollKeyed(key);
                if (message == null) {
                    message = pendingQueue.poll();
                }
            }
        }
        return message;
    }

    public String buildKey(ChatMessage msg) {
        if (msg != null) {
            StringBuffer sb = new StringBuffer();
            // Appends the string forms of uid and streamer id with no separator, so uid 12 with
            // streamer 3 gives 123.
            sb.append(msg.getUid()).append(msg.getStreamerId());
            return sb.toString();
        }
        return null;
    }

    public ChatMessage pollKeyed(String key){
        ChatMessage entity = null;
        if(TextUtils.isEmpty(key)){
            return null;
        }
        LinkedBlockingQueue<ChatMessage> entityQue = keyedCache.get(key);
        if (entityQue != null) {
            entity = entityQue.poll();
        }
        return entity;
    }


    /** Waits until a worker has made its handler. */
    private static void awaitReady(CountDownLatch ready) {
        try {
            ready.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag and returns, leaving the caller to check whether the
            // handler was set.
            Thread.currentThread().interrupt();
        }
    }

    public class KeyPressWorker implements Runnable {
        private Handler handler;
        private final CountDownLatch ready = new CountDownLatch(1);

        private Handler awaitHandler() {
            awaitReady(ready);
            return handler;
        }

        /**
         * Drops the result when no listener handler is set; msg may be null when no message was
         * queued.
         */
        private void sendResult(ChatMessage msg, int what) {
            if (listenerHandler != null) {
                Message m = listenerHandler.obtainMessage();
                m.what = what;
                m.obj = msg;
                listenerHandler.sendMessage(m);
            }
        }

        @Override
        public void run() {
            Looper.prepare();
            handler = new Handler() {
                // Hold the last key seen for each action; they are only read for the log lines.
                private String downKey = null;
                private String upKey = null;

                @Override
                public void handleMessage(Message msg) {
                    ChatMessage entity;
                    switch (msg.what) {
                        case MSG_GIFT_DOWN:
                            downKey = (String) msg.obj;
                            LogUtil.log("MBLiveGiftViewManager", "MESSAGE_GIFT_VIEW_DOWN   downKey = " + downKey);
                            entity = pollMessage(downKey);
                            sendResult(entity, MSG_GIFT_DOWN);
                            break;
                        case MSG_GIFT_UP:
                            upKey = (String) msg.obj;
                            LogUtil.log("MBLiveGiftViewManager", "MESSAGE_GIFT_VIEW_UP   upKey = " + upKey);
                            entity = pollMessage(upKey);
                            sendResult(entity, MSG_GIFT_UP);
                            break;
                        default:
                            break;
                    }
                }
            };
            // Released only after handler is assigned, so a sender past the latch sees a ready
            // handler.
            ready.countDown();
            Looper.loop();
        }
    }

    public class MessageQueueWorker implements Runnable {

        public Handler handler;
        private final CountDownLatch ready = new CountDownLatch(1);

        private Handler awaitHandler() {
            awaitReady(ready);
            return handler;
        }

        @Override
        public void run() {
            Looper.prepare();
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_ENQUEUE:
                            synchronized (lock) {
                                ChatMessage ex = (ChatMessage) msg.obj;
                                try {
                                    LinkedBlockingQueue<ChatMessage> p = keyedCache.get(buildKey(ex));
                                    // Example: once a group gift for key K has been filed, a
                                    // second message for K lands in K's queue rather than
                                    // pendingQueue, so a poll for K gets it first.
                                    if (p != null) {
                                        p.put(ex);//存到连击池
                                    } else {
                                        if(ex.getIsGroup() == 1){//如果是分组礼物则生成一个分组连击池
                                            p = new LinkedBlockingQueue<>();
                                            keyedCache.put(buildKey(ex), p);
                                        }
                                        pendingQueue.put(ex);//放入待处理队列
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case MSG_REMOVE_QUEUE:
                            synchronized (lock) {
                                String key = (String) msg.obj;
                                LogUtil.log("MBLiveGiftViewManager", " 移除 -- MSG_WHAT_HANDLER_REMOVE_QUE   Key = " + key);
                                // After removal, later messages with that key go back to
                                // pendingQueue unless a new group gift creates the queue again.
                                keyedCache.remove(key);
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
            ready.countDown();
            Looper.loop();
        }
    }

    public void clearAll() {
        releaseWorkers();
        pendingQueue.clear();
        keyedCache.evictAll();
    }
}
