/*
 * Lets the user choose one scenic search criterion (a month, a level, a tag or a past keyword) or
 * type a keyword, then returns the choice to the calling screen as result extras and closes.
 * Months and levels are built in memory. Tags and search history are read from SQLite on mThread
 * and posted back through handler, and doHandler builds their adapters on the UI thread. Every
 * item tap writes one of the shared search fields through ListAdapter and calls search() at once.
 * A typed keyword is first queued for saving in the history table.
 */
package cn.tormero.travel.scenic;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.tormero.travel.R;
import cn.tormero.travel.base.BaseActivity;
import cn.tormero.travel.config.Constant;
import cn.tormero.travel.db.scenic.Tag;
import cn.tormero.travel.helper.SQLiteHelper;
import cn.tormero.travel.model.scenic.TagInfo;
import cn.tormero.travel.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 景区查询 界面
 */
public class SearchActivity extends BaseActivity {
    /**
     * Message codes that doHandler uses to route worker results; each must be distinct from the
     * others.
     */
    private final static int SUCCESS_TAG = 10001;
    private final static int SUCCESS_KEYWORD = 1002;
    private final static int SUCCESS_CLEAR = 10003;

    /**
     * Backing lists for the adapters; tags and histories are filled only on the UI thread, inside
     * the handler callbacks.
     */
    private List<ValueInfo> months = new ArrayList<>();
    private List<ValueInfo> levels = new ArrayList<>();
    private List<ValueInfo> tags = new ArrayList<>();
    private List<ValueInfo> histories = new ArrayList<>();

    private RecyclerView    rvMonthList;
    private RecyclerView    rvLevelList;
    private RecyclerView    rvTagList;
    private RecyclerView    rvHistoryList;

    private TextView        tvKeyword;
    private TextView        tvClear;

    /**
     * Zero means no month was picked, and search() sends an empty string for it; searchLevel
     * follows the same rule.
     */
    private int             searchMonth;
    public  byte            searchLevel;
    private String          searchTagNo;
    private String          searchKeyword;

    /**
     * Kept as a field so that SUCCESS_CLEAR can empty the history list that showSearchKeyword
     * attached.
     */
    private ListAdapter     historyAdapter = new ListAdapter();


