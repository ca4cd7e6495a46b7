/*
 * Collects a name, phone number and message text and submits them as one feedback record, tagged
 * with the type and summary held by the host FeedbackActivity. The host's toolbar submit button
 * triggers the send. The write runs on mThread behind a loading dialog, and its outcome comes back
 * as message 1001, whose arg1 is 1 on success and 2 on failure.
 */
package cn.tormero.travel.service;

import android.app.AlertDialog;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.tormero.travel.R;
import cn.tormero.travel.base.BaseFragment;
import cn.tormero.travel.db.service.Feedback;
import cn.tormero.travel.model.service.FeedbackInfo;
import cn.tormero.travel.utils.DialogUtils;

public class FeedbackPostFragment extends BaseFragment {

    private FeedbackActivity activity;
    private TextView tvName;
    private TextView tvTel;
    private TextView tvContent;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_feedback_post;
    }

    @Override
    protected void initView() {
        tvName = mFragmentView.findViewById(R.id.name);
        tvTel = mFragmentView.findViewById(R.id.tel);
        tvContent = mFragmentView.findViewById(R.id.content);

        // The cast requires the fragment to be hosted by FeedbackActivity, whose toolbar button is
        // reused as this form's submit control.
        activity = (FeedbackActivity) mActivity;
        activity.tvToolbarButton.setOnClickListener(v -> {
            post();
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void doHandler(Message msg) {
        switch (msg.what) {
            case 1001:
                if (msg.arg1 == 1) {
                    showToast("提交成功，我们将及时处理。");
                    // Closes the whole feedback screen, not just this page, once the record is
                    // saved.
                    activity.finish();
                } else {
                    showToast("提交时发生错误，请稍后重试。");
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {

    }

    private void post() {
        String name = tvName.getText().toString();
        String tel = tvTel.getText().toString();
        String content = tvContent.getText().toString();

        // Fields are checked in the order name, phone, content; the first empty one shows its own
        // prompt and stops the submit.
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
        feedbackInfo.type = activity.type;
        feedbackInfo.name = name;
        feedbackInfo.tel = tel;
        feedbackInfo.summary = activity.summary;
        feedbackInfo.content = content;

        AlertDialog loading = DialogUtils.showLoading(mContext);
        // The loading dialog is dismissed only after the result message has been queued.
        mThread.post(() -> {
            boolean result = new Feedback().post(feedbackInfo);
            mThread.sendHandler(handler, 1001, null, result ? 1 : 2, 0);
            loading.dismiss();
        });
    }
}
