/*
 * RecyclerView adapter that lists level rows. Each row shows 'Lv.' with the level number, the
 * level name, and the required amount as a formatted count with a unit suffix. The current level
 * is fixed at construction and matched against each row's level number, not its position, so the
 * list can come in any order. There is no method to change it, so a new current level needs a new
 * adapter.
 */
package com.evmetix.legend.main.me.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.liquid.box.R;
import com.evmetix.legend.main.me.entry.LevelListEntity;

import java.text.DecimalFormat;
import java.util.List;

import app.town.helpers.InvestCalculator;

/**
 * The player levels from the config; the row of the current level is marked.
 */
public class LevelListAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Held by reference; with no update method, the owner must notify the adapter itself after
     * changing the list.
     */
    private List<LevelListEntity> levelList;
    /**
     * Compared with getLevel(), so it must use the same numbering as the config levels.
     */
    private int currentLevel;
    /**
     * Pattern '#.###' keeps up to three decimals and drops trailing zeros, e.g. need_coin 1500.25f
     * shows '1500.25' and 100.0f shows '100'.
     */
    private DecimalFormat formatter = new DecimalFormat("#.###");

    public LevelListAdapter(Context context, List<LevelListEntity> levelList, int currentLevel) {
        this.context = context;
        this.levelList = levelList;
        this.currentLevel = currentLevel;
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
        return levelList == null ? 0 : levelList.size();
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_level_list, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(ViewHolder holder, final int position) {
        LevelListEntity itemData = levelList.get(position);
        if (itemData != null) {
            holder.levelText.setText("Lv." + itemData.getLevel());
            holder.nameText.setText(itemData.getName());
            // The amount is printed first and the suffix from InvestCalculator.formatUnit follows
            // it, e.g. 2.5f with unit index n shows '2.5' plus that unit's suffix.
            holder.needText.setText(formatter.format(itemData.getNeed_coin()) + InvestCalculator.formatUnit(itemData.getNeed_coin_unit()));
            // Both branches set the background and the badge because holders are recycled; without
            // the else, a row reused from the current level would keep its highlight.
            if (itemData.getLevel() == currentLevel) {
                holder.itemView.setBackgroundColor(0xFFFFE082);
                holder.currentText.setVisibility(View.VISIBLE);
            } else {
                holder.itemView.setBackgroundColor(Color.TRANSPARENT);
                holder.currentText.setVisibility(View.GONE);
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView levelText;
        private TextView nameText;
        private TextView needText;
        private TextView currentText;

        public ViewHolder(View itemView) {
            super(itemView);
            levelText = itemView.findViewById(R.id.tv_level);
            nameText = itemView.findViewById(R.id.tv_name);
            needText = itemView.findViewById(R.id.tv_need);
            currentText = itemView.findViewById(R.id.tv_current);
        }
    }
}
