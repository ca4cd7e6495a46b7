/*
 * A RecyclerView with a grid layout of three columns unless set otherwise, with nested scrolling
 * and overscroll effects turned off.
 */
package cn.tormero.travel.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class Grid9View extends RecyclerView {
    private Context mContext;
    private int mColumnNum = 0;
    public Grid9View(Context context) {
        this(context,null);
    }

    public Grid9View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public Grid9View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mColumnNum = 3;
        // With nested scrolling off, it does not take part in nested scrolling with an enclosing
        // scroll parent.
        setNestedScrollingEnabled(false);
        setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        // 设置滑动类型为grid类型
        setLayoutManager(new GridLayoutManager(mContext, mColumnNum));

    }

    /**
     * Applies num after the three-column default has been set.
     */
    public Grid9View(Context context,int num) {
        this(context,null);
        setColumnNum(num);
    }
    public void setColumnNum(int num) {
        // Counts below 1 fall back to 3; each call installs a new GridLayoutManager.
        if(num<1)num=3;
        this.mColumnNum=num;
        setLayoutManager(new GridLayoutManager(mContext, mColumnNum));
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
    }
}
