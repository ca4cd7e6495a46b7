/*
 * Lets a logged-in user post a review of a scenic spot, given by the "scenicid" and "name" extras,
 * with a 1–5 star rating, text and up to nine pictures. Pictures come from the camera or the
 * gallery through a drawer dialog and collect in `medias`, which the nine-grid shows. post
 * validates the input, shows a loading dialog and sends the comment through CommentPresenter. On
 * success it gets the new comment id and uploads each picture with it on mThread. A last task
 * waits for the shared `uploadCount` to reach zero and then sends COMPLETE_COMMENT_POST. doHandler
 * then closes the dialog, returns the comment id as the activity result and finishes.
 */
package cn.tormero.travel.activity.scenic;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.tormero.travel.R;
import cn.tormero.travel.activity.BaseActivity;
import cn.tormero.travel.adapter.Grid9Adapter;
import cn.tormero.travel.entity.Grid9PictureInfo;
import cn.tormero.travel.entity.scenic.CommentInfo;
import cn.tormero.travel.helper.UploadHelper;
import cn.tormero.travel.presenter.Listener;
import cn.tormero.travel.presenter.scenic.CommentPresenter;
import cn.tormero.travel.utils.DialogUtils;
import cn.tormero.travel.utils.GlideEngine;
import cn.tormero.travel.utils.UserUtils;
import cn.tormero.travel.views.DrawerDialog;
import cn.tormero.travel.views.Grid9View;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentActivity extends BaseActivity {
    /**
     * Result code returned to the caller, with the new id under "commentid".
     */
    private static final int RESULT_COMMENT = 102;
    /**
     * Handler `what` sent once the comment and all its pictures are done.
     */
    private static final int COMPLETE_COMMENT_POST = 10001;

    private final UploadHelper uploadHelper = new UploadHelper();
    private int scenicId;
    /**
     * Whole-star rating; it stays 0 until the user touches the bar, and post rejects 0.
     */
    private byte star;
    /**
     * Uploads still pending: set to the picture count, lowered by each upload task, polled by the
     * waiting task.
     */
    private int uploadCount;
    private TextView tvName;
    private EditText etContent;
    private Grid9View g9vPicture;
    private Grid9Adapter grid9Adapter;
    /**
     * Created in post and dismissed either on failure or in doHandler after completion.
     */
    private AlertDialog loading;

    private final CommentPresenter commentPresenter = new CommentPresenter();
    /**
     * Selected pictures: camera shots are appended, while a gallery pick replaces the whole list.
     */
    List<LocalMedia> medias = new ArrayList<>();

    @Override
    protected int initLayoutId() {
        return R.layout.activity_scenic_comment;
    }

    @Override
    protected void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.post).setOnClickListener(this);

        tvName = findViewById(R.id.name);
        etContent = findViewById(R.id.content);
        g9vPicture = findViewById(R.id.picture);

        RatingBar ratingBar = findViewById(R.id.star);
        // A fractional rating is truncated by the byte cast, so 4.5 becomes 4.
        ratingBar.setOnRatingBarChangeListener((RatingBar rb, float rating, boolean fromUser) -> star = (byte) rating);
    }

    @Override
    protected void initData() {
        // region 登录验证
        if (!UserUtils.isLogin(mLoginInfo)) {
            showToast("请先登录");
            finish();
        }
        // endregion

        ((TextView) findViewById(R.id.toolbar_title)).setText("评论");

        Intent intent = getIntent();
        // A missing extra gives 0, which the check below rejects.
        this.scenicId = intent.getIntExtra("scenicid", 0);
        String name = intent.getStringExtra("name");

        if (scenicId < 1 || TextUtils.isEmpty(name)) {
            Toast.makeText(this, "景区信息不正确", Toast.LENGTH_SHORT).show();
            finish();
        }

        tvName.setText(name);

        // 创建适配器
        grid9Adapter = new Grid9Adapter(this.mContext);
        g9vPicture.setAdapter(grid9Adapter);
        // Tapping any grid item opens the picture-source drawer.
        grid9Adapter.setOnItemClickListener((View view, Grid9PictureInfo data) -> {
            DrawerDialog drawerDialog = new DrawerDialog(R.layout.dialog_picture_selector);
            drawerDialog.show(getSupportFragmentManager());
            clickActionSheetDialog(drawerDialog);
        });

        // 清除缓存文件
        PictureFileUtils.deleteAllCacheDirFile(this);
    }

    @Override
    protected void doHandler(Message msg) {
        if (msg.what == COMPLETE_COMMENT_POST) {
            loading.dismiss();
            showToast("发布成功，待审核状态仅自己可见");
            Intent intent = new Intent();
            // arg1 is the comment id passed in by uploadPicture.
            intent.putExtra("commentid", msg.arg1);
            setResult(RESULT_COMMENT, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.post) {
            post();
        }
    }

    /**
     * 点击拍照、相册选图
     */
    public void clickActionSheetDialog(DrawerDialog drawerDialog) {
        // 拍照
        drawerDialog.setClickListener(R.id.camera, (View v) -> {
            drawerDialog.dismiss();

            // Camera shots are cropped and compressed, then appended to the current selection.
            PictureSelector.create(CommentActivity.this).openCamera(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .isEnableCrop(true)
                    .isCompress(true)
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            medias.addAll(result);
                            setGrid9Picture(medias);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        });
        // 本地相册
        drawerDialog.setClickListener(R.id.album, (View v) -> {
            drawerDialog.dismiss();

            // The current selection is preselected and capped at nine, so the returned list is the
            // complete new selection.
            PictureSelector.create(CommentActivity.this).openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .isEnableCrop(false)
                    .setCircleDimmedBorderColor(R.color.c_black)
                    .withAspectRatio(1, 1)
                    .freeStyleCropEnabled(true)
                    .circleDimmedLayer(true)
                    .maxSelectNum(9)
                    .isCamera(false)
                    .isCompress(true)
                    .selectionData(medias)
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            // Replacing rather than appending keeps pictures removed in the
                            // gallery out of the list.
                            medias = result;
                            setGrid9Picture(medias);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        });
        // 取消
        drawerDialog.setClickListener(R.id.cancel, (View v) -> drawerDialog.dismiss());
    }

    /**
     * 设置已选图片
     *
     * @param medias 图片列表
     */
    final void setGrid9Picture(List<LocalMedia> medias) {
        List<Grid9PictureInfo> pictures = new ArrayList<>();
        for (int i = 0; i < medias.size(); i++) {
            // At most the first nine pictures are shown, even if camera shots have pushed the list
            // past nine.
            if (i < 9) {
                LocalMedia media = medias.get(i);
                // 是否压缩了
                String path = media.getCompressPath();
                // The compressed copy is preferred; the real path is used only when no compressed
                // path exists.
                if (TextUtils.isEmpty(path)) {
                    // 图片的真实路径
                    path = media.getRealPath();
                }
                Grid9PictureInfo info = new Grid9PictureInfo();
                info.isButton = false;
                info.uri = path;
                pictures.add(info);
            }
        }

        grid9Adapter.setData(pictures);
        // The grid redraws only after this notification.
        grid9Adapter.notifyDataSetChanged();
    }

    private void post() {
        CommentInfo comment = new CommentInfo();
        comment.scenicId = scenicId;
        comment.content = etContent.getText().toString();
        comment.star = star;
        comment.userId = mLoginInfo.userId;

        // Content that is blank after trimming is rejected first; only then is the rating checked
        // against 1 to 5.
        if (TextUtils.isEmpty(comment.content.trim())) {
            showToast("未填写评论内容");
        } else if (comment.star < 1 || comment.star > 5) {
            showToast("请评价整体印象");
        } else {
            loading = DialogUtils.showLoading(this);
            // On success the presenter returns the new comment id, which the picture upload needs.
            // Both outcomes are handled on the UI thread.
            commentPresenter.post(comment, new Listener.BaseListener<Integer, String>() {
                @Override
                public void onSuccess(Integer data) {
                    runOnUiThread(() -> uploadPicture(data));
                }

                @Override
                public void onFail(String error) {
                    runOnUiThread(() -> {
                        loading.dismiss();
                        showToast("发布失败，请检查后重试");
                    });
                }
            });
        }
    }

    /**
     * 上传图片
     */
    private void uploadPicture(int id) {
        // With no pictures, completion is signalled at once with the comment id.
        if (medias.size() == 0) {
            mThread.sendHandler(handler, COMPLETE_COMMENT_POST, null, id, 0);
            return;
        }

        // The counter is set before any upload task is posted, so the waiting task starts from the
        // full count.
        uploadCount = medias.size();

        HashMap<String, Object> extra = new HashMap<>();
        // One map goes to every upload, tying each picture to the spot and the new comment.
        extra.put("scenicid", scenicId);
        extra.put("commentid", id);
        for (LocalMedia media : medias) {
            // The same file the grid shows: the compressed copy, else the real path.
            String path = TextUtils.isEmpty(media.getCompressPath()) ? media.getRealPath() : media.getCompressPath();
            // Each picture is uploaded in its own posted task, and the counter drops after that
            // task's upload call returns.
            mThread.post(() -> {
                uploadHelper.upload("sceniccommentpicture", path, extra);
                uploadCount--;
            });
        }

        // 等待全部图片上传完成
        mThread.post(() -> {
            // Checks every 100 ms; with three pictures it loops until all three tasks have lowered
            // the counter to 0.
            while (uploadCount > 0) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Completion is sent only after the wait, so the screen closes once every upload call
            // has returned.
            mThread.sendHandler(handler, COMPLETE_COMMENT_POST, null, id, 0);
        });
    }
}
