/*
 * Lets a logged-in user write a comment with a star rating and pictures for the scenic spot named
 * in the launching intent, then posts it in two stages. post() checks the text and rating, shows a
 * loading dialog and calls commentAcer.post on the mThread worker; the new id comes back to
 * doHandler as SUCCESS_COMMENT_POST. doHandler then calls uploadPicture, which queues one upload
 * per entry in medias plus a final task that waits for uploadCount to reach zero before sending
 * COMPLETE_COMMENT_POST. That message closes the dialog and finishes with result code 102 and the
 * comment id, which CommentFragment uses to fetch the new comment. The camera and album pickers
 * both write into the shared medias list, which setGrid9Picture renders.
 */
package cn.tormero.travel.scenic;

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
import cn.tormero.travel.adapter.Grid9Adapter;
import cn.tormero.travel.base.BaseActivity;
import cn.tormero.travel.db.scenic.Comment;
import cn.tormero.travel.helper.UploadHelper;
import cn.tormero.travel.model.Grid9PictureInfo;
import cn.tormero.travel.model.scenic.CommentInfo;
import cn.tormero.travel.utils.DialogUtils;
import cn.tormero.travel.utils.GlideEngine;
import cn.tormero.travel.utils.UserUtils;
import cn.tormero.travel.view.DrawerDialog;
import cn.tormero.travel.view.Grid9View;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * SUCCESS_COMMENT_POST carries the new comment id in arg1, or 0 when posting failed;
     * COMPLETE_COMMENT_POST carries the id once every picture task has run.
     */
    private static final int SUCCESS_COMMENT_POST = 10001;

    private static final int COMPLETE_COMMENT_POST = 10002;

    /**
     * Result code handed back to the caller; CommentFragment.onActivityResult matches it as the
     * literal 102.
     */
    private static final int RESULT_COMMENT = 102;

    private TextView  tvName;
    private EditText etContent;
    private Grid9View g9vPicture;

    private Grid9Adapter grid9Adapter;

    private int scenicId;
    /**
     * Starts at 0, which post() rejects, so the user must touch the RatingBar before posting.
     */
    private byte star;
    private AlertDialog loading;

    private UploadHelper uploadHelper = new UploadHelper();
    private Comment    commentAcer    = new Comment();

    /**
     * uploadCount is set to the number of pictures and decremented by each upload task; the
     * waiting task in uploadPicture reads it to know when all are done.
     */
    private int commentId;
    private int uploadCount;

    /**
     * Pictures chosen so far: camera results are appended, album results replace the whole list,
     * and the album picker opens with this list preselected.
     */
    List<LocalMedia> medias = new ArrayList<>();

    public CommentActivity() {

    }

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
        g9vPicture = (Grid9View) findViewById(R.id.picture);

        RatingBar ratingBar = findViewById(R.id.star);
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            // The cast drops any fraction, e.g. a rating of 3.5 is stored as 3.
            star = (byte) rating;
        });
    }

    @Override
    protected void initData() {
        // Guests are sent away with a toast before any view is filled.
        if (!UserUtils.isLogin(mLoginInfo)) {
            showToast("请先登录");
            finish();
        }

        TextView textView = findViewById(R.id.toolbar_title);
        textView.setText("评论");

        Intent intent = getIntent();
        // A missing "scenicid" extra defaults to 0, which the check below treats as invalid, as it
        // does an empty name.
        scenicId = intent.getIntExtra("scenicid", 0);
        String name = intent.getStringExtra("name");

        if(scenicId < 1 || TextUtils.isEmpty(name)){
            Toast.makeText(this, "景区信息不正确", Toast.LENGTH_SHORT).show();
            finish();
        }

        tvName.setText(name);

        grid9Adapter = new Grid9Adapter(mContext);
        g9vPicture.setAdapter(grid9Adapter);

        // Any click on a grid cell opens the bottom sheet offering camera, album or cancel.
        grid9Adapter.setOnItemClickListener((v, data) -> {
            DrawerDialog dialog = new DrawerDialog(R.layout.dialog_picture_selector);
            dialog.show(getSupportFragmentManager());

            clickActionSheetDialog(dialog);
        });

        //清除所有缓存
        PictureFileUtils.deleteAllCacheDirFile(this);
    }

    @Override
    protected void doHandler(Message msg) {
        switch (msg.what) {
            case SUCCESS_COMMENT_POST:
                // A non-zero id starts the picture uploads. An id of 0 closes the loading dialog
                // and shows the failure toast.
                commentId = msg.arg1;
                // commentId also keeps the id on the activity after the handler returns.
                if (commentId > 0) {
                    uploadPicture(commentId);
                }
                else {
                    loading.dismiss();
                    showToast("发布失败，请检查后重试");
                }
                break;
            case COMPLETE_COMMENT_POST:
                loading.dismiss();
                showToast("发布成功，待审核状态仅自己可见");

                // The id is passed back so the caller can fetch just this comment and insert it at
                // the top.
                Intent intent = new Intent();
                intent.putExtra("commentid", msg.arg1);
                setResult(RESULT_COMMENT, intent);
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.post:
                post();
                break;
        }
    }

    public void clickActionSheetDialog(DrawerDialog dialog) {
        // Camera pictures are cropped and compressed; each shot is appended, so earlier picks
        // stay.
        dialog.setClickListener(R.id.camera, v -> {
                    dialog.dismiss();
                    PictureSelector.create(this)
                            .openCamera(PictureMimeType.ofImage())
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
                }
        );
        dialog.setClickListener(R.id.album, v -> {
                    dialog.dismiss();
                    // Album choice is capped at nine, and because the earlier selection is passed
                    // in and the result replaces medias, deselecting here removes pictures from
                    // the comment.
                    PictureSelector.create(this)
                            .openGallery(PictureMimeType.ofImage())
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
                                    medias = result;
                                    setGrid9Picture(medias);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                }
        );
        dialog.setClickListener(R.id.cancel, v -> dialog.dismiss());
    }

    /**
     * Builds grid cells from at most the first nine entries, using the compressed file when one
     * exists and the real path otherwise; e.g. with eleven entries only indexes 0 to 8 are shown.
     */
    final void setGrid9Picture(List<LocalMedia> result) {
        List<Grid9PictureInfo> datas = new ArrayList<>();
        for (int i = 0; i < result.size(); i++) {
            if (i < 9) {
                LocalMedia media = result.get(i);
                String path = media.getCompressPath();
                if (TextUtils.isEmpty(path)) {
                    path = media.getRealPath();
                }

                Grid9PictureInfo data = new Grid9PictureInfo();
                data.isButton = false;
                data.uri = path;
                datas.add(data);
            }
        }

        // The adapter's data is replaced wholesale, so the grid always mirrors the list just
        // passed in.
        grid9Adapter.setData(datas);
        grid9Adapter.notifyDataSetChanged();
    }

    private void post() {
        CommentInfo data = new CommentInfo();
        data.scenicId = scenicId;
        data.content = etContent.getText().toString();
        data.star = star;
        data.userId = mLoginInfo.userId;

        // Whitespace-only text counts as empty; the text stored in data keeps its spaces.
        if (TextUtils.isEmpty(data.content.trim())) {
            showToast("未填写评论内容");
            return;
        }

        // A rating outside 1 to 5, including the initial 0, blocks the post.
        if (data.star < 1 || data.star > 5) {
            showToast("请评价整体印象");
            return;
        }

        // This dialog is dismissed in COMPLETE_COMMENT_POST handling, or when the post fails.
        loading = DialogUtils.showLoading(this);
        // The network call runs on the worker; both outcomes go to the handler under the same
        // message, with the id or 0, and doHandler chooses between uploading and showing the
        // failure.
        mThread.post(() -> {
            data.commentId = commentAcer.post(data);
            if (data.commentId > 0) {
                mThread.sendHandler(handler, SUCCESS_COMMENT_POST, null, data.commentId, 0);
            }
            else {
                mThread.sendHandler(handler, SUCCESS_COMMENT_POST, null, 0, 0);
            }
        });
    }

    private void uploadPicture(int commentId) {
        // With no pictures the flow goes straight to completion, still through the handler.
        if(medias.size() == 0){
            mThread.sendHandler(handler, COMPLETE_COMMENT_POST, null, commentId, 0);
            return;
        }

        // The counter is set before any upload task is queued, so the waiting task never sees a
        // premature zero from an unset count.
        uploadCount = medias.size();
        // One map with the scenic id and comment id is shared by every upload call, tying each
        // picture to this comment.
        HashMap<String, Object> data = new HashMap<>();
        data.put("scenicid", scenicId);
        data.put("commentid", commentId);
        for(LocalMedia media : medias){
            // Same path choice as setGrid9Picture: compressed file first, real path as fallback.
            String path = TextUtils.isEmpty(media.getCompressPath()) ? media.getRealPath() : media.getCompressPath();
            // Each picture is a separate worker task, and each one decrements the counter when its
            // upload call returns.
            mThread.post(()->{
                uploadHelper.upload("sceniccommentpicture", path, data);
                uploadCount--;
            });
        }

        // wait until every picture upload has finished
        mThread.post(()->{
            // Checks the counter every 100 ms; an interrupt only prints the trace and the loop
            // keeps waiting.
            while (uploadCount > 0){
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // The original comment id is passed on so doHandler can return it to the caller.
            mThread.sendHandler(handler, COMPLETE_COMMENT_POST, null, commentId, 0);
        });
    }
}
