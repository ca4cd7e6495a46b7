/*
 * Shows the scenic spot section of a detail screen from the scenic info, content list and file
 * list that the hosting DetailActivity already holds. It filters the contents down to one type and
 * hands them to a ContentHelper to render into this fragment's view.
 */
package cn.tormero.travel.activity.scenic;

import android.os.Message;
import android.view.View;

import cn.tormero.travel.R;
import cn.tormero.travel.activity.BaseFragment;
import cn.tormero.travel.entity.scenic.ContentInfo;
import cn.tormero.travel.entity.scenic.FileInfo;
import cn.tormero.travel.entity.scenic.ScenicInfo;

import java.util.ArrayList;
import java.util.List;

public class SpotFragment extends BaseFragment {

    private ScenicInfo scenicInfo;
    private List<ContentInfo> contents = null;
    private List<FileInfo> files = new ArrayList<>();
    private final ContentHelper helper = new ContentHelper();

    @Override
    protected void doHandler(Message msg) {

    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_scenic_spot;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

        // The cast requires this fragment to be hosted by DetailActivity; the lists here are the
        // activity's own list references, not loaded by this fragment.
        DetailActivity activity = (DetailActivity) getActivity();
        scenicInfo = activity.scenicInfo;
        contents = activity.contents;
        files = activity.files;
        showSpot();
    }

    @Override
    public void onClick(View v) {

    }


    private void showSpot() {

        // With no contents the helper is never called, so the view keeps whatever the layout
        // shows.
        if (contents.size() == 0) {
            return;
        }

        List<ContentInfo> cs = new ArrayList<>();
        for (ContentInfo contentInfo :
                contents) {

            // Only entries whose contentType equals 1301 are passed on, while the file list goes
            // through unfiltered.
            if (contentInfo.contentType == 1301) {
                cs.add(contentInfo);
            }

        }

        helper.showContents(mFragmentView, cs, files);
    }
}