    @Override
    protected int initLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        rvMonthList = findViewById(R.id.list_month);
        rvLevelList = findViewById(R.id.list_level);
        rvTagList = findViewById(R.id.list_tag);
        rvHistoryList = findViewById(R.id.list_history);
        tvKeyword = findViewById(R.id.keyword);
        tvClear = findViewById(R.id.clear);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.search).setOnClickListener(this);
        tvClear.setOnClickListener(this);
        // Stays hidden until showSearchKeyword receives at least one stored keyword.
        tvClear.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        ValueInfo valueInfo;
        // For example, i = 3 gives type 1, name "3月" and value boxed as Integer 3, which the click
        // handler unboxes with (int).
        for (int i = 1; i <= 12; i++) {
            valueInfo = new ValueInfo();
            valueInfo.type = 1;
            valueInfo.name = i + "月";
            valueInfo.value = i;
            months.add(valueInfo);
        }
        ListAdapter monthAdapter = new ListAdapter();
        // A nonzero width makes onBindViewHolder use grid styling: a fixed width of 60 dp, a grey
        // background and no divider.
        monthAdapter.setData(months, 60, R.color.c_bg_gray);
        rvMonthList.setLayoutManager(new GridLayoutManager(mContext, 4));
        rvMonthList.setAdapter(monthAdapter);

        // The loop variable is a byte, so each value is boxed as Byte, which the (byte) cast in
        // the click handler needs.
        for (byte i = 1; i <= 5; i++) {
            valueInfo = new ValueInfo();
            valueInfo.type = 2;
            valueInfo.name = i + "A";
            valueInfo.value = i;
            levels.add(valueInfo);
        }
        ListAdapter levelAdapter = new ListAdapter();
        levelAdapter.setData(levels, 40, R.color.c_bg_gray);
        rvLevelList.setLayoutManager(new GridLayoutManager(mContext, 5));
        rvLevelList.setAdapter(levelAdapter);

        // Loads tags off the UI thread and hands the list to doHandler under SUCCESS_TAG.
        mThread.post(() -> {
            List<TagInfo> tags = new Tag().getListFromSQLite(mContext, 1);
            mThread.sendHandler(handler, SUCCESS_TAG, tags, 0, 0);
        });

        // 读取最近搜索关键字
        mThread.post(() -> {
            SQLiteHelper helper = new SQLiteHelper(mContext);
            // Newest first: setKeyword deletes a keyword and then inserts it again, so a reused
            // keyword gets the highest _id and moves to the top.
            Cursor cursor = helper.query("Z_Scenic_Search_History", new String[]{"Keyword"}, null, "_id desc");
            // With a null cursor no message is sent, so the history list never gets an adapter.
            if (cursor == null) {
                tvClear.setVisibility(View.GONE);
            } else {
                List<String> histories = new ArrayList<>();
                while (cursor.moveToNext()) {
                    histories.add(cursor.getString(0));
                }
                cursor.close();
                helper.close();
                // The cursor and helper are closed before the list goes to the UI thread.
                mThread.sendHandler(handler, SUCCESS_KEYWORD, histories, 0, 0);
            }
        });
    }

    @Override
    protected void doHandler(Message message) {
        switch (message.what) {
            case SUCCESS_TAG:
                showTag(message.obj);
                break;
            case SUCCESS_KEYWORD:
                // obj is the List<String> that the history reader built.
                showSearchKeyword((List<String>) message.obj);
                break;
            case SUCCESS_CLEAR:
                List<ValueInfo> valueInfos = new ArrayList<>();
                // Width and colour 0 keep the adapter in list styling; notifyDataSetChanged is
                // needed because setData does not notify.
                historyAdapter.setData(valueInfos, 0, 0);
                historyAdapter.notifyDataSetChanged();
                tvClear.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search:
                // Empty input shows a toast and stays on the screen, with no history write and no
                // result.
                searchKeyword = tvKeyword.getText().toString();
                if (TextUtils.isEmpty(searchKeyword)) {
                    showToast("未输入搜索关键词");
                    return;
                }
                // The history write runs on mThread, and search() finishes the activity without
                // waiting for it.
                setKeyword(searchKeyword);
                search();
                break;
            case R.id.clear:
                clearHistory();
                break;
        }
    }

    /**
     * 数据显示
     */
    private void showTag(Object data) {
        // A null tag list leaves the tag grid without an adapter.
        if (data == null) return;

        List<TagInfo> ts = (List<TagInfo>) data;
        ValueInfo valueInfo;
        for (TagInfo tagInfo : ts) {
            valueInfo = new ValueInfo();
            valueInfo.type = 3;
            valueInfo.name = tagInfo.name;
            // The tag number is stored as the value and read back with a String cast on click.
            valueInfo.value = tagInfo.tagNo;
            tags.add(valueInfo);
        }
        ListAdapter adapter = new ListAdapter();
        // 80 dp wide cells in three columns, with grid styling.
        adapter.setData(tags, 80, R.color.c_bg_gray);
        rvTagList.setLayoutManager(new GridLayoutManager(mContext, 3));
        rvTagList.setAdapter(adapter);
    }

    /**
     * 显示搜索关键字
     */
    private void showSearchKeyword(List<String> keywords) {
        // The clear button appears only if at least one keyword was read.
        if (keywords.size() > 0) {
            tvClear.setVisibility(View.VISIBLE);
        }
        ValueInfo valueInfo;
        for (String keyword : keywords) {
            valueInfo = new ValueInfo();
            valueInfo.type = 4;
            valueInfo.name = keyword;
            valueInfo.value = keyword;
            histories.add(valueInfo);
        }
        // Zero width and colour give list rows 40 dp high, with 14 sp text centred vertically and
        // the divider shown.
        historyAdapter.setData(histories, 0, 0);
        rvHistoryList.setLayoutManager(new LinearLayoutManager(mContext));
        rvHistoryList.setAdapter(historyAdapter);
    }

    /**
     * 记录关键字查询历史
     */
    private void setKeyword(String keyword) {
        mThread.post(() -> {
            // 记录关键字
            ContentValues values = new ContentValues();
            // The same ContentValues serve as the delete match and the insert row, so each keyword
            // is stored once and at the newest position.
            values.put("Keyword", keyword);
            SQLiteHelper helper = new SQLiteHelper(mContext);
            helper.delete("Z_Scenic_Search_History", values);
            helper.insert("Z_Scenic_Search_History", values);
        });
    }

    /**
     * 清空关键字查询历史
     */
    private void clearHistory() {
        mThread.post(() -> {
            SQLiteHelper helper = new SQLiteHelper(mContext);
            helper.clear("Z_Scenic_Search_History");
            // After the table is emptied, the handler clears the shown list and hides the clear
            // button.
            mThread.sendHandler(handler, SUCCESS_CLEAR, null, 0, 0);
        });
    }

    /**
     * 查询操作，跳转到查询结果显示
     */
    private void search() {
        Intent intent = new Intent();
        // Unset fields become empty strings, so month 3 is sent as "3" and month 0 as "".
        intent.putExtra("months", searchMonth == 0 ? "" : searchMonth + "");
        intent.putExtra("levels", searchLevel == 0 ? "" : searchLevel + "");
        // Stays null unless a tag was tapped; the keyword is null unless text was typed or a
        // history item was tapped.
        intent.putExtra("tagnos", searchTagNo);
        intent.putExtra("keyword", searchKeyword);
        // The caller reads these extras with Constant.RESULT_CODE, then the screen closes.
        setResult(Constant.RESULT_CODE, intent);
        finish();
    }

    /**
     * One adapter serves all four lists, and the width and colour passed to setData choose between
     * grid and list row styling.
     */
    class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {
        List<ValueInfo> data = new ArrayList<>();
        int width;
        int colorResId;

        /**
         * Only swaps the references without notifying; callers either attach the adapter
         * afterwards or call notifyDataSetChanged themselves.
         */
        void setData(List<ValueInfo> data, int width, int colorResId) {
            this.data = data;
            this.width = width;
            this.colorResId = colorResId;
        }

        @Override
        public ListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_search, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ValueInfo valueInfo = data.get(position);
            holder.name.setText(valueInfo.name);
            // The grid lists pass a width and a grey colour, while the history list passes zeros.
            if (colorResId > 0 || width > 0) {
                holder.name.setBackgroundColor(ContextCompat.getColor(mContext, colorResId));
                // The width is given in dp and converted to pixels, for example 60 dp for month
                // cells.
                holder.name.setWidth(ConvertUtils.dp2px(width));
                holder.line.setVisibility(View.GONE);
            } else {
                holder.name.setHeight(ConvertUtils.dp2px(40));
                holder.name.setTextSize(14);
                holder.name.setGravity(Gravity.CENTER_VERTICAL);
            }
            // The listener is set on every bind, so a recycled view acts for the item it now
            // shows.
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The type selects which shared search field to set; the other fields keep
                    // their earlier values, which start as zero or null.
                    switch (valueInfo.type) {
                        case 1:
                            searchMonth = (int) valueInfo.value;
                            break;
                        case 2:
                            searchLevel = (byte) valueInfo.value;
                            break;
                        case 3:
                            searchTagNo = (String) valueInfo.value;
                            break;
                        case 4:
                            searchKeyword = (String) valueInfo.value;
                            break;
                    }
                    // Any tap finishes the screen with a result, so only one grid choice is made
                    // per visit.
                    search();
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView name;
            View line;
            public ViewHolder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.name);
                line = itemView.findViewById(R.id.line);
            }
        }
    }

    /**
     * Holds the value as an Integer for months, a Byte for levels, and the tag number or a String
     * for tags and history; the casts in the click handler depend on these types.
     */
    class ValueInfo {
        byte type;  // 1 - month
        // 2 - level
        // 3 - tag
        // 4 - history
        String name;
        Object value;
    }
}
