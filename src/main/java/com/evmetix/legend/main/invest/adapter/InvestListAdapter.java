/*
 * RecyclerView adapter that shows each investor's icon, description and formatted price. It also
 * styles the invest button from a balance snapshot held in myGold. The constructor wraps the given
 * money and unit into that snapshot. updateMoney swaps it and updateInvestments refills the shared
 * list, and both rebind every row. Binding recomputes affordability for each row with
 * InvestCalculator.canAfford, and taps report only the bound position, so the owner looks the item
 * up in the same list.
 */
package com.evmetix.legend.main.invest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.liquid.box.R;
import com.evmetix.legend.main.dbentry.MyGoldEntry;
import com.evmetix.legend.main.invest.entry.InvestListEntity;

import java.text.DecimalFormat;
import java.util.List;

import app.town.helpers.ImageLoader;
import app.town.helpers.InvestCalculator;
import app.town.helpers.ToastHelper;

/**
 * The investors. Each row's button is lit when the balance held here covers its price; only then
 * does a tap reach the listener. isLight 1 (the invest guide) marks the first row until a tap.
 */
public class InvestListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<InvestListEntity.DataBean.InvestmentListBean> investList;
    /**
     * Balance snapshot used for every affordability check; updateMoney replaces it whole rather
     * than changing it in place.
     */
    private MyGoldEntry myGold;
    /**
     * Only this class's tap handler changes it, and only from 1 to 0, so once the guide highlight
     * is cleared it stays cleared for this adapter.
     */
    private int isLight;
    /**
     * Pattern '#.###' prints at most three decimals and drops trailing zeros, e.g. 12.5f shows as
     * '12.5' and 3.0f as '3'.
     */
    private DecimalFormat formatter = new DecimalFormat("#.###");

    public InvestListAdapter(Context context, List<InvestListEntity.DataBean.InvestmentListBean> investList, float money, int unit, int isLight) {
        this.context = context;
        this.investList = investList;
        this.myGold = new MyGoldEntry(money, unit);
        this.isLight = isLight;
    }

    /**
     * Returns the same snapshot the rows were checked against, so the owner can read the balance
     * this adapter last used.
     */
    public MyGoldEntry getMyGold() {
        return myGold;
    }

    public void updateMoney(float money, int unit) {
        myGold = new MyGoldEntry(money, unit);
        // A full refresh is needed because the new balance can change whether any row is
        // affordable, not just one.
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents of the held list, which the dialog shares, with the new investors.
     */
    public void updateInvestments(List<InvestListEntity.DataBean.InvestmentListBean> newList) {
        // Clearing and refilling the held list object, instead of assigning newList, keeps every
        // other holder of that reference in step with what is displayed.
        investList.clear();
        investList.addAll(newList);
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
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return investList == null ? 0 : investList.size();
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // attachToRoot false lets the RecyclerView attach the row itself while the row still takes
        // the parent's layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_invest, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(ViewHolder holder, final int position) {
        InvestListEntity.DataBean.InvestmentListBean itemData = investList.get(position);
        // A null entry is skipped, so its recycled holder keeps whatever it showed before.
        if (itemData != null) {
            ImageLoader.load(holder.iconImage, itemData.getIcon());
            holder.descText.setText(itemData.getDesc());
            // Price text is the formatted count followed by InvestCalculator.formatUnit of the
            // unit index, e.g. count 2.5f becomes '2.5' plus that unit's suffix.
            holder.priceText.setText(formatter.format(itemData.getCount()) + InvestCalculator.formatUnit(itemData.getUnit()));
            // Visibility is set on both paths because holders are recycled; without the GONE
            // branch a reused row could keep row 0's highlight.
            holder.lightView.setVisibility(isLight == 1 && position == 0 ? View.VISIBLE : View.GONE);
            // Computed once per bind and captured by the listener, so the tap decision always
            // matches the button drawn for this bind.
            final boolean affordable = InvestCalculator.canAfford(myGold.getMoney(), myGold.getUnit(), itemData.getCount(), itemData.getUnit());
            holder.investImage.setBackgroundResource(affordable ? R.drawable.btn_invest : R.drawable.btn_not_invest);
            // Each bind installs a new listener, replacing the one a recycled holder had, so a tap
            // never reports a previous row's position.
            holder.investImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!affordable) {
                        ToastHelper.show(context, "余额不足", Toast.LENGTH_SHORT);
                        return;
                    }
                    // The flag is cleared and all rows refreshed before reporting the tap, so row
                    // 0 loses its highlight whichever row was tapped.
                    if (isLight == 1) {
                        isLight = 0;
                        notifyDataSetChanged();
                    }
                    // The listener is optional; without one an affordable tap still clears the
                    // guide flag but reaches nothing else.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }

    /**
     * Looks up the row's views once per inflated row, so binding doesn't search the view hierarchy
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconImage;
        private TextView descText;
        private TextView priceText;
        private ImageView investImage;
        private View lightView;

        public ViewHolder(View itemView) {
            super(itemView);
            iconImage = itemView.findViewById(R.id.img_icon);
            descText = itemView.findViewById(R.id.tv_desc);
            priceText = itemView.findViewById(R.id.tv_price);
            investImage = itemView.findViewById(R.id.img_invest);
            lightView = itemView.findViewById(R.id.img_light);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Read at tap time rather than at bind time, so a listener set after rows are bound still
     * receives their taps.
     */
    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
