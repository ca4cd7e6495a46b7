/*
 * Looks up a row's child views by id once, through getView, and caches them so rebinding does not
 * search the view tree again. getViewHolder inflates the row layout against the parent without
 * attaching it. The setters cast through getView to the widget type they use, so the id must name
 * a view of that type or a ClassCastException follows in the caller. Image setters go through
 * Fresco. setGrid9Pictures builds a fresh grid adapter on each call.
 */
package cn.tormero.travel.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.tormero.travel.entity.Grid9PictureInfo;
import cn.tormero.travel.views.Grid9View;
import cn.tormero.travel.views.LabelLayoutView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.List;

/**
 * Row holder for RecyclerAdapter: caches the row's views by id and fills them.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    /**
     * Keyed by view id. An id that is not found is stored as null, which the next lookup treats as
     * a miss and searches again.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    private final Context mContext;

    public RecyclerViewHolder(Context context, View itemView) {
        super(itemView);
        this.mContext = context;
    }

    public static RecyclerViewHolder getViewHolder(Context context, ViewGroup parent, int layoutId) {
        // Passing false for attachToRoot lets parent supply layout params while RecyclerView adds
        // the row itself.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new RecyclerViewHolder(context, itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public void setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
    }

    public void setImageURI(int viewId, String uri) {
        SimpleDraweeView view = getView(viewId);
        view.setImageURI(uri);
    }

    /**
     * With autoHeight the picture keeps the loaded image's width to height ratio, as in a
     * staggered grid.
     */
    public void setImageURI(int viewId, String uri, boolean autoHeight) {
        SimpleDraweeView view = getView(viewId);
        // Without autoHeight, or with a null uri, this is a plain load, and Uri.parse below never
        // sees null.
        if (!autoHeight || uri == null) {
            view.setImageURI(uri);
            return;
        }
        // setOldController lets Fresco reuse the holder's previous controller when the row is
        // rebound.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        // The height check avoids dividing by zero. For example, an 800×400 image
                        // gives ratio 2.0, so the view's height becomes half its width.
                        if (imageInfo != null && imageInfo.getHeight() > 0) {
                            view.setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
                        }
                    }
                })
                .setUri(Uri.parse(uri))
                .build());
    }

    public void setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
    }

    public void setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
    }

    public void setLabelTexts(int viewId, String[] texts) {
        LabelLayoutView view = getView(viewId);
        view.setLabelTexts(texts);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }

    public void setRating(int viewId, float rating) {
        RatingBar view = getView(viewId);
        view.setRating(rating);
    }

    /**
     * Shows the pictures only: the grid's add button is hidden.
     */
    public void setGrid9Pictures(int viewId, List<Grid9PictureInfo> pictures, Grid9Adapter.OnItemClickListener listener) {
        Grid9View view = getView(viewId);
        // Each call replaces the grid's adapter with a new one, so no picture state carries over
        // from a previous bind.
        Grid9Adapter adapter = new Grid9Adapter(mContext);
        adapter.showButton(false);
        adapter.setData(pictures);
        adapter.setOnItemClickListener(listener);
        view.setAdapter(adapter);
    }
}
