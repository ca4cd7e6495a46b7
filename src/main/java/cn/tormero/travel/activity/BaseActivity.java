/*
 * Base for screens that wait on several background requests behind one loading view. onCreate sets
 * the layout, caches the App, login and shared ThreadHelper, then calls initView and initData, so
 * keys a subclass adds with addWaitingQueue in initData are already pending when onStart runs.
 * onStart shows the loader and posts a task on the shared thread that polls the key count every
 * 500 ms. When the count reaches zero, SUCCESS_LOADING goes to handler, which hides the loader and
 * calls onLoadingComplete. onStop raises mWaitRound so that a running poll stops without
 * reporting.
 */
package cn.tormero.travel.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.tormero.travel.App;
import cn.tormero.travel.entity.user.LoginInfo;
import cn.tormero.travel.helper.ThreadHelper;
import cn.tormero.travel.utils.DialogUtils;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    private static final int SUCCESS_LOADING = 90001;

    protected App mApp;
    protected Context mContext;
    protected Bundle mSavedInstanceState;
    protected LoginInfo mLoginInfo;
    protected ThreadHelper mThread;

    private LinearLayout mLoading = null;
    /**
     * Keys of pending requests, used as a set: only the key count matters, and every value is 0.
     * It is guarded by this instance's lock through the synchronized methods, because the polling
     * thread reads it.
     */
    private final SparseArray<Object> mWaitingQueue = new SparseArray<>();
    // onStop ends a wait that still has keys by moving on the round; the next onStart waits again.
    private volatile int mWaitRound = 0;
    /**
     * onStop sets this when keys were pending, so the next onStart begins a wait even if every key
     * was removed while the screen was stopped. That wait ends at once and still calls
     * onLoadingComplete.
     */
    private boolean mWaitPaused = false;

    protected abstract int initLayoutId();
    protected abstract void initView();
    protected abstract void initData();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(this.initLayoutId());
        this.mSavedInstanceState = savedInstanceState;

        this.mApp = (App)this.getApplication();
        this.mContext = this;
        this.mLoginInfo = this.mApp.getLoginInfo();
        this.mThread = this.mApp.getThread();

        if (this.mWaitingQueue.size() > 0 && this.mLoading != null) {
            this.mWaitingQueue.clear();
            this.mLoading.setVisibility(View.GONE);
        }

        this.initView();
        this.initData();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (this.getThreedQueueSize() > 0 || this.mWaitPaused) {
            this.mWaitPaused = false;
            this.mLoading = DialogUtils.showPageLoading(this.mContext, this);
            // Example: round 0 is captured here. If onStop then makes mWaitRound 1, the loop sees
            // 0 != 1, exits and sends nothing.
            final int round = this.mWaitRound;
            this.mThread.post(() -> {
                while (getThreedQueueSize() > 0 && round == mWaitRound) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                if (round == mWaitRound) {
                    mThread.sendHandler(handler, SUCCESS_LOADING, null, 0, 0);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The login may have changed on another screen since this one was created.
        this.mLoginInfo = this.mApp.getLoginInfo();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Leaving the page ends the polling loop without SUCCESS_LOADING. The keys stay, so the
        // requests still finish, and onLoadingComplete runs once the page is back and they have.
        if (this.getThreedQueueSize() > 0) {
            this.mWaitRound++;
            this.mWaitPaused = true;
            if (this.mLoading != null) {
                this.mLoading.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The Handler is built on the thread that creates the activity, so its callback runs on that
     * thread. doHandler sees every message first, and returning false also lets the Handler's own
     * handleMessage run.
     */
    protected Handler handler = new Handler(message -> {
        this.doHandler(message);

        if (message.what == SUCCESS_LOADING) {
            if (this.mLoading != null) {
                this.mLoading.setVisibility(View.GONE);
            }

            this.onLoadingComplete();
        }

        return false;
    });

    protected void doHandler(Message message) {}

    protected synchronized int getThreedQueueSize() {
        return this.mWaitingQueue.size();
    }

    public void showToast(String msg) {
        Toast toast = Toast.makeText(this.mContext, msg, Toast.LENGTH_SHORT);
        toast.setText(msg);
        toast.show();
    }

    protected synchronized void addWaitingQueue(int ...args) {
        for (int k : args) {
            // Keys already present are skipped, so a key added twice still needs only one
            // removeWaitingQueue call.
            if (this.mWaitingQueue.indexOfKey(k) < 0) {
                this.mWaitingQueue.put(k, 0);
            }
        }
    }

    protected synchronized void removeWaitingQueue(int data) {
        // Removing a key that is not present does nothing.
        if (this.mWaitingQueue.indexOfKey(data) >= 0) {
            this.mWaitingQueue.remove(data);
        }
    }

    protected void onLoadingComplete() {
    }


    protected void setTextViewContent(int viewId, String value) {
        TextView view = findViewById(viewId);
        // Ids that are not found in the current layout are ignored.
        if (view != null) {
            view.setText(value);
        }
    }
}
