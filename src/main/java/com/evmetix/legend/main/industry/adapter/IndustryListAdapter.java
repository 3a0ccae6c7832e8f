/*
 * Shows rows of IndustryListBean in a RecyclerView. Each row gets a name, a level, a progress bar,
 * reward text and a status image chosen from three drawables by the item's status value. Only rows
 * with status 1 make the status image clickable, and a click passes the bound position to the
 * listener set through setOnItemClickListener. The adapter keeps the list reference it was given,
 * so changes to that list show only after the caller notifies the adapter.
 */
package com.evmetix.legend.main.industry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.liquid.box.R;
import com.evmetix.legend.main.industry.entry.IndustryEntity;

import app.town.helpers.ImageLoader;

import java.util.List;

public class IndustryListAdapter extends RecyclerView.Adapter {
    private  Context context;

    private List<IndustryEntity.DataBean.IndustryListBean> industryList;

    public IndustryListAdapter(Context context,List<IndustryEntity.DataBean.IndustryListBean> industryList){
        this.context = context;
        this.industryList = industryList;
    }


    /**
     * viewType is ignored because every row uses one layout, which is why onBindViewHolder can
     * cast any holder to ViewHolder.
     */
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
        // A null list counts as empty, so bindItem is never reached while the list is null.
        return industryList == null ? 0 : industryList.size();
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; passing parent still
        // lets the layout parameters of the root be resolved.
        View view = LayoutInflater.from(context).inflate(R.layout.industry_item, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem( ViewHolder holder,  final int position) {
        IndustryEntity.DataBean.IndustryListBean itemData = industryList.get(position);
        if (itemData != null) {
            holder.titleText.setText(itemData.getName());
            holder.levelText.setText(itemData.getNeed_level() + "级");
            // Max is set before progress because ProgressBar clamps progress to its current max:
            // if a reused holder had max 5, binding an item at 8 of 10 with progress first would
            // clamp to 5 and stay at 5 after max became 10.
            holder.progressBar.setMax(itemData.getAll_count());
            holder.progressBar.setProgress(itemData.getCurrent_count());
            // Level and reward text are built by string concatenation with a fixed suffix
            // character, so the values print in Java's default string form.
            holder.rewardText.setText(itemData.getReward() + "元");
            // recycled views must not keep a click listener from an earlier claimable item
            holder.statusImage.setOnClickListener(null);
            if (itemData.getStatus() == 0) {//再接再厉 未完成
                holder.statusImage.setBackgroundResource(R.drawable.industry_0);
            } else if (itemData.getStatus() == 1) {//签收
                holder.statusImage.setBackgroundResource(R.drawable.industry_1);
                holder.statusImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, not at bind time, so a listener set
                        // after binding still gets clicks; position is the index captured when
                        // this row was bound.
                        if(itemClickListener!=null){
                            itemClickListener.onItemClick(position);
                        }


                    }
                });
            } else if (itemData.getStatus() == 2) {//已领取
                holder.statusImage.setBackgroundResource(R.drawable.industry_2);
            }
            holder.progressText.setText(itemData.getCurrent_count() +
                    "/" + itemData.getAll_count());
            ImageLoader.load(holder.iconImage,itemData.getIcon());
        }
    }

    /**
     * Non-static inner class, so each holder keeps a reference to its adapter; the view lookups
     * run once per inflated row, so binding does no lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView levelText;
        private ProgressBar progressBar;
        private TextView rewardText;
        private ImageView statusImage;
        private TextView progressText;
        private ImageView iconImage;

        public ViewHolder(View itemView) {
            super(itemView);
            // The name goes into the view with id tv and the level into the view with id title;
            // keep this pairing in step with the layout ids.
            titleText = itemView.findViewById(R.id.tv);
            levelText = itemView.findViewById(R.id.title);
            progressBar = itemView.findViewById(R.id.progress);
            rewardText = itemView.findViewById(R.id.reward);
            statusImage = itemView.findViewById(R.id.img_statu);
            progressText = itemView.findViewById(R.id.tv_progress);
            iconImage = itemView.findViewById(R.id.img_icon);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener itemClickListener;




    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
