/*
 * Feeds a pager with one full-size page per picture. setData swaps the list and redraws every
 * page. Each page is a SimpleDraweeView built in code and fit-centred. Its holder attaches a
 * double-tap detector once, when the view is created. onBindViewHolder resets the scale so a
 * recycled page never keeps the zoom of the picture it showed before.
 */
package cn.tormero.travel.adapter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.tormero.travel.entity.PictureInfo;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * One full-screen page a picture; a double tap zooms the picture in, the next one back out.
 */
public class PictureViewPagerAdapter extends RecyclerView.Adapter<PictureViewPagerAdapter.ViewHolder> {
    /**
     * Scale for the zoomed state; a page is only ever at 1 or at this value.
     */
    private static final float ZOOM = 2f;

    private final Context mContext;
    private List<PictureInfo> mData = new ArrayList<>();

    public PictureViewPagerAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<PictureInfo> data) {
        // The list is stored, not copied, so later changes to it show only after another notify
        // call.
        this.mData = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SimpleDraweeView picture = new SimpleDraweeView(mContext);
        picture.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        picture.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        return new ViewHolder(picture);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Recycled views keep their last scale, so without this reset a new picture could open
        // zoomed in.
        holder.picture.setScaleX(1f);
        holder.picture.setScaleY(1f);
        holder.picture.setImageURI(mData.get(position).uri);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView picture;

        ViewHolder(SimpleDraweeView picture) {
            super(picture);
            this.picture = picture;
            GestureDetector detector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    // Returning true on the first touch makes the listener consume ACTION_DOWN;
                    // otherwise the view gets no later events and no double tap is ever seen.
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // Toggles between the two scales: at 1 a double tap gives 2, at 2 the next one
                    // gives 1.
                    float scale = picture.getScaleX() > 1f ? 1f : ZOOM;
                    // Pivoting at the tap point keeps that spot of the picture under the finger
                    // while it scales.
                    picture.setPivotX(e.getX());
                    picture.setPivotY(e.getY());
                    picture.setScaleX(scale);
                    picture.setScaleY(scale);
                    return true;
                }
            });
            picture.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
        }
    }
}
