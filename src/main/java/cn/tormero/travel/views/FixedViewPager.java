/*
 * When mCanScroll is false, both touch hooks return false without calling the pager's own logic.
 * The pager then neither steals drags from its children nor acts on touches that reach it, while
 * children still get their own taps. setCurrentItem does not go through touch handling, so code
 * can change pages either way.
 */
package cn.tormero.travel.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be switched off; setCurrentItem still changes pages.
 */
public class FixedViewPager extends ViewPager {
    private boolean mCanScroll = true;

    public FixedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.mCanScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The short-circuit skips super entirely when swiping is off, so no drag tracking starts.
        return mCanScroll && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mCanScroll && super.onTouchEvent(ev);
    }
}
