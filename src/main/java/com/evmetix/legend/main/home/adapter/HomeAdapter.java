/*
 * Binds each PageListBean to a monster_item row, showing lock state, price, output, level progress
 * and a static or gif picture chosen by position. On every bind, the balance stored by setRate is
 * checked against the item's price with InvestCalculator.canAfford, and that result picks which
 * button layout and background appear. Unlocked rows start one MoveProgressView timer per
 * position, remembered in progressViews until clearProgressViews, and each finished timer reports
 * through CollectListener. A button click either reports a purchase through ActionListener, runs a
 * reward ad that reports a free unlock, or opens the dialog from DialogHelper.showFreeRmbDialog.
 * Binds are skipped entirely while setScrolling(true) is in force.
 */
package com.evmetix.legend.main.home.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.liquid.box.BaseApplication;
import com.liquid.box.R;
import com.evmetix.legend.customview.MoveProgressView;
import com.evmetix.legend.main.dbentry.MyGoldEntry;
import com.evmetix.legend.main.home.entry.HomeManageEntity;

import app.town.helpers.AdManager;
import app.town.helpers.AppConfig;
import app.town.helpers.DialogHelper;
import app.town.helpers.DensityUtils;
import app.town.helpers.EventTracker;
import app.town.helpers.FastClickChecker;
import app.town.helpers.ImageLoadListener;
import app.town.helpers.ImageLoader;
import app.town.helpers.ImageOptions;
import app.town.helpers.ImageTarget;
import app.town.helpers.InvestCalculator;
import app.town.helpers.SpUtils;
import app.town.helpers.ToastHelper;
import app.town.helpers.UserManager;
import app.town.helpers.ViewUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class HomeAdapter extends RecyclerView.Adapter {

    /**
     * Holds the list reference the caller passed in, so the caller's later changes show up on the
     * next bind or count. A null entry leaves its row unbound.
     */
    private List<HomeManageEntity.DataBean.PageListBean> pageList;
    private Context context;
    /**
     * The balance as an amount and unit pair, passed unchanged to InvestCalculator.canAfford and
     * to the free dialog. Both values stay 0 until setRate runs.
     */
    private float coinAmount;
    private int coinUnit;
    private ActionListener actionListener;
    private CollectListener collectListener;
    /**
     * One animation instance is shared by every blinking view, both yellowView and alphaLockImage.
     * A non-null getAnimation() is taken to mean the view is already blinking, which keeps rebinds
     * from restarting it.
     */
    private AlphaAnimation blinkAnimation;
    /**
     * Keeps the last dialog returned by showFreeRmbDialog, so a second click while it is showing
     * does not open another.
     */
    private Dialog freeRmbDialog;
    /**
     * While true, bindItem returns before touching any view, so rows bound during a scroll keep
     * whatever they showed last.
     */
    protected boolean scrolling = false;
    private Random random = new Random();
    /**
     * Timers already started, keyed by adapter position. A position found here is not started
     * again, so each unlocked row runs one timer with one finish listener until clearProgressViews
     * empties the map.
     */
    private SparseArray<MoveProgressView> progressViews = new SparseArray<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType equals the position (see getItemViewType), but every type inflates the same
        // monster_item layout.
        return createMonsterViewHolder(parent, viewType);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item that moves within pageList reports the id of its
        // new slot.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((MonsterViewHolder) viewHolder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for the
        // position it was created for. Bind code can therefore rely on the views still holding
        // that same item's earlier state.
        return position;
    }

    public HomeAdapter(Context context, List<HomeManageEntity.DataBean.PageListBean> pageList) {
        this.context = context;
        this.pageList = pageList;
        // Fades from 0 to 1 in 500 ms and back in REVERSE mode, so one full blink takes 1000 ms
        // and repeats until it is cleared.
        blinkAnimation = new AlphaAnimation(0.0f, 1.0f);
        blinkAnimation.setDuration(500); //闪烁时间
        blinkAnimation.setRepeatCount(Animation.INFINITE); //循环播放
        blinkAnimation.setRepeatMode(Animation.REVERSE);
    }

    /**
     * Called through onCreateViewHolder; the holder's constructor attaches the button click
     * handling.
     */
    public MonsterViewHolder createMonsterViewHolder(ViewGroup parent, int viewType) {
        return new MonsterViewHolder(LayoutInflater.from(context).inflate(R.layout.monster_item, parent, false));
    }

    /**
     * Fills every view from pageList.get(position). Since a holder only returns to its own
     * position, each branch explicitly hides or clears what other states turned on, such as
     * animations and content layouts.
     */
    public void bindItem(MonsterViewHolder viewHolder, final int position) {
        Log.d("devlog", "HomeAdapter onBindViewHolder " + position + " isScrolling:" + scrolling);
        if (scrolling) {
            // 正在滚动的时候 不更新UI
            return;
        }
        final HomeManageEntity.DataBean.PageListBean page = pageList.get(position);
        if (page == null) {
            return;
        }
        // buyAble tests the price the button shows: the full price (base_all_cast) for unlocked
        // items, the one-level base_cost for locked ones. coinAmount and coinUnit stay 0 until
        // setRate is called.
        boolean buyAble = page.getLock_status() == 0
                ? InvestCalculator.canAfford(coinAmount, coinUnit, page.getBase_all_cast(), page.getBase_all_cast_unit())
                : InvestCalculator.canAfford(coinAmount, coinUnit, page.getBase_cost(), page.getBase_cost_unit());
        //解锁状态展示
        if (page.getLock_status() == 0) {
            // Unlocked rows hide all three lock images and stop the blink that marks a locked but
            // affordable item.
            viewHolder.lockImage.setVisibility(View.GONE);
            viewHolder.lockBgImage.setVisibility(View.GONE);
            viewHolder.lockManageImage.setVisibility(View.GONE);
            viewHolder.alphaLockImage.clearAnimation();//解除动画
            viewHolder.alphaLockImage.setVisibility(View.GONE);
            // The timer and its listener are set up only on the first bind of this position. The
            // listener keeps the page and position captured then, and later binds do not replace
            // it.
            if (progressViews.get(position) == null) {
                viewHolder.progressView.setProgressFinishListener(new MoveProgressView.ProgressFinishListener() {
                    @Override
                    public void onFinish() {
                        if (collectListener != null) {
                            // Reports the item's base output, unit and profit with its position
                            // each time a timer run finishes. Nothing is reported while no
                            // CollectListener is set.
                            collectListener.onCollect(page.getId(), page.getBase_add(), page.getBase_add_unit(), page.getBase_add_profit(), position);
                        }
                    }

                    @Override
                    public void onTimeChanged(String s) {
                        viewHolder.timeText.setText(s);
                    }
                });
                // Duration in milliseconds: base_time 5 gives 5000 ms, and base_time 0, which
                // would give 0, is raised to 1000 ms. intValue() drops any fraction, so 2.7 gives
                // 2000 ms.
                viewHolder.progressView.start(page.getBase_time().intValue() == 0 ? 1000 : page.getBase_time().intValue() * 1000, position);
                progressViews.put(position, viewHolder.progressView);
            }
            viewHolder.feedCountText.setText("生产\n" + page.getLevel_up_count() + "次");
            if (buyAble) {
                // An affordable unlocked item shows only the normal buy content.
                viewHolder.watchAdContentLayout.setVisibility(View.GONE);
                viewHolder.noMoneyContentLayout.setVisibility(View.GONE);
                viewHolder.normalContentLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.watchAdContentLayout.setVisibility(View.GONE);
                // When the item is unaffordable, a positive free count switches to the noMoney
                // content, matching the free-dialog branch of the click handler. Otherwise the
                // normal content stays.
                if (UserManager.getInstance().getFreeCount() > 0) {
                    viewHolder.noMoneyContentLayout.setVisibility(View.VISIBLE);
                    viewHolder.normalContentLayout.setVisibility(View.GONE);
                } else {
                    viewHolder.noMoneyContentLayout.setVisibility(View.GONE);
                    viewHolder.normalContentLayout.setVisibility(View.VISIBLE);
                }
            }
            if (page.isHaveBgAnimation()) {
                // The yellow blink starts only when no animation is attached, so the shared blink
                // is not restarted on every rebind.
                if (viewHolder.yellowView.getAnimation() == null) {
                    viewHolder.yellowView.setVisibility(View.VISIBLE);
                    viewHolder.yellowView.startAnimation(blinkAnimation);//开启动画
                }
                //0 - 1 - 操作指导动画 - 2操作过
                int showHandState = SpUtils.get("file_user_data", "key_click_home_item_guide_" + page.getTaskId(), 0);
                // The hand starts only when the stored guide state is 1 and it is neither visible
                // nor playing. State 2, written by the click handler, hides it, and state 0 leaves
                // it as it is.
                if (viewHolder.guideAnimation.getVisibility() == View.GONE && !viewHolder.guideAnimation.isAnimating() && showHandState == 1) {
                    viewHolder.guideAnimation.setVisibility(View.VISIBLE);
                    viewHolder.guideAnimation.setImageAssetsFolder("images_guide_hand");
                    viewHolder.guideAnimation.setAnimation("guide_hand.json");
                    viewHolder.guideAnimation.setRepeatCount(LottieDrawable.INFINITE);
                    viewHolder.guideAnimation.playAnimation();
                } else if (showHandState == 2) {
                    viewHolder.guideAnimation.clearAnimation();
                    viewHolder.guideAnimation.setVisibility(View.GONE);
                }
            } else {
                viewHolder.yellowView.setVisibility(View.GONE);
                viewHolder.yellowView.clearAnimation();

                viewHolder.guideAnimation.clearAnimation();
                viewHolder.guideAnimation.setVisibility(View.GONE);
            }
        } else {
            // Locked rows show the lock images and the unlock label, and never show the noMoney
            // content or the yellow or hand animations.
            viewHolder.lockImage.setVisibility(View.VISIBLE);
            viewHolder.lockBgImage.setVisibility(View.VISIBLE);
            viewHolder.lockManageImage.setVisibility(View.VISIBLE);
            // The lock picture is picked by position; positions past 9 fall back to anim_01_01.
            viewHolder.lockManageImage.setBackgroundResource(getLockResource(position));
            viewHolder.feedCountText.setText("解锁");
            viewHolder.noMoneyContentLayout.setVisibility(View.GONE);
            if (buyAble) {
                //没解锁但是可以买
                if (viewHolder.alphaLockImage.getAnimation() == null) {
                    // An affordable locked item blinks its alphaLockImage with the shared
                    // animation.
                    viewHolder.alphaLockImage.setVisibility(View.VISIBLE);
                    viewHolder.alphaLockImage.startAnimation(blinkAnimation);//开启动画
                }
                viewHolder.watchAdContentLayout.setVisibility(View.GONE);
                viewHolder.normalContentLayout.setVisibility(View.VISIBLE);
            } else {
                //没解锁也买不了
                if (position < 5 || AppConfig.unlockMode != 1) {
                    viewHolder.watchAdContentLayout.setVisibility(View.GONE);
                    viewHolder.normalContentLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.normalContentLayout.setVisibility(View.GONE);
                    viewHolder.watchAdContentLayout.setVisibility(View.VISIBLE);
                }
                viewHolder.alphaLockImage.clearAnimation();//解除动画
                viewHolder.alphaLockImage.setVisibility(View.GONE);
            }
            viewHolder.yellowView.clearAnimation();
            viewHolder.yellowView.setVisibility(View.GONE);
            viewHolder.guideAnimation.clearAnimation();
            viewHolder.guideAnimation.setVisibility(View.GONE);
        }

        // Picks the button background: the highlighted one when the item is affordable or the ad
        // unlock applies, green when an unlocked item can use a free count, and the level-up
        // background otherwise. For example, an unaffordable locked item at position 3 with
        // unlockMode 1 fails both tests and gets home_manage_item_levelup_bg2.
        if (buyAble || (AppConfig.unlockMode == 1 && page.getLock_status() == 1 && position >= 5)) {
            viewHolder.feedImage.setBackgroundResource(R.drawable.home_item_click_bg);
        } else {
            if (UserManager.getInstance().getFreeCount() > 0 && page.getLock_status() == 0) { //免费包子激活状态
                viewHolder.feedImage.setBackgroundResource(R.drawable.home_item_click_green_bg);
            } else {
                viewHolder.feedImage.setBackgroundResource(R.drawable.home_manage_item_levelup_bg2);
            }
        }
        //基本数据展示
        viewHolder.nameText.setText(page.getName());
        // Levels of five or more digits, such as 10000, get text size 9.
        if (page.getLevel() > 9999) {
            //如果等级超过4位数， 缩小字体
            viewHolder.levelText.setTextSize(9);
        }
        viewHolder.levelText.setText(page.getLevel() + "级");
        // Prints at most three decimals with no trailing zeros: 12.5 gives "12.5", 3.14159 gives
        // "3.142" and 7.0 gives "7".
        DecimalFormat df = new DecimalFormat("#.###");
        // The price shown uses the same field pair as buyAble, so the visible price and the
        // affordability test always agree.
        if (page.getLock_status() == 0) {
            // 已经解锁就显示全部购买价格
            viewHolder.feedCastText.setText(df.format(page.getBase_all_cast()) + InvestCalculator.formatUnit(page.getBase_all_cast_unit()));
        } else {
            viewHolder.feedCastText.setText(df.format(page.getBase_cost()) + InvestCalculator.formatUnit(page.getBase_cost_unit()));
        }
        // While the bonus count is positive, the output text goes through
        // InvestCalculator.applyBonus. The bean itself is not touched here, and CollectListener
        // still receives the raw base_add.
        MyGoldEntry myGoldEntry = new MyGoldEntry(page.getBase_add(), page.getBase_add_unit());
        String base_add = null;
        if (UserManager.getInstance().getBonusCount() > 0) {
            MyGoldEntry entry = InvestCalculator.applyBonus(myGoldEntry);
            base_add = df.format(entry.getMoney()) + InvestCalculator.formatUnit(entry.getUnit());
        } else {
            base_add = df.format(myGoldEntry.getMoney()) + InvestCalculator.formatUnit(myGoldEntry.getUnit());
        }
        //产出时间
        if (page.getBase_time().intValue() > 1) {
            // 如果产出大于1秒，则显示时间
            viewHolder.timeText.setVisibility(View.VISIBLE);
            viewHolder.cashText.setText("" + base_add);
        } else {
            //普通显示
            viewHolder.timeText.setVisibility(View.GONE);
            // A base_time of 1 or less shows the amount per second and hides the countdown. Above
            // 1 second, the countdown text from onTimeChanged appears beside the plain amount.
            viewHolder.cashText.setText(base_add + "/" + "秒");
        }
        // The click handler reads this tag to find which item was tapped.
        viewHolder.buttonLayout.setTag(position);
        // Progress runs from 0 to challenge_level, so level 30 with a challenge_level of 50 fills
        // 60 percent.
        viewHolder.levelProgress.setMax(page.getChallenge_level());
        viewHolder.levelProgress.setProgress(page.getLevel());

        // is_gif 0 shows the static _01 frame. Any other value plays the _02 resource once as a
        // gif and then swaps in the static frame.
        if (page.getIs_gif() == 0) {
            ViewUtil.setImageRes(viewHolder.factoryImage, getAnimationResource(position));
        } else {
            ImageLoader.with(context).asGif().listener(new ImageLoadListener<GifDrawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object o, ImageTarget<GifDrawable> target, boolean firstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(GifDrawable resource, Object o, ImageTarget<GifDrawable> target, DataSource dataSource, boolean firstResource) {
                    // Sums getDelay(i) for i from 0 up to the value returned by resource.getFrameCount(), and
                    // uses the total as the postDelayed delay in milliseconds. For example, three
                    // calls returning 100 each give a switch after 300 ms. If any field, class or
                    // method lookup fails, a catch below runs instead, no switch is posted, the
                    // gif keeps showing and is_gif stays 1.
                    try {
                        // 通过反射累加每帧的延时
                        Field gifFieldDrawable = GifDrawable.class.getDeclaredField("a");
                        // Follows a chain of non-public fields, named by fixed strings matched at
                        // run time, from the loaded drawable to an object whose getDelay(int) is
                        // called once per frame index.
                        gifFieldDrawable.setAccessible(true);
                        Object gifState = gifFieldDrawable.get(resource);
                        Field gifFieldState = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$a").getDeclaredField("frameLoader");
                        gifFieldState.setAccessible(true);
                        Object gifFrameLoader = gifFieldState.get(gifState);
                        Field gifDecoderField = Class.forName("ddcg.mk").getDeclaredField("gifDecoder");
                        gifDecoderField.setAccessible(true);
                        Object gifDecoder = gifDecoderField.get(gifFrameLoader);
                        Class gifDecoderClass = Class.forName("ddcg.gm");
                        Method method = gifDecoderClass.getDeclaredMethod("getDelay", int.class);
                        method.setAccessible(true);
                        // Limits the gif to one loop, so the summed delay matches the moment
                        // playback ends.
                        resource.setLoopCount(1);
                        int totalDelay = 0;
                        int frameCount = resource.getFrameCount();
                        for (int i = 0; i < frameCount; i++) {
                            Object result = method.invoke(gifDecoder, i);
                            totalDelay = totalDelay + (Integer) result;
                        }
                        // 播放完一遍后切换为静态图
                        viewHolder.factoryImage.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The swap is skipped once the activity is destroyed. A
                                    // context that is not an Activity throws ClassCastException
                                    // here, and the catch below absorbs it.
                                    if (context == null || ((Activity) context).isDestroyed()) {
                                        return;
                                    }
                                    // Setting is_gif to 0 makes later binds of this position go
                                    // straight to the static frame instead of replaying the gif.
                                    page.setIs_gif(0);
                                    ViewUtil.setImageRes(viewHolder.factoryImage, getAnimationResource(position));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, totalDelay);
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            }).load(getAnimationFrameResource(position)).apply(ImageOptions.DEFAULT).into(viewHolder.factoryImage);
        }
        // Sets padding per position, converted with DensityUtils.dp2px: position 1 gets 20 dp left
        // and 10 dp top, and position 0 and positions 6 onward are reset to 0.
        if (position == 1) {
            viewHolder.factoryImage.setPadding(DensityUtils.dp2px(context, 20), DensityUtils.dp2px(context, 10), 0, 0);
        } else if (position == 2 || position == 3) {
            viewHolder.factoryImage.setPadding(DensityUtils.dp2px(context, 20), 0, 0, 0);
        } else if (position == 4 || position == 5) {
            viewHolder.factoryImage.setPadding(DensityUtils.dp2px(context, 20), 0, DensityUtils.dp2px(context, 20), 0);
        } else {
            viewHolder.factoryImage.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * After clearing, the next bind of each unlocked position starts a fresh timer with a new
     * listener.
     */
    public void clearProgressViews() {
        if (progressViews != null) {
            progressViews.clear();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return pageList == null ? 0 : pageList.size();
    }

    /**
     * Rebinds every row so that buyAble, layouts and backgrounds follow the new balance. Rows
     * skipped because scrolling is set keep their old look until they are bound again.
     */
    public void setRate(float coinAmount, int coinUnit) {
        this.coinAmount = coinAmount;
        this.coinUnit = coinUnit;
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag. Nothing here rebinds the rows that were skipped while it was true.
     */
    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setCollectListener(CollectListener collectListener) {
        this.collectListener = collectListener;
    }

    /**
     * Holds one row's views and owns its button click handling. As an inner class, it reads the
     * adapter's list, balance, listeners and dialog directly.
     */
    public class MonsterViewHolder extends RecyclerView.ViewHolder {
        private LottieAnimationView guideAnimation;

        private MoveProgressView progressView;
        private TextView levelText;
        private TextView feedCountText;
        private TextView nameText;
        private TextView feedCastText;
        private ImageView factoryImage;
        private TextView timeText;
        private RelativeLayout buttonLayout;
        private TextView cashText;
        private ProgressBar levelProgress;
        private RelativeLayout boomLayout;
        private ImageView lockBgImage;
        private ImageView lockManageImage;
        private ImageView lockImage;
        private ImageView alphaLockImage;
        private ImageView feedImage;
        private View yellowView;
        private RelativeLayout normalContentLayout;
        private LinearLayout watchAdContentLayout;
        private LinearLayout noMoneyContentLayout;


        public MonsterViewHolder(View view) {
            super(view);
            progressView = view.findViewById(R.id.move_progress);
            levelText = view.findViewById(R.id.tv_weight);
            feedCountText = view.findViewById(R.id.tv_feed_count);
            feedCastText = view.findViewById(R.id.tv_feed_cast);
            buttonLayout = view.findViewById(R.id.lay_btn);
            cashText = view.findViewById(R.id.tv_get_cash);
            nameText = view.findViewById(R.id.name);
            timeText = view.findViewById(R.id.tv_time);
            feedImage = view.findViewById(R.id.img_feed);
            levelProgress = view.findViewById(R.id.level_progress);
            factoryImage = view.findViewById(R.id.img_factory);
            lockImage = view.findViewById(R.id.img_lock);
            lockBgImage = view.findViewById(R.id.img_lock_bg);
            lockManageImage = view.findViewById(R.id.img_lock_manage);
            boomLayout = view.findViewById(R.id.lay_boom);
            alphaLockImage = view.findViewById(R.id.img_alpha_lock);
            yellowView = view.findViewById(R.id.moster_item_yellow_iv);
            normalContentLayout = view.findViewById(R.id.lay_btn_normal_content);
            watchAdContentLayout = view.findViewById(R.id.lay_btn_watch_ad_content);
            noMoneyContentLayout = view.findViewById(R.id.lay_btn_money_no_much_content);
            guideAnimation = view.findViewById(R.id.guide_anim);
            // The handler is attached once per holder and finds its item through the position tag
            // written in bindItem, so it acts on whatever the row was last bound to.
            buttonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    // A null or empty list ignores the click.
                    if (pageList == null || pageList.size() == 0) {
                        return;
                    }
                    final HomeManageEntity.DataBean.PageListBean tmpItem = pageList.get(position);
                    // A click on an item whose guide hand is in state 1 stores state 2, so later
                    // binds hide the hand instead of showing it.
                    if (tmpItem.isHaveBgAnimation() && tmpItem.getLock_status() == 0 && SpUtils.get("file_user_data", "key_click_home_item_guide_" + tmpItem.getTaskId(), 0) == 1) {
                        SpUtils.put("file_user_data", "key_click_home_item_guide_" + tmpItem.getTaskId(), 2);
                        guideAnimation.clearAnimation();
                        guideAnimation.setVisibility(View.GONE);
                    }
                    // Buying runs before the fast-click check, so only the ad and free-dialog
                    // paths are throttled.
                    // A locked item is checked and unlocked at the one-level price its button shows.
                    boolean locked = tmpItem.getLock_status() != 0;
                    if (locked ? InvestCalculator.canAfford(coinAmount, coinUnit, tmpItem.getBase_cost(), tmpItem.getBase_cost_unit())
                            : InvestCalculator.canAfford(coinAmount, coinUnit, tmpItem.getBase_all_cast(), tmpItem.getBase_all_cast_unit())) {
                        if (actionListener != null) {
                            // levelUpCount is 1 for an unlock and level_up_count otherwise; isFree
                            // is false because the item was paid for.
                            actionListener.onItemAction(position, locked ? 1 : tmpItem.getLevel_up_count(), tmpItem.getId(), boomLayout, tmpItem.getLock_status() == 0, false);
                        }
                        return;
                    }
                    // Every row passes the same id, R.id.lay_btn, to isFastClick.
                    if (FastClickChecker.isFastClick(v.getId())) {
                        return;
                    }
                    // Locked items without ad unlock that cannot be afforded fall through every
                    // branch, so the click does nothing.
                    if (AppConfig.unlockMode == 1 && position >= 5 && tmpItem.getLock_status() == 1) {
                        // The ad unlock needs a logged-in user; otherwise the login dialog is
                        // shown and nothing else happens.
                        if (!UserManager.getInstance().isLogin()) {
                            DialogHelper.showWxLoginDialog(context);
                            return;
                        }
                        ToastHelper.show(context, "观看完视频即可解锁哦", Toast.LENGTH_SHORT);
                        // The callback keeps the tmpItem and position from this click, and only
                        // onAdClosed acts on the result.
                        AdManager.getInstance().showRewardAd(new AdManager.AdCallback() {
                            @Override
                            public void onAdLoaded(String adId) {

                            }

                            @Override
                            public void onAdShown(String adId) {

                            }

                            @Override
                            public void onAdClosed(String adId, boolean isFinished) {
                                // Only a fully watched ad triggers the action, with isFree true.
                                // lock_status was 1 when checked, so isUnlocked is false unless
                                // the bean changed meanwhile.
                                if (!isFinished) {
                                    ToastHelper.show(BaseApplication.getContext(), "跳过视频，奖励领取失败", Toast.LENGTH_SHORT);
                                } else {
                                    if (actionListener != null) {
                                        // levelUpCount here is the item's level_up_count, not the
                                        // 1 used for a paid unlock.
                                        actionListener.onItemAction(position, tmpItem.getLevel_up_count(), tmpItem.getId(), boomLayout, tmpItem.getLock_status() == 0, true);
                                    }
                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("position", String.valueOf(position));
                                    // The tracking event carries the position as its only
                                    // parameter.
                                    EventTracker.track("b_show_unlock_grade_video", params);
                                }
                            }

                            @Override
                            public void onAdFailed(String adId) {
                            }
                        }, AdManager.getRewardAdId(), null);
                        return;
                    }
                    // The free dialog opens only for an unlocked item, while the free count is
                    // positive and the user is logged in.
                    if (UserManager.getInstance().getFreeCount() > 0 && tmpItem.getLock_status() == 0) {
                        if (!UserManager.getInstance().isLogin()) {
                            DialogHelper.showWxLoginDialog(context);
                            return;
                        }
                        if (freeRmbDialog != null && freeRmbDialog.isShowing()) {
                            return;
                        }
                        // The returned dialog is kept for the isShowing check above.
                        freeRmbDialog = DialogHelper.showFreeRmbDialog(context, tmpItem, coinAmount, coinUnit);
                    }
                }
            });
        }
    }

    /**
     * Returns the static frame for positions 0 to 9; any other position keeps the anim_01_01
     * default.
     */
    public int getAnimationResource(int position) {
        int res = R.drawable.anim_01_01;
        if (position == 0) {
            res = R.drawable.anim_01_01;
        } else if (position == 1) {
            res = R.drawable.anim_02_01;
        } else if (position == 2) {
            res = R.drawable.anim_03_01;
        } else if (position == 3) {
            res = R.drawable.anim_04_01;
        } else if (position == 4) {
            res = R.drawable.anim_05_01;
        } else if (position == 5) {
            res = R.drawable.anim_06_01;
        } else if (position == 6) {
            res = R.drawable.anim_07_01;
        } else if (position == 7) {
            res = R.drawable.anim_08_01;
        } else if (position == 8) {
            res = R.drawable.anim_09_01;
        } else if (position == 9) {
            res = R.drawable.anim_10_01;
        }
        return res;
    }

    /**
     * Returns the gif resource, the _02 partner of getAnimationResource, for positions 0 to 9;
     * other positions keep the anim_01_01 default.
     */
    public int getAnimationFrameResource(int position) {
        int res = R.drawable.anim_01_01;
        if (position == 0) {
            res = R.drawable.anim_01_02;
        } else if (position == 1) {
            res = R.drawable.anim_02_02;
        } else if (position == 2) {
            res = R.drawable.anim_03_02;
        } else if (position == 3) {
            res = R.drawable.anim_04_02;
        } else if (position == 4) {
            res = R.drawable.anim_05_02;
        } else if (position == 5) {
            res = R.drawable.anim_06_02;
        } else if (position == 6) {
            res = R.drawable.anim_07_02;
        } else if (position == 7) {
            res = R.drawable.anim_08_02;
        } else if (position == 8) {
            res = R.drawable.anim_09_02;
        } else if (position == 9) {
            res = R.drawable.anim_10_02;
        }
        return res;
    }

    /**
     * Returns the lock picture for positions 0 to 9; other positions keep anim_01_01.
     */
    public int getLockResource(int position) {
        int res = R.drawable.anim_01_01;
        if (position == 0) {
            res = R.drawable.manage_lock_01;
        } else if (position == 1) {
            res = R.drawable.manage_lock_02;
        } else if (position == 2) {
            res = R.drawable.manage_lock_03;
        } else if (position == 3) {
            res = R.drawable.manage_lock_04;
        } else if (position == 4) {
            res = R.drawable.manage_lock_05;
        } else if (position == 5) {
            res = R.drawable.manage_lock_06;
        } else if (position == 6) {
            res = R.drawable.manage_lock_07;
        } else if (position == 7) {
            res = R.drawable.manage_lock_08;
        } else if (position == 8) {
            res = R.drawable.manage_lock_09;
        } else if (position == 9) {
            res = R.drawable.manage_lock_10;
        }
        return res;
    }

    public interface ActionListener {
        /**
         * isUnlocked is true when the item was unlocked (lock_status 0); isFree is true only
         * after a finished reward ad.
         */
        void onItemAction(int position, int levelUpCount, String id, RelativeLayout boomLayout, boolean isUnlocked, boolean isFree);
    }

    public interface CollectListener {
        /**
         * Called when a progress timer finishes, with the item's id, base output amount and unit,
         * base profit and position.
         */
        void onCollect(String id, float baseAdd, int baseAddUnit, float baseAddProfit, int position);
    }
}
