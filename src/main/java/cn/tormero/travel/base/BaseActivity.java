/*
 * Base for screens that keep a page loading overlay up until a set of pending task codes is empty.
 * onCreate sets the layout from initLayoutId and caches the application, login info and the app's
 * thread helper. It then calls initView and then initData. Subclasses add codes with
 * addWaitingQueue and drop each one with removeWaitingQueue when its work ends. If codes remain at
 * onStart, it shows the overlay and posts a polling task to mThread; that task's SUCCESS_LOADING
 * message returns through handler, which hides the overlay and calls onLoadingComplete.
 */
package cn.tormero.travel.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cn.tormero.travel.App;
import cn.tormero.travel.helper.ThreadHelper;
import cn.tormero.travel.model.user.LoginInfo;
import cn.tormero.travel.utils.DialogUtils;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Any message with this what value, from any sender, hides the overlay and fires
     * onLoadingComplete when it reaches handler.
     */
    private static final int SUCCESS_LOADING = 90001;
    protected App mApp;
    protected Context mContext;
    protected LoginInfo mLoginInfo;
    protected Bundle mSavedInstanceState;
    private LinearLayout mLoading = null;
    // Read and changed on the UI thread and on mThread, so every access holds its lock.
    private final SparseArray<Object> mWaitingQueue = new SparseArray<Object>();
    protected ThreadHelper mThread;
    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Every message, SUCCESS_LOADING included, goes to doHandler first, so subclasses also
            // see the end-of-loading message before onLoadingComplete runs.
            doHandler(msg);
            if (msg.what==SUCCESS_LOADING) {
                // hide loading
                if (mLoading != null) mLoading.setVisibility(View.GONE);
                onLoadingComplete();
            }
            return false;
        }
    });

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = initLayoutId();
        setContentView(layoutId);
        mSavedInstanceState = savedInstanceState;
        mApp = (App) this.getApplication();
        mContext = this;
        mLoginInfo = mApp.getLoginInfo();
        mThread = mApp.getThread();

        synchronized (mWaitingQueue) {
            if (mWaitingQueue.size() > 0 && this.mLoading != null) {
                mWaitingQueue.clear();
                this.mLoading.setVisibility(View.GONE);
            }
        }

        // initView runs before initData, and both run after the cached fields are set; codes
        // queued in either are what onStart checks next.
        initView();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // show loading or not
        boolean waiting;
        synchronized (mWaitingQueue) {
            waiting = mWaitingQueue.size() > 0;
        }
        // Example: with codes 1 and 2 queued, the overlay shows and the task checks every 500 ms,
        // so it exits within half a second of the last removeWaitingQueue call and then sends
        // SUCCESS_LOADING.
        if (waiting) {
            mLoading = DialogUtils.showPageLoading(mContext, this);// show waiting loading
            mThread.post(() -> {
                while (true) {
                    synchronized (mWaitingQueue) {
                        if (mWaitingQueue.size() == 0) break;
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // send message
                mThread.sendHandler(handler, SUCCESS_LOADING, null, 0, 0);
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing here also makes a running poll task see an empty queue on its next check and
        // send SUCCESS_LOADING, so onLoadingComplete can run after a pause even though the queued
        // work never finished.
        synchronized (mWaitingQueue) {
            if (mWaitingQueue.size() > 0) {
                mWaitingQueue.clear();
                if (mLoading != null) mLoading.setVisibility(View.GONE);
            }
        }
    }

    protected abstract int initLayoutId();

    protected abstract void doHandler(Message msg);

    protected abstract void initView();

    protected abstract void initData();


    protected void showToast(String text) {
        Toast toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
        toast.setText(text);
        toast.show();
    }

    protected void setTextViewContent(int viewId, String content) {
        TextView textView = findViewById(viewId);
        if (textView != null) {
            textView.setText(content);
        }
    }

    /**
     * A code already queued is not added again, so one removeWaitingQueue call drops it however
     * often it was added; an empty call changes nothing.
     */
    protected void addWaitingQueue(int ...taskCodes){
        if (taskCodes.length>0) {
            for (int i=0;i<taskCodes.length;i++){
                synchronized (mWaitingQueue) {
                    if (mWaitingQueue.indexOfKey(taskCodes[i])<0){
                        mWaitingQueue.put(taskCodes[i],0);
                    }
                }
            }
        }
    }

    /**
     * Removing a code that was never queued does nothing.
     */
    protected void removeWaitingQueue(int taskCode){
        synchronized (mWaitingQueue) {
            if (mWaitingQueue.indexOfKey(taskCode)>=0) {
                mWaitingQueue.remove(taskCode);
            }
        }
    }

    protected void onLoadingComplete(){}
}
