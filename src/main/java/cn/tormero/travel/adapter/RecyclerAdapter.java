/*
 * Serves as a generic base for list adapters: subclasses supply bindView, and every row is
 * inflated from the single layout id passed to the constructor through
 * RecyclerViewHolder.getViewHolder. The base keeps the data list and forwards clicks and long
 * clicks to listeners, passing the row view, the item and its position. Every mutator changes the
 * list and then notifies the RecyclerView; addData(List) sends a range insert, and the other
 * mutators refresh the whole list.
 */
package cn.tormero.travel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    private Context mContext;
    private List<T> mData;
    private int mLayoutId;

    private OnItemClickListener<T> mOnItemClickListener;
    private OnItemLongClickListener<T> mOnItemLongClickListener;

    public void setOnItemClickListener(OnItemClickListener<T> mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> mOnItemLongClickListener) {
        this.mOnItemLongClickListener = mOnItemLongClickListener;
    }

    public RecyclerAdapter(Context context, List<T> data, int layoutId) {
        this.mContext = context;
        this.mLayoutId = layoutId;

        // A null list is replaced by an empty one, and any other list is used as is, so later
        // changes the caller makes to it show up on the next refresh.
        if (data == null) {
            this.mData = new ArrayList<>();
        } else {
            this.mData = data;
        }
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return RecyclerViewHolder.getViewHolder(mContext, parent, mLayoutId);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // 绑定视图
        bindView(holder, mData.get(position));

        // The item and position are captured at bind time, so a click reports the values from that
        // row's last bind.
        final T data = mData.get(position);
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
               mOnItemClickListener.onItemClick(holder.itemView, data, position);
            });
        }

        if (mOnItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(v -> {
                mOnItemLongClickListener.onItemLongClick(holder.itemView, data, position);

                // Returning true consumes the long press, so the click listener does not fire too.
                return true;
            });
        }
    }

    @Override
    public int getItemCount() {
        // setData can store null, so the count falls back to zero.
        return mData == null ? 0 : mData.size();
    }

    /**
     * 绑定视图
     * @param holder ViewHolder
     * @param data 绑定数据
     */
    public abstract void bindView(RecyclerViewHolder holder, T data);

    /**
     * 添加数据
     * @param data 需要添加的数据
     */
    public void addData(List<T> data) {
        this.mData.addAll(data);

        // The new rows start where the old list ended; for a list of 5 plus 3 added, the size
        // becomes 8 and rows 5 to 7 are reported as inserted.
        notifyItemRangeInserted(this.mData.size() - data.size(), data.size());
    }

    /**
     * 添加数据
     * @param data 需要添加的数据
     */
    public void addData(T data) {
        // setData(null) can leave the list null, so it is rebuilt before adding.
        if (mData == null) this.mData = new ArrayList<>();
        this.mData.add(data);

        notifyDataSetChanged();
    }

    /**
     * 添加数据
     * @param data 需要添加的数据
     */
    public void addData(int position, T data) {
        if (mData == null) this.mData = new ArrayList<>();
        // position must be between 0 and the current size; otherwise List.add throws.
        this.mData.add(position, data);

        notifyDataSetChanged();
    }

    /**
     * 设置数据
     * @param data 需要设置的数据
     */
    public void setData(List<T> data) {
        this.mData = data;

        notifyDataSetChanged();
    }

    /**
     * 移除数据
     */
    public void removeData(T data) {
        if (this.mData != null) {
            // Removes the first element equal to data, and notifies even when nothing matched.
            this.mData.remove(data);
        }

        notifyDataSetChanged();
    }

    /**
     * 移除数据
     */
    public void removeData(int position) {
        if (this.mData != null) {
            this.mData.remove(position);
        }

        notifyDataSetChanged();
    }

    /**
     * 清空数据
     */
    public void clear() {
        if (this.mData != null) {
            this.mData.clear();
        }

        notifyDataSetChanged();
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T data, int position);
    }

    public interface OnItemLongClickListener<T> {
        void onItemLongClick(View view, T data, int position);
    }
}
