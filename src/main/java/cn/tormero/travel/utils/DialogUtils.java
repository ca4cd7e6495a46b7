/*
 * Builds three kinds of on-screen feedback: a small translucent loading dialog, a full-page
 * loading overlay added on top of an activity, and a generic confirm/cancel dialog made from
 * R.layout.dialog with a body layout the caller chooses. Each method returns its dialog or view,
 * so the caller can dismiss or remove it later.
 */
package cn.tormero.travel.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.tormero.travel.R;

import pl.droidsonroids.gif.GifImageView;

public class DialogUtils {

    /**
     * The window is resized after show(): a 250 by 250 pixel box, centered, at half opacity.
     * setCancelable(false) stops back presses and outside taps from closing it.
     */
    public static AlertDialog showLoading(Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = 250;
        lp.height = 250;
        lp.gravity = Gravity.CENTER;
        lp.alpha = 0.5f;
        window.setAttributes(lp);

        GifImageView loading = new GifImageView(context);
        loading.setImageResource(R.drawable.gif_loading);
        loading.setPadding(25, 25, 25, 25);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.addContentView(loading, params);
        return dialog;
    }

    /**
     * A centered 120dp GIF inside a match-parent LinearLayout is laid over the activity's content;
     * the returned layout is what the caller must hide or remove to clear the overlay.
     */
    public static LinearLayout showPageLoading(Context context, Activity activity) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        layout.bringToFront();

        GifImageView gifView = new GifImageView(context);
        gifView.setImageResource(R.drawable.gif_page_loading);
        gifView.setLayoutParams(new ViewGroup.LayoutParams(
                ConvertUtils.dp2px(120),
                ConvertUtils.dp2px(120)));
        layout.addView(gifView);
        activity.addContentView(layout,
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    /**
     * The dialog is shown before its children are looked up, because the lookups go through the
     * dialog. Its width is 85 percent of the screen, e.g. 918 px on a 1080 px screen. An empty
     * title hides the title bar and an empty cancelText hides the cancel button, but the confirm
     * button always stays. Each button calls the listener before dismissing, so the listener must
     * be non-null whenever a button can be tapped.
     */
    public static AlertDialog showDialog(Context context,
                                         String title,
                                         int bodyLayout,
                                         String confirmText,
                                         String cancelText,
                                         OnDialogClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog, null);
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(false);
        dialog.setView(view);
        dialog.show();

        Window window = dialog.getWindow();
        // A transparent background replaces the default window frame, so only the custom layout's
        // own background shows.
        window.setBackgroundDrawable(new ColorDrawable(0));

        // 设置window背景，默认的背景会有Padding值，不能全屏。当然不一定要全屏
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (dm.widthPixels * 0.85);
        window.setAttributes(params);

        // 设置标题
        if (TextUtils.isEmpty(title)) {
            dialog.findViewById(R.id.dialog_title).setVisibility(View.GONE);
        } else {
            TextView tv = dialog.findViewById(R.id.dialog_title_text);
            tv.setText(title);
        }

        // The body layout is inflated without a parent and added inside dialog_body.
        view = LayoutInflater.from(context).inflate(bodyLayout, null);
        LinearLayout body = dialog.findViewById(R.id.dialog_body);
        body.addView(view);

        // 底部按钮
        TextView cancelButton = dialog.findViewById(R.id.dialog_button_cancel);
        if (TextUtils.isEmpty(cancelText)) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setText(cancelText);
            cancelButton.setOnClickListener(v -> {
                listener.onCancel();
                dialog.dismiss();
            });
        }
        TextView confirmButton = dialog.findViewById(R.id.dialog_button_confirm);
        confirmButton.setText(confirmText);
        confirmButton.setOnClickListener(v -> {
            listener.onConfirm();
            dialog.dismiss();
        });

        return dialog;
    }

    /**
     * Callbacks for the two dialog buttons; each one runs before the dialog is dismissed.
     */
    public interface OnDialogClickListener {
        void onCancel();

        void onConfirm();
    }
}
