/*
 * Builds the scenic search screen. It shows fixed pickers for months 1 to 12 and levels 1A to 5A,
 * tags read from SQLite, and keyword history from the z_scenic_search_history table. Every option,
 * including each history row, is a ValueInfo whose type decides which search field a tap sets. A
 * tap, like the search button, then calls search, which returns the fields with
 * Constant.RESULT_CODE and closes the screen. A typed keyword is first written to history through
 * a delete followed by an insert. The first choice ends the visit.
 */
package cn.tormero.travel.activity.scenic;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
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
import cn.tormero.travel.activity.BaseActivity;
import cn.tormero.travel.config.Constant;
import cn.tormero.travel.entity.scenic.TagInfo;
import cn.tormero.travel.helper.SQLiteHelper;
import cn.tormero.travel.presenter.Listener;
import cn.tormero.travel.presenter.SQLitePresenter;
import cn.tormero.travel.presenter.scenic.TagPresenter;
import cn.tormero.travel.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {

    private RecyclerView rvMonthList;
    private RecyclerView rvLevelList;
    private RecyclerView rvTagList;
    private RecyclerView rvHistoryList;
    private TextView tvKeyword;
    private TextView tvClear;

    /**
     * Unset values are 0 for month and level and null for tag and keyword; search turns the zeros
     * into empty strings but passes the nulls as they are.
     */
    private String searchKeyword;
    private int searchMonth;
    public byte searchLevel;
    private String searchTagNo;

    private final List<ValueInfo> months = new ArrayList<>();
    private final List<ValueInfo> levels = new ArrayList<>();
    private final List<ValueInfo> tags = new ArrayList<>();
    private final List<ValueInfo> histories = new ArrayList<>();
    /**
     * Kept as a field, unlike the other adapters, so clearHistory can reach it.
     */
    private final ListAdapter historyAdapter = new ListAdapter();

    private final SQLitePresenter sqLitePresenter = new SQLitePresenter();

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
        tvClear.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        ValueInfo valueInfo;
        // Month n shows as "n月" with n as its value, laid out four per row at 60 dp wide.
        for (int i = 1; i <= 12; i++) {
            valueInfo = new ValueInfo();
            valueInfo.type = 1;
            valueInfo.name = i + "月";
            valueInfo.value = i;
            months.add(valueInfo);
        }
        ListAdapter monthAdapter = new ListAdapter();
        monthAdapter.setData(months, 60, R.color.c_bg_gray);
        rvMonthList.setLayoutManager(new GridLayoutManager(mContext, 4));
        rvMonthList.setAdapter(monthAdapter);

        // The loop variable is a byte, so each value is stored boxed as a Byte, and the click
        // handler casts it back to byte.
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

        showTag();
        showSearchKeyword();

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.back) {
            finish();
        } else if (id == R.id.search) {
            // The keyword is taken from the text field only when search is pressed.
            searchKeyword = tvKeyword.getText().toString();
            if (TextUtils.isEmpty(searchKeyword)) {
                showToast("未输入搜索关键词");
            } else {
                // Saves the keyword to history, then returns the search result.
                setKeyword(searchKeyword);
                search();
            }
        } else if (id == R.id.clear) {
            clearHistory();
        }

    }

    private void showTag() {
        TagPresenter tagPresenter = new TagPresenter();
        // Reads tags of kind 1 from local storage; the tag grid, three per row at 80 dp, is built
        // only once the data arrives.
        tagPresenter.getListFromSQLite(mContext, (byte) 1, data -> runOnUiThread(() -> {
            ValueInfo valueInfo;
            for (TagInfo tagInfo :
                    data) {
                valueInfo = new ValueInfo();
                valueInfo.type = 3;
                valueInfo.name = tagInfo.name;
                valueInfo.value = tagInfo.tagNo;
                tags.add(valueInfo);
            }

            ListAdapter tagAdapter = new ListAdapter();
            tagAdapter.setData(tags, 80, R.color.c_bg_gray);
            rvTagList.setLayoutManager(new GridLayoutManager(mContext, 3));
            rvTagList.setAdapter(tagAdapter);

        }));
    }

    private void showSearchKeyword() {

        // Only the keyword column is requested, so getString(0) reads it.
        sqLitePresenter.query(
                mContext,
                "z_scenic_search_history",
                new String[]{"keyword"},
                null,
                "",
                new Listener.FullListener<Cursor, String, SQLiteHelper>() {
                    @Override
                    public void onSuccess(Cursor cursor) {
                        runOnUiThread(() -> {
                            // A null cursor hides the clear button and shows no history.
                            if (cursor == null) {
                                tvClear.setVisibility(View.GONE);
                            } else {
                                List<String> strings = new ArrayList<>();
                                while (cursor.moveToNext()) {
                                    strings.add(cursor.getString(0));
                                }
                                // The cursor is closed once all rows have been copied into
                                // strings.
                                cursor.close();
                                ValueInfo valueInfo;
                                for (String str :
                                        strings) {
                                    valueInfo = new ValueInfo();
                                    valueInfo.type = 4;
                                    valueInfo.name = str;
                                    valueInfo.value = str;
                                    histories.add(valueInfo);
                                }
                                // The clear button appears only when at least one keyword was
                                // read.
                                if (!histories.isEmpty()) tvClear.setVisibility(View.VISIBLE);

                                // A width and colour of 0 select the plain list-row style in
                                // ListAdapter.
                                historyAdapter.setData(histories, 0, 0);
                                rvHistoryList.setLayoutManager(new LinearLayoutManager(mContext));
                                rvHistoryList.setAdapter(historyAdapter);
                            }

                        });
                    }

                    @Override
                    public void onFail(String error) {

                    }

                    @Override
                    public void onComplete(SQLiteHelper helper) {

                    }
                }
        );
    }

    private void setKeyword(String keyword) {
        final ContentValues values = new ContentValues();
        values.put("keyword", keyword);
        // The insert starts from the delete's completion callback, so both steps on the same
        // values run in that order.
        sqLitePresenter.delete(
                mContext,
                "z_scenic_search_history",
                values,
                new Listener.CompleteListener<String>() {
                    @Override
                    public void onComplete(String data) {
                        sqLitePresenter.insert(
                                mContext,
                                "z_scenic_search_history",
                                values,
                                new Listener.CompleteListener<String>() {
                                    @Override
                                    public void onComplete(String data) {

                                    }
                                }
                        );
                    }
                }
        );

    }

    private void clearHistory() {

        sqLitePresenter.clear(
                mContext,
                "z_scenic_search_history",
                new Listener.CompleteListener<String>() {
                    @Override
                    public void onComplete(String data) {
                        runOnUiThread(() -> {

                            // The adapter gets a fresh empty list and is redrawn, and the clear
                            // button is hidden.
                            historyAdapter.setData(new ArrayList<>(), 0, 0);
                            historyAdapter.notifyDataSetChanged();
                            tvClear.setVisibility(View.GONE);
                        });
                    }
                }
        );
    }

    private void search() {
        Intent data = new Intent();
        // Example: choosing month 3 with the level left unset gives months "3" and levels "".
        data.putExtra("months", searchMonth == 0 ? "" : searchMonth + "");
        data.putExtra("levels", searchLevel == 0 ? "" : searchLevel + "");
        data.putExtra("tagnos", searchTagNo);
        data.putExtra("keyword", searchKeyword);
        setResult(Constant.RESULT_CODE, data);
        finish();
    }

    class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {

        /**
         * width is in dp and colorResId is a colour resource; both 0 mean a history row.
         */
        int width;
        int colorResId;

        List<ValueInfo> data = new ArrayList<>();

        void setData(List<ValueInfo> datas, int w, int c) {
            data = datas;
            width = w;
            colorResId = c;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_search, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ValueInfo valueInfo = data.get(position);
            holder.name.setText(valueInfo.name);
            // A positive colour or width gives the grid-chip style: fixed dp width, background
            // colour and hidden separator. Otherwise the item is a 40 dp row with 14 sp text,
            // centred vertically.
            if (colorResId > 0 || width > 0) {
                holder.name.setBackgroundColor(ContextCompat.getColor(mContext, colorResId));
                holder.name.setWidth(ConvertUtils.dp2px(width));
                holder.line.setVisibility(View.GONE);
            } else {
                holder.name.setHeight(ConvertUtils.dp2px(40));
                holder.name.setTextSize(14);
                holder.name.setGravity(Gravity.CENTER_VERTICAL);
            }
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each cast matches the value stored for that type in initData, showTag or
                    // showSearchKeyword; any other type changes no field but still runs the
                    // search.
                    switch (valueInfo.type) {
                        case (1):
                            searchMonth = (int) valueInfo.value;
                            break;
                        case (2):
                            searchLevel = (byte) valueInfo.value;
                            break;
                        case (3):
                            searchTagNo = (String) valueInfo.value;
                            break;
                        case (4):
                            searchKeyword = (String) valueInfo.value;
                            break;
                    }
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

            ViewHolder(View view) {
                super(view);
                name = view.findViewById(R.id.name);
                line = view.findViewById(R.id.line);
            }
        }

    }

    class ValueInfo {
        byte type; // 1 month, 2 level, 3 tag, 4 history keyword
        String name;
        /**
         * Holds an Integer for months, a Byte for levels, the tag number for tags and the keyword
         * string for history rows.
         */
        Object value;
    }

}
