/*
 * Builds a cascading multi-column dropdown inside a PopupWindow from a flat list whose dotted tree
 * strings encode the hierarchy. Create finds the deepest level, and initView builds one
 * RecyclerView column per level. The first column holds top-level items, and each later one holds
 * the children of the item marked selected in the column before. Clicking an item reports it to
 * the listener, empties every deeper column and loads the clicked item's direct children into the
 * next one. The adapters list, indexed by level minus one, is shared between column building and
 * the click handler.
 */
package cn.tormero.travel.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.tormero.travel.R;
import cn.tormero.travel.adapter.DropdownAdapter;
import cn.tormero.travel.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉视图
 */
public class DropdownView {
    private Context mContext;
    private OnItemSelectListener mOnItemSelectListener;




    /**
     * 数据
     */
    private List<DropdownItemInfo> mItems;
    /**
     * 显示视图
     */
    private PopupWindow mWindow;
    /**
     * 视图内容
     */
    private LinearLayout mView;

    /**
     * 适配器
     */
    private List<DropdownAdapter> adapters = new ArrayList<>();
    /**
     * 视图高度
     */
    private int mViewHeight = 0;
    /**
     * 最大层级
     */
    private int mMaxLevel = 0;

    /**
     * 构造方法
     */
    public DropdownView(Context context) {
        mContext = context;
        mWindow = new PopupWindow(mContext);
    }

