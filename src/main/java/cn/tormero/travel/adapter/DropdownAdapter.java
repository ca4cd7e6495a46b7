/*
 * Binds a list of DropdownItemInfo to rows inflated from item_dropdown, each with a name and a
 * selection image. A row looks selected when its image is opaque and its name uses the accent
 * color, and unselected when the image is transparent and the name uses the content color. Each
 * bind first resets the row to unselected, because recycled holders keep the previous row's look,
 * and then applies the item's selected flag. A click reports the item to the listener and marks
 * only that row selected; other rows keep their look until they are bound again.
 */
package cn.tormero.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.tormero.travel.R;
import cn.tormero.travel.views.DropdownItemInfo;

import java.util.List;

public class DropdownAdapter extends RecyclerView.Adapter<DropdownAdapter.ViewHolder> {

    private OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    private Context mContext;
    /**
     * Stays null until setData is called, and getItemCount, onBindViewHolder and clearData all
     * read it, so setData must run before the list is attached or cleared.
     */
    private List<DropdownItemInfo> mItems;

    public DropdownAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * 设置数据
     *
     * @param items 需要设置的数据
     */
    public void setData(List<DropdownItemInfo> items) {
        // Keeps the caller's list itself and sends no notify, so the caller must refresh the
        // adapter after setting it.
        this.mItems = items;
    }

    /**
     * 获取数据
     *
     * @return 数据List
     */
    public List<DropdownItemInfo> getData() {
        return this.mItems;
    }

    /**
     * 清空数据
     */
    public void clearData() {
        this.mItems.clear();
    }

    @Override
    public DropdownAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_dropdown, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DropdownAdapter.ViewHolder holder, int position) {

        // Final so the click handler below keeps the item this row was bound to.
        final DropdownItemInfo itemInfo = mItems.get(position);

        // 默认设置为未选中
        holder.selected.setAlpha(0f);
        holder.name.setTextColor(ContextCompat.getColor(mContext, R.color.c_text_content));
        holder.name.setText(itemInfo.name);

        if (itemInfo.selected) {
            setItemSelected(holder);
        }

        // The listener is read at bind time, so rows bound before setOnItemClickListener get no
        // click handler until they are rebound.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(v, itemInfo);
                    // Changes only the row's look; itemInfo.selected is left as it was, so a later
                    // rebind draws the row from that flag again.
                    setItemSelected(holder);
                }
            });
        }
    }

    @Override
    public int getItemCount() {

        return mItems.size();
    }

    /**
     * 设置项目为选中状态
     *
     * @param holder 项目绑定器
     */
    private void setItemSelected(ViewHolder holder) {
        holder.selected.setAlpha(1f);
        holder.name.setTextColor(ContextCompat.getColor(mContext, R.color.c_accent));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView selected;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);

            selected = itemView.findViewById(R.id.selected);
            name = itemView.findViewById(R.id.name);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, DropdownItemInfo itemInfo);
    }
}
