/*
 * Shows a non-cancelable dialog pinned to the bottom of the screen that lists investment items.
 * The user can invest one item by tapping it, or invest every affordable item at once with the
 * invest-all button. Chosen ids go to the server as JSON, and the items the server returns are
 * appended to the list. Static fields hold the list, adapter, balance and button, and show sets
 * all of them, so investItem and refreshInvestButton depend on show having run first. After the
 * server answers, MainActivity.removeMoney deducts the invested amount.
 */
package app.town.helpers;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.liquid.box.R;
import com.evmetix.legend.main.MainActivity;
import com.evmetix.legend.main.dbentry.MyGoldEntry;
import com.evmetix.legend.main.invest.adapter.InvestListAdapter;
import com.evmetix.legend.main.invest.entry.InvestIdList;
import com.evmetix.legend.main.invest.entry.InvestListEntity;
import com.evmetix.legend.main.invest.entry.InvestSuccessEntity;

import java.util.ArrayList;
import java.util.List;

public class InvestDialog {
    /**
     * Set by show and set back to null by the close button; the callbacks and refreshInvestButton
     * only update the adapter while it is non-null.
     */
    public static InvestListAdapter adapter;
    /**
     * Items are removed from this list as soon as they are invested, and items returned by the
     * server are appended to its end.
     */
    private static List<InvestListEntity.DataBean.InvestmentListBean> investList;
    /**
     * Balance read once when the dialog opens; investItem recolors the invest-all button from this
     * value, and this class never updates it.
     */
    private static MyGoldEntry myGold;
    private static ImageView investButton;

    /**
     * An isLight of 1 shows the two light images; any other value hides them, and tapping any item
     * hides them too.
     */
    public static void show(Context context, InvestListEntity investListEntity, int isLight) {
        EventTracker.track("b_show_invest", null);
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_invest);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        // Replaces the list left by any earlier dialog, because all state is static.
        InvestDialog.investList = investListEntity.getData().getInvestment_list();
        investButton = dialog.findViewById(R.id.img_invest_all);

        RecyclerView recyclerView = dialog.findViewById(R.id.rlv_invest);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(10);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        ImageView img_light_1 = dialog.findViewById(R.id.img_light1);
        ImageView img_light_2 = dialog.findViewById(R.id.img_light2);

