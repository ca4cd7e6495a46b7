/*
 * Composes and posts a travel moment with a title, text, date, map position, tag and images.
 * Position and tag come back from SelectPositionActivity and SelectTagActivity through
 * onActivityResult. post validates the input and saves it on mThread. The returned id then drives
 * uploadPicture, which posts one upload per picture and starts a watcher thread that polls
 * uploadCount until it reaches zero. COMPLETE_UPLOAD then hands the id back with result code 4 and
 * closes. The loading dialog opened by post is dismissed on both the failure and the completion
 * path.
 */
package cn.tormero.travel.tour.moment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import cn.tormero.travel.R;
import cn.tormero.travel.adapter.Grid9Adapter;
import cn.tormero.travel.base.BaseActivity;
import cn.tormero.travel.config.Constant;
import cn.tormero.travel.db.tour.Content;
import cn.tormero.travel.helper.UploadHelper;
import cn.tormero.travel.map.SelectPositionActivity;
import cn.tormero.travel.model.Grid9PictureInfo;
import cn.tormero.travel.model.tour.ContentInfo;
import cn.tormero.travel.tour.SelectTagActivity;
import cn.tormero.travel.utils.DialogUtils;
import cn.tormero.travel.utils.GlideEngine;
import cn.tormero.travel.utils.UserUtils;
import cn.tormero.travel.view.DrawerDialog;
import cn.tormero.travel.view.Grid9View;
import cn.tormero.travel.view.ScrollEditText;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PostActivity extends BaseActivity
{
    private AlertDialog loading;

    /**
     * Both stay 0 until a position is chosen; post rejects values of 0 or less.
     */
    private double latitude, longitude;

    /**
     * month is held 1-based (1–12), unlike Calendar and DatePicker, so it is converted at each
     * boundary.
     */
    private int year, month, day;

    private Grid9View g9vPicture;

    private Grid9Adapter grid9Adapter;

    /**
     * Holds the selected images. The grid shows them and uploadPicture uploads every one.
     */
    List<LocalMedia> medias = new ArrayList<>();

    /**
     * Stays 0 until a tag is picked; post requires at least 1.
     */
    private int tagId;

    /**
     * Comes from the position picker. post requires it to be non-empty.
     */
    private String location;



    /**
     * SUCCESS_POST carries the saved content id in arg1.
     */
    private final static int SUCCESS_POST = 10001;

    private final static int COMPLETE_UPLOAD = 10002;

    private ScrollEditText tvContent;
    private TextView tvTitle, tvPosition, tvTagName, tvDate;

    @Override
    protected int initLayoutId()
    {
        return R.layout.activity_tour_moment_post;
    }

    @Override
    protected void initView()
    {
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
    protected void initData()
    {
        if (!UserUtils.isLogin(mLoginInfo))
        {
            showToast("请先登录。");
            finish();
        }
        // On a fresh instance all three are 0, so today's date is filled in. Example:
        // Calendar.MONTH 0 (January) becomes month 1.
        if (year == 0 || month == 0 || day == 0)
        {
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
            tvDate.setText(year + "-" + month + "-" + day);
        }

        grid9Adapter = new Grid9Adapter(mContext);
        g9vPicture.setAdapter(grid9Adapter);
        // A click on any grid cell opens the camera/album sheet.
        grid9Adapter.setOnItemClickListener((view, pictureInfo) ->
        {
            DrawerDialog dialog = new DrawerDialog(R.layout.dialog_picture_selector);
            dialog.show(getSupportFragmentManager());
            clickActionSheetDialog(dialog);
        });
    }

    @Override
    protected void doHandler(Message message)
    {
        switch (message.what)
        {
            case SUCCESS_POST:
                // A positive arg1 is the id returned by Content.save; 0 or less counts as a failed
                // save.
                if (message.arg1 > 0)
                {
                    uploadPicture(message.arg1);
                }
                else
                {
                    // loading was created in post before the save was queued.
                    loading.dismiss();
                    showToast("提交失败，请检查后重试。");
                }
                break;
            case COMPLETE_UPLOAD:
                loading.dismiss();
                showToast("内容分享成功。");
                Intent intent = new Intent();
                // Passes the new content id back to the caller along with result code 4.
                intent.putExtra("contentid",message.arg1);
                setResult(4, intent);
                finish();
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
            case R.id.position:
                Intent intent2Map = new Intent(mContext, SelectPositionActivity.class);
                intent2Map.putExtra("from", "moment");
                intent2Map.putExtra("latitude", latitude);
                intent2Map.putExtra("longitude", longitude);
                // Sends the current coordinates, which are 0 before anything is chosen.
                startActivityForResult(intent2Map, Constant.REQUEST_CODE);
                break;
            case R.id.post:
                post();
                break;
            case R.id.select_date:
                // DatePicker uses 0-based months: month - 1 goes in and m + 1 comes out. Example:
                // picking March gives m = 2, so month = 3.
                DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener()
                {
                    @Override
                    public void onDateSet(DatePicker view, int y, int m, int dayOfMonth)
                    {
                        year = y;
                        month = m + 1;
                        day = dayOfMonth;
                        tvDate.setText(year + "-" + month + "-" + dayOfMonth);
                    }
                }, year, month - 1, day);
                datePickerDialog.show();
                break;
            case R.id.select_tag:
                Intent intent = new Intent(mContext, SelectTagActivity.class);
                intent.putExtra("from", "diary");
                startActivityForResult(intent, Constant.REQUEST_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constant.REQUEST_CODE)
        {
            switch (resultCode)
            {
                // Code 3 comes back from the position picker with coordinates and a location text.
                // The label changes only when the text is non-empty.
                case 3:
                    latitude = data.getDoubleExtra("latitude", 0);
                    longitude = data.getDoubleExtra("longitude", 0);
                    location = data.getStringExtra("location");
                    if (!TextUtils.isEmpty(location))
                    {
                        tvPosition.setText(location);
                    }
                    break;
                // Code 1 matches SelectTagActivity's setResult(1, intent).
                case 1:
                    tagId = data.getIntExtra("tagid", 0);
                    tvTagName.setText("# " + data.getStringExtra("name"));
                    break;
            }
        }

    }


    public void clickActionSheetDialog(DrawerDialog dialog)
    {
        // 相机
        dialog.setClickListener(R.id.camera, v ->
        {
            dialog.dismiss();
            PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .isEnableCrop(true)
                    .isCompress(true)
                    .forResult(new OnResultCallbackListener<LocalMedia>()
                    {
                        @Override
                        public void onResult(List<LocalMedia> result)
                        {
                            // Camera shots are appended, so medias can grow past 9 through
                            // repeated captures.
                            medias.addAll(result);
                            setGrid9Picture(medias);
                        }

                        @Override
                        public void onCancel()
                        {

                        }
                    });
        });

        // 相册
        dialog.setClickListener(R.id.album, v ->
        {
            dialog.dismiss();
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
                    .forResult(new OnResultCallbackListener<LocalMedia>()
                    {
                        @Override
                        public void onResult(List<LocalMedia> result)
                        {
                            // The album result replaces medias entirely, whereas camera results
                            // are added to it.
                            medias = result;
                            setGrid9Picture(medias);
                        }

                        @Override
                        public void onCancel()
                        {

                        }
                    });
        });

        // 取消
        dialog.setClickListener(R.id.cancel, v -> dialog.dismiss());
    }

    final void setGrid9Picture(List<LocalMedia> medias)
    {
        List<Grid9PictureInfo> pictures = new ArrayList<>();
        for (int i = 0; i < medias.size(); i++)
        {
            // Only the first 9 entries reach the grid. uploadPicture still iterates over every
            // entry of medias.
            if (i < 9)
            {
                LocalMedia media = medias.get(i);
                // The compressed copy is shown when one exists; otherwise the real path is used.
                String path = media.getCompressPath();
                if (TextUtils.isEmpty(path))
                {
                    path = media.getRealPath();
                }
                Grid9PictureInfo pictureInfo = new Grid9PictureInfo();
                pictureInfo.isButton = false;
                pictureInfo.uri = path;
                pictures.add(pictureInfo);
            }
        }
        grid9Adapter.setData(pictures);
        grid9Adapter.notifyDataSetChanged();
    }

    private void post()
    {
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

        // An empty trimmed title is sent as "" rather than rejected.
        if (TextUtils.isEmpty(contentInfo.title))
        {
            contentInfo.title = "";
        }
        // A position must have been chosen: both coordinates above 0 and a location text.
        if (contentInfo.latitude <= 0 || contentInfo.longitude <= 0 || TextUtils.isEmpty(contentInfo.location))
        {
            showToast("请选择一个位置");
            return;
        }
        // Empty text and text longer than 1000 characters are both rejected with the same toast.
        if (TextUtils.isEmpty(contentInfo.content) || contentInfo.content.length() > 1000)
        {
            showToast("请输入内容。");
            return;
        }
        if(contentInfo.tagId <1)
        {
            showToast("选择一个话题吧。");
            return;
        }
        // Shown before the save is queued; doHandler dismisses it.
        loading = DialogUtils.showLoading(mContext);
        // The save runs on mThread. Its id comes back as arg1 of SUCCESS_POST.
        mThread.post(() ->
        {
            Content contentAcer = new Content();
            int contentid = contentAcer.save(contentInfo);

            mThread.sendHandler(handler, SUCCESS_POST, null, contentid, 0);
        });
    }

    /**
     * Counts uploads still pending. The upload tasks decrement it and the watcher thread in
     * uploadPicture reads it.
     */
    private final AtomicInteger uploadCount = new AtomicInteger();

    private void uploadPicture(int contentid)
    {
        // A single map is shared by every upload of this content.
        HashMap<String, Object> values = new HashMap<>();
        values.put("userid", mLoginInfo.userId);
        values.put("contentid", contentid);
        // Set before any task is posted so the watcher cannot see 0 early. Example: 3 images set
        // it to 3, and COMPLETE_UPLOAD follows the third decrement. With no images it is 0 and
        // completion is sent at once.
        uploadCount.set(medias.size());
        UploadHelper helper = new UploadHelper();
        for (LocalMedia media : medias)
        {
            mThread.post(() ->
            {
                // The same file the grid shows: the compressed copy, else the real path.
                String path = media.getCompressPath();
                if (TextUtils.isEmpty(path)) {
                    path = media.getRealPath();
                }
                helper.upload("tourmoment", path, values);
                // Decremented after upload returns, whatever its outcome.
                uploadCount.decrementAndGet();
            });
        }

        // Polls every 100 ms. An interrupt is only logged, and polling continues.
        new Thread(() ->
        {
            while (uploadCount.get() > 0)
            {
                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            // Hands contentid to doHandler, which closes the screen with result code 4.
            mThread.sendHandler(handler, COMPLETE_UPLOAD, null, contentid, 0);
        }).start();
    }
}
