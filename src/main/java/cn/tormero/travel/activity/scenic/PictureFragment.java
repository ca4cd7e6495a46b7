/*
 * Shows the spot's photos in a two-column staggered grid, using the host DetailActivity's files
 * whose fileType is 4. The adapter is created empty in initView and gets the filtered list in
 * initData, so initView has to run first. Tapping a photo opens PictureActivity with every listed
 * photo, each mapped to its large-image URI, plus the index of the tapped photo.
 */
package cn.tormero.travel.activity.scenic;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.tormero.travel.R;
import cn.tormero.travel.activity.BaseFragment;
import cn.tormero.travel.activity.normal.PictureActivity;
import cn.tormero.travel.adapter.RecyclerAdapter;
import cn.tormero.travel.adapter.RecyclerViewHolder;
import cn.tormero.travel.entity.PictureInfo;
import cn.tormero.travel.entity.scenic.FileInfo;
import cn.tormero.travel.utils.ScenicUtils;

import java.util.ArrayList;
import java.util.List;

public class PictureFragment extends BaseFragment {

    private RecyclerView rvList;
    private RecyclerAdapter<FileInfo> adapter;
    /**
     * Filtered once: after the first initData it is non-null, so later calls reuse it instead of
     * filtering again.
     */
    private List<FileInfo> files = null;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_scenic_picture;
    }

    @Override
    protected void initView() {

        rvList = mFragmentView.findViewById(R.id.list);

        adapter = new RecyclerAdapter<FileInfo>(
                mContext,
                files,
                R.layout.item_scenic_picture
        ) {
            @Override
            public void bindView(RecyclerViewHolder holder, FileInfo info) {
                holder.setImageURI(R.id.picture, info.url, true);
                holder.setOnClickListener(R.id.picture, v -> {

                    ArrayList<PictureInfo> pictures = new ArrayList<>();
                    PictureInfo pictureInfo;
                    // Built from the same list, in the same order as the grid, so the tapped
                    // cell's adapter position is also its index in pictures.
                    for (FileInfo fileInfo :
                            PictureFragment.this.files) {
                        pictureInfo = new PictureInfo();
                        pictureInfo.uri = ScenicUtils.toBigPictureUri(fileInfo.url);
                        pictureInfo.note = "";
                        pictures.add(pictureInfo);
                    }

                    Intent intent = new Intent(PictureFragment.this.mContext, PictureActivity.class);
                    intent.putExtra("position", holder.getAdapterPosition());
                    intent.putParcelableArrayListExtra("pictures", pictures);
                    startActivity(intent);
                });
            }
        };
    }

    @Override
    protected void initData() {
        DetailActivity activity = (DetailActivity) getActivity();
        // Requires a DetailActivity host; a detached fragment fails here, and another host type
        // fails at the cast.
        if (activity == null) throw new AssertionError();

        if (files == null) {
            files = new ArrayList<>();
            // A null host list, as before the activity's file load returns, gives an empty grid.
            List<FileInfo> afiles = activity.files;
            if (afiles != null) {
                for (FileInfo fileInfo :
                        afiles) {
                    if (fileInfo.fileType == 4) {
                        files.add(fileInfo);
                    }
                }
            }
            adapter.setData(files);
        }

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE stops the manager from moving items between columns to close gaps.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        rvList.setLayoutManager(layoutManager);
        rvList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {

    }

}
