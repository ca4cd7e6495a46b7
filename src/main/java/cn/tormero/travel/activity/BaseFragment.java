/*
 * Fragment counterpart of the activity base. It waits on pending request keys behind a loading
 * view in the same way, and adds onFirst, a hook that runs once per fragment on its first resume
 * after the view is built. onCreateView inflates the layout, reads the activity, context, App,
 * thread and login, then calls initView and initData and marks the view complete. onCreateView
 * runs again whenever the view is rebuilt, so initView and initData run again too, while the
 * waiting keys and mWaitRound belong to the fragment instance.
 */
package cn.tormero.travel.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.tormero.travel.App;
import cn.tormero.travel.entity.user.LoginInfo;
import cn.tormero.travel.helper.ThreadHelper;
import cn.tormero.travel.utils.DialogUtils;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    private final static int SUCCESS_LOADING = 90001;

    protected View mFragmentView;
    public Context mContext;
    public Activity mActivity;
    protected App mApp;
    public LoginInfo mLoginInfo;
    protected Bundle mSavedInstanceState;
    protected ThreadHelper mThread;

    /**
     * isViewCompleted becomes true once the first view exists. isViewFirstLoad is never set back,
     * so onFirst runs at most once per instance.
     */
    private boolean isViewCompleted = false;
    private boolean isViewFirstLoad = true;

    private LinearLayout mLoading = null;
    private SparseArray<Object> mWaitingQueue = new SparseArray<>();
    // onStop ends a wait that still has keys by moving on the round; the next onStart waits again.
    private volatile int mWaitRound = 0;
    private boolean mWaitPaused = false;

    protected abstract int initLayoutId();
    protected abstract void initView();
    protected abstract void initData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mSavedInstanceState = savedInstanceState;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        this.mFragmentView = inflater.inflate(this.initLayoutId(), container, false);
        this.mActivity = this.getActivity();
        // The context comes from the inflated view, and mApp is taken from it, so the application
        // must be an App.
        this.mContext = this.mFragmentView.getContext();
        this.mApp = (App)this.mContext.getApplicationContext();
        this.mThread = this.mApp.getThread();
        this.mLoginInfo = this.mApp.getLoginInfo();

        // When the view is rebuilt after a loader was shown, leftover keys from the old view are
        // dropped and the loader is hidden before initData adds new keys.
        if (this.mWaitingQueue.size() > 0 && this.mLoading != null) {
            this.mWaitingQueue.clear();
            this.mLoading.setVisibility(View.GONE);
        }

        this.initView();
        this.initData();
        this.isViewCompleted = true;

        return this.mFragmentView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // This is the same wait as in the activity. Pending keys or a paused wait start a poll
        // every 500 ms on the shared thread, which ends early when onStop raises mWaitRound.
        if (this.getThreedQueueSize() > 0 || this.mWaitPaused) {
            this.mWaitPaused = false;
            this.mLoading = DialogUtils.showPageLoading(this.mContext, this.mActivity);
            final int round = this.mWaitRound;
            this.mThread.post(() -> {
                while (getThreedQueueSize() > 0 && round == mWaitRound) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // A loop that exited because the round moved on sends nothing; only the current
                // round reports SUCCESS_LOADING.
                if (round == mWaitRound) {
                    mThread.sendHandler(handler, SUCCESS_LOADING, null, 0, 0);
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Leaving the page ends the polling loop without SUCCESS_LOADING; the keys stay for onStart.
        if (this.getThreedQueueSize() > 0) {
            this.mWaitRound++;
            this.mWaitPaused = true;
            if (this.mLoading != null) {
                this.mLoading.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The login may have changed on another screen since this one was created.
        this.mLoginInfo = this.mApp.getLoginInfo();

        // Example: on the first resume after onCreateView, both flags are true, so onFirst runs
        // and isViewFirstLoad drops to false; later resumes skip the call.
        if (this.isViewCompleted && this.isViewFirstLoad) {
            this.onFirst();
            this.isViewFirstLoad = false;
        }
    }


    protected Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // doHandler sees every message, including SUCCESS_LOADING, before the loader is
            // hidden. Returning false lets the Handler's own handleMessage run too.
            doHandler(message);

            if (message.what == SUCCESS_LOADING) {
                if (mLoading != null) {
                    mLoading.setVisibility(View.GONE);
                }
                onLoadingComplete();
            }

            return false;
        }
    });

    protected void doHandler(Message message) {
    }

    protected synchronized int getThreedQueueSize() {
        return this.mWaitingQueue.size();
    }

    protected void onFirst() {
    }

    public void showToast(String msg) {
        Toast toast = Toast.makeText(this.mContext, msg, Toast.LENGTH_SHORT);
        toast.setText(msg);
        toast.show();
    }

    protected synchronized void addWaitingQueue(int ...args) {
        // With no arguments nothing is added, and keys already present are ignored.
        if (args.length > 0) {
            for (int k : args) {
                if (this.mWaitingQueue.indexOfKey(k) < 0) {
                    this.mWaitingQueue.put(k, 0);
                }
            }
        }
    }

    protected synchronized void removeWaitingQueue(int data) {
        if (this.mWaitingQueue.indexOfKey(data) >= 0) {
            this.mWaitingQueue.remove(data);
        }
    }

    protected void onLoadingComplete() {
    }

}
