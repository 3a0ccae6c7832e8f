/*
 * Shows the diamond-store goods with name, price and remaining count, fading the ones with status
 * 0, and forwards every tap as an adapter position. The adapter never checks status on a click.
 * The OnItemClickListener receives only the position and looks the item up itself, so it must
 * index the same list this adapter was built with.
 */
package com.evmetix.legend.main.diamond.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.liquid.box.R;
import com.evmetix.legend.main.diamond.entry.DiamondEntity;

import java.util.List;

/**
 * The goods of the diamond store. Every item reports its clicks; the dialog decides what an item
 * with status 0 does.
 */
public class DiamondAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Held as given; a null list shows no rows.
     */
    private List<DiamondEntity.DataBean.DiamondListBean> diamondList;

    public DiamondAdapter(Context context, List<DiamondEntity.DataBean.DiamondListBean> diamondList) {
        this.context = context;
        this.diamondList = diamondList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return diamondList == null ? 0 : diamondList.size();
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_diamond, parent, false);
        return new ViewHolder(view);
    }

    /**
     * The click handler reports the position captured at bind time. A null entry leaves the holder
     * as it was last bound.
     */
    public void bindItem(ViewHolder holder, final int position) {
        DiamondEntity.DataBean.DiamondListBean itemData = diamondList.get(position);
        if (itemData != null) {
            holder.nameText.setText(itemData.getName());
            // Shows the count followed by a fixed suffix, so diamonds_num 50 starts with "50". The
            // limit row puts limit_num between a fixed prefix and a fixed suffix.
            holder.priceText.setText(itemData.getDiamonds_num() + "钻石");
            holder.limitText.setText("剩余" + itemData.getLimit_num() + "次");
            // status 0 can't be exchanged now: shown faded, the click still reaches the dialog
            holder.itemView.setAlpha(itemData.getStatus() == 0 ? 0.5f : 1f);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView priceText;
        private TextView limitText;

        public ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            priceText = itemView.findViewById(R.id.tv_price);
            limitText = itemView.findViewById(R.id.tv_limit);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Null until setOnItemClickListener is called; until then taps do nothing.
     */
    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