    /**
     * 设置item点击事件
     */
    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.mOnItemSelectListener = listener;
    }

    /**
     * @param items      数据
     * @param viewHeight 视图高度
     */
    public PopupWindow Create(List<DropdownItemInfo> items, int viewHeight) {
        // An empty list returns null and leaves the previous window content untouched.
        if (items.size() == 0) return null;
        mItems = items;
        mViewHeight = viewHeight;
        mMaxLevel = 0;
        // A second Create starts the columns again, so adapters.get(level) is a shown column.
        adapters.clear();
        // Depth is the number of dot-separated segments; for example, 0.1.2 gives 3. Items with a
        // null or empty tree are set to an empty string, which has no dot and so lands in the
        // first column.
        for (DropdownItemInfo itemInfo : items) {
            if (TextUtils.isEmpty(itemInfo.tree)) {
                itemInfo.tree = "";
                continue;
            }
            String[] arr = itemInfo.tree.split("[.]");
            if (arr.length > mMaxLevel) mMaxLevel = arr.length;
        }
        initView();
        return mWindow;
    }

    private void initView() {
        LinearLayout _layout = new LinearLayout(mContext);
        _layout.setOrientation(LinearLayout.VERTICAL);
        _layout.setGravity(Gravity.TOP);
        _layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));


        mView = new LinearLayout(mContext);
        // mViewHeight is passed through ConvertUtils.dp2px to give the columns' height.
        mView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(mViewHeight)));
        mView.setOrientation(LinearLayout.HORIZONTAL);
        mView.setGravity(Gravity.TOP);
        mView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        _layout.addView(mView);
        LinearLayout _black = new LinearLayout(mContext);
        // A tall translucent strip below the columns; tapping it hides the strip and dismisses the
        // window.
        _black.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(2000)));
        _black.setBackgroundColor(Color.parseColor("#80000000"));
        _black.setOnClickListener(v -> {
            _black.setVisibility(View.GONE);
            mWindow.dismiss();
        });
        // Shown again, the popup dims and closes from the dimmed area as before.
        mWindow.setOnDismissListener(() -> _black.setVisibility(View.VISIBLE));
        _layout.addView(_black);

        //PopupWindow视图

        mWindow.setContentView(_layout);
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(false);
        mWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setBackgroundDrawable(null);
        mWindow.setAnimationStyle(R.style.ani_dropdown);


        DropdownItemInfo selectItemInfo = null;
        // Exactly one adapter is added per level even when it has no items, which keeps
        // adapters.get(level - 1) valid in the click handler. Example: with 0 and 0.1 selected,
        // the columns show 0 and 1, then 0.1, then the children of 0.1.
        for (int i = 1; i <= mMaxLevel; i++) {
            List<DropdownItemInfo> items = new ArrayList<>();
            if (i == 1) {
                for (DropdownItemInfo itemInfo : mItems) {
                    if (!itemInfo.tree.contains(".")) {
                        items.add(itemInfo);
                        // If several items on one level are selected, the last one decides what
                        // the next column shows.
                        if (itemInfo.selected) selectItemInfo = itemInfo;
                    }
                }
            } else {
                // With no selection on the previous level, this column and every later one start
                // empty.
                if (null != selectItemInfo) {
                    String parentTree = selectItemInfo.tree;
                    selectItemInfo = null;
                    for (DropdownItemInfo itemInfo : mItems) {
                        if (isChild(itemInfo, parentTree)) {
                            items.add(itemInfo);
                            if (itemInfo.selected) selectItemInfo = itemInfo;
                        }
                    }
                }
            }
            DropdownAdapter adapter = new DropdownAdapter(mContext);
            adapter.setData(items);
            addItem(adapter);
            adapters.add(adapter);
        }


    }

    //添加内容
    private void addItem(DropdownAdapter adapter) {
        // Weight 1 gives every column an equal share of the width.
        LinearLayout.LayoutParams lavoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        RecyclerView listView = new RecyclerView(mContext);
        listView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        listView.setLayoutParams(lavoutParams);
        listView.setLayoutManager(new LinearLayoutManager(mContext));
        listView.setVerticalScrollBarEnabled(true);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
        listView.setAdapter(adapter);
        mView.addView(listView);
        //打开时定位到当前位置
        List<DropdownItemInfo> items=adapter.getData();
        for (int i=0;i<items.size();i++){
            if(items.get(i).selected){
                int _index=i;
                // Scrolls two rows past the selection when that many exist, so the selected row is
                // not left at the edge. For example, index 5 of 10 scrolls to 7, while index 8 of
                // 10 stays at 8.
                if(_index+2<items.size()) _index+=2;
                listView.smoothScrollToPosition(_index);
                break;
            }
        }
        adapter.setOnItemClickListener(new DropdownAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, DropdownItemInfo itemInfo) {
                if (mOnItemSelectListener != null) {
                    // isLast is true when no item in the list is a direct child of the clicked
                    // one.
                    mOnItemSelectListener.onItemSelect(itemInfo, !findChild(itemInfo.tree));
                }
                // 清除当前列的选中状态
                for (int i = 0; i < listView.getChildCount(); i++) {
                    // Only rows currently attached to the RecyclerView are visited and reset.
                    View itemView = listView.getChildAt(i);
                    if (itemView == null) continue;
                    ImageView selected = itemView.findViewById(R.id.selected);
                    selected.setAlpha(0);
                    TextView nameView = itemView.findViewById(R.id.name);
                    nameView.setTextColor(ContextCompat.getColor(mContext, R.color.c_text_content));
                }
                // 清空后续层级并加载下一级数据
                String[] trees = itemInfo.tree.split("[.]");
                int level = trees.length;
                // Example: with three levels, clicking 0.1 clears the third column,
                // adapters.get(2), and then refills it with the children of 0.1. Clicking an item
                // on the deepest level changes no column.
                if (level < mMaxLevel) {
                    for (int i = level + 1; i <= mMaxLevel; i++) {
                        DropdownAdapter _adapter = adapters.get(i - 1);
                        _adapter.clearData();
                        _adapter.notifyItemRangeRemoved(0, _adapter.getItemCount());
                        _adapter.notifyDataSetChanged();
                    }
                    DropdownAdapter _adapter = adapters.get(level);
                    List<DropdownItemInfo> _items = getChildren(itemInfo.tree);
                    // With no children, the next column is left empty.
                    if (_items.size() > 0) {
                        _adapter.setData(_items);
                        _adapter.notifyDataSetChanged();
                    }
                }
            }
        });


    }

    private List<DropdownItemInfo> getChildren(String tree) {
        List<DropdownItemInfo> items = new ArrayList<>();
        for (DropdownItemInfo itemInfo : mItems) {
            if (isChild(itemInfo, tree)) items.add(itemInfo);
        }
        return items;
    }

    /**
     * Stops at the first direct child found; an empty tree has none.
     */
    private boolean findChild(String tree) {
        if (TextUtils.isEmpty(tree)) return false;
        boolean flag = false;
        for (DropdownItemInfo itemInfo : mItems) {
            if (isChild(itemInfo, tree)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    // 是否是子集（如：0.1.1 是 0.1 的子集）
    private boolean isChild(DropdownItemInfo itemInfo, String tree) {
        if (TextUtils.isEmpty(tree)) return false;
        return itemInfo.tree.startsWith(tree + ".")
                &&
                itemInfo.tree.length() > tree.length()
                &&
                !itemInfo.tree.substring(tree.length() + 1).contains(".");
    }


    /* Listener */
    public interface OnItemSelectListener {
        /**
         * isLast tells whether the picked item has no children in the current list.
         */
        public void onItemSelect(DropdownItemInfo itemInfo, boolean isLast);
    }
}
