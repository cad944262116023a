/*
 * Runs queued tasks one at a time, in enqueue order, on a single-thread executor. A private looper
 * thread owns a Handler; enqueue adds the task to pending and posts one message, and each message
 * removes one task and hands it to the executor. The semaphore makes the first enqueue wait until
 * that Handler exists.
 */
package mobi.zendanix.integrate.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public class DownloadTaskQueue {

    private static volatile DownloadTaskQueue instance;

    private static final int MSG_ENQUEUE = 0x110;

    /**
     * Released once by the looper thread after handler is assigned.
     */
    private volatile Semaphore ready = new Semaphore(0);

    private static ExecutorService executor;

    private Handler handler;

    private LinkedList<Runnable> pending;

    private Thread looperThread;

    public static DownloadTaskQueue getInstance() {
        if (instance == null) {
            synchronized (DownloadTaskQueue.class) {
                if (instance == null) {
                    instance = new DownloadTaskQueue();
                }
            }
        }
        return instance;
    }

    private DownloadTaskQueue() {
        this.init();
    }

    private void init() {
        looperThread = new Thread(){
            @Override
            public void run() {
                Looper.prepare();
                handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        executor.execute(pollTask());
                    }
                };
                ready.release();
                Looper.loop();
            }
        };
        looperThread.start();
        executor = Executors.newSingleThreadExecutor();
        pending = new LinkedList<>();
    }

    public synchronized void enqueue(Runnable r){
        try {
            if (handler == null){
                // Waits until the looper thread has built its Handler; on interrupt it still
                // waits, then restores the interrupt flag.
                ready.acquire();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            ready.acquireUninterruptibly();
            Thread.currentThread().interrupt();
        }
        pending.add(r);
        handler.sendEmptyMessage(MSG_ENQUEUE);
    }

    /**
     * Runs on the looper thread; synchronized with enqueue because both touch pending.
     */
    private synchronized Runnable pollTask() {
        return pending.removeFirst();
    }

}
