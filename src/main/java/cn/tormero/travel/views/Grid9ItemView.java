/*
 * A LinearLayout that makes itself square by default. It measures to the width its parent allows
 * and, unless the g9ivAutoHeight attribute is false, gives its children that same width as an
 * exact height.
 */
package cn.tormero.travel.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.tormero.travel.R;

public class Grid9ItemView extends LinearLayout {
    private boolean mAutoHeight = true;

    public Grid9ItemView(Context context) {
        this(context, null);
    }

    public Grid9ItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Grid9ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public Grid9ItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.Grid9ItemView);
        mAutoHeight = typedArray.getBoolean(R.styleable.Grid9ItemView_g9ivAutoHeight, true);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // getDefaultSize returns the spec size for exact and at-most specs, and 0 when the spec is
        // unspecified.
        int width = getDefaultSize(0, widthSpec);
        int height = getDefaultSize(0, heightSpec);
        setMeasuredDimension(width, height);
        // 自动高度时高度与宽度相同
        int widthSize = getMeasuredWidth();
        int widthSpecModel = MeasureSpec.EXACTLY;
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, widthSpecModel);
        // Example: a view 360 px wide measures its content as 360 by 360; with autoHeight off, the
        // parent's height spec is used unchanged.
        int heightMeasureSpec = widthMeasureSpec;
        if(!mAutoHeight) heightMeasureSpec=heightSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


}
