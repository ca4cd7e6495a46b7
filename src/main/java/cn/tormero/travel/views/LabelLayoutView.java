/*
 * Lays out text labels as a wrapping flow, left to right, starting a new row when a label no
 * longer fits the width. setLabelTexts replaces the children with TextViews styled from XML
 * attributes or their defaults. onMeasure counts rows with the same fit test that onLayout uses to
 * place each child. It sizes the view at full width, with a height of rows times the tallest child
 * plus the gaps between rows.
 */
package cn.tormero.travel.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.tormero.travel.R;
import cn.tormero.travel.utils.ConvertUtils;

import java.util.List;

public class LabelLayoutView extends ViewGroup {
    private Context context;
    /**
     * These initial values are replaced in the constructor by the XML attribute or its default.
     */
    private int llvHorizontalSpace = 10;// 每行水平间距
    private int llvVerticalSpace = 20;// 每行垂直间距
    private int llvBackground ;//背景
    private int llvPaddingLeft = 0;// 左右内边距
    private int llvPaddingRight = 0;// 左右内边距
    private int llvTextSize = 0;// 字体大小
    private int llvTextColor ;//字体色
    private int llvTextHeight = 0;// 标签文字高度

    public LabelLayoutView(Context context) {
        this(context, null);
    }

    public LabelLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.LabelLayoutView);

        // 获取布局及标签的相关属性
        llvBackground=mTypedArray.getResourceId(R.styleable.LabelLayoutView_llvBackground,R.drawable.corner_5_ffffff);
        // getDimensionPixelOffset truncates to whole pixels; all defaults are computed in pixels,
        // so later code uses them without conversion.
        llvHorizontalSpace = mTypedArray.getDimensionPixelOffset(R.styleable.LabelLayoutView_llvHorizontalSpace, ConvertUtils.dp2px(14));// 每行水平间距
        llvVerticalSpace = mTypedArray.getDimensionPixelOffset(R.styleable.LabelLayoutView_llvVerticalSpace, ConvertUtils.dp2px(12));// 每行垂直间距
        llvTextColor = mTypedArray.getColor(R.styleable.LabelLayoutView_llvTextColor, ContextCompat.getColor(context,R.color.c_666666));//字体色

        // Stored in pixels, which is why createTextView sets the size with COMPLEX_UNIT_PX.
        llvTextSize = mTypedArray.getDimensionPixelOffset(R.styleable.LabelLayoutView_llvTextSize,ConvertUtils.sp2px(12));// 字体大小
        llvTextHeight = mTypedArray.getDimensionPixelOffset(R.styleable.LabelLayoutView_llvTextHeight,ConvertUtils.dp2px(25));// 标签文字高度
        llvPaddingLeft = mTypedArray.getDimensionPixelOffset(R.styleable.LabelLayoutView_llvPaddingLeft, ConvertUtils.dp2px(12));// 左右内边距
        llvPaddingRight = mTypedArray.getDimensionPixelOffset(R.styleable.LabelLayoutView_llvPaddingRight, ConvertUtils.dp2px(12));// 左右内边距
        mTypedArray.recycle();

    }


    /**
     * layout 方法- 触发， 则layout 布局时， 会调用onLayout方法，通过一系列的计算，最终确定所有摆放的位置
     * 确定这些标签的位置
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 所占的宽度， 记录， 摆放位置是否超过宽度
        int lineWidth = 0;
        // 所占的高度， 每行摆放的标签高度是一样的
        int heightTop = 0;// 纵向上的top
        // Layout starts at 0,0 and ignores this view's own padding.
        int parentWidth = getMeasuredWidth();
        View childView = null;
        // Children are placed in child order; nothing is reordered to fill gaps.
        for (int i = 0; i < getChildCount(); i++) {
            childView = getChildAt(i);
            int childWidth = childView.getMeasuredWidth();
            // 每行摆放的标签高度是一样的
            int childHeight = childView.getMeasuredHeight();
            // Fit test: a label goes on the current row if the room left holds it plus a gap or,
            // failing that, the label alone; otherwise it wraps. Example: with width 300, gap 14
            // and labels 120 wide, the first two go at x 0 and 134, leaving 32, so the third wraps
            // to x 0.
            if (parentWidth - lineWidth < llvHorizontalSpace + childWidth) {
                // 剩余的宽度不够放下一个标签加间距
                // 如果当前剩余宽度比子控件的宽度小，则另起一行进行布局
                if (parentWidth - lineWidth >= childWidth) {
                    // 确定childView 的位置， 从lineWidth，heightTop ， 到lineWidth + childWidth，heightTop + childHeight
                    childView.layout(lineWidth, heightTop
                            , lineWidth + childWidth, heightTop + childHeight);
                    // 让lineWidth偏移一个子控件的宽度，再偏移一个水平间距
                    lineWidth += childWidth + llvHorizontalSpace;
                } else {
                    lineWidth = 0;
                    // The next row's top moves down by this child's height plus the vertical gap;
                    // all labels share llvTextHeight, so the rows line up.
                    heightTop += childHeight + llvVerticalSpace;
                    childView.layout(lineWidth, heightTop
                            , lineWidth + childWidth, heightTop + childHeight);
                    // 让lineWidth偏移一个子控件的宽度，再偏移一个水平间距
                    lineWidth += childWidth + llvHorizontalSpace;
                }
            } else {
                // 能放下
                childView.layout(lineWidth, heightTop
                        , lineWidth + childWidth, heightTop + childHeight);
                // 让lineWidth偏移一个子控件的宽度，再偏移一个水平间距
                lineWidth += childWidth + llvHorizontalSpace;
            }
        }
    }

    /**
     * measure测量方法-触发，由外部调用系统。
     * 自定义viewGroup的尺寸
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure only sets a provisional size; both branches below overwrite it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() <= 0) {// 如果没有子标签，宽高设置为0
            setMeasuredDimension(0, 0);
        } else {
            // 对子控件进行测量
            // 父控件的宽度
            int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
            // 遍历子View的时候使用
            int childLineWidth = 0;
            int childMaxHeight = 0;// 子控件的最大高度
            View childView = null;
            // Rows counted here give a height of lineNum * childMaxHeight + (lineNum - 1) * gap;
            // for example, two rows of 75 px labels with a 36 px gap give 186 px.
            int lineNum = 1;
            for (int i = 0; i < getChildCount(); i++) {
                childView = getChildAt(i);
                // measureChild sizes each label from its WRAP_CONTENT width and llvTextHeight
                // height against this view's specs, without margins.
                measureChild(childView, widthMeasureSpec, heightMeasureSpec);
                // Row height uses the tallest label seen and applies it to every row.
                childMaxHeight = Math.max(childMaxHeight, childView.getMeasuredHeight());
                // 子控件的宽度
                int childWidth = childView.getMeasuredWidth();
                if (parentWidth - childLineWidth < llvHorizontalSpace + childWidth) {
                    // 剩余的宽度不够放下一个标签加间距
                    // 如果当前剩余宽度比子控件的宽度小，则另起一行
                    if (parentWidth - childLineWidth >= childWidth) {
                        childLineWidth += childWidth;
                    } else {
                        childLineWidth = 0;
                        childLineWidth += childWidth + llvHorizontalSpace;
                        // A wrapped label starts the new row with its width plus one gap.
                        lineNum++;
                    }
                } else {
                    // 能摆放得下
                    // 测量后累加
                    if (parentWidth - childLineWidth >= childWidth + llvHorizontalSpace) {
                        childLineWidth += childWidth + llvHorizontalSpace;
                    }
                }
            }
            // 设置测量出的宽度、高度
            // Rows are laid out llvVerticalSpace apart.
            setMeasuredDimension(parentWidth,lineNum*childMaxHeight+(lineNum-1)*llvVerticalSpace);
        }
    }

    public void setLabelTexts(List<String> labels) {
        // An empty list leaves the current labels in place rather than clearing them.
        if (labels.size() > 0) {
            removeAllViews();
            for (int i = 0; i < labels.size(); i++) {
                // Each label's tag is its index in the list.
                TextView view = createTextView(i, labels.get(i));
                addView(view);
            }
        }
    }

    /**
     * Same as the list version, for arrays.
     */
    public void setLabelTexts(String[] labels) {
        if (labels.length > 0) {
            removeAllViews();
            for (int i = 0; i < labels.length; i++) {
                TextView view = createTextView(i, labels[i]);
                addView(view);
            }
        }
    }

    private TextView createTextView(int tag, String text) {
        TextView textView = new TextView(context);
        // LinearLayout params are accepted because addView only requires some LayoutParams; the
        // fixed height is llvTextHeight.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                llvTextHeight);
        textView.setLayoutParams(lp);
        textView.setPadding(llvPaddingLeft, 0, llvPaddingRight, 0);
        textView.setTextColor(llvTextColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,llvTextSize);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setBackgroundResource(llvBackground);
        textView.setTag(tag);
        textView.setText(text);
        return textView;
    }
}
