/*
 * Collects name, phone and feedback text and checks that each is filled in. It then submits them
 * through FeedbackPresenter, along with the type and summary held by FeedbackActivity. Submission
 * starts from the host activity's toolbar button, which this fragment wires up when its view is
 * built. A loading dialog covers the request, and success closes the whole activity.
 */
package cn.tormero.travel.activity.service;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.tormero.travel.R;
import cn.tormero.travel.activity.BaseFragment;
import cn.tormero.travel.entity.service.FeedbackInfo;
import cn.tormero.travel.presenter.Listener;
import cn.tormero.travel.presenter.service.FeedbackPresenter;
import cn.tormero.travel.utils.DialogUtils;

public class FeedbackPostFragment extends BaseFragment {

    private TextView tvName;
    private TextView tvTel;
    private TextView tvContent;

    private FeedbackActivity activity;

    private final FeedbackPresenter presenter = new FeedbackPresenter();

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_feedback_post;
    }

    @Override
    protected void initView() {

        tvName = mFragmentView.findViewById(R.id.name);
        tvTel = mFragmentView.findViewById(R.id.tel);
        tvContent = mFragmentView.findViewById(R.id.content);

        // The host must be FeedbackActivity, and the listener attached here ties its toolbar
        // button to this page's post().
        activity = (FeedbackActivity) mActivity;
        activity.tvToolbarButton.setOnClickListener(v -> post());
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {

    }


    private void post() {

        String name = tvName.getText().toString();
        String tel = tvTel.getText().toString();
        String content = tvContent.getText().toString();

        // Fields are checked in the order name, phone, content; only the first empty one is
        // reported before returning.
        if (TextUtils.isEmpty(name)) {
            showToast("未填写姓名。");
            return;
        }

        if (TextUtils.isEmpty(tel)) {
            showToast("未填写电话。");
            return;
        }

        if (TextUtils.isEmpty(content)) {
            showToast("未填写反馈内容。");
            return;
        }

        FeedbackInfo feedbackInfo = new FeedbackInfo();
        feedbackInfo.userId = mLoginInfo.userId;
        // Type and summary come from the activity, which defaults them to Feedback.Type.Suggest
        // and an empty string.
        feedbackInfo.type = activity.type;
        feedbackInfo.name = name;
        feedbackInfo.tel = tel;
        feedbackInfo.summary = activity.summary;
        feedbackInfo.content = content;

        final AlertDialog loading = DialogUtils.showLoading(mContext);
        presenter.post(feedbackInfo, new Listener.CompleteListener<Boolean>() {
            @Override
            public void onComplete(Boolean success) {

                // The result is applied through runOnUiThread, and the loading dialog is dismissed
                // whether or not the post succeeded.
                mActivity.runOnUiThread(() -> {

                    if (success) {
                        showToast("提交成功，我们将及时处理。");
                        // Finishing the activity on success closes both pages, not just this form.
                        activity.finish();
                    } else {
                        showToast("提交时发生错误，请稍后重试。");
                    }

                    loading.dismiss();
                });
            }
        });
    }

}
