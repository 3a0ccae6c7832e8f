/*
 * RecyclerView adapter for invite tasks. Each row shows the task's title, a '+N' reward and a
 * status label, and there is no image. The label's text, colour and click listener follow
 * diamond_status at bind time, and taps report only the position. After a claim the owner can set
 * the task's diamond_status to 2 through setDiamond_status on its own list, then refresh this
 * adapter to show the claimed state.
 */
package com.evmetix.legend.main.invite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.liquid.box.R;
import com.evmetix.legend.main.invite.entry.InviteInfoEntity;

import java.util.List;

/**
 * Invite tasks. Only a task with diamond_status 1 (reached, not yet claimed) reports clicks.
 */
public class InviteTaskAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Held by reference, not copied, so edits to the owner's list are what the next bind shows.
     */
    private List<InviteInfoEntity.DataBean.InviteTaskBean> taskList;

    public InviteTaskAdapter(Context context, List<InviteInfoEntity.DataBean.InviteTaskBean> taskList) {
        this.context = context;
        this.taskList = taskList;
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
        // A null list counts as no rows.
        return taskList == null ? 0 : taskList.size();
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // attachToRoot false lets the RecyclerView attach the inflated row.
        View view = LayoutInflater.from(context).inflate(R.layout.item_invite_task, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(ViewHolder holder, final int position) {
        InviteInfoEntity.DataBean.InviteTaskBean itemData = taskList.get(position);
        if (itemData != null) {
            holder.titleText.setText(itemData.getTitle());
            // The int reward sits between '+' and the suffix, e.g. reward 20 gives '+20' and then
            // the suffix.
            holder.rewardText.setText("+" + itemData.getReward() + "钻石");
            // Cleared first because only status 1 installs a listener; a recycled row that was
            // claimable must not keep reporting taps after its status changes.
            holder.statusText.setOnClickListener(null);
            // Statuses 0 and 2 share a background colour and differ only in text; any other value
            // keeps the label from the previous bind.
            if (itemData.getDiamond_status() == 0) {
                holder.statusText.setText("未达成");
                holder.statusText.setBackgroundColor(0xFFBDBDBD);
            } else if (itemData.getDiamond_status() == 1) {
                holder.statusText.setText("领取");
                holder.statusText.setBackgroundColor(0xFFFA6400);
                holder.statusText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position was captured when the row was bound; the owner resolves it
                        // against its own task list.
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(position);
                        }
                    }
                });
            } else if (itemData.getDiamond_status() == 2) {
                holder.statusText.setText("已领取");
                holder.statusText.setBackgroundColor(0xFFBDBDBD);
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView rewardText;
        private TextView statusText;

        public ViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title);
            rewardText = itemView.findViewById(R.id.tv_reward);
            statusText = itemView.findViewById(R.id.tv_status);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Checked on each tap, so setting it after the rows are bound still works.
     */
    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
