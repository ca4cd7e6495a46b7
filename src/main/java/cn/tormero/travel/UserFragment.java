/*
 * Shows the signed-in user's nickname, account phone and avatar on the user tab, and routes taps
 * to profile, settings, feedback, info pages, logout or login. Login state lives in the inherited
 * mLoginInfo, and showLoginInfo derives isLogin from it and repaints every view; it runs on first
 * load, after logout, after a login result and after an avatar upload. To change the avatar, a tap
 * on the header opens a drawer dialog, camera or album launches a square crop, and uploadHead
 * sends the cropped file on mThread's worker. That worker posts SUCCESS_HEADER with the returned
 * image address back to doHandler, which saves it to the app-wide login info.
 */
package cn.tormero.travel;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.tormero.travel.base.BaseFragment;
import cn.tormero.travel.config.Constant;
import cn.tormero.travel.enums.Feedback;
import cn.tormero.travel.helper.UploadHelper;
import cn.tormero.travel.service.FeedbackActivity;
import cn.tormero.travel.user.ProfileActivity;
import cn.tormero.travel.user.SetActivity;
import cn.tormero.travel.utils.DialogUtils;
import cn.tormero.travel.utils.GlideEngine;
import cn.tormero.travel.utils.UserUtils;
import cn.tormero.travel.view.DrawerDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.HashMap;
import java.util.List;

