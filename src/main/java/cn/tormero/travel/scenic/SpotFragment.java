/*
 * Shows the spot section of a scenic detail page. It takes the scenic info, content list and files
 * from the hosting DetailActivity, keeps only the contents whose contentClass is 2, and passes
 * them with every file to ContentHelper to draw into the fragment view.
 */
package cn.tormero.travel.scenic;

import android.os.Message;
import android.view.View;

import cn.tormero.travel.R;
import cn.tormero.travel.base.BaseFragment;
import cn.tormero.travel.model.scenic.ContentInfo;
import cn.tormero.travel.model.scenic.FileInfo;
import cn.tormero.travel.model.scenic.ScenicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> 景区 - 详情 - 景点</p>
 */
public class SpotFragment extends BaseFragment {
    private ScenicInfo          scenicInfo;
    private List<ContentInfo>   contents = null;
    private List<FileInfo>      files = new ArrayList<>();
    private ContentHelper       helper = new ContentHelper();


    @Override
    protected int initLayoutId() {
        return R.layout.fragment_scenic_spot;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // The host must be DetailActivity, and its contents and files must be loaded before this
        // fragment's initData runs.
        DetailActivity activity = (DetailActivity) getActivity();
        scenicInfo = activity.scenicInfo;
        contents = activity.contents;
        files = activity.files;
        showSpot();
    }

    @Override
    protected void doHandler(Message message) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 显示景点
     */
    private void showSpot() {
        // With no contents nothing is drawn.
        if (contents.size() == 0) return;

        List<ContentInfo> cs = new ArrayList<>();
        for (ContentInfo contentInfo : contents) {
            if (contentInfo.contentClass == 2) {
                cs.add(contentInfo);
            }
        }
        // The files are passed unfiltered, even though only class 2 contents are shown.
        helper.showContents(mFragmentView, cs, files);
    }
}
