/*
 * Shows cash records in a RecyclerView, one row per entry with its amount, time and status.
 * RecyclerView sizes the list through getItemCount, gets rows from onCreateViewHolder via
 * createItemHolder, and fills each position through onBindViewHolder and bindItem, which copies
 * the entry's strings into the holder's three text views.
 */
package com.evmetix.legend.main.withdraw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.liquid.box.R;
import com.evmetix.legend.main.withdraw.entry.CashRecordEntity;

import java.util.List;

public class CashRecordAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The caller's list is kept as given, not copied, so later changes to it show once the adapter
     * is notified; null counts as no rows.
     */
    private List<CashRecordEntity.DataBean.RecordsBean> recordList;

    public CashRecordAdapter(Context context, List<CashRecordEntity.DataBean.RecordsBean> recordList) {
        this.context = context;
        this.recordList = recordList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder builds every holder and there is only one view
        // type.
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return recordList == null ? 0 : recordList.size();
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params and leaves attaching to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_cash_record, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(ViewHolder holder, final int position) {
        // Positions stay below getItemCount, so the list is non-null here; a null entry is
        // skipped.
        CashRecordEntity.DataBean.RecordsBean itemData = recordList.get(position);
        if (itemData != null) {
            // The amount is a string joined to the 元 suffix by concatenation, so "1.5" shows as
            // "1.5元" and a null amount as "null元".
            holder.amountText.setText(itemData.getAmount() + "元");
            holder.timeText.setText(itemData.getTime());
            holder.statusText.setText(itemData.getStatus());
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView amountText;
        private TextView timeText;
        private TextView statusText;

        public ViewHolder(View itemView) {
            super(itemView);
            amountText = itemView.findViewById(R.id.tv_amount);
            timeText = itemView.findViewById(R.id.tv_time);
            statusText = itemView.findViewById(R.id.tv_status);
        }
    }
}
