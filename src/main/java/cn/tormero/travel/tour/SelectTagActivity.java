/*
 * Lets the user pick one tag, grouped by class. Two background tasks on mThread fetch the
 * top-level classes and the active tags, and their lists come back through doHandler. Clicking a
 * class filters the loaded tags into the right-hand list through changeClass. Clicking a tag
 * returns its id and name as extras with result code 1 and closes the screen. The two loads can
 * finish in either order, so each arrival checks whether the other list is already there before
 * showing the first class's tags.
 */
package cn.tormero.travel.tour;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.tormero.travel.R;
import cn.tormero.travel.adapter.RecyclerAdapter;
import cn.tormero.travel.adapter.RecyclerViewHolder;
import cn.tormero.travel.base.BaseActivity;
import cn.tormero.travel.db.tour.Tag;
import cn.tormero.travel.model.ListInfo;
import cn.tormero.travel.model.tour.TagClassInfo;
import cn.tormero.travel.model.tour.TagInfo;
import cn.tormero.travel.model.tour.TagQuery;

import java.util.ArrayList;
import java.util.List;

public class SelectTagActivity extends BaseActivity
{
    private RecyclerView rvListClass, rvListTag;
    private final static int SUCCESS_TAG_CLASS = 10001;
    private final static int SUCCESS_TAG = 10002;
    private RecyclerAdapter<TagClassInfo> classAdapter;
    private RecyclerAdapter<TagInfo> tagAdapter;
    /**
     * Does both loads in initData: the class list and the tag list.
     */
    private Tag tagAcer = new Tag();
    /**
     * Stays null until SUCCESS_TAG_CLASS arrives.
     */
    private List<TagClassInfo> classes = null;
    /**
     * Stays null until SUCCESS_TAG arrives; changeClass treats null as "not loaded yet".
     */
    private List<TagInfo> tags = null;
    private TagQuery query = new TagQuery();

    @Override
    protected int initLayoutId()
    {
        return R.layout.activity_tour_select_tag;
    }

    @Override
    protected void initView()
    {
        findViewById(R.id.back).setOnClickListener(this);

        rvListClass = findViewById(R.id.list_class);
        rvListTag = findViewById(R.id.list_tag);
        // Both adapters start with the still-null lists; doHandler and changeClass supply data
        // later through setData.
        classAdapter = new RecyclerAdapter<TagClassInfo>(mContext, classes, R.layout.item_tour_selecttag_class)
        {
            @Override
            public void bindView(RecyclerViewHolder holder, TagClassInfo classInfo)
            {
                holder.setText(R.id.name, classInfo.name);
                holder.itemView.setOnClickListener(v -> changeClass(classInfo.classId));
            }
        };
        tagAdapter = new RecyclerAdapter<TagInfo>(mContext, tags, R.layout.item_tour_selecttag_tag)
        {
            @Override
            public void bindView(RecyclerViewHolder holder, TagInfo tagInfo)
            {
                holder.setText(R.id.name, tagInfo.name);
                holder.itemView.setOnClickListener(v -> {
                    Intent intent = new Intent();
                    intent.putExtra("tagid", tagInfo.tagId);
                    intent.putExtra("name", tagInfo.name);
                    // Result code 1 is the case PostActivity's onActivityResult matches to read
                    // "tagid" and "name".
                    setResult(1,intent);
                    finish();
                });
            }
        };
    }

    @Override
    protected void initData()
    {
        // Set before the tasks are posted so the tag query sees it.
        query.active = 1;
        mThread.post(() -> {
            //顶级分类
            ListInfo<TagClassInfo> listInfo = tagAcer.getClassList((byte)0);
            // The list reaches doHandler as message.obj.
            mThread.sendHandler(handler, SUCCESS_TAG_CLASS, listInfo.data, 0, 0);

        });
        mThread.post(() -> {
            //获取所有标签
            ListInfo<TagInfo> listInfo = tagAcer.getTagList(query,500,1);
            mThread.sendHandler(handler, SUCCESS_TAG, listInfo.data, 0, 0);
        });
        // Wiring the lists here, after the loads are posted, works because results only arrive
        // later as handler messages.
        rvListClass.setLayoutManager(new LinearLayoutManager(mContext));
        rvListClass.setAdapter(classAdapter);
        rvListTag.setLayoutManager(new LinearLayoutManager(mContext));
        rvListTag.setAdapter(tagAdapter);
    }

    @Override
    protected void doHandler(Message message)
    {
        switch (message.what)
        {
            case SUCCESS_TAG_CLASS:
                classes = (List<TagClassInfo>) message.obj;
                classAdapter.setData(classes);
                classAdapter.notifyDataSetChanged();
                // Covers the case where tags arrived first. If they haven't, SUCCESS_TAG makes the
                // same call once they do.
                if(tags!=null && classes!=null && !classes.isEmpty())
                {
                    changeClass(classes.get(0).classId);
                }
                break;
            case SUCCESS_TAG:
                tags = (List<TagInfo>) message.obj;
                // Example: tags arrive after classes [A(classId 5), B(classId 7)], so class 5's
                // tags are shown. If the classes are still null, SUCCESS_TAG_CLASS does it later.
                if(classes!=null && !classes.isEmpty())
                {
                    changeClass(classes.get(0).classId);
                }
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Shows only the tags whose classId matches. A class with no tags leaves the tag list empty.
     * Before the tags have arrived it does nothing.
     */
    private void changeClass(int classId)
    {
        if (tags == null)
        {
            return;
        }
        // Builds a fresh list each time so tags always keeps the full set for later class
        // switches. Example: tags with classIds 1, 1, 2 and classId 1 give two items.
        List<TagInfo> data = new ArrayList<>();
        for (TagInfo tagInfo : tags)
        {
            if(tagInfo.classId == classId)
            {
                data.add(tagInfo);
            }
        }
        tagAdapter.setData(data);
        tagAdapter.notifyDataSetChanged();
    }

}