public class UserFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Handler code for the upload result; it is only matched inside this fragment's doHandler, so
     * the same number is reused by the other screens for their own messages.
     */
    private static final int SUCCESS_HEADER = 10001;

    private TextView tvNickName;
    private TextView tvPhone;
    private TextView tvExit;
    private SimpleDraweeView sdvHeader;

    private DrawerDialog dialog;
    private AlertDialog loading;
    /**
     * Set to this fragment in initView so it can be handed to DrawerDialog as its host.
     */
    private Fragment fragment;

    /**
     * Cached result of UserUtils.isLogin, refreshed only by showLoginInfo; the click handlers read
     * it rather than checking mLoginInfo again.
     */
    private boolean isLogin;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_user;
    }

    @Override
    protected void initView() {
        fragment = this;
        sdvHeader = mFragmentView.findViewById(R.id.header);
        tvNickName = mFragmentView.findViewById(R.id.nickname);
        tvPhone = mFragmentView.findViewById(R.id.phone);
        tvExit = mFragmentView.findViewById(R.id.exit);

        // Header, nickname and exit take taps; the phone line only displays text.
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
        // showLoginInfo writes into the views found in initView, so those fields must already be
        // set.
        showLoginInfo();
    }

    @Override
    protected void doHandler(Message message) {
        switch (message.what) {
            case SUCCESS_HEADER:
            {
                // loading is created in uploadHead just before the upload is posted, so it is set
                // when this message arrives. A null result only closes the dialog and keeps the
                // old avatar.
                loading.dismiss();
                if (message.obj != null) {
                    String headImg = (String) message.obj;
                    // The new address goes into both this fragment's copy and the app-wide login
                    // info, so screens that read mApp see it, and then the header is repainted.
                    mLoginInfo.head = headImg;
                    mApp.setLoginInfo(mLoginInfo);
                    showLoginInfo();
                }
            }
            break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header:
                // Logged-out taps on the avatar do nothing, while a logged-out tap on the nickname
                // opens login.
                if (isLogin) {
                    dialog = new DrawerDialog(fragment, R.layout.dialog_picture_selector);
                    dialog.show(getFragmentManager());
                    // 选择头像
                    clickActionSheetDialog(dialog);
                }
                break;
            case R.id.nickname:
                if (isLogin) {
                    Intent intent = new Intent(mContext, ProfileActivity.class);
                    startActivity(intent);
                } else {
                    userLogin();
                }
                break;
            case R.id.exit: {
                // Logout clears both the fragment's copy and the app-wide login info.
                // showLoginInfo then shows the logged-out labels and hides this exit button.
                mLoginInfo = null;
                mApp.setLoginInfo(mLoginInfo);

                showLoginInfo();
                showToast("成功退出登录");
            }
            break;
            case R.id.set:
                if (isLogin) {
                    Intent intent = new Intent(mContext, SetActivity.class);
                    startActivity(intent);
                } else {
                    userLogin();
                }
                break;
            case R.id.feedback:
                if (isLogin) {
                    Intent intent = new Intent(mContext, FeedbackActivity.class);
                    // Feedback opens as a suggestion with an empty summary.
                    intent.putExtra("type", Feedback.Type.Suggest);
                    intent.putExtra("summary", "");
                    startActivity(intent);
                } else {
                    userLogin();
                }
                break;
            case R.id.about: {
                // The about and privacy pages open whether or not the user is logged in.
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("title", "关于我们");
                intent.putExtra("url", "http://www.app.example/app/content.aspx?do=about");
                startActivity(intent);
            }
            break;
            case R.id.privacy: {
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("url", "http://www.app.example/app/content.aspx?do=privacy");
                startActivity(intent);
            }
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a login result refreshes the view. UserLoginActivity sets RESULT_USER_LOGIN after
        // saving the login to mApp, so the new state is read back from mApp rather than from the
        // result intent.
        if (requestCode == Constant.REQUEST_CODE) {
            switch (resultCode) {
                case Constant.RESULT_USER_LOGIN: {
                    mLoginInfo = mApp.getLoginInfo();
                    showLoginInfo();
                }
                break;
            }
        }
    }

    private void userLogin() {
        Intent intent = new Intent(mContext, UserLoginActivity.class);
        // "usercenter" selects the branch in UserLoginActivity that sets RESULT_USER_LOGIN, so
        // both sides must use the same string.
        intent.putExtra("from", "usercenter");
        startActivityForResult(intent, Constant.REQUEST_CODE);
    }

    private void showLoginInfo() {
        isLogin = UserUtils.isLogin(mLoginInfo);
        if (isLogin) {
            tvNickName.setText(mLoginInfo.nickName);
            tvPhone.setText("帐号：" + mLoginInfo.phone);
            tvExit.setVisibility(View.VISIBLE);

            // A logged-in user must have a non-null head; an empty string shows the default avatar
            // drawable.
            if (mLoginInfo.head.isEmpty()) {
                sdvHeader.setImageResource(R.drawable.ic_user_head);
            } else {
                sdvHeader.setImageURI(mLoginInfo.head);
            }
        } else {
            tvNickName.setText("登录/注册");
            tvPhone.setText("请登录...");
            tvExit.setVisibility(View.GONE);
            sdvHeader.setImageResource(R.drawable.ic_user_head);
        }
    }

    // 上传裁剪后的头像
    final void uploadHead(List<LocalMedia> list) {
        // An empty result list does nothing, and only the first item's cropped file is used. If
        // the crop path is empty, the upload is skipped and no loading dialog is shown.
        if (list.size() > 0) {
            String fileHead = list.get(0).getCutPath();

            if (!TextUtils.isEmpty(fileHead)) {
                loading = DialogUtils.showLoading(mContext);
                // The upload runs on mThread's worker, and its result goes back through handler so
                // doHandler updates the views there.
                mThread.post(() -> {
                    HashMap<String, Object> headMap = new HashMap<>();
                    headMap.put("userid", mLoginInfo.userId);
                    headMap.put("uploadfile", fileHead);
                    String headImg = new UploadHelper().upload("userhead", fileHead, headMap);
                    mThread.sendHandler(handler, SUCCESS_HEADER, headImg, 0, 0);
                });
            }
        }
    }

    //头像选择
    private void clickActionSheetDialog(DrawerDialog dialog) {
        // Camera and album use the same crop setup: a 1:1 ratio with a circular dimmed overlay and
        // free-style crop. Both pass their result to uploadHead, and the album allows a single
        // pick.
        dialog.setClickListener(R.id.camera, (view) -> {
            //关闭弹窗
            dialog.dismiss();
            PictureSelector.create(getActivity())
                    .openCamera(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .isEnableCrop(true)// 是否裁剪
                    .setCircleDimmedBorderColor(R.color.c_black)
                    .withAspectRatio(1, 1)
                    .freeStyleCropEnabled(true)
                    .circleDimmedLayer(true)
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            uploadHead(result);
                        }

                        // Cancelling the picker leaves the avatar unchanged.
                        @Override
                        public void onCancel() {

                        }
                    });
        });
        dialog.setClickListener(R.id.album, (view) -> {
            //关闭弹窗
            dialog.dismiss();
            PictureSelector.create(getActivity())
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .isEnableCrop(true)// 是否裁剪
                    .setCircleDimmedBorderColor(R.color.c_black)
                    .withAspectRatio(1, 1)
                    .freeStyleCropEnabled(true)
                    .circleDimmedLayer(true)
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
        // Cancel only closes the drawer.
        dialog.setClickListener(R.id.cancel, view -> {
            dialog.dismiss();
        });
    }
}
