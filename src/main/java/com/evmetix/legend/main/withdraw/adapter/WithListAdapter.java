/*
 * Lists players and their amounts in a RecyclerView, each row showing a nick name and an amount
 * ending in 元. getItemCount sizes the list, onCreateViewHolder inflates a row through
 * createItemHolder, and onBindViewHolder fills it through bindItem, as in the cash-record adapter.
 */
package com.evmetix.legend.main.withdraw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.liquid.box.R;
import com.evmetix.legend.main.withdraw.entry.WithdrawListEntity;

import java.util.List;

/**
 * The players who got today's dividend, with their amount.
 */
public class WithListAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Kept by reference, not copied; null counts as zero rows.
     */
    private List<WithdrawListEntity.DataBean.RetListBean> retList;

    public WithListAdapter(Context context, List<WithdrawListEntity.DataBean.RetListBean> retList) {
        this.context = context;
        this.retList = retList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createItemHolder, the only view type, so the cast holds.
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return retList == null ? 0 : retList.size();
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_with_list, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(ViewHolder holder, final int position) {
        // RecyclerView asks only for positions below getItemCount, so retList is non-null here; a
        // null entry leaves the row unbound.
        WithdrawListEntity.DataBean.RetListBean itemData = retList.get(position);
        if (itemData != null) {
            holder.nameText.setText(itemData.getNick_name());
            // For example, an amount of "12" shows as "12元".
            holder.amountText.setText(itemData.getAmount() + "元");
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView amountText;

        public ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            amountText = itemView.findViewById(R.id.tv_amount);
        }
    }
}
