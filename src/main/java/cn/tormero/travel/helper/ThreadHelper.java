package cn.tormero.travel.helper;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * The app's one background worker. Tasks given to post run one after another on this thread,
 * never on the UI thread; sendHandler hands a result back to a screen's UI handler.
 */
public class ThreadHelper extends HandlerThread {
    private Handler worker;

    public ThreadHelper() {
        super("travel-worker");
    }

    @Override
    public synchronized void start() {
        super.start();
        this.worker = new Handler(getLooper());
    }

    public void post(Runnable task) {
        this.worker.post(task);
    }

    public void sendHandler(Handler handler, int what, Object obj, int arg1, int arg2) {
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }
}
