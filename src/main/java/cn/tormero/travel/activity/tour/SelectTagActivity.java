/*
 * Lets the user pick a tag from two lists: tag classes read from a local SQLite source, and active
 * tags filtered by the chosen class. initClass and initTag start two independent loads whose
 * callbacks can arrive in either order. Each callback stores its list on the UI thread and, if the
 * other list is already there, shows the first class's tags. Tapping a tag returns its id and name
 * with result code 1 and finishes.
 */
package cn.tormero.travel.activity.tour;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.tormero.travel.R;
import cn.tormero.travel.activity.BaseActivity;
import cn.tormero.travel.adapter.RecyclerAdapter;
import cn.tormero.travel.adapter.RecyclerViewHolder;
import cn.tormero.travel.entity.QueryInfo;
import cn.tormero.travel.entity.tour.TagClassInfo;
import cn.tormero.travel.entity.tour.TagInfo;
import cn.tormero.travel.entity.tour.TagQuery;
import cn.tormero.travel.presenter.Listener;
import cn.tormero.travel.presenter.tour.TagPresenter;

import java.util.ArrayList;
import java.util.List;

public class SelectTagActivity extends BaseActivity {
    private RecyclerView rvListClass;
    private RecyclerAdapter<TagClassInfo> classAdapter;
    private RecyclerView rvListTag;
    private RecyclerAdapter<TagInfo> tagAdapter;
    /**
     * Both lists stay null until their load succeeds; the callbacks test for null to tell whether
     * the other load has finished.
     */
    private List<TagClassInfo> classes = null;
    private List<TagInfo> tags = null;

    private TagPresenter presenter;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_tour_select_tag;
    }

    @Override
    protected void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        rvListClass = findViewById(R.id.list_class);
        rvListTag = findViewById(R.id.list_tag);
        // The adapters are built here over the still-null lists and attached in initData after
        // both loads have started.
        classAdapter = new RecyclerAdapter<TagClassInfo>(mContext, classes, R.layout.item_tour_selecttag_class){
            @Override
            public void bindView(RecyclerViewHolder holder, TagClassInfo classInfo) {
                holder.setText(R.id.name, classInfo.name);
                holder.itemView.setOnClickListener(v -> changeClass(classInfo.classId));
            }
        };
        tagAdapter = new RecyclerAdapter<TagInfo>(mContext, tags, R.layout.item_tour_selecttag_tag) {
            @Override
            public void bindView(RecyclerViewHolder holder, TagInfo tagInfo) {
                holder.setText(R.id.name, tagInfo.name);
                holder.itemView.setOnClickListener(v -> {
                    Intent intent = new Intent();
                    intent.putExtra("tagid", tagInfo.tagId);
                    intent.putExtra("name", tagInfo.name);
                    // Result code 1 carries the tag id and name back to the screen that started
                    // this one.
                    setResult(1, intent);
                    finish();
                });
            }
        };
    }

    @Override
    protected void initData() {
        presenter = new TagPresenter();
        initClass();
        initTag();
        rvListClass.setLayoutManager(new LinearLayoutManager(mContext));
        rvListClass.setAdapter(classAdapter);
        rvListTag.setLayoutManager(new LinearLayoutManager(mContext));
        rvListTag.setAdapter(tagAdapter);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.back) {
            finish();
        }
    }

    private void initClass() {
        presenter.getClassListFromSQLite(mContext, (byte) 1, new Listener.BaseListener<List<TagClassInfo>, String>() {
            @Override
            public void onSuccess(List<TagClassInfo> res) {
                runOnUiThread(() -> {
                    // Assigning inside the posted runnable keeps every read and write of classes
                    // and tags on the UI thread, so the both-loaded check sees a consistent pair.
                    classes = res;
                    classAdapter.setData(classes);
                    // Show the first class's tags once both lists have loaded and there is a class
                    if (tags != null && !classes.isEmpty()) {
                        changeClass(classes.get(0).classId);
                    }
                });
            }

            @Override
            public void onFail(String error) {

            }
        });
    }

    private void initTag() {
        QueryInfo<TagQuery> query = new QueryInfo<>();
        query.size = 0;
        query.page = 1;
        query.Query = new TagQuery();
        query.Query.active = 1;
        presenter.getTagList(query, new Listener.BaseListener<List<TagInfo>, String>() {
            @Override
            public void onSuccess(List<TagInfo> res) {
                runOnUiThread(() -> {
                    tags = res;
                    // Mirrors the check in initClass; an empty class list leaves the tag list
                    // blank.
                    if (classes != null && !classes.isEmpty())
                        changeClass(classes.get(0).classId);
                });
            }

            @Override
            public void onFail(String error) {

            }
        });
    }

    /**
     * Builds a new filtered list on every call. A class with no matching tags shows an empty list.
     * Before the tags have loaded it does nothing; their arrival shows the first class's tags.
     */
    private void changeClass(int classId) {
        if (tags == null) return;
        List<TagInfo> data = new ArrayList<>();
        // Keeps the original order: from tags with class ids 2, 3 and 2, filtering by class 2
        // gives the first and third.
        for (TagInfo tagInfo : tags) {
            if (tagInfo.classId == classId) {
                data.add(tagInfo);
            }
        }
        tagAdapter.setData(data);
        tagAdapter.notifyDataSetChanged();
    }
}
