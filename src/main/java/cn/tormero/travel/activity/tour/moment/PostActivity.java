/*
 * Collects a travel moment made of a title, text, up to nine pictures, a tag, a position and a
 * tour date, then saves it and uploads its pictures. initData checks login and permissions, and
 * initPostForm then sets a default date and wires the picture grid. The position and tag pickers
 * report back through onActivityResult with result codes 3 and 1. post validates the form and
 * saves it on mThread. doHandler receives the saved id and starts uploadPicture, which runs one
 * upload task per picture plus a watcher thread that posts COMPLETE_UPLOAD once uploadCount
 * reaches zero, and the activity then finishes with result 4.
 */
package cn.tormero.travel.activity.tour.moment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import cn.tormero.travel.R;
import cn.tormero.travel.activity.BaseActivity;
import cn.tormero.travel.activity.map.SelectPositionActivity;
import cn.tormero.travel.activity.tour.SelectTagActivity;
import cn.tormero.travel.adapter.Grid9Adapter;
import cn.tormero.travel.config.Constant;
import cn.tormero.travel.data.tour.Content;
import cn.tormero.travel.entity.Grid9PictureInfo;
import cn.tormero.travel.entity.tour.ContentInfo;
import cn.tormero.travel.helper.UploadHelper;
import cn.tormero.travel.utils.DialogUtils;
import cn.tormero.travel.utils.GlideEngine;
import cn.tormero.travel.utils.PermissionUtils;
import cn.tormero.travel.utils.UserUtils;
import cn.tormero.travel.views.DrawerDialog;
import cn.tormero.travel.views.Grid9View;
import cn.tormero.travel.views.ScrollEditText;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class PostActivity extends BaseActivity {
    /**
     * Handler message codes. SUCCESS_PERMISSION also serves as the permission request code that
     * onRequestPermissionsResult matches.
     */
    private final static int SUCCESS_PERMISSION = 10001;
    private final static int SUCCESS_POST = 10002;
    private final static int COMPLETE_UPLOAD = 10003;
    private TextView tvTitle;
    private ScrollEditText tvContent;

    private Grid9View g9vPicture;
    private Grid9Adapter grid9Adapter;
    private int tagId;

    /**
     * Pictures in pick order. Camera results are appended and gallery results replace the whole
     * list. The grid shows at most nine, and uploadPicture reads every entry.
     */
    List<LocalMedia> medias = new ArrayList<>();

    private TextView tvPosition, tvTagName, tvDate;
    /**
     * Both stay 0 until a position result (code 3) arrives, and post rejects any value of 0 or
     * below.
     */
    private double latitude, longitude;
    private String location;
    /**
     * month is 1-based, unlike Calendar and DatePicker, which count from 0, so the code converts
     * at each boundary. A 0 in any part means unset, and initPostForm then fills in today.
     */
    private int year, month, day;
    private AlertDialog loading;
    /**
     * Written by the upload tasks on mThread and polled by the watcher thread, so volatile keeps
     * the latest value visible across threads.
     */
    private volatile int uploadCount;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_tour_moment_post;
    }

    @Override
    protected void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.post).setOnClickListener(this);
        findViewById(R.id.position).setOnClickListener(this);
        findViewById(R.id.select_tag).setOnClickListener(this);
        findViewById(R.id.select_date).setOnClickListener(this);

        tvTitle = findViewById(R.id.title);
        tvContent = findViewById(R.id.content);
        g9vPicture = findViewById(R.id.picture);
        tvPosition = findViewById(R.id.position);
        tvTagName = findViewById(R.id.tag);
        tvDate = findViewById(R.id.date);
    }

    @Override
    protected void initData() {
        if (!UserUtils.isLogin(mLoginInfo)) {
            showToast("请先登录。");
            finish();
        }

        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        // When requestPermission returns true the form is built here; otherwise it is built later
        // from onRequestPermissionsResult under the same request code.
        boolean success = PermissionUtils.requestPermission(mContext, SUCCESS_PERMISSION, permissions);
        if (success) {
            initPostForm();
        }
    }

    @Override
    protected void doHandler(Message msg) {
        switch (msg.what) {
            case SUCCESS_POST:
                // arg1 holds the id returned by Content.save. Zero or below counts as a failed
                // save, so no upload starts and the loading dialog is closed here.
                if (msg.arg1 > 0) {
                    uploadPicture(msg.arg1);
                } else {
                    loading.dismiss();
                    showToast("提交失败，请检查后重试。");
                }
                break;
            case COMPLETE_UPLOAD:
                loading.dismiss();
                showToast("内容分享成功。");
                Intent data = new Intent();
                // Result code 4 plus the new id lets the calling screen find the saved post.
                data.putExtra("contentid", msg.arg1);
                setResult(4, data);
                finish();
                break;
            default:
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.post) {
            post();
        } else if (id == R.id.position) {
            Intent intent = new Intent(mContext, SelectPositionActivity.class);
            // Current coordinates are handed over so the picker can start from them; they are 0
            // before the first selection.
            intent.putExtra("from", "moment");
            intent.putExtra("latitude", latitude);
            intent.putExtra("longitude", longitude);
            startActivityForResult(intent, Constant.REQUEST_CODE);
        } else if (id == R.id.select_tag) {
            Intent intent = new Intent(mContext, SelectTagActivity.class);
            intent.putExtra("from", "diary");
            startActivityForResult(intent, Constant.REQUEST_CODE);
        } else if (id == R.id.select_date) {
            DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int y, int m, int dayOfMonth) {
                    year = y;
                    // DatePicker months are 0-based: choosing the third month gives m = 2, stored
                    // as month = 3, and the dialog constructor below subtracts 1 again.
                    month = m + 1;
                    day = dayOfMonth;
                    // The text is unpadded, so month 3 and day 5 appear as "-3-5" after the year.
                    tvDate.setText(year + "-" + month + "-" + dayOfMonth);
                }
            };
            DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, callBack, year, month - 1, day);
            datePickerDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constant.REQUEST_CODE) {
            switch (resultCode) {
                // Code 1 comes back from tag selection and code 3 from position selection. Any
                // other result code leaves the form untouched.
                case 1:
                    tagId = data.getIntExtra("tagid", 0);
                    tvTagName.setText("# " + data.getStringExtra("name"));
                    break;
                case 3:
                    latitude = data.getDoubleExtra("latitude", 0);
                    longitude = data.getDoubleExtra("longitude", 0);
                    location = data.getStringExtra("location");
                    // An empty location name leaves the old label in place, although the
                    // coordinates are still overwritten, and post will then refuse the form.
                    if (!TextUtils.isEmpty(location)) {
                        tvPosition.setText(location);
                    }
                    break;
                default:

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == SUCCESS_PERMISSION) {
            // The form is built whatever grantResults contains.
            initPostForm();
        }
    }

    private void initPostForm() {
        // Keeps a date the user has already picked and only fills today's date when some part is
        // still 0.
        if (year == 0 || month == 0 || day == 0) {
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
            tvDate.setText(String.format("%1$s-%2$s-%3$s", year, month, day));
        }
        grid9Adapter = new Grid9Adapter(mContext);
        g9vPicture.setAdapter(grid9Adapter);
        // A click on any grid cell opens the drawer, whose camera, album and cancel actions are
        // wired by clickActionSheetDialog.
        grid9Adapter.setOnItemClickListener((View v, Grid9PictureInfo picture) -> {
                    DrawerDialog dialog = new DrawerDialog(R.layout.dialog_picture_selector);
                    dialog.show(getSupportFragmentManager());
                    clickActionSheetDialog(dialog);
                }
        );
    }

    public void clickActionSheetDialog(DrawerDialog dialog) {
        dialog.setClickListener(R.id.camera, (View v) -> {
            dialog.dismiss();
            PictureSelector.create(PostActivity.this)
                    .openCamera(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .isEnableCrop(true)
                    .isCompress(true)
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            // A new camera shot is added to the existing selection rather than
                            // replacing it.
                            medias.addAll(result);
                            setGrid9Picture(medias);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        });

        dialog.setClickListener(R.id.album, (View v) -> {
            dialog.dismiss();
            PictureSelector.create(PostActivity.this)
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
                            // The field now points to the selector's result list, and later camera
                            // shots are appended to that list.
                            medias = result;
                            setGrid9Picture(medias);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        });

        dialog.setClickListener(R.id.cancel, (View v) -> dialog.dismiss());
    }

    final void setGrid9Picture(List<LocalMedia> medias) {
        List<Grid9PictureInfo> pictures = new ArrayList<>();
        for (int i = 0; i < medias.size(); i++) {
            // Only the first nine entries become grid cells; medias itself keeps its full size.
            if (i < 9) {
                LocalMedia media = medias.get(i);
                // The compressed file is preferred, falling back to the real path when compression
                // left no path.
                String path = media.getCompressPath();
                if (TextUtils.isEmpty(path)) {
                    path = media.getRealPath();
                }

                Grid9PictureInfo picture = new Grid9PictureInfo();
                picture.isButton = false;
                picture.uri = path;
                pictures.add(picture);
            }
        }
        // Replaces the adapter's whole data set, so removed pictures disappear from the grid.
        grid9Adapter.setData(pictures);
        grid9Adapter.notifyDataSetChanged();
    }

    private void post() {
        ContentInfo contentInfo = new ContentInfo();
        contentInfo.userId = mLoginInfo.userId;
        contentInfo.contentType = 1;
        contentInfo.title = tvTitle.getText().toString().trim();
        contentInfo.content = tvContent.getText().toString();
        contentInfo.tagId = tagId;
        contentInfo.location = location;
        contentInfo.longitude = longitude;
        contentInfo.latitude = latitude;
        contentInfo.tourDate = year + "-" + month + "-" + day;

        if (TextUtils.isEmpty(contentInfo.title)) {
            contentInfo.title = "";
        }

        // Checks run in this order: position, content, tag. Only the first failure is shown as a
        // toast, and nothing is saved.
        if (contentInfo.latitude <= 0 || contentInfo.longitude <= 0 || TextUtils.isEmpty(contentInfo.location)) {
            showToast("请选择一个位置");
            return;
        }

        // The same message covers empty text and text longer than 1000 characters.
        if (TextUtils.isEmpty(contentInfo.content) || contentInfo.content.length() > 1000) {
            showToast("请输入内容。");
            return;
        }

        if (contentInfo.tagId < 1) {
            showToast("选择一个话题吧。");
            return;
        }

        // The dialog stays open until doHandler dismisses it on either outcome of the save.
        loading = DialogUtils.showLoading(mContext);
        // The save runs off the main thread. Its id goes back as arg1 of SUCCESS_POST, so the UI
        // is updated only in doHandler.
        mThread.post(() -> {
            Content modelContent = new Content();
            int contentId = modelContent.save(contentInfo);
            mThread.sendHandler(handler, SUCCESS_POST, null, contentId, 0);
        });
    }

    private void uploadPicture(int contentId) {
        // One map, carrying the user id and content id, is shared by every upload task.
        HashMap<String, Object> localValues = new HashMap<>();
        localValues.put("userid", mLoginInfo.userId);
        localValues.put("contentid", contentId);

        // Set to the picture count before any task is posted, and each finished upload decrements
        // it. With no pictures it is 0, so the watcher reports completion on its first check.
        uploadCount = medias.size();
        UploadHelper uploader = new UploadHelper();
        for (LocalMedia media : medias) {
            mThread.post(() -> {
                // The file the grid shows: getPath() is a content:// URI from API 29 on.
                String path = media.getCompressPath();
                if (TextUtils.isEmpty(path)) {
                    path = media.getRealPath();
                }
                uploader.upload("tourmoment", path, localValues);
                uploadCount--;
            });
        }

        // Wait until every picture upload has finished, then report completion
        new Thread(() -> {
            // Polls every 100 ms, and an interrupted sleep just keeps polling.
            while (uploadCount > 0) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // The content id travels as arg1 so doHandler can return it to the caller.
            mThread.sendHandler(handler, COMPLETE_UPLOAD, null, contentId, 0);
        }).start();
    }
}
