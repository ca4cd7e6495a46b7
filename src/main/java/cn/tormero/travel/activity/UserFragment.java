/*
 * Shows the signed-in user's name, phone and avatar, or a login prompt, and sends taps to the
 * profile, settings, feedback, web pages or login. showLoginInfo reads mLoginInfo and sets
 * isLogin, which gates most actions. An avatar change runs checkPermission, then setUserHead's
 * picker dialog, then a cropped photo from the camera or album, then uploadHead on mThread. The
 * upload's result returns as a message to doHandler, which saves the new head URL. Logging out
 * clears the in-memory, app-level and remembered login data.
 */
package cn.tormero.travel.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.tormero.travel.R;
import cn.tormero.travel.activity.normal.WebActivity;
import cn.tormero.travel.activity.service.FeedbackActivity;
import cn.tormero.travel.activity.user.LoginActivity;
import cn.tormero.travel.activity.user.ProfileActivity;
import cn.tormero.travel.activity.user.SetActivity;
import cn.tormero.travel.config.API;
import cn.tormero.travel.config.Constant;
import cn.tormero.travel.enums.Feedback;
import cn.tormero.travel.helper.UploadHelper;
import cn.tormero.travel.utils.DialogUtils;
import cn.tormero.travel.utils.GlideEngine;
import cn.tormero.travel.utils.PermissionUtils;
import cn.tormero.travel.utils.UserUtils;
import cn.tormero.travel.views.DrawerDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.HashMap;
import java.util.List;

/**
 * 用户中心碎片页面
 */
