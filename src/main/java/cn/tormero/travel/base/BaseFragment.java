/*
 * Fragment counterpart of the activity base: it keeps a loading overlay up while pending task
 * codes remain, and it adds a one-time onFirst hook. onCreateView inflates initLayoutId without
 * attaching it to the container and takes the context, application, thread helper and login info
 * from the inflated view. It then runs initView and then initData, and marks the view complete.
 * Queued codes make onStart show the overlay and post a task to mThread that polls every 500 ms.
 * Once the queue is empty, that task sends SUCCESS_LOADING through handler, which hides the
 * overlay and calls onLoadingComplete.
 */
package cn.tormero.travel.base;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.tormero.travel.App;
import cn.tormero.travel.helper.ThreadHelper;
import cn.tormero.travel.model.user.LoginInfo;
import cn.tormero.travel.utils.DialogUtils;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    private static final int SUCCESS_LOADING = 90001;

    protected Activity mActivity;
    protected App mApp;
    protected Context mContext;
    protected Bundle mSavedInstanceState;
    protected View mFragmentView;
    protected LoginInfo mLoginInfo;
    /**
     * Set true only after initView and initData finish in onCreateView; onResume checks it before
     * calling onFirst.
     */
    private boolean isViewCompleted=false;
    /**
     * Never set back to true, so onFirst runs once per fragment instance even if the view is built
     * again.
     */
    private boolean isViewFirstLoad=true;
    protected ThreadHelper mThread;
    private LinearLayout mLoading = null;
    // Read and changed on the UI thread and on mThread, so every access holds its lock.
    private final SparseArray<Object> mWaitingQueue = new SparseArray<Object>();
    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // doHandler sees every message, SUCCESS_LOADING included, before the overlay is
            // hidden.
            doHandler(msg);
            if (msg.what==SUCCESS_LOADING) {
                // hide loading
                if (mLoading != null) mLoading.setVisibility(View.GONE);
                onLoadingComplete();
            }
            return false;
        }
    });
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the saved state is kept here; the other fields wait for onCreateView, when the view
        // and its context exist.
        mSavedInstanceState = savedInstanceState;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(initLayoutId(), container, false);

        // The host activity read here is what onStart later hands to the overlay helper.
        mActivity=getActivity();

        mContext = mFragmentView.getContext();
        mApp = (App) mContext.getApplicationContext();
        mThread = mApp.getThread();
        mLoginInfo = mApp.getLoginInfo();

        synchronized (mWaitingQueue) {
            if (mWaitingQueue.size() > 0 && this.mLoading != null) {
                mWaitingQueue.clear();
                this.mLoading.setVisibility(View.GONE);
            }
        }

        initView();
        initData();

        isViewCompleted=true;
        return mFragmentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // show waiting loading or not
        boolean waiting;
        synchronized (mWaitingQueue) {
            waiting = mWaitingQueue.size() > 0;
        }
        // Example: with codes 3 and 4 queued, the overlay shows, and the poll exits within 500 ms
        // of the queue becoming empty.
        if (waiting) {
            mLoading = DialogUtils.showPageLoading(mContext, mActivity);// show waiting loading
            mThread.post(() -> {
                // wait for API return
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
    public void onPause() {
        super.onPause();
        // Clearing lets a running poll task exit on its next check and send SUCCESS_LOADING, so
        // onLoadingComplete may run although the queued work never finished.
        synchronized (mWaitingQueue) {
            if (mWaitingQueue.size() > 0) {
                mWaitingQueue.clear();
                if (mLoading != null) mLoading.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        //Fragment生命周期：即绑定到Activity->onAttach()->onCreate()->onCreateView()->onActivityCreated()->onStart()
        //->onResume()->onPause()->onStop()->onDestroyView()->onDestroy()->onDetach()
        //目前Fragment加载，有两种：一种是add形式，一种是ViewPager配合FragmentPagerAdapter结合的形式
        //都会有一个setUserVisibleHint( boolean isVisibleToUser)方法，可以判断Fragment处在前台还是后台，如果是前台，isVisibleToUser=true，否则false
        //如果希望是当前界面可见的时候才加载数据，如果在某个Fragment中，并没有使用ViewPager来加载，而是别的布局来加载，
        //我们则只需要在onResume中判断视图是否加载完成和标志位是否是第一次加载
        if (isViewCompleted&&isViewFirstLoad) {
            // Runs on the first resume after onCreateView has finished.
            onFirst();
            isViewFirstLoad=false;
        }
    }
    /**
     * 视图显示第一次执行，可加载数据
     */
    protected void onFirst() {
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

    /**
     * A duplicate code is stored once, so a single removeWaitingQueue call drops it however often
     * it was added.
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
     * Removing a code that was never added does nothing.
     */
    protected void removeWaitingQueue(int taskCode){
        synchronized (mWaitingQueue) {
            if (mWaitingQueue.indexOfKey(taskCode)>=0) {
                mWaitingQueue.remove(taskCode);
            }
        }
    }

    /**
     * Hook run on the handler's thread right after the overlay is hidden.
     */
    protected void onLoadingComplete(){}

}
