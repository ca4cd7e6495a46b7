/*
 * Shows a caller-chosen layout as a full-width dialog, pinned by default to the bottom of the
 * screen, with a transparent window background and the action_sheet_anim animation. Callers pass
 * the layout to the constructor, then register click listeners and visibility values by view id
 * before showing. Both are kept in SparseArrays and applied only in onStart, after onCreateView
 * has inflated the layout into mView. A sheet recreated from saved state is dismissed in onCreate.
 */
package cn.tormero.travel.views;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.tormero.travel.R;

/**
 * ActionSheetDialog
 */
public class DrawerDialog extends DialogFragment {
    /**
     * Stays 0 when the no-argument constructor is used.
     */
    private int mInflateLayoutResId;//布局

    /**
     * Root of the inflated layout; set in onCreateView and searched by id in onStart.
     */
    private View mView;

    private int mGravity = Gravity.BOTTOM;//弹出位置，默认为底部

    /**
     * Maps a view id to its listener; a second entry for the same id replaces the first, because
     * SparseArray.append falls back to put for an existing key.
     */
    private SparseArray<View.OnClickListener> mClicksListeners = new SparseArray<>();

    /**
     * Maps a view id to a View visibility constant such as View.GONE, applied the same way as the
     * listeners.
     */
    private SparseArray<Integer> mVisible = new SparseArray<>();



    /**
     * The framework makes the sheet with this when it restores it after a rotation; see onCreate.
     */
    public DrawerDialog() {
    }

    public DrawerDialog(int inflateLayoutResId) {
        this.mInflateLayoutResId = inflateLayoutResId;
    }

    public DrawerDialog(Fragment fragment, int inflateLayoutResId) {
        this.mInflateLayoutResId = inflateLayoutResId;
    }

    /**
     * Uses a fixed tag, so two sheets shown on the same manager cannot be told apart by tag.
     */
    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, "ActionSheetDialog");
    }

    /**
     * 设置弹出位置，底部、居中、顶部
     *
     * @param gravity Gravity.BOTTOM、CENTER、TOP
     */
    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    /**
     * 点击事件监听
     *
     * @param id       R.id...
     * @param listener View.OnClickListener
     */
    public void setClickListener(int id, View.OnClickListener listener) {
        // Takes effect at the next onStart; ids not found in the layout are skipped there.
        mClicksListeners.append(id, listener);
    }

    public void setVisibility(int id,int visible) {
        mVisible.append(id, visible);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored sheet has neither its layout nor its listeners, so it closes; its screen opens it again.
        if (savedInstanceState != null) dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requested here, before the dialog receives its content view, because window features
        // must be requested before content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        //inflate出布局
        mView = inflater.inflate(mInflateLayoutResId, container, false);
        return mView;
    }


    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);  // 使背景透明
        window.setWindowAnimations(R.style.action_sheet_anim);              // 修改弹出动画
        WindowManager.LayoutParams params = window.getAttributes();         // 获取弹窗参数
        params.gravity = mGravity;                                          // 弹出位置
        params.width = getResources().getDisplayMetrics().widthPixels;      // 宽度占满屏幕
        window.setAttributes(params);
        //设置点击事件监听
        if (mClicksListeners.size() > 0) {
            // Reapplied on every onStart, so registrations made before show reach the views each
            // time the dialog starts.
            for (int i = 0; i < mClicksListeners.size(); i++) {
                int viewId = mClicksListeners.keyAt(i);
                View.OnClickListener clickListener = mClicksListeners.get(viewId);
                if (clickListener == null) continue;
                View view = mView.findViewById(viewId);
                if (view != null) view.setOnClickListener(clickListener);

            }

        }
        //设置可见
        if (mVisible.size() > 0) {
            for (int i = 0; i < mVisible.size(); i++) {
                int viewId = mVisible.keyAt(i);
                int visible = mVisible.get(viewId);
                View view = mView.findViewById(viewId);
                if (view != null) view.setVisibility(visible);
            }

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
