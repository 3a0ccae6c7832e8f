/*
 * Lists one page's challenges. Each row shows the page's icon, the challenge text, its level, its
 * reward and whether it is finished. The page id is held beside the list and supplies every row's
 * icon, so updateData swaps both together and refreshes the whole list. Swapping the list without
 * the id would show the old page's icon.
 */
package com.evmetix.legend.main.challenge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.liquid.box.R;
import com.evmetix.legend.main.challenge.entry.ChallengeEntity;

import java.util.List;

import app.town.helpers.DialogHelper;

/**
 * The challenges of one page. pageId is the page's item id ("1".."10"); anything else shows the
 * all-items icon.
 */
public class ChallengeListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ChallengeEntity.DataBean.PageListBean.RetListBean> retList;
    /**
     * Icon key passed to DialogHelper.getManageIcon for all rows: one icon per page, not per
     * challenge.
     */
    private String pageId;

    public ChallengeListAdapter(Context context, List<ChallengeEntity.DataBean.PageListBean.RetListBean> retList, String pageId) {
        this.context = context;
        this.retList = retList;
        this.pageId = pageId;
    }

    public void updateData(List<ChallengeEntity.DataBean.PageListBean.RetListBean> retList, String pageId) {
        this.retList = retList;
        this.pageId = pageId;
        // A full refresh, because both the rows and the shared icon may change.
        notifyDataSetChanged();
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
        // A null list shows no rows.
        return retList == null ? 0 : retList.size();
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_challenge_list, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(ViewHolder holder, final int position) {
        // A null entry leaves the holder as it was last bound.
        ChallengeEntity.DataBean.PageListBean.RetListBean itemData = retList.get(position);
        if (itemData != null) {
            holder.iconImage.setBackgroundResource(DialogHelper.getManageIcon(pageId));
            holder.descText.setText(itemData.getDesc());
            // Level and reward get a text prefix: level 5 reads "Lv.5" and reward 20 reads "+20".
            holder.levelText.setText("Lv." + itemData.getLevel());
            holder.rewardText.setText("+" + itemData.getAdd_reward());
            // Only status 1 counts as finished and shows in green; 0 or any other value shows the
            // unfinished label in grey. Both branches set the text and the colour, so a recycled
            // row carries over neither.
            if (itemData.getStatus() == 1) {
                holder.statusText.setText("已完成");
                holder.statusText.setTextColor(0xFF43A047);
            } else {
                holder.statusText.setText("未完成");
                holder.statusText.setTextColor(0xFF999999);
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconImage;
        private TextView descText;
        private TextView levelText;
        private TextView rewardText;
        private TextView statusText;

        public ViewHolder(View itemView) {
            super(itemView);
            iconImage = itemView.findViewById(R.id.img_icon);
            descText = itemView.findViewById(R.id.tv_desc);
            levelText = itemView.findViewById(R.id.tv_level);
            rewardText = itemView.findViewById(R.id.tv_reward);
            statusText = itemView.findViewById(R.id.tv_status);
        }
    }
}