public class UserFragment extends BaseFragment {
    /**
     * Message codes sent through mThread.sendHandler and switched on in doHandler; they are
     * private to this class.
     */
    private static final int SUCCESS_PERMISSION = 10001;
    private static final int SUCCESS_HEADER = 10002;
    /**
     * Set to this in initView and given to PermissionUtils and DrawerDialog, which take a
     * Fragment.
     */
    private Fragment fragment;
    private SimpleDraweeView sdvHeader;
    private TextView tvNickName;
    private TextView tvPhone;
    private TextView tvExit;
    /**
     * Created by uploadHead just before the upload starts and dismissed when the SUCCESS_HEADER
     * message arrives.
     */
    private AlertDialog loading;
    /**
     * Refreshed by every showLoginInfo call; onClick reads it to choose between the action and the
     * login screen.
     */
    private boolean isLogin;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_user;
    }

    @Override
    protected void initView() {
        fragment = this;
        sdvHeader=mFragmentView.findViewById(R.id.header);
        tvNickName=mFragmentView.findViewById(R.id.nickname);
        tvPhone=mFragmentView.findViewById(R.id.phone);
        tvExit=mFragmentView.findViewById(R.id.exit);

        sdvHeader.setOnClickListener(this);
        tvNickName.setOnClickListener(this);
        tvExit.setOnClickListener(this);
        mFragmentView.findViewById(R.id.set).setOnClickListener(this);
        mFragmentView.findViewById(R.id.feedback).setOnClickListener(this);
        mFragmentView.findViewById(R.id.about).setOnClickListener(this);
        mFragmentView.findViewById(R.id.privacy).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        this.showLoginInfo();
    }

    @Override
    protected void doHandler(Message message) {
        switch (message.what){
            case SUCCESS_PERMISSION:
                this.setUserHead();
                break;
            case SUCCESS_HEADER:
                // The dialog is closed before the URL is checked, so a failed upload also ends the
                // waiting state.
                loading.dismiss();
                // An empty URL (a failed upload) keeps the current head and login info unchanged.
                if(!TextUtils.isEmpty((String) message.obj)) {
                    String url = (String) message.obj;
                    mLoginInfo.head = url;
                    mApp.setLoginInfo(mLoginInfo);
                    this.showLoginInfo();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id=view.getId();
        // The avatar tap does nothing while logged out.
        if(id==R.id.header){
            if(isLogin) {
                this.checkPermission();
            }
        }else if(id==R.id.nickname){
            if(isLogin) {
                Intent intent=new Intent(mContext, ProfileActivity.class);
                startActivity(intent);
            }else{
                userLogin();
            }
        }else if(id==R.id.set){
            if(isLogin) {
                Intent intent=new Intent(mContext, SetActivity.class);
                startActivity(intent);
            }else{
                userLogin();
            }
        }else if(id==R.id.feedback) {
            if (isLogin) {
                Intent intent = new Intent(mContext, FeedbackActivity.class);
                // Feedback from this page is always of type Suggest with an empty summary.
                intent.putExtra("type", Feedback.Type.Suggest);
                intent.putExtra("summary", "");
                startActivity(intent);
            } else {
                userLogin();
            }
        }else if(id==R.id.about){
            Intent intent=new Intent(mContext, WebActivity.class);
            intent.putExtra("title","关于我们");
            intent.putExtra("url",API.URL_ABOUT);
            startActivity(intent);
        }else if(id==R.id.privacy){
            Intent intent=new Intent(mContext, WebActivity.class);
            intent.putExtra("title","隐私政策");
            intent.putExtra("url",API.URL_PRIVACY);
            startActivity(intent);
        } else if (id == R.id.exit) {
            // Clears the login held here, the one held by the app object, and the "user_remember"
            // preferences. apply writes the cleared preferences in the background.
            mLoginInfo=null;
            mApp.setLoginInfo(null);
            SharedPreferences sp = mContext.getSharedPreferences("user_remember",Context.MODE_PRIVATE);
            SharedPreferences.Editor editors=sp.edit ();
            editors.clear();
            editors.apply();
            this.showLoginInfo();
            this.showToast("成功退出登录");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // A login or logout made on another screen shows when this page comes back.
        this.showLoginInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login screen's result code reloads the login from the app object. Other results
        // rely on onResume.
        if(requestCode==Constant.REQUEST_CODE && resultCode==Constant.RESULT_USER_LOGIN){
            mLoginInfo = mApp.getLoginInfo();
            this.showLoginInfo();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant results aren't read: any answer to this request code posts SUCCESS_PERMISSION,
        // and doHandler then opens the picker dialog.
        if(requestCode==Constant.PERMISSION_REQUEST_CODE){
            mThread.sendHandler(handler, SUCCESS_PERMISSION,null,0,0);
        }
    }

    private void checkPermission(){
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        // If this returns true the picker opens at once. Otherwise it opens from
        // onRequestPermissionsResult.
        boolean find =PermissionUtils.requestPermission(fragment,Constant.PERMISSION_REQUEST_CODE,permissions);
        if (find) {
            this.setUserHead();
        }
    }

    private void setUserHead(){
        // The dialog layout holds the camera, album and cancel buttons that clickActionSheetDialog
        // wires after showing it.
        DrawerDialog dialog = new DrawerDialog(fragment, R.layout.dialog_picture_selector);
        dialog.show(getFragmentManager());
        clickActionSheetDialog(dialog);
    }

    private void userLogin(){
        Intent intent=new Intent(mContext,LoginActivity.class);
        intent.putExtra("from","usercenter");
        startActivityForResult(intent,Constant.REQUEST_CODE);
    }

    private void showLoginInfo(){
        // When UserUtils.isLogin is false, no field of mLoginInfo is read, so a null login is
        // handled by the else branch.
        isLogin= UserUtils.isLogin(mLoginInfo);
        if(isLogin){
            tvNickName.setText(mLoginInfo.nickName);
            tvPhone.setText("帐号："+mLoginInfo.phone);
            tvExit.setVisibility(View.VISIBLE);
            // An empty head shows the bundled default image. head must be non-null here.
            if(mLoginInfo.head.isEmpty()){
                sdvHeader.setImageResource(R.drawable.ic_user_head);
            }else{
                sdvHeader.setImageURI(mLoginInfo.head);
            }
        }else{
            tvNickName.setText("登录/注册");
            tvPhone.setText("请登录...");
            tvExit.setVisibility(View.GONE);
            sdvHeader.setImageResource(R.drawable.ic_user_head);
        }
    }

    /**
     * Uses only the first chosen media and its cropped path. An empty list or an empty crop path
     * does nothing and shows no loading dialog. The URL returned by the upload, empty on failure,
     * goes to doHandler as SUCCESS_HEADER.
     */
    final void uploadHead (List<LocalMedia> localMedia){
        if (localMedia.size() > 0) {
            final String path= localMedia.get(0).getCutPath();
            if (!TextUtils.isEmpty(path)) {

                loading = DialogUtils.showLoading(mContext);
                mThread.post(()->{
                    HashMap<String, Object> data = new HashMap<>();
                    // Form fields sent with the file: the current user's id and the local path.
                    data.put("userid", mLoginInfo.userId);
                    data.put("uploadfile", path);
                    UploadHelper helper = new UploadHelper();
                    String url=helper.upload("userhead",path,data);
                    mThread.sendHandler(handler, SUCCESS_HEADER,url,0,0);
                });
            }
        }
    };

    private void clickActionSheetDialog(DrawerDialog dialog) {
        // The dialog is closed before the camera opens. The shot is cropped to a 1:1 circle and
        // sent to uploadHead; cancelling does nothing.
        dialog.setClickListener(R.id.camera, view->{
            dialog.dismiss();
            PictureSelector.create(UserFragment.this.getActivity())
                    .openCamera(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .isEnableCrop(true) //是否裁剪
                    .setCircleDimmedBorderColor(ContextCompat.getColor(mContext, R.color.c_black)) //设置圆形剪裁边框色值
                    .withAspectRatio(1, 1)  // 设置1:1 比例裁剪
                    .freeStyleCropEnabled(true)//设置是否是可拖动裁剪框
                    .circleDimmedLayer(true) //是否圆形裁剪
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            uploadHead(result);

                        }
                        @Override
                        public void onCancel() {
                        }
                    });
        });

        // Same crop settings as the camera, with the album limited to one image so uploadHead's
        // first item is the only choice.
        dialog.setClickListener(R.id.album, view->{
            dialog.dismiss();
            PictureSelector.create(UserFragment.this.getActivity())
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .isEnableCrop(true) //是否裁剪
                    .setCircleDimmedBorderColor(ContextCompat.getColor(mContext, R.color.c_black)) //设置圆形剪裁边框色值
                    .withAspectRatio(1, 1)  // 设置1:1 比例裁剪
                    .freeStyleCropEnabled(true)//设置是否是可拖动裁剪框
                    .circleDimmedLayer(true) //是否圆形裁剪
                    .maxSelectNum(1)
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            uploadHead(result);
                        }
                        @Override
                        public void onCancel() {
                        }
                    });
        });

        // Cancel only closes the dialog, leaving the avatar unchanged.
        dialog.setClickListener(R.id.cancel, view->{
            dialog.dismiss();
        });
    }
}
