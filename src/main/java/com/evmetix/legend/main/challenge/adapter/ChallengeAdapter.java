/*
 * Shows up to ten page tabs for the challenge dialog and highlights the one at selectedPosition.
 * Tapping a tab stores its position, rebinds every row so the old highlight clears, then tells the
 * OnPageClickListener which position was tapped. The dialog can also call selectPage directly, for
 * example with -1 when its own all-items tab takes the selection. selectPage does not notify, so a
 * separate notifyDataSetChanged call is needed before the rows redraw.
 */
package com.evmetix.legend.main.challenge.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.liquid.box.R;
import com.evmetix.legend.main.challenge.entry.ChallengeEntity;

import java.util.List;

import app.town.helpers.DialogHelper;

/**
 * The page tabs of the challenge dialog: one per item. An eleventh page (over all items) has its
 * own tab in the dialog, so at most ten are shown here.
 */
public class ChallengeAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ChallengeEntity.DataBean.PageListBean> pageList;
    /**
     * Position of the highlighted tab. Any value outside 0..9, such as -1, highlights none.
     */
    private int selectedPosition = 0;

    public ChallengeAdapter(Context context, List<ChallengeEntity.DataBean.PageListBean> pageList) {
        this.context = context;
        this.pageList = pageList;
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
        // Caps the count at ten. A list of eleven pages shows only the first ten, so bindItem
        // never reads past index 9.
        return pageList == null ? 0 : Math.min(pageList.size(), 10);
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_challenge_page, parent, false);
        return new ViewHolder(view);
    }

    /**
     * position is captured when the row is bound, and the click handler reports that captured
     * value. A null page leaves the holder showing whatever it last showed.
     */
    public void bindItem(ViewHolder holder, final int position) {
        ChallengeEntity.DataBean.PageListBean page = pageList.get(position);
        if (page != null) {
            holder.iconImage.setBackgroundResource(DialogHelper.getManageIcon(page.getId()));
            // Every bind sets the background one way or the other, so a recycled holder never
            // keeps a stale highlight.
            holder.pageLayout.setBackgroundColor(position == selectedPosition ? 0xFFFFD54F : Color.TRANSPARENT);
            holder.pageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPage(position);
                    // Rebinds all rows so only the new position is highlighted. The listener runs
                    // afterwards and already sees the new selection.
                    notifyDataSetChanged();
                    if (pageClickListener != null) {
                        pageClickListener.onPageClick(position);
                    }
                }
            });
        }
    }

    /**
     * -1 selects no tab (the dialog's all-items tab is selected instead).
     */
    public void selectPage(int position) {
        this.selectedPosition = position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View pageLayout;
        private ImageView iconImage;

        public ViewHolder(View itemView) {
            super(itemView);
            pageLayout = itemView.findViewById(R.id.lay_page);
            iconImage = itemView.findViewById(R.id.img_icon);
        }
    }

    public interface OnPageClickListener {
        void onPageClick(int position);
    }

    /**
     * Null until setOnPageClickListener is called; until then a tap only moves the highlight.
     */
    private OnPageClickListener pageClickListener;

    public void setOnPageClickListener(OnPageClickListener listener) {
        this.pageClickListener = listener;
    }
}
