/*
 * Holds up to nine picture entries for a grid, optionally followed by one camera button cell.
 * setData rebuilds the list from the input, and onBindViewHolder turns each entry into either a
 * small tinted camera icon or a full-size picture loaded from a web address or a local file path.
 * Every cell's box sends its entry to the listener on click, and the listener tells the button
 * from a picture by isButton. showButton affects only the next setData call, so it must be called
 * before setData to take effect.
 */
package cn.tormero.travel.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.tormero.travel.R;
import cn.tormero.travel.entity.Grid9PictureInfo;
import cn.tormero.travel.utils.ConvertUtils;
import cn.tormero.travel.views.Grid9ItemView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class Grid9Adapter extends RecyclerView.Adapter<Grid9Adapter.ViewHolder> {

    private OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    private Context mContext;
    private List<Grid9PictureInfo> mData = new ArrayList<>();

    /**
     * Read only inside setData; changing it does not add or remove a button already in the list.
     */
    private boolean mShowButton = true;     // 是否显示按钮控件

    public Grid9Adapter(Context context) {
        this.mContext = context;

        // mShowButton is already true here, so a new adapter starts with exactly one button entry.
        this.setData(null);
    }

    /**
     * 设置数据
     *
     * @param data 需要设置的数据
     */
    public void setData(List<Grid9PictureInfo> data) {

        // Always a fresh list, so the caller's list is never stored or changed.
        mData = new ArrayList<>();
        if (data != null && data.size() > 0) {

            // 清除按钮数据
            for (int i = 0; i < data.size(); i++) {
                // 加载9张图片
                if (i < 9 && data.get(i).isButton == false) {
                    mData.add(data.get(i));
                }
            }
        }

        if (mShowButton) {
            // With nine pictures no button is added, so the list never holds more than nine cells.
            if (mData.size() < 9) {
                // 添加按钮数据
                Grid9PictureInfo pictureInfo = new Grid9PictureInfo();
                pictureInfo.isButton = true;
                // Bind never reads uri for a button entry; it is set so the field is not null.
                pictureInfo.uri = "";
                mData.add(pictureInfo);
            }
        }
    }

    public void showButton(boolean showButton) {
        mShowButton = showButton;
    }

    /**
     * 清空数据
     */
    public void clearData() {
        // Sends no notify and does not add the button entry back, so the grid is empty until
        // setData runs again.
        mData.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_grid9, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final Grid9PictureInfo pictureInfo = mData.get(position);

        if (pictureInfo.isButton) {
            // The button icon is fixed at 35dp square, unlike pictures, which fill the cell.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ConvertUtils.dp2px(35), ConvertUtils.dp2px(35));

            holder.sdvPicture.setImageResource(R.drawable.ic_camera);
            holder.sdvPicture.setColorFilter(ContextCompat.getColor(mContext, R.color.c_cccccc));
            holder.sdvPicture.setLayoutParams(lp);
        } else {
            Uri imageUri;
            // uri must be non-null for picture entries, because startsWith is called on it
            // directly.
            if (pictureInfo.uri.startsWith("http://") || pictureInfo.uri.startsWith("https://")) {
                // 网络地址
                imageUri = Uri.parse(pictureInfo.uri);
            } else {
                // 本地地址
                imageUri = new Uri.Builder()
                        .scheme("file")
                        .path(pictureInfo.uri)
                        .build();
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            holder.sdvPicture.setImageURI(imageUri);
            holder.sdvPicture.setLayoutParams(lp);
            // 清除颜色遮罩
            holder.sdvPicture.clearColorFilter();
        }

        holder.givBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time, so a listener set after binding still receives clicks.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnItemClick(v, pictureInfo);
                }
            }
        });
    }

    @Override
    public int getItemCount() {

        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        Grid9ItemView givBox;
        SimpleDraweeView sdvPicture;

        public ViewHolder(View itemView) {
            super(itemView);

            sdvPicture = itemView.findViewById(R.id.picture);
            givBox = itemView.findViewById(R.id.picture_box);
        }
    }

    public interface OnItemClickListener {
        void OnItemClick(View view, Grid9PictureInfo pictureInfo);
    }
}
