/*
 * Builds a simple message dialog with a title, a message and up to two buttons from the
 * dialog_message layout. The Builder constructor creates the dialog and looks up the four views at
 * once; setters then change text or hide views. create() must come last, because it binds click
 * handlers only to buttons still visible and sets the window size. Each button click dismisses the
 * dialog first, then runs the caller's listener if one was given.
 */
package cn.tormero.travel.views;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.tormero.travel.R;

/**
 * 信息框
 */
public class MessageDialog extends Dialog {
    public MessageDialog(Context context) {
        super(context);
    }

    /**
     * 构建器
     */
    public static class Builder {
        /**
         * Used in create to read the display width.
         */
        private Context context;
        private Window window;
        private MessageDialog dialog;
        private View view;
        private TextView titleView;
        private TextView messageView;
        private TextView cancelView;
        private TextView confirmView;
        /* Event */
        private View.OnClickListener cancelListener;

        private View.OnClickListener confirmListener;

        /**
         * 构造方法
         */
        public Builder(Context context) {
            this.context = context;
            //对话框
            dialog = new MessageDialog(context);
            //内容区域
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the root's layout params come from addContentView below.
            view = inflater.inflate(R.layout.dialog_message, null, false);
            dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            //更新对象
            titleView = view.findViewById(R.id.dialog_title);
            messageView = view.findViewById(R.id.dialog_message);
            cancelView = view.findViewById(R.id.dialog_button_cancel);
            confirmView = view.findViewById(R.id.dialog_button_confirm);
        }

        /**
         * 设置标题，留空或不设置则不显示标题
         */
        public Builder setTitle(String title) {
            // Null, empty or whitespace-only titles hide the title view.
            if (null == title || title.trim().equals("")) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
            }
            return this;
        }

        /**
         * 设置内容
         */
        public Builder setMessage(String message) {
            messageView.setText(message);
            return this;
        }

        /**
         * 设置取消按钮，文本留空则不显示
         *
         * @param text     取消按钮文本
         * @param listener OnClickListener
         */
        public Builder setCancelButton(String text, View.OnClickListener listener) {
            // text must not be null, since equals is called on it; an empty string hides the
            // button.
            if (text.equals("")) {
                cancelView.setVisibility(View.GONE);
            } else {
                cancelView.setText(text);
                // A null listener keeps any earlier one, and the button still dismisses the
                // dialog.
                if (null != listener) this.cancelListener = listener;
            }
            return this;
        }

        /**
         * 设置确定按钮，文本留空则不显示
         *
         * @param text     确定按钮文本
         * @param listener OnClickListener
         */
        public Builder setConfirmButton(String text, View.OnClickListener listener) {
            if (text.equals("")) {
                confirmView.setVisibility(View.GONE);
            } else {
                confirmView.setText(text);
                if (null != listener) this.confirmListener = listener;
            }
            return this;
        }

        /**
         * 创建视图
         */
        public MessageDialog create() {
            //绑定用户点击事件
            if (cancelView.getVisibility() == View.VISIBLE)
                cancelView.setOnClickListener(view -> {
                    // Dismisses before the caller's listener runs.
                    dialog.dismiss();
                    if (cancelListener != null) cancelListener.onClick(view);
                });
            if (confirmView.getVisibility() == View.VISIBLE)
                confirmView.setOnClickListener(view -> {
                    dialog.dismiss();
                    if (confirmListener != null) confirmListener.onClick(view);
                });
            //配置
            dialog.setContentView(view);
            // The back key cancels the dialog, but taps outside it do not.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            //对话框样式与宽度
            window = dialog.getWindow();
            window.setBackgroundDrawableResource(R.drawable.corner_5_ffffff);

            WindowManager.LayoutParams lp = window.getAttributes();

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Width is 70% of the screen in pixels; for example, 1080 px gives 756.
            lp.width = (int) (dm.widthPixels * 0.7);

            window.setAttributes(lp);


            return dialog;
        }


    }

}
