/*
 * RecyclerView adapter for the invited-friend list. Each row shows the friend's avatar, nickname,
 * a '+N' reward line and a status label. The avatar string is passed to ImageLoader together with
 * friend_avatar_default. The label's text, colour and click listener are all chosen from
 * diamond_status during bind. The list is held by reference, and taps report only the position, so
 * the owner looks the friend up in the same list it passed in.
 */
package com.evmetix.legend.main.invite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.liquid.box.R;
import com.evmetix.legend.main.invite.entry.InviteInfoEntity;

import java.util.List;

import app.town.helpers.ImageLoader;

/**
 * Invited friends. Only a friend with diamond_status 1 (reward not yet claimed) reports clicks.
 */
public class InviteFriendAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Not copied, so changes the owner makes, such as setDiamond_status after a claim, appear on
     * the next bind; this adapter has no update method, so the owner must call a notify method
     * itself.
     */
    private List<InviteInfoEntity.DataBean.BindListBean> bindList;

    public InviteFriendAdapter(Context context, List<InviteInfoEntity.DataBean.BindListBean> bindList) {
        this.context = context;
        this.bindList = bindList;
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
        // A null list is treated as empty, so nothing is shown instead of a crash.
        return bindList == null ? 0 : bindList.size();
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // attachToRoot false leaves attaching the row to the RecyclerView while keeping the
        // parent's layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_invite_friend, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(ViewHolder holder, final int position) {
        // Reads the live list at bind time, so the row always reflects the entry's current
        // diamond_status.
        InviteInfoEntity.DataBean.BindListBean itemData = bindList.get(position);
        if (itemData != null) {
            ImageLoader.load(holder.avatarImage, itemData.getAvatar_image(), R.drawable.friend_avatar_default);
            holder.nameText.setText(itemData.getNick_name());
            // The reward is an int placed between '+' and the suffix, e.g. reward 50 gives '+50'
            // followed by the suffix.
            holder.rewardText.setText("+" + itemData.getReward() + "钻石");
            // Cleared before the status branches because only status 1 sets a listener; without
            // this, a recycled row that was once claimable would stay clickable.
            holder.statusText.setOnClickListener(null);
            // Statuses 0 and 2 use the same background colour and differ only in text; a value
            // other than 0, 1 or 2 leaves the label as the previous bind left it.
            if (itemData.getDiamond_status() == 0) {
                holder.statusText.setText("未达成");
                holder.statusText.setBackgroundColor(0xFFBDBDBD);
            } else if (itemData.getDiamond_status() == 1) {
                holder.statusText.setText("领取");
                holder.statusText.setBackgroundColor(0xFFFA6400);
                holder.statusText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            // Reports the position captured at bind; after the owner changes the
                            // status and refreshes, the row is rebound and no longer sets a
                            // listener.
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

    /**
     * Caches the avatar, name, reward and status views once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarImage;
        private TextView nameText;
        private TextView rewardText;
        private TextView statusText;

        public ViewHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.avatar);
            nameText = itemView.findViewById(R.id.tv_name);
            rewardText = itemView.findViewById(R.id.tv_reward);
            statusText = itemView.findViewById(R.id.tv_status);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Read at tap time, so a listener set after binding still receives taps.
     */
    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
