/*
 * Shows the scenic area's pictures in a two-column staggered grid, taken from the files list of
 * the hosting DetailActivity. initView creates the adapter. initData, which depends on that
 * adapter, filters the activity's files down to fileType 4, hands them to the adapter and attaches
 * it; the filtered list is built once and then kept in files. Tapping a picture opens
 * PictureActivity on all of them, starting at the tapped index.
 */
package cn.tormero.travel.scenic;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.tormero.travel.PictureActivity;
import cn.tormero.travel.R;
import cn.tormero.travel.adapter.RecyclerAdapter;
import cn.tormero.travel.adapter.RecyclerViewHolder;
import cn.tormero.travel.base.BaseFragment;
import cn.tormero.travel.model.PictureInfo;
import cn.tormero.travel.model.scenic.FileInfo;
import cn.tormero.travel.utils.ScenicUtils;

import java.util.ArrayList;
import java.util.List;

public class PictureFragment extends BaseFragment {
    private List<FileInfo> files = null;
    private RecyclerView rvList;
    private RecyclerAdapter<FileInfo> adapter;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_scenic_picture;
    }

    @Override
    protected void initView() {
        rvList = mFragmentView.findViewById(R.id.list);

        // files may still be null here; initData supplies the list through setData.
        adapter = new RecyclerAdapter<FileInfo>(mContext, files, R.layout.item_scenic_picture) {
            @Override
            public void bindView(RecyclerViewHolder holder, FileInfo fileInfo) {
                holder.setImageURI(R.id.picture, fileInfo.url, true);
                holder.setOnClickListener(R.id.picture, v -> {
                    ArrayList<PictureInfo> pictures = new ArrayList<>();
                    // The viewer list is built from files in the same order the adapter uses, so
                    // the adapter position indexes the tapped picture in it.
                    for (FileInfo file : files) {
                        PictureInfo info = new PictureInfo();
                        info.uri = ScenicUtils.toBigPictureUri(file.url);
                        info.note = "";
                        pictures.add(info);
                    }
                    Intent intent = new Intent(mContext, PictureActivity.class);
                    intent.putExtra("position", holder.getAdapterPosition());
                    intent.putParcelableArrayListExtra("pictures", pictures);
                    startActivity(intent);
                });
            }
        };
    }

    @Override
    protected void initData() {
        DetailActivity detailActivity = (DetailActivity) getActivity();
        if (detailActivity == null) {
            // The host must be a DetailActivity; without an attached activity there is no data
            // source, so this fails at once.
            throw new AssertionError();
        }
        // The list is built only on the first call; later calls keep the existing list and only
        // set the layout manager and adapter again.
        if (files == null) {
            files = new ArrayList<>();
            List<FileInfo> tmpFiles = detailActivity.files;
            if (tmpFiles != null) {
                for (FileInfo fileInfo : tmpFiles) {
                    if (fileInfo.fileType == 4) {
                        files.add(fileInfo);
                    }
                }
            }
            adapter.setData(files);
        }
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Turns off the staggered layout's gap handling, so items are not shifted between columns
        // to close gaps.
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        rvList.setLayoutManager(manager);
        rvList.setAdapter(adapter);
    }

    @Override
    protected void doHandler(Message msg) {

    }

    @Override
    public void onClick(View v) {

    }
}