        img_light_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        img_light_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Current money and unit from the database; they seed the adapter and the first check of
        // the invest-all button.
        myGold = GreenDaoHelper.getInstance(context).loadGold();
        adapter = new InvestListAdapter(context, investList, myGold.getMoney(), myGold.getUnit(), isLight);
        adapter.setOnItemClickListener(new InvestListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                img_light_1.setVisibility(View.GONE);
                img_light_2.setVisibility(View.GONE);

                // The count and unit are read here, before investItem removes the item, so that
                // the amount deducted later is the amount of the tapped item.
                investItem(context, position, investList.get(position).getCount(), investList.get(position).getUnit());
            }
        });
        recyclerView.setAdapter(adapter);

        //投入动画
        final LottieAnimationView boomView = dialog.findViewById(R.id.img_boom);
        boomView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding the view after each play leaves it hidden until the next invest makes it
                // visible again.
                boomView.cancelAnimation();
                boomView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Only the first item decides the button's look. With an empty or null list the button
        // gets no click listener at all.
        if (investList != null && investList.size() > 0) {
            if (InvestCalculator.canAfford(myGold.getMoney(), myGold.getUnit(), investList.get(0).getCount(), investList.get(0).getUnit())) {
                investButton.setBackgroundResource(R.drawable.btn_invest);
            } else {
                investButton.setBackgroundResource(R.drawable.btn_not_invest);
            }

            investButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null adapter means the dialog was closed, so the click does nothing. The
                    // adapter's balance is used instead of myGold because myGold is never
                    // refreshed after the dialog opens.
                    if (adapter != null) {
                        // 1. 从适配器获取最新金额
                        MyGoldEntry newestGold = adapter.getMyGold(); // 最新的金额状态

                        // 2. 检查余额是否足够投入第一项
                        if (!InvestCalculator.canAfford(newestGold.getMoney(), newestGold.getUnit(),
                                investList.get(0).getCount(),
                                investList.get(0).getUnit())) {
                            // The whole action depends on whether the first item is affordable; if
                            // it is not, nothing is removed or sent.
                            ToastHelper.show(context, "余额不足", Toast.LENGTH_SHORT);
                            return;
                        }

                        // 3. 初始化累计金额
                        MyGoldEntry totalInvested = new MyGoldEntry(0, 0);
                        // InvestCalculator decides which ids fit the current balance; this method
                        // only acts on the ids it returns.
                        List<String> ids = InvestCalculator.collectInvestIds(newestGold, investList); // 收集可投项目ID

                        // 4. 遍历需要投入的项目，累加金额并移除List
                        InvestIdList investIdList = new InvestIdList();
                        investIdList.setId(ids);
                        // The id list is serialized before any removal, so the request carries
                        // every collected id.
                        String jsonId = new Gson().toJson(investIdList, InvestIdList.class);
                        // For each collected id, the matching item's count and unit are added into
                        // the running total through addAmount, and the item is removed so the list
                        // shows only uninvested items. For example, two collected ids each add
                        // their item's amount to the total.
                        for (int i = 0; i < ids.size(); i++) {
                            for (int j = 0; j < investList.size(); j++) {
                                if (ids.get(i).equals(investList.get(j).getId())) {
                                    totalInvested = InvestCalculator.addAmount(totalInvested, new MyGoldEntry(investList.get(j).getCount(), investList.get(j).getUnit()));
                                    investList.remove(j);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // Final copy for the callback: the total is deducted only after the server
                        // answers, not at click time.
                        final MyGoldEntry totalInvestedFinal = totalInvested;

                        // 5. 统一请求API
                        FeaturesUtil.updateInvestment(context, jsonId, new FeaturesUtil.InvestListCallback() {
                            @Override
                            public void onInvestments(List<InvestSuccessEntity.DataBean.InvestmentListBean> dataList) {
                                //请求数据
                                for (int i = 0; i < dataList.size(); i++) {
                                    InvestSuccessEntity.DataBean.InvestmentListBean bean = dataList.get(i);
                                    InvestListEntity.DataBean.InvestmentListBean new_bean = new InvestListEntity.DataBean.InvestmentListBean();
                                    new_bean.setCount(bean.getCount());
                                    new_bean.setDesc(bean.getDesc());
                                    new_bean.setIcon(bean.getIcon());
                                    new_bean.setId(bean.getId());
                                    new_bean.setUnit(bean.getUnit());
                                    investList.add(new_bean);
                                }
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                //刷新主界面
                                MainActivity mainActivity = (MainActivity) context;
                                // If the activity has been destroyed by the time the response
                                // arrives, the deduction is skipped.
                                if (mainActivity instanceof MainActivity && !mainActivity.isDestroyed()) {
                                    mainActivity.removeMoney(totalInvestedFinal.getMoney(), totalInvestedFinal.getUnit());
                                }
                            }
                        });

                        // The animation and sound start right away and do not wait for the server
                        // response.
                        boomView.setVisibility(View.VISIBLE);
                        boomView.playAnimation();

                        // The click sound plays only when the stored sound setting is on.
                        boolean isSound = SpUtils.get("file_user_data", "key_sound_bg_status", true);
                        if (isSound) {
                            SoundManager.getInstance().playSound(context, R.raw.invest_click_bg);
                        }
                    }
                }
            });
        }

        if (isLight == 1) {
            img_light_1.setVisibility(View.VISIBLE);
            img_light_2.setVisibility(View.VISIBLE);
        } else {
            img_light_1.setVisibility(View.GONE);
            img_light_2.setVisibility(View.GONE);
        }
        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the adapter makes pending responses skip their notify calls; the list,
                // balance and button fields stay set.
                adapter = null;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Invests the single item at position. The item is removed at once and its id is sent as a
     * one-element JSON list. On response, the returned items are appended, the invest-all button
     * is recolored and count and unit are deducted on the main screen. count and unit are
     * parameters because the item is gone by the time the callback runs.
     */
    public static void investItem(final Context context, int position, final float count, final int unit) {
        if (investList != null) {
            ArrayList<String> investIds = new ArrayList<String>();
            investIds.add(investList.get(position).getId());

            InvestIdList investIdList = new InvestIdList();
            investIdList.setId(investIds);

            String jsonId = new Gson().toJson(investIdList, InvestIdList.class);
            // The removal comes after the id is read and before the request, so the list already
            // shows the change while the call is in flight.
            investList.remove(position);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            FeaturesUtil.updateInvestment(context, jsonId, new FeaturesUtil.InvestListCallback() {
                @Override
                public void onInvestments(List<InvestSuccessEntity.DataBean.InvestmentListBean> dataList) {
                    for (int i = 0; i < dataList.size(); i++) {
                        InvestSuccessEntity.DataBean.InvestmentListBean bean = dataList.get(i);
                        InvestListEntity.DataBean.InvestmentListBean new_bean = new InvestListEntity.DataBean.InvestmentListBean();
                        new_bean.setCount(bean.getCount());
                        new_bean.setDesc(bean.getDesc());
                        new_bean.setIcon(bean.getIcon());
                        new_bean.setId(bean.getId());
                        new_bean.setUnit(bean.getUnit());
                        investList.add(new_bean);
                    }

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    //刷新一键投入按钮
                    if (investList.size() > 0) {
                        // This check uses myGold, the balance loaded when the dialog opened, not
                        // the adapter's newest balance.
                        if (InvestCalculator.canAfford(myGold.getMoney(), myGold.getUnit(), investList.get(0).getCount(), investList.get(0).getUnit())) {
                            investButton.setBackgroundResource(R.drawable.btn_invest);
                        } else {
                            investButton.setBackgroundResource(R.drawable.btn_not_invest);
                        }
                    }

                    //刷新主界面
                    MainActivity mainActivity = (MainActivity) context;
                    if (mainActivity instanceof MainActivity && !mainActivity.isDestroyed()) {
                        mainActivity.removeMoney(count, unit);
                    }
                }
            });
        }
    }

    /**
     * Pushes a new balance into the open dialog. The invest-all button stays as it is when no
     * dialog has set investList or when the list is empty.
     */
    public static void refreshInvestButton(float money, int unit) {
        // The balance reaches the adapter only while a dialog is open.
        if (adapter != null) {
            adapter.updateMoney(money, unit);
        }

        //刷新一键投入按钮
        if (investList != null && investList.size() > 0) {
            // The new money and unit are compared with the first item's count and unit to pick the
            // button image.
            if (InvestCalculator.canAfford(money, unit, investList.get(0).getCount(), investList.get(0).getUnit())) {
                investButton.setBackgroundResource(R.drawable.btn_invest);
            } else {
                investButton.setBackgroundResource(R.drawable.btn_not_invest);
            }
        }
    }
}
