/*
 * Lists diamond records, each row showing the record's description, time and amount exactly as the
 * strings hold them. There is no click handling, and no method swaps the list after construction.
 */
package com.evmetix.legend.main.diamond.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.liquid.box.R;
import com.evmetix.legend.main.diamond.entry.DiamondRecordEntity;

import java.util.List;

/**
 * Rows map one to one onto recordList; a null list shows none.
 */
public class DiamondRecordAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<DiamondRecordEntity.DataBean.RetListBean> recordList;

    public DiamondRecordAdapter(Context context, List<DiamondRecordEntity.DataBean.RetListBean> recordList) {
        this.context = context;
        this.recordList = recordList;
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
        return recordList == null ? 0 : recordList.size();
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_diamond_record, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(ViewHolder holder, final int position) {
        // A null entry leaves the holder showing whatever it was last bound to.
        DiamondRecordEntity.DataBean.RetListBean itemData = recordList.get(position);
        if (itemData != null) {
            holder.descText.setText(itemData.getDesc());
            holder.timeText.setText(itemData.getTime());
            // amount is a String, so setText shows it as text. An int passed here would be taken
            // as a string resource id.
            holder.amountText.setText(itemData.getAmount());
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView descText;
        private TextView timeText;
        private TextView amountText;

        public ViewHolder(View itemView) {
            super(itemView);
            descText = itemView.findViewById(R.id.tv_desc);
            timeText = itemView.findViewById(R.id.tv_time);
            amountText = itemView.findViewById(R.id.tv_amount);
        }
    }
}
