/*
 * Runs the main screen of an idle investment game: a two-column list of business items, a coin
 * balance and a lifetime total, each held as an amount-and-unit pair, a level, and header panels
 * for tasks, timers and shortcuts. On create it loads the items and the balance from the local
 * GreenDao store when the stored count matches the requested size, and otherwise from a server
 * response, which it then stores. The adapter's collect callback adds an item's income to the
 * balance and the total and may raise the level. Its action callback routes to onHomeItemClick,
 * which spends coins to level up or unlock an item and hands a save-and-sync job to a thread pool
 * that locks the shared pageList. Guide overlays, EventBus messages and UserManager account
 * updates redraw parts of the screen, and onDestroy cancels the timers, pending posts and
 * registrations.
 */
package com.evmetix.legend.main;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.appbox.baseutils.GlobalConfig;
import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.liquid.box.BaseApplication;
import com.liquid.box.R;
import com.liquid.box.base.AppBoxBaseActivity;
import com.tencent.smtt.sdk.QbSdk;
import com.tendcloud.tenddata.TCAgent;
import com.evmetix.legend.main.dbentry.HomeManageGreenDaoEntity;
import com.evmetix.legend.main.dbentry.MyGoldEntry;
import com.evmetix.legend.main.home.adapter.HomeAdapter;
import com.evmetix.legend.main.home.entry.HomeManageEntity;
import com.evmetix.legend.main.home.entry.HomeTaskInfoEntity;
import com.evmetix.legend.main.home.entry.PageBaseAddEntity;
import com.evmetix.legend.main.me.entry.LevelListEntity;
import com.evmetix.legend.main.withdraw.WithdrawActivity;

import app.town.helpers.AdLoader;
import app.town.helpers.AdManager;
import app.town.helpers.AppConfig;
import app.town.helpers.AppLogger;
import app.town.helpers.AppUtils;
import app.town.helpers.DensityUtils;
import app.town.helpers.DialogHelper;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.town.helpers.EventTracker;
import app.town.helpers.FastClickChecker;
import app.town.helpers.FeaturesUtil;
import app.town.helpers.GreenDaoHelper;
import app.town.helpers.GuideBuilder;
import app.town.helpers.GuideLayoutListener;
import app.town.helpers.GuideOptions;
import app.town.helpers.GuideStyle;
import app.town.helpers.GuideView;
import app.town.helpers.HomeManageConverter;
import app.town.helpers.InvestCalculator;
import app.town.helpers.InvestDialog;
import app.town.helpers.ManageSyncUtils;
import app.town.helpers.MessageEvent;
import app.town.helpers.SoundManager;
import app.town.helpers.SpUtils;
import app.town.helpers.StatisticsInit;
import app.town.helpers.StatusBarHelper;
import app.town.helpers.TimeFormatter;
import app.town.helpers.ToastHelper;
import app.town.helpers.UserManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as the click handler for the header views and as a UserManager account listener. The fields
 * coinAmount/coinUnit and totalCoinAmount/totalCoinUnit are the working copy of the balance. Each
 * change is copied into goldEntry before dbManager.saveGold, so goldEntry must be non-null once
 * data has loaded.
 */
public class MainActivity extends AppBoxBaseActivity implements View.OnClickListener, UserManager.AccountListener {
    public static final String TAG = "MainActivity";
    public SoundManager musicPlayer;
    private LinearLayout functionLayout;
    private ImageView storeIcon;
    private ImageView addDiamondImage;
    private RelativeLayout industryUpLayout;
    private TextView industryText;
    private TextView industryTitleText;
    private ImageView industryIcon;
    private TextView levelText;
    private TextView rewardText;
    private ImageView statusImage;
    private TextView progressText;
    private ProgressBar progressBar;
    private RelativeLayout headTaskLayout;
    private TextView taskTitleText;
    private TextView taskRewardText;
    private TextView taskProgressText;
    private ProgressBar taskProgressBar;
    private ImageView taskStatusImage;
    private LottieAnimationView handAnim;
    private LottieAnimationView handAnim2;
    /**
     * Set to this in onCreate. Inner classes use it where they need the activity as a Context,
     * such as loading the task animation and opening red-target screens.
     */
    private Context context;

    private RecyclerView recyclerView;
    private NestedScrollView scrollView;
    private LinearLayout rightLayout;
    private RelativeLayout headProgressLayout;
    private RelativeLayout investLayout;
    private RelativeLayout changeLayout;
    private RelativeLayout challengeLayout;
    /**
     * Static, so it survives this activity being destroyed and created again in the same process.
     * Only the first onCreate in a process runs the one-time SDK setup.
     */
    public static boolean isAdInit = false;

    /**
     * Sets up the SDKs once per process, then the helpers and views, then loads the list, the task
     * bar and the header values, in that order.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_main);
        // Registered here and unregistered in onDestroy. onMessageEvent receives the posted
        // MessageEvent objects on the main thread.
        EventBus.getDefault().register(this);
        // Registers this as an account listener so updateAccountInfo re-renders the header.
        // onDestroy removes it again.
        UserManager.getInstance().addListener(this);
        if (!isAdInit) {
            isAdInit = true;
            AdManager.getInstance().init();
            initX5Sdk();
            TCAgent.LOG_ON = false;
            TCAgent.init(BaseApplication.getContext(), AppUtils.getChannel(), GlobalConfig.getInstance().getChannelId());
            TCAgent.setReportUncaughtExceptions(true);
            // Both branches post the ad through handler with a 5000 ms delay. onDestroy removes
            // that handler's callbacks, so closing the screen within five seconds drops the
            // pending ad.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdManager.getInstance().showAd();
                }
            }, 5000);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdManager.getInstance().showAd();
                }
            }, 5000);
        }

        // These helpers must exist before initViews, which formats the cash text with cashFormat,
        // and before loadHomeData, which reads dbManager and formats with moneyFormat.
        dbManager = GreenDaoHelper.getInstance(this);
        moneyFormat = new DecimalFormat("#.###");
        cashFormat = new DecimalFormat("#0.00");
        random = new Random();
        // Runs the per-click save jobs: 5 core threads, up to 10 in all, extra threads ending
        // after 2 s idle, and a queue of 128. Under standard ThreadPoolExecutor rules, extra
        // threads start only once the queue is full. A job offered while 10 threads run and 128
        // wait is rejected with an exception.
        threadPool = new ThreadPoolExecutor(5, 10, 2, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(128));

        // Order matters: initViews creates pageList, the adapter and the text views that
        // loadHomeData, refreshTaskPanel and refreshDisplay write to.
        initViews();

        // Passes 10, so the local copy is used only when exactly ten items are stored. Any other
        // stored count goes to the server.
        loadHomeData(10);

        refreshTaskPanel();

        refreshDisplay();
        StatisticsInit.init(this);
        AdLoader.getInstance().init(this, GlobalConfig.getInstance().getChannelId());
    }

    /**
     * Offers the offline reward once the home items are stored, once a start: the launcher loads
     * the offer again.
     */
    private void showAwardIfNeeded() {
        if (AppConfig.offlineReward > 0) {
            DialogHelper.showOffLineDialog(this, AppConfig.offlineReward);
            // Zeroing the static value after the dialog opens keeps later calls, from the server
            // branch or from a reload through event type 4, from offering the same reward twice.
            AppConfig.offlineReward = 0;
        }
    }

    /**
     * Looks up the header and list views, wires the click listeners, builds the two-column grid
     * over pageList with its collect and action callbacks, and draws the multiplier costs once.
     * Must run before loadHomeData, which writes to these views.
     */
    private void initViews() {
        mainLayout = findViewById(R.id.lay_main);
        investLayout = findViewById(R.id.rl_invest);
        investLayout.setOnClickListener(this);
        investRedDot = findViewById(R.id.invest_red_dot);

        changeLayout = findViewById(R.id.rl_change);
        changeLayout.setOnClickListener(this);
        challengeLayout = findViewById(R.id.rl_challenge);
        challengeLayout.setOnClickListener(this);

        levelText = findViewById(R.id.tv_level);
        levelText.setOnClickListener(this);

        storeIcon = findViewById(R.id.img_stor);
        storeIcon.setOnClickListener(this);
        merchantsView = findViewById(R.id.img_merchants);
        merchantsView.setOnClickListener(this);
        merchantsRedDot = findViewById(R.id.merchants_red_dot);
        liveView = findViewById(R.id.img_live);
        liveView.setOnClickListener(this);
        liveRedDot = findViewById(R.id.live_red_dot);
        diamondText = findViewById(R.id.tv_diamond);
        diamondText.setOnClickListener(this);
        diamondText.setText("" + UserManager.getInstance().getDiamond());
        cashText = findViewById(R.id.tv_cash);
        // Above 100 the cash text shrinks to 12 sp. Nothing here enlarges it again if the cash
        // later drops.
        if (UserManager.getInstance().getCash() > 100) {
            cashText.setTextSize(12);
        }

        cashText.setText(cashFormat.format(UserManager.getInstance().getCash()) + "元");

        goldLayout = findViewById(R.id.rl_gold);
        cashIcon = findViewById(R.id.img_cash);

        addDiamondImage = findViewById(R.id.img_add_diamond);
        addDiamondImage.setOnClickListener(this);
        industryUpLayout = findViewById(R.id.rl_industrylevel_up);
        industryUpLayout.setOnClickListener(this);

        doubleTimeText = findViewById(R.id.tv_doubled_time);
        doubleTimeText.setOnClickListener(this);
        doubleLayout = findViewById(R.id.rl_double);
        doubleLayout.setOnClickListener(this);
        doubleTimeLabel = findViewById(R.id.tv_doubled_time2);
        doubleIcon = findViewById(R.id.img_tv_double);
        alphaDoubleIcon = findViewById(R.id.img_alpha_double);
        avatarView = findViewById(R.id.avatar);
        avatarView.setOnClickListener(this);
        inviteView = findViewById(R.id.img_invite);
        inviteView.setOnClickListener(this);
        withdrawText = findViewById(R.id.tv_withdraw);
        withdrawText.setOnClickListener(this);

        goldAnim = findViewById(R.id.anim_gold);
        // Hides goldAnim when it finishes, which is why playGoldAnim sets it visible again before
        // each play.
        goldAnim.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                goldAnim.cancelAnimation();
                goldAnim.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        scrollView = findViewById(R.id.scro_view);
        rightLayout = findViewById(R.id.right);
        functionLayout = findViewById(R.id.lin_function);
        headProgressLayout = findViewById(R.id.head_progress);
        industryText = findViewById(R.id.tv_industry);
        industryTitleText = findViewById(R.id.industry_title);
        industryIcon = findViewById(R.id.img_icon);

        progressBar = findViewById(R.id.progress);
        rewardText = findViewById(R.id.reward);
        statusImage = findViewById(R.id.img_statu);
        progressText = findViewById(R.id.tv_progress);
        headTaskLayout = findViewById(R.id.head_task);
        taskTitleText = findViewById(R.id.tv_task_title);
        taskProgressBar = findViewById(R.id.task_progress);
        taskProgressText = findViewById(R.id.tv_task_progress);
        taskRewardText = findViewById(R.id.tv_task_reward);
        taskStatusImage = findViewById(R.id.img_task_statu);
        handAnim = findViewById(R.id.hand_anim);
        handAnim2 = findViewById(R.id.hand_anim2);

        recyclerView = findViewById(R.id.rlv);
        recyclerView.setItemViewCacheSize(-1);
        GridLayoutManager grid = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(grid);
        recyclerView.setHasFixedSize(true);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // The same list object is shared with the adapter and serves as the lock for list edits.
        // Each load clears and refills it in place, so the adapter keeps seeing the current rows;
        // assigning a new list would leave the adapter on the old one.
        pageList = new ArrayList<>();
        homeAdapter = new HomeAdapter(this, pageList);

        homeAdapter.setHasStableIds(true);

        recyclerView.setAdapter(homeAdapter);

        // Keeps the adapter's scrolling flag in step with the list: set while the list moves,
        // cleared when it settles.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Once scrolling stops, a full refresh redraws rows with current values.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    homeAdapter.setScrolling(false);
                    homeAdapter.notifyDataSetChanged();
                } else {
                    homeAdapter.setScrolling(true);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // Forwards row taps to onHomeItemClick with the row position, the level count, the item
        // id, the row view used to place the burst effect, and the tap and free flags.
        homeAdapter.setActionListener(new HomeAdapter.ActionListener() {
            @Override
            public void onItemAction(int pos, int upNumber, String id, RelativeLayout baseAddLayout, boolean isClick, boolean isFree) {
                onHomeItemClick(pos, upNumber, id, baseAddLayout, isClick, isFree);
            }
        });
        // Income is read from the bean at pos in pageList, not from the passed values, so pos must
        // be a valid index into the list.
        homeAdapter.setCollectListener(new HomeAdapter.CollectListener() {
            @Override
            public void onCollect(String id, float baseAdd, int baseAddUnit, float baseAddProfit, int pos) {
                // Locks pageList because the click save job iterates it on a pool thread.
                synchronized (pageList) {
                    HomeManageEntity.DataBean.PageListBean pageListBean = pageList.get(pos);

                    // The income is the item's per-collect base add, as an amount and unit pair.
                    MyGoldEntry income = new MyGoldEntry(pageListBean.getBase_add(), pageListBean.getBase_add_unit());

                    // While double time remains, applyBoost raises the income before it is added.
                    if (UserManager.getInstance().getDoubleTime() > 0) {
                        income = InvestCalculator.applyBoost(income);
                    }

                    //计算收益
                    MyGoldEntry newBalance = InvestCalculator.calculate(coinAmount, coinUnit, income.getMoney(), income.getUnit(), 1f);
                    coinAmount = newBalance.getMoney();
                    coinUnit = newBalance.getUnit();
                    goldEntry.setMoney(coinAmount);
                    goldEntry.setUnit(coinUnit);

                    // The lifetime total grows by the same income. Spending lowers coinAmount but
                    // never this total.
                    MyGoldEntry totalGold = InvestCalculator.calculate(totalCoinAmount, totalCoinUnit, income.getMoney(), income.getUnit(), 1f);
                    totalCoinAmount = totalGold.getMoney();
                    totalCoinUnit = totalGold.getUnit();
                    goldEntry.setTotalMoney(totalCoinAmount);
                    goldEntry.setTotalUnit(totalCoinUnit);

                    //判断是否升级
                    LevelListEntity levelEntity = AppConfig.getLevelEntity(goldEntry.getLevel() + 1);
                    // Only the next level is looked up, so one collect raises the level by at most
                    // one even if the total passes several thresholds. A null entry means
                    // AppConfig has no higher level.
                    if (levelEntity != null && InvestCalculator.canLevelUp(totalCoinAmount, totalCoinUnit, levelEntity)) {
                        level = goldEntry.getLevel() + 1;
                        levelText.setText("" + levelEntity.getName());
                        goldEntry.setLevel(level);
                    }

                    // The balance, the total and the level are saved on the main thread on every
                    // collect.
                    dbManager.saveGold(goldEntry);
                    goldText.setText(moneyFormat.format(newBalance.getMoney()) + InvestCalculator.formatUnit(newBalance.getUnit()));

                    homeAdapter.setRate(newBalance.getMoney(), newBalance.getUnit());

                    // Costs are recomputed because, in max mode, the affordable count depends on
                    // the new balance. updateAllCosts then redraws the list at most once a second.
                    updateAllCosts();

                    // 3 秒内只安排一次延迟检查
                    if (System.currentTimeMillis() - lastCollectCheckTime < 3000 && lastCollectCheckTime != 0) {
                        // Example: with a check scheduled at 0 ms, collects at 1000 and 2500 ms
                        // return here, and one at 3000 ms schedules again. The zero test lets the
                        // very first collect through. Returning here also exits the synchronized
                        // block normally.
                        return;
                    }
                    lastCollectCheckTime = System.currentTimeMillis();
                    // The runnable reads coinAmount and coinUnit when it runs, three seconds
                    // later, so it sees every collect made in between.
                    delayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InvestDialog.refreshInvestButton(coinAmount, coinUnit);

                            //显示投资引导
                            if (unlockedCount >= 3 && UserManager.getInstance().getInvestState() == 0 && SpUtils.get("file_user_data", "key_invest_guide_status", true)) {
                                // The invest guide needs at least three unlocked items, an invest
                                // state of 0 and the preference flag. The flag defaults to true
                                // and showInvestGuide clears it, so the guide is offered once.
                                showInvestGuide();
                            }
                            //显示解锁引导
                            if (UserManager.getInstance().getLockState() == 1 && pageTwoLocked == 1) {
                                // Example: 45 in unit 0 fails, 60 in unit 0 passes, and any amount
                                // in unit 1 or higher passes. The flag is stored as false before
                                // the guide opens, so it shows once.
                                if (coinAmount >= 60 || coinUnit > 0) {
                                    if (SpUtils.get("file_user_data", "key_lock_guide_status", true)) {
                                        SpUtils.put("file_user_data", "key_lock_guide_status", false);
                                        showManageLevelGuide(1);
                                    }
                                }
                            }

                            // Each check shows the invest red dot when the balance covers the
                            // stored investment price and hides it otherwise.
                            if (InvestCalculator.canAfford(coinAmount, coinUnit, UserManager.getInstance().getInvestMoney(), UserManager.getInstance().getInvestUnit())) {
                                investRedDot.setVisibility(View.VISIBLE);
                            } else {
                                investRedDot.setVisibility(View.GONE);
                            }
                        }
                    }, 3000);
                }
            }
        });
        goldText = findViewById(R.id.tv_gold);
        countText = findViewById(R.id.tv_count);
        // Each tap steps multiplierIndex through 0 to 3 and back. From 3, adding one gives 4,
        // which equals the label count, so it wraps to 0. The background follows the index, and
        // all costs are refreshed for the new count.
        countText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiplierIndex = multiplierIndex + 1;
                if (multiplierIndex >= multiplierLabels.length) {
                    multiplierIndex = 0;
                }
                if (multiplierIndex == 0) {
                    countText.setBackgroundResource(R.drawable.main_level_count_icon);
                } else if (multiplierIndex == 1) {
                    countText.setBackgroundResource(R.drawable.level_count_10);
                } else if (multiplierIndex == 2) {
                    countText.setBackgroundResource(R.drawable.level_count_100);
                } else if (multiplierIndex == 3) {
                    countText.setBackgroundResource(R.drawable.level_count_max);
                }

                refreshCosts(-1);// -1为全部刷新

            }
        });
        // pageList is still empty here, so this only triggers a full adapter notify. The costs are
        // filled again once data loads.
        refreshCosts(-1);
        // The first guide starts before the list is filled. The manage-level guide it leads to
        // highlights recyclerView.getChildAt, which is null until rows are laid out.
        if (AppConfig.guideEnabled == 1)
            showFirstGuide();

        bundleText = findViewById(R.id.home_buddle_tv);
        bundleText.setOnClickListener(this);

        rewardAnim = findViewById(R.id.get_reward_anim);
        // Holds the SoundManager singleton. The code here plays its sounds through the static
        // getBgPlayer and getEffectPlayer instead.
        musicPlayer = SoundManager.getInstance();
    }

    /**
     * Current level index. The load and collect paths keep it equal to goldEntry's level.
     */
    private int level = 0;
    private DecimalFormat moneyFormat;
    private DecimalFormat cashFormat;
    /**
     * Time of the last back press that showed the exit toast. A second press within 1500 ms leaves
     * the screen.
     */
    long lastBackTime = 0;
    /**
     * Main-thread handler for the delayed ad and the scroll-to-item posts. onDestroy removes all
     * its callbacks.
     */
    private Handler handler = new Handler();
    private TextView countText;
    /**
     * Index into multiplierLabels that sets the levels bought per tap: 0 for one, 1 for ten, 2 for
     * a hundred, 3 for as many as the balance buys.
     */
    private int multiplierIndex = 0;
    private String[] multiplierLabels = new String[]{"x1", "x10", "x100", "最大"};
    private TextView goldText;
    /**
     * The balance is an amount with a unit index, which InvestCalculator combines and formats. The
     * total pair holds lifetime earnings and decides level-ups.
     */
    private float coinAmount = 0f;
    private int coinUnit = 0;
    private float totalCoinAmount = 0f;
    private int totalCoinUnit = 0;


    /**
     * Red dots on the merchants and live shortcuts, hidden while their cooldown timers run.
     */
    private ImageView merchantsRedDot;
    private ImageView liveRedDot;

    /**
     * Shown by the collect check when the balance covers the investment price.
     */
    private ImageView investRedDot;
    private View merchantsView;
    private View liveView;
    private TextView diamondText;
    private ImageView avatarView;
    private ImageView inviteView;
    private TextView withdrawText;
    private RelativeLayout mainLayout;
    private TextView doubleTimeText;
    private RelativeLayout doubleLayout;
    private TextView doubleTimeLabel;
    private ImageView doubleIcon;
    private ImageView alphaDoubleIcon;
    private TextView cashText;
    private RelativeLayout goldLayout;
    private ImageView cashIcon;
    private LottieAnimationView goldAnim;
    private TextView bundleText;
    private LottieAnimationView rewardAnim;
    private HomeAdapter homeAdapter;
    private ThreadPoolExecutor threadPool;
    private List<HomeManageEntity.DataBean.PageListBean> pageList;
    private GreenDaoHelper dbManager;
    /**
     * Persisted balance record. loadHomeData replaces it with the stored or server copy, and each
     * balance change is copied into it before a save.
     */
    private MyGoldEntry goldEntry = new MyGoldEntry();
    /**
     * Start of the current three-second sync window for click saves. 0 means no sync has been
     * scheduled yet.
     */
    private long lastSaveTime = 0;
    /** The throttle clock for the delayed checks after a collect. */
    private long lastCollectCheckTime = 0;
    /**
     * Second main-thread handler, for the collect checks, the delayed sync and the delayed reward
     * animations. onDestroy clears it too.
     */
    private final Handler delayHandler = new Handler();

    /**
     * Guide overlays are kept so their own callbacks can dismiss them. Each show replaces the
     * previous reference.
     */
    private GuideView dialogueGuide;
    private GuideView manageLevelGuide;
    private GuideView withdrawGuide;
    /**
     * Counts taps on the first-item guide. The first tap moves on to the next dialogue and the
     * fourth dismisses it.
     */
    private int guideClickCount = 0;

    /**
     * Ids of items loaded as unlocked. The gif timer draws one of them on each tick.
     */
    private List<String> unlockedIds = new ArrayList<>();
    private Random random;
    /**
     * Time of the last full adapter notify, read by notifyListIfDue.
     */
    private long lastNotifyTime = 0;
    private long lastSyncTime = 0;
    /**
     * 1 while the item with id "2" is locked, 0 once it is unlocked. It gates the unlock guide.
     */
    private int pageTwoLocked = 0;

    /**
     * Fills pageList, the balance, the total and the level. It reads GreenDao when exactly
     * pageSize items are stored and asks the server otherwise, then restarts the gif timer.
     * Example: with ten items stored, a call with 10 reads them locally, while the call with 20
     * from event type 4 goes to the server. The server branch moves on before its response
     * arrives, so the timer starts on whatever the list holds then.
     */
    private void loadHomeData(int pageSize) {
        // Reset because both branches count the unlocked items again from the loaded list.
        unlockedCount = 0;
        List<HomeManageGreenDaoEntity> localList = dbManager.loadManageList();
        if (localList != null && localList.size() == pageSize) {
            synchronized (pageList) {
                pageList.clear();

                for (int i = 0; i < localList.size(); i++) {
                    if (localList.get(i).getLock_status() == 0) {
                        unlockedIds.add(localList.get(i).getId());
                    }
                    // Only the item with id "2" decides pageTwoLocked. A list without it leaves
                    // the previous value.
                    if (localList.get(i).getId().equals("2") && localList.get(i).getLock_status() == 1) {
                        pageTwoLocked = 1;
                    } else if (localList.get(i).getId().equals("2") && localList.get(i).getLock_status() == 0) {
                        pageTwoLocked = 0;
                    }
                    if (localList.get(i).getLock_status() == 0)
                        unlockedCount++;
                    pageList.add(HomeManageConverter.toPageListBean(localList.get(i)));
                }
            }

            // Panels are shown or hidden once the unlocked count is final.
            checkLockCount();

            // If no gold record is stored, the null result leaves the previous balance fields in
            // place. The rate and cost refresh below still run.
            goldEntry = dbManager.loadGold();
            if (goldEntry != null) {
                coinAmount = goldEntry.getMoney();
                coinUnit = goldEntry.getUnit();
                totalCoinAmount = goldEntry.getTotalMoney();
                totalCoinUnit = goldEntry.getTotalUnit();
                level = goldEntry.getLevel();

                LevelListEntity levelListEntity = AppConfig.getLevelEntity(goldEntry.getLevel());
                if (levelListEntity != null) {
                    levelText.setText("" + levelListEntity.getName());
                }
                goldText.setText(moneyFormat.format(goldEntry.getMoney()) + InvestCalculator.formatUnit(goldEntry.getUnit()));
            }
            homeAdapter.setRate(coinAmount, coinUnit);
            refreshCosts(-1);
            showAwardIfNeeded();

        } else {
            // Only a response with code 1 fills the list. Other codes and onError leave it empty,
            // and onError shows a network toast. Any parse exception is only logged.
            RetrofitHttpManager.post("https://game.example/manage/management")
                    .execute(new SimpleCallBack<String>() {
                        // Runs when the response arrives, after the gif timer below has already
                        // started.
                        @Override
                        public void onSuccess(String data) {
                            parseManage(data);
                        }

                        public void parseManage(String json) {
                            AppLogger.logDebug(TAG, "management result = " + json);
                            try {
                                JSONObject jsonObj = new JSONObject(json);
                                int code = jsonObj.optInt("code");
                                if (code == 1) {
                                    // Gson maps the whole response. A null data object or page
                                    // list throws inside the try, and the exception is only
                                    // logged.
                                    HomeManageEntity homeManageEntity = GsonUtils.getGson().fromJson(json, HomeManageEntity.class);
                                    if (homeManageEntity != null) {
                                        List<HomeManageEntity.DataBean.PageListBean> homeDataList = homeManageEntity.getData().getPage_list();
                                        synchronized (pageList) {
                                            pageList.clear();
                                            for (int i = 0; i < homeDataList.size(); i++) {
                                                // A profit multiplier of 0 becomes 1, so it is
                                                // neutral. Otherwise a base add profit of 0 would
                                                // zero every base add that onHomeItemClick later
                                                // computes from it.
                                                if (homeDataList.get(i).getBase_add_profit() == 0) {
                                                    homeDataList.get(i).setBase_add_profit(1f);
                                                }
                                                if (homeDataList.get(i).getBase_cast_profit() == 0) {
                                                    homeDataList.get(i).setBase_cast_profit(1f);
                                                }

                                                if (homeDataList.get(i).getLock_status() == 0) {
                                                    unlockedIds.add(homeDataList.get(i).getId());
                                                }

                                                if (homeDataList.get(i).getId().equals("2") && homeDataList.get(i).getLock_status() == 1) {
                                                    pageTwoLocked = 1;
                                                } else if (homeDataList.get(i).getId().equals("2") && homeDataList.get(i).getLock_status() == 0) {
                                                    pageTwoLocked = 0;
                                                }
                                                if (homeDataList.get(i).getLock_status() == 0)
                                                    unlockedCount++;
                                                pageList.add(homeDataList.get(i));
                                                // Each item is stored as it is added, so a later
                                                // start with the same count can take the local
                                                // branch.
                                                dbManager.saveManage(HomeManageConverter.toGreenDao(homeDataList.get(i)));
                                            }
                                        }
                                        HomeManageEntity.DataBean dataBean = homeManageEntity.getData();
                                        coinAmount = dataBean.getCoin_balance();
                                        coinUnit = dataBean.getCoin_unit();
                                        totalCoinAmount = dataBean.getTotal_coin_balance();
                                        totalCoinUnit = dataBean.getTotal_coin_unit();
                                        level = dataBean.getCurrent_level();

                                        goldEntry = new MyGoldEntry();
                                        goldEntry.setMoney(dataBean.getCoin_balance());
                                        goldEntry.setUnit(dataBean.getCoin_unit());
                                        goldEntry.setTotalMoney(dataBean.getTotal_coin_balance());
                                        goldEntry.setTotalUnit(dataBean.getTotal_coin_unit());
                                        goldEntry.setLevel(dataBean.getCurrent_level());
                                        // The server balance is stored at once and becomes the
                                        // local copy.
                                        dbManager.saveGold(goldEntry);
                                        homeAdapter.setRate(coinAmount, coinUnit);
                                        refreshCosts(-1);
                                        showAwardIfNeeded();

                                        checkLockCount();

                                        LevelListEntity levelListEntity = AppConfig.getLevelEntity(dataBean.getCurrent_level());
                                        if (levelListEntity != null) {
                                            levelText.setText("" + levelListEntity.getName());
                                        }
                                        goldText.setText(moneyFormat.format(dataBean.getCoin_balance()) + InvestCalculator.formatUnit(dataBean.getCoin_unit()));
                                    }
                                    // Runs for any code 1 response, whether or not the body parsed
                                    // to an entity.
                                    updateTaskGuideHighlight();
                                }
                            } catch (Exception e) {
                                AppLogger.logDebug(TAG, "management e = " + e.getMessage());
                            }

                        }

                        @Override
                        public void onError(ApiException e) {
                            ToastHelper.show(MainActivity.this, "请检查网络是否异常", Toast.LENGTH_LONG);
                        }
                    });
        }

        //随机为已解锁list中的一项，赋予gif生成标记
        if (countDownTimer != null) {
            // Cancelling the previous timer keeps repeated loads from stacking timers on the same
            // list.
            countDownTimer.cancel();
        }
        // Integer.MAX_VALUE ms is about 24.8 days, so in practice the timer ticks every 5 seconds
        // for the life of the screen. onDestroy cancels it.
        countDownTimer = new CountDownTimer(Integer.MAX_VALUE, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String gifId = null;
                // Runs on the main thread without the pageList lock. With an empty list the loop
                // body never runs, so no id is drawn while the server load is pending.
                for (HomeManageEntity.DataBean.PageListBean pageListBean : pageList) {
                    // One random id is drawn a tick, so each tick flags one unlocked item.
                    // random.nextInt needs a positive bound, so this relies on unlockedIds holding
                    // at least one id.
                    if (gifId == null) {
                        gifId = unlockedIds.get(random.nextInt(unlockedIds.size()));
                    }
                    if (pageListBean.getId().equals(gifId)) {
                        // Only the bean flags change here and no adapter notify is made, so rows
                        // show the new flag on the next list refresh.
                        pageListBean.setIs_gif(1);
                    } else {
                        pageListBean.setIs_gif(0);
                    }
                }
            }

            @Override
            public void onFinish() {

            }
        };
        countDownTimer.start();
    }

    private CountDownTimer countDownTimer;
    private int unlockedCount = 0;

    /**
     * Fewer than three unlocked items hide the right-hand and function panels. INVISIBLE keeps
     * their layout space, so nothing shifts when the third unlock shows them.
     */
    public void checkLockCount() {
        if (unlockedCount < 3) {
            rightLayout.setVisibility(View.INVISIBLE);
            functionLayout.setVisibility(View.INVISIBLE);
        } else {
            rightLayout.setVisibility(View.VISIBLE);
            functionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds a gold amount to both the balance and the lifetime total, then saves. Unlike a collect,
     * it neither checks for a level-up nor recomputes costs.
     */
    public void addOffLineMoney(MyGoldEntry gold) {
        MyGoldEntry myGoldEntry = InvestCalculator.calculate(coinAmount, coinUnit, gold.getMoney(), gold.getUnit(), 1f);
        coinAmount = myGoldEntry.getMoney();
        coinUnit = myGoldEntry.getUnit();
        goldEntry.setMoney(coinAmount);
        goldEntry.setUnit(coinUnit);

        myGoldEntry = InvestCalculator.calculate(totalCoinAmount, totalCoinUnit, gold.getMoney(), gold.getUnit(), 1f);
        totalCoinAmount = myGoldEntry.getMoney();
        totalCoinUnit = myGoldEntry.getUnit();

        goldEntry.setTotalMoney(totalCoinAmount);
        goldEntry.setTotalUnit(totalCoinUnit);

        goldText.setText(moneyFormat.format(coinAmount) + InvestCalculator.formatUnit(coinUnit));
        dbManager.saveGold(goldEntry);
    }

    /**
     * Subtracts from the balance only, leaving the lifetime total, then saves and refreshes the
     * invest dialog button. onHomeItemClick treats a null from subtract as too little balance, but
     * here the result is used directly, so callers pass an amount the balance covers.
     */
    public void removeMoney(float needMoney, int needUnit) {
        MyGoldEntry myGoldEntry = InvestCalculator.subtract(coinAmount, coinUnit, needMoney, needUnit);
        coinAmount = myGoldEntry.getMoney();
        coinUnit = myGoldEntry.getUnit();
        goldEntry.setMoney(coinAmount);
        goldEntry.setUnit(coinUnit);
        goldText.setText(moneyFormat.format(coinAmount) + InvestCalculator.formatUnit(coinUnit));
        dbManager.saveGold(goldEntry);
        InvestDialog.refreshInvestButton(coinAmount, coinUnit);
    }

    /**
     * Handles a row action. It requires login, finds the bean by id, charges for count levels
     * unless the action is free, and shows the burst effect on real taps. It then levels up an
     * unlocked item or unlocks a locked one, updates task progress, deducts the charge, refreshes
     * costs and hands the save and throttled sync to the pool. index and pageId must name the same
     * item, since index selects the AppConfig base add and the row to notify.
     */
    private void onHomeItemClick(int index, int count, String pageId, RelativeLayout baseAddLayout, boolean isClick, boolean isFree) {
        if (!UserManager.getInstance().isLogin()) {
            DialogHelper.showWxLoginDialog(MainActivity.this);
            return;
        }
        HomeManageEntity.DataBean.PageListBean pageListBean = null;
        // The loop has no break, so if ids repeat the last match is used. An unknown id leaves the
        // bean null, and nothing happens.
        for (HomeManageEntity.DataBean.PageListBean pageBean : pageList) {
            if (pageBean.getId().equals(pageId)) {
                pageListBean = pageBean;
            }
        }

        if (pageListBean != null) {
            MyGoldEntry balanceEntry = null;
            if (!isFree) {
                // The charge for count levels, from the item's base cost, cost step and cost
                // profit multiplier.
                MyGoldEntry needEntry = InvestCalculator.calculateCost(count, pageListBean.getBase_cost(), pageListBean.getCost_add(),
                        pageListBean.getBase_cost_unit(), pageListBean.getBase_cast_profit());
                balanceEntry = InvestCalculator.subtract(coinAmount, coinUnit, needEntry.getMoney(), needEntry.getUnit());
                // A null result means the balance cannot cover the charge. Returning here leaves
                // the item and the balance untouched.
                if (balanceEntry == null) {
                    return;
                }
            }

            // Only taps on a row play the burst. It is an overlay sized and placed over
            // baseAddLayout on screen, and it is removed from mainLayout when its animation ends.
            if (isClick) {

                Log.d("devtag", "holder.lay_btn onRlvItemClick");
                View boomView = LayoutInflater.from(context).inflate(R.layout.layout_boom, null);
                boomView.setFocusable(true);
                boomView.setFocusableInTouchMode(true);

                mainLayout.addView(boomView);
                boomView.setLayoutParams(new RelativeLayout.LayoutParams(baseAddLayout.getWidth(), baseAddLayout.getHeight()));

                int[] location = new int[2];
                baseAddLayout.getLocationInWindow(location);
                // The screen position overwrites the window position just read into the same
                // array, so the overlay is placed by screen coordinates.
                baseAddLayout.getLocationOnScreen(location);
                boomView.setX(location[0]);
                boomView.setY(location[1]);

                LottieAnimationView boomAnim = boomView.findViewById(R.id.img_boom);

                boomAnim.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mainLayout.removeView(boomView);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }

            if (pageListBean.getLock_status() == 0) {
                // The next cost advances by the bean's level_up_count, which refreshCosts set for
                // the current multiplier, not by the count argument.
                MyGoldEntry upgradeEntry = InvestCalculator.calculateUpgrade(pageListBean.getLevel_up_count(), pageListBean.getBase_cost(), pageListBean.getCost_add(),
                        pageListBean.getBase_cost_unit(), 1f);
                pageListBean.setBase_cost(upgradeEntry.getMoney());
                pageListBean.setBase_cost_unit(upgradeEntry.getUnit());

                int oldLevel = pageListBean.getLevel();

                int newLevel = oldLevel + count;

                PageBaseAddEntity pageBaseAddEntity = AppConfig.getPageBaseAdd(index);
                // Per-level income is the AppConfig base add for this position, times the item's
                // profit multiplier and the user bonus rate, then scaled by the new level.
                MyGoldEntry baseAddEntry = InvestCalculator.multiply(pageBaseAddEntity.getBase_add(), pageBaseAddEntity.getBase_add_unit(),
                        pageListBean.getBase_add_profit() * UserManager.getInstance().getBonusRate());

                MyGoldEntry newDropEntry = InvestCalculator.scale(newLevel, baseAddEntry.getMoney(), baseAddEntry.getUnit());

                pageListBean.setBase_add(newDropEntry.getMoney());

                pageListBean.setBase_add_unit(newDropEntry.getUnit());
                pageListBean.setLevel(newLevel);

                // The challenge is updated once the item reaches its challenge level and the user
                // has a non-empty challenge code.
                if (pageListBean.getLevel() >= pageListBean.getChallenge_level() && !(UserManager.getInstance().getChallengeCode().equals(""))) {
                    FeaturesUtil.updateChallenge(MainActivity.this, pageListBean.getId(), "" + pageListBean.getLevel());
                }

                // One red packet falls for each multiple of five passed. Example: level 3 plus 10
                // gives 13, not a multiple of five, but count is at least 5, so 13/5 - 3/5 = 2 - 0
                // = 2 packets. Level 4 plus 1 gives 5, so 1 - 0 = 1.
                if (newLevel % 5 == 0 || count >= 5) {
                    int redPackCount = pageListBean.getLevel() / 5 - oldLevel / 5;

                    FeaturesUtil.openRedPack(this, pageListBean.getId(), newLevel, redPackCount, new FeaturesUtil.DoneCallback() {
                        @Override
                        public void onDone() {
                            // After the packet flow, the cash icon flies from its own position to
                            // the cash text over one second and hides when the animation ends.
                            cashIcon.setVisibility(View.VISIBLE);
                            int[] cashLocation = getViewLocation(cashText);
                            int[] iconLocation = getViewLocation(cashIcon);
                            TranslateAnimation animation = new TranslateAnimation(0f, cashLocation[0] - iconLocation[0], 0f,
                                    cashLocation[1] - iconLocation[1]);
                            animation.setDuration(1000);
                            cashIcon.setAnimation(animation);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    cashIcon.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                        }
                    });
                }

                // Task progress follows item levels. Task 10001 of type 1 tracks item "1" and
                // opens the complete-task guide at the target. Other types track the item whose id
                // equals the type, so ids must parse as integers. Example: for task type 3 with
                // target 20, item "3" reaching level 20 shows 20/20 and sets status 1.
                if (taskInfo != null && taskInfo.getTask_level_name() != null) {
                    if (taskInfo.getTask_id() == 10001 && taskInfo.getTask_type() == 1 && pageListBean.getId().equals("1")) {
                        taskProgressBar.setMax(taskInfo.getTask_level_num());
                        taskProgressBar.setProgress(pageListBean.getLevel());

                        taskProgressText.setText(pageListBean.getLevel() + "/" + taskInfo.getTask_level_num());
                        if (pageListBean.getLevel() == taskInfo.getTask_level_num()) {
                            showCompleteTaskGuide();
                        }
                    } else if (taskInfo.getTask_type() == Integer.parseInt(pageListBean.getId())) {
                        taskProgressBar.setMax(taskInfo.getTask_level_num());
                        taskProgressBar.setProgress(pageListBean.getLevel());
                        taskProgressText.setText(pageListBean.getLevel() + "/" + taskInfo.getTask_level_num());
                        if (pageListBean.getLevel() == taskInfo.getTask_level_num()) {
                            taskInfo.setTask_status(1);
                            taskStatusImage.setBackgroundResource(R.drawable.industry_1);
                            setTaskAnimating(true);
                        }
                    }
                }
            } else {
                // Unlocking advances the cost by a single step and computes income for the item's
                // current level.
                MyGoldEntry upgradeEntry = InvestCalculator.calculateUpgrade(1, pageListBean.getBase_cost(), pageListBean.getCost_add(),
                        pageListBean.getBase_cost_unit(), 1f);
                pageListBean.setBase_cost(upgradeEntry.getMoney());
                pageListBean.setBase_cost_unit(upgradeEntry.getUnit());

                pageListBean.setLock_status(0);

                PageBaseAddEntity pageBaseAddEntity = AppConfig.getPageBaseAdd(index);
                MyGoldEntry baseAddEntry = InvestCalculator.multiply(pageBaseAddEntity.getBase_add(), pageBaseAddEntity.getBase_add_unit(),
                        pageListBean.getBase_add_profit() * UserManager.getInstance().getBonusRate());
                MyGoldEntry newDropEntry = InvestCalculator.scale(pageListBean.getLevel(), baseAddEntry.getMoney(), baseAddEntry.getUnit());
                pageListBean.setBase_add(newDropEntry.getMoney());
                pageListBean.setBase_add_unit(newDropEntry.getUnit());
                if (pageListBean.getId().equals("2")) {
                    pageTwoLocked = 0;
                }

                // The unlock raises unlockedCount and may reveal the side panels.
                unlockedCount++;
                checkLockCount();

                if (taskInfo != null && taskInfo.getTask_level_name() != null) {
                    // Task type -1 counts unlocked items, capped at the target. Example: target 5
                    // with 7 unlocked shows 5/5, and status 1 is set only when the count equals 5.
                    if (taskInfo.getTask_type() == -1) {
                        int progress = unlockedCount < taskInfo.getTask_level_num() ? unlockedCount : taskInfo.getTask_level_num();
                        taskProgressBar.setMax(taskInfo.getTask_level_num());
                        taskProgressBar.setProgress(progress);

                        taskProgressText.setText(progress + "/" + taskInfo.getTask_level_num());
                        if (unlockedCount == taskInfo.getTask_level_num()) {
                            taskInfo.setTask_status(1);
                            taskStatusImage.setBackgroundResource(R.drawable.industry_1);
                            setTaskAnimating(true);
                        }
                    }
                }

                // Shows the unlock dialog with the item name, then records the unlock with the
                // item's id and name.
                DialogHelper.showLockInfoDialog(this, pageListBean.getName() + "开工啦", index);
                HashMap<String, String> params = new HashMap<>();
                params.put("id", pageListBean.getId());
                params.put("name", pageListBean.getName());
                EventTracker.track("u_click_lock_manage", params);
            }

            final HomeManageEntity.DataBean.PageListBean finalPageBean = pageListBean;
            // The balance changes only for paid clicks. Free clicks leave coinAmount as it was.
            if (balanceEntry != null) {
                coinAmount = balanceEntry.getMoney();
                coinUnit = balanceEntry.getUnit();
                goldEntry.setMoney(coinAmount);
                goldEntry.setUnit(coinUnit);
                goldText.setText(moneyFormat.format(balanceEntry.getMoney()) + InvestCalculator.formatUnit(balanceEntry.getUnit()));
                homeAdapter.setRate(balanceEntry.getMoney(), balanceEntry.getUnit());
            }

            // Only the changed row is notified at once. notifyListIfDue redraws the whole list
            // when a second has passed.
            refreshCosts(index);

            // Runs on the pool under the pageList lock. It plays the tap sound for unlocked items,
            // counts the items at the milestone and bd levels, saves the balance and the item, and
            // schedules a sync on the main-thread delayHandler.
            Runnable saveRunnable = new Runnable() {
                @Override
                public void run() {
                    synchronized (pageList) {
                        if (finalPageBean.getLock_status() == 0 && SpUtils.get("file_user_data", "key_sound_bg_status", true)) {
                            SoundManager.getEffectPlayer().playSound(MainActivity.this, R.raw.home_item_click);
                        }

                        // The bd level starts at 10 and rises by 10 each time exactly ten unlocked
                        // items reach it. Example: once ten items are at level 10 or more, 20 is
                        // stored and level 10 is tracked.
                        int bdLevel = SpUtils.get("file_user_data", "key_bd_level", 10);
                        int milestoneLevel = UserManager.getInstance().getMilestoneLevel();

                        int bdCount = 0;
                        //里程碑等级检测
                        int milestoneCount = 0;
                        for (HomeManageEntity.DataBean.PageListBean pageBean : pageList) {
                            if (pageBean.getLevel() >= milestoneLevel && pageBean.getLock_status() == 0) {
                                milestoneCount += 1;
                            }
                            if (pageBean.getLevel() >= bdLevel && pageBean.getLock_status() == 0) {
                                bdCount += 1;
                            }
                        }

                        // When exactly ten unlocked items are at the milestone level, challenge
                        // "0" is updated with that level. The level 1 milestone is also tracked.
                        if (milestoneCount == 10) {
                            FeaturesUtil.updateChallenge(MainActivity.this, "0", "" + milestoneLevel);
                            if (milestoneLevel == 1) {
                                HashMap<String, String> params = new HashMap<>();
                                params.put("level", "1");
                                EventTracker.track("b_all_manage_level", params);
                            }
                        }
                        if (bdCount == 10) {
                            SpUtils.put("file_user_data", "key_bd_level", bdLevel + 10);
                            HashMap<String, String> params = new HashMap<>();
                            params.put("level", "" + bdLevel);
                            EventTracker.track("b_all_manage_level", params);
                        }

                        dbManager.saveGold(goldEntry);
                        dbManager.saveManage(HomeManageConverter.toGreenDao(finalPageBean));
                        //同步本地数据到服务端,三秒同步一次
                        if (System.currentTimeMillis() - lastSaveTime >= 3000 || lastSaveTime == 0) {
                            // Example: taps at 0, 1000 and 4000 ms schedule syncs at 3000 and 7000
                            // ms. The tap at 1000 falls in the first window and is covered by the
                            // sync at 3000.
                            lastSaveTime = System.currentTimeMillis();
                            delayHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ManageSyncUtils.syncManage(MainActivity.this);
                                }
                            }, 3000);
                        }
                    }
                }
            };
            threadPool.execute(saveRunnable);
        }
    }

    /**
     * Fills each bean's levels per tap and total cost for the current multiplier, as refreshCosts
     * does, but redraws only through the once-a-second notifyListIfDue. The collect path uses it,
     * where balance changes can come quickly.
     */
    private void updateAllCosts() {
        if (multiplierIndex == 0) {
            for (HomeManageEntity.DataBean.PageListBean pageBean : pageList) {
                pageBean.setLevel_up_count(1);
                pageBean.setBase_all_cast(pageBean.getBase_cost());
                pageBean.setBase_all_cast_unit(pageBean.getBase_cost_unit());
            }
        } else if (multiplierIndex == 1) {
            for (HomeManageEntity.DataBean.PageListBean pageBean : pageList) {
                pageBean.setLevel_up_count(10);
                MyGoldEntry upCostEntry = InvestCalculator.calculateCost(10, pageBean.getBase_cost(), pageBean.getCost_add(),
                        pageBean.getBase_cost_unit(), 1f);
                pageBean.setBase_all_cast(upCostEntry.getMoney());
                pageBean.setBase_all_cast_unit(upCostEntry.getUnit());
            }
        } else if (multiplierIndex == 2) {
            for (HomeManageEntity.DataBean.PageListBean pageBean : pageList) {
                pageBean.setLevel_up_count(100);
                MyGoldEntry upCostEntry = InvestCalculator.calculateCost(100, pageBean.getBase_cost(), pageBean.getCost_add(),
                        pageBean.getBase_cost_unit(), 1f);
                pageBean.setBase_all_cast(upCostEntry.getMoney());
                pageBean.setBase_all_cast_unit(upCostEntry.getUnit());
            }
        } else if (multiplierIndex == 3) {
            for (HomeManageEntity.DataBean.PageListBean pageBean : pageList) {
                // In max mode the count is what the balance buys, with a floor of 1. Example: a
                // balance below one level's cost gives 0, raised to 1, so the row shows the cost
                // of one level.
                int maxCount = InvestCalculator.calculateMaxCount(coinAmount, coinUnit, pageBean.getBase_cost(), pageBean.getCost_add(), pageBean.getBase_cost_unit());
                maxCount = Math.max(maxCount, 1);
                pageBean.setLevel_up_count(maxCount);
                MyGoldEntry upCostEntry = InvestCalculator.calculateCost(maxCount, pageBean.getBase_cost(), pageBean.getCost_add(),
                        pageBean.getBase_cost_unit(), 1f);
                pageBean.setBase_all_cast(upCostEntry.getMoney());
                pageBean.setBase_all_cast_unit(upCostEntry.getUnit());
            }
        }
        notifyListIfDue();
    }

    /**
     * Same cost fill as updateAllCosts. changePosition -1 redraws the whole list at once and
     * restarts the notify clock. Any other value notifies that row and leaves the full redraw to
     * the throttle.
     */
    private void refreshCosts(int changePosition) {
        if (multiplierIndex == 0) {
            for (HomeManageEntity.DataBean.PageListBean pageBean : pageList) {
                pageBean.setLevel_up_count(1);
                pageBean.setBase_all_cast(pageBean.getBase_cost());
                pageBean.setBase_all_cast_unit(pageBean.getBase_cost_unit());
            }
        } else if (multiplierIndex == 1) {
            for (HomeManageEntity.DataBean.PageListBean pageBean : pageList) {
                pageBean.setLevel_up_count(10);
                MyGoldEntry upCostEntry = InvestCalculator.calculateCost(10, pageBean.getBase_cost(), pageBean.getCost_add(),
                        pageBean.getBase_cost_unit(), 1f);
                pageBean.setBase_all_cast(upCostEntry.getMoney());
                pageBean.setBase_all_cast_unit(upCostEntry.getUnit());
            }
        } else if (multiplierIndex == 2) {
            for (HomeManageEntity.DataBean.PageListBean pageBean : pageList) {
                pageBean.setLevel_up_count(100);
                MyGoldEntry upCostEntry = InvestCalculator.calculateCost(100, pageBean.getBase_cost(), pageBean.getCost_add(),
                        pageBean.getBase_cost_unit(), 1f);
                pageBean.setBase_all_cast(upCostEntry.getMoney());
                pageBean.setBase_all_cast_unit(upCostEntry.getUnit());
            }
        } else if (multiplierIndex == 3) {
            for (HomeManageEntity.DataBean.PageListBean pageBean : pageList) {
                int maxCount = InvestCalculator.calculateMaxCount(coinAmount, coinUnit, pageBean.getBase_cost(), pageBean.getCost_add(), pageBean.getBase_cost_unit());
                maxCount = Math.max(maxCount, 1);
                pageBean.setLevel_up_count(maxCount);
                MyGoldEntry upCostEntry = InvestCalculator.calculateCost(maxCount, pageBean.getBase_cost(), pageBean.getCost_add(),
                        pageBean.getBase_cost_unit(), 1f);
                pageBean.setBase_all_cast(upCostEntry.getMoney());
                pageBean.setBase_all_cast_unit(upCostEntry.getUnit());
            }
        }
        if (changePosition == -1) {
            // Restarting the clock here makes a notifyListIfDue in the next second skip a second
            // full redraw.
            lastNotifyTime = System.currentTimeMillis();
            homeAdapter.notifyDataSetChanged();
        } else {
            homeAdapter.notifyItemChanged(changePosition);
            notifyListIfDue();
        }
    }

    /**
     * 1秒内最多刷新一次列表数据
     */
    private void notifyListIfDue() {
        // Example: with the last notify at 10 000 ms, a call at 10 800 does nothing, and one at 11
        // 001 redraws and restarts the clock.
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastNotifyTime > 1000) {
            lastNotifyTime = nowTime;
            homeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initImmersionBar() {
        // Asks for dark status bar icons.
        StatusBarHelper.with(this).statusBarDarkFont(true).init();
    }

    /**
     * Each action branch except rl_change ignores a fast repeat tap and asks for login first. The
     * header actions then open their dialogs or screens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar:
                if (FastClickChecker.isFastClick()) return;
                if (!UserManager.getInstance().isLogin()) {
                    DialogHelper.showWxLoginDialog(MainActivity.this);
                    return;
                }
                DialogHelper.showMyInfoDialog(this);
                break;
            case R.id.home_buddle_tv:
                if (FastClickChecker.isFastClick()) return;
                if (!UserManager.getInstance().isLogin()) {
                    DialogHelper.showWxLoginDialog(MainActivity.this);
                    return;
                }
                startActivity(new Intent(MainActivity.this, WithdrawActivity.class));
                break;
            case R.id.img_stor:
            case R.id.tv_diamond:
                if (FastClickChecker.isFastClick()) return;
                if (!UserManager.getInstance().isLogin()) {
                    DialogHelper.showWxLoginDialog(MainActivity.this);
                    return;
                }
                FeaturesUtil.fetchDiamond(this);
                break;
            case R.id.img_add_diamond:
                if (FastClickChecker.isFastClick()) return;
                if (!UserManager.getInstance().isLogin()) {
                    DialogHelper.showWxLoginDialog(MainActivity.this);
                    return;
                }
                DialogHelper.showGetDiamondDialog(this, "diamond", 0, null);// 上方diamond弹框
                break;
            case R.id.img_invite:
                if (FastClickChecker.isFastClick()) return;
                if (!UserManager.getInstance().isLogin()) {
                    DialogHelper.showWxLoginDialog(MainActivity.this);
                    return;
                }// 绑定
                FeaturesUtil.loadBindInfo(this);
                break;
            case R.id.img_live:
                if (FastClickChecker.isFastClick()) return;// 直播
                if (!UserManager.getInstance().isLogin()) {
                    DialogHelper.showWxLoginDialog(MainActivity.this);
                    return;
                }
                FeaturesUtil.loadPromotion(this, "live");
                break;
            case R.id.img_merchants:
                if (FastClickChecker.isFastClick()) return;// 推广
                if (!UserManager.getInstance().isLogin()) {
                    DialogHelper.showWxLoginDialog(MainActivity.this);
                    return;
                }
                FeaturesUtil.loadPromotion(this, "promotion");
                break;
            case R.id.rl_double:
            case R.id.tv_doubled_time:
                if (FastClickChecker.isFastClick()) return;// 点击双倍收益按钮
                if (!UserManager.getInstance().isLogin()) {
                    DialogHelper.showWxLoginDialog(MainActivity.this);
                    return;
                }
                DialogHelper.showDoubledDialog(this, "double");
                break;
            case R.id.rl_challenge:// 挑战赛
                if (FastClickChecker.isFastClick()) return;
                if (!UserManager.getInstance().isLogin()) {
                    DialogHelper.showWxLoginDialog(MainActivity.this);
                    return;
                }
                FeaturesUtil.loadChallenge(this, "1");
                break;
            case R.id.tv_level:
                if (FastClickChecker.isFastClick()) return;
                if (!UserManager.getInstance().isLogin()) {
                    DialogHelper.showWxLoginDialog(MainActivity.this);
                    return;
                }
                DialogHelper.showLevelListDialog(MainActivity.this, goldEntry.getLevel());
                break;
            case R.id.tv_withdraw:
                if (FastClickChecker.isFastClick()) return;
                if (!UserManager.getInstance().isLogin()) {
                    DialogHelper.showWxLoginDialog(MainActivity.this);
                    return;
                }

                EventTracker.track("u_click_to_withdraw", null);
                startActivity(new Intent(MainActivity.this, WithdrawActivity.class));
                break;
            case R.id.rl_invest:
                if (FastClickChecker.isFastClick()) return;
                if (!UserManager.getInstance().isLogin()) {
                    DialogHelper.showWxLoginDialog(MainActivity.this);
                    return;
                }
                // The current balance is saved before the investment screen opens. showInvestGuide
                // does the same but passes 1 instead of 0.
                dbManager.saveGold(goldEntry);
                FeaturesUtil.loadInvestment(this, 0);
                break;
            case R.id.rl_change:
                // Only shows a coming-soon toast, with no login or fast-click check.
                ToastHelper.show(this, "敬请期待", Toast.LENGTH_SHORT);
                break;
            case R.id.rl_industrylevel_up:
                if (FastClickChecker.isFastClick()) return;
                if (!UserManager.getInstance().isLogin()) {
                    DialogHelper.showWxLoginDialog(MainActivity.this);
                    return;
                }
                FeaturesUtil.loadIndustry(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Example: a press at t shows the toast. Another press by t + 1500 ms sends the user to
        // the home screen without finishing this activity, while one at t + 2000 shows the toast
        // again and restarts the window. If the home intent fails, the activity finishes and the
        // process exits.
        if ((System.currentTimeMillis() - lastBackTime) <= 1500) {
            try {
                Intent intent = new Intent();
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setAction(Intent.ACTION_MAIN);
                startActivity(intent);
            } catch (Exception e) {
                this.finish();
                System.exit(0);
            }
        } else {
            ToastHelper.show(MainActivity.this, "再按一次退出", Toast.LENGTH_SHORT);
            lastBackTime = System.currentTimeMillis();
        }
    }

    /**
     * x5内核初始化接口
     */
    private void initX5Sdk() {
        // Called only from the first onCreate in a process. Both QbSdk callbacks only log.
        AppLogger.logInfo("test_start", "initX5shell--------------start");
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                AppLogger.logInfo("X5_WebKit ui process", "X5 WebKit onViewInitFinished" + arg0);
            }

            @Override
            public void onCoreInitFinished() {
                AppLogger.logInfo("X5_WebKit", "X5 WebKit onCoreInitFinished");
            }
        };
        QbSdk.initX5Environment(getApplicationContext(), cb);
        AppLogger.logInfo("test_start", "initX5shell--------------end");
    }

    /**
     * Account listener callback. It redraws the cash, diamonds, timers and badges, then the task
     * panel.
     */
    @Override
    public void updateAccountInfo() {
        refreshDisplay();
        refreshTaskPanel();
    }

    /**
     * Parsed from UserManager's task JSON by refreshTaskPanel. onHomeItemClick also sets its
     * status locally when a target is reached.
     */
    private HomeTaskInfoEntity taskInfo;

    /**
     * Shows the task bar from UserManager's task JSON, and hides it when there is no JSON or no
     * level name.
     */
    private void refreshTaskPanel() {
        //显示任务栏更新
        JSONObject taskInfoJSON = UserManager.getInstance().getTaskInfo();
        if (taskInfoJSON != null) {
            taskInfo = GsonUtils.getGson().fromJson(taskInfoJSON.toString(), HomeTaskInfoEntity.class);
            if (taskInfo != null && taskInfo.getTask_level_name() != null) {
                updateTaskGuideHighlight();
                headTaskLayout.setVisibility(View.VISIBLE);
                taskTitleText.setText(taskInfo.getTask_level_name());
                taskRewardText.setText(taskInfo.getTask_level_reward_str() + "元");
                // Local progress takes precedence over the server ratio. For types 1 to 10, a bar
                // whose max already equals the target and has not reached it is left alone; for
                // type -1, any bar with that max is left alone. Example: target 50 with the bar at
                // 12 of 50 returns here, while 50 of 50 falls through to the server percentage.
                // Returning also skips the status image and hand updates below.
                if (taskInfo.getTask_type() >= 1 &&
                        taskInfo.getTask_type() <= 10){
                    if(taskProgressBar.getMax() == taskInfo.getTask_level_num()
                            && taskProgressBar.getProgress() != taskInfo.getTask_level_num()){
                        return;
                    }
                } else if (taskInfo.getTask_type() == -1){
                    if(taskProgressBar.getMax() == taskInfo.getTask_level_num()){
                        return;
                    }
                }

                // The server gives progress as a percentage, so the bar switches to a max of 100,
                // with the ratio truncated to int.
                taskProgressBar.setMax(100);
                taskProgressBar.setProgress(((int) taskInfo.getRatio()));

                taskProgressText.setText(taskInfo.getCount() + "/" + taskInfo.getTask_level_num());
                if (taskInfo.getTask_status() == 0) {
                    taskStatusImage.setBackgroundResource(R.drawable.industry_0);
                } else if (taskInfo.getTask_status() == 1) {
                    taskStatusImage.setBackgroundResource(R.drawable.industry_1);
                } else if (taskInfo.getTask_status() == 2) {
                    taskStatusImage.setBackgroundResource(R.drawable.industry_2);
                }
                // Tapping the status image opens the red target only while the status is 1. Other
                // statuses ignore taps.
                taskStatusImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (taskInfo.getTask_status() == 1) {
                            FeaturesUtil.loadRedTarget(context, taskInfo.getTask_id(), taskInfo.getIf_withdraw());
                        }
                    }
                });
                // Pulses the status image when the status is 1 and stops it otherwise.
                setTaskAnimating(taskInfo.getTask_status() == 1);

                // Novice tasks point a looping hand at a spot. Types 101, 102 and 103 move the
                // first hand to top margins of -20, 90 and 35 dp; types 104 and 106 show the
                // second hand, aligned right only for 106. Other novice types leave topMargin at
                // -1, so the first hand is not started.
                if (taskInfo.getIs_novice() == 1) {
                    int topMargin = -1;
                    if (taskInfo.getTask_type() == 101) {
                        topMargin = DensityUtils.dp2px(this, -20);
                    } else if (taskInfo.getTask_type() == 102) {
                        topMargin = DensityUtils.dp2px(this, 90);
                    } else if (taskInfo.getTask_type() == 103) {
                        topMargin = DensityUtils.dp2px(this, 35);
                    } else if (taskInfo.getTask_type() == 104 || taskInfo.getTask_type() == 106) {
                        handAnim2.setVisibility(View.VISIBLE);
                        handAnim2.setImageAssetsFolder("images_guide_hand");
                        handAnim2.setAnimation("guide_hand.json");
                        handAnim2.setRepeatCount(LottieDrawable.INFINITE);
                        handAnim2.playAnimation();

                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) handAnim2
                                .getLayoutParams();
                        if (taskInfo.getTask_type() == 106) {
                            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        } else {
                            params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        }
                        handAnim2.setLayoutParams(params);

                    }

                    if (topMargin != -1) {
                        handAnim.setVisibility(View.VISIBLE);
                        handAnim.setImageAssetsFolder("images_guide_hand");
                        handAnim.setAnimation("guide_hand.json");
                        handAnim.setRepeatCount(LottieDrawable.INFINITE);
                        handAnim.playAnimation();

                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) handAnim
                                .getLayoutParams();
                        params.topMargin = topMargin;
                        handAnim.setLayoutParams(params);
                    }
                } else {
                    handAnim.setVisibility(View.GONE);
                    handAnim.cancelAnimation();
                    handAnim2.setVisibility(View.GONE);
                    handAnim2.cancelAnimation();
                }
            } else {
                headTaskLayout.setVisibility(View.GONE);
            }
        } else {
            headTaskLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Task types 1 to 10 mark the item at index type minus one for a background animation; for
     * example, type 4 marks index 3. A per-task preference tracks the guide: 0 is stored as 1 on
     * first sight, 1 scrolls to the item after a second, and showManageLevelGuide stores 2 to stop
     * later scrolls. Any other task clears every mark.
     */
    private void updateTaskGuideHighlight() {
        if (taskInfo != null && taskInfo.getTask_type() > 0 && taskInfo.getTask_type() < 11) {
            int index = taskInfo.getTask_type() - 1;
            if (pageList != null) {
                for (int i = 0; i < pageList.size(); i++) {
                    HomeManageEntity.DataBean.PageListBean pageListBean = pageList.get(i);
                    if (i == index) {
                        int flag = SpUtils.get("file_user_data", "key_click_home_item_guide_" + taskInfo.getTask_id(), 0);

                        if (flag == 0) {
                            SpUtils.put("file_user_data", "key_click_home_item_guide_" + taskInfo.getTask_id(), 1);
                            flag = 1;
                        }
                        if (flag == 1) {
                            if (handler != null) {
                                int finalI = i;
                                handler.postDelayed(() -> scrollToItem(finalI), 1000);
                            }
                        }
                        pageListBean.setHaveBgAnimation(true);
                    } else {
                        pageListBean.setHaveBgAnimation(false);
                    }
                    pageListBean.setTaskId(taskInfo.getTask_id());
                }
                if (homeAdapter != null) {
                    homeAdapter.notifyDataSetChanged();
                }
            }
        } else if (pageList != null) {
            for (int i = 0; i < pageList.size(); i++) {
                HomeManageEntity.DataBean.PageListBean pageListBean = pageList.get(i);
                pageListBean.setHaveBgAnimation(false);
                // With no task at all, the beans get task id 0.
                pageListBean.setTaskId(taskInfo != null ? taskInfo.getTask_id() : 0);
            }
            if (homeAdapter != null) {
                homeAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Runs from a delayed post, so it returns if the activity is already destroyed. It scrolls the
     * outer scroll view to the top of the index-th attached child, and does nothing if no such
     * child is attached.
     */
    private void scrollToItem(int index) {
        if (isDestroyed()) {
            return;
        }
        if (scrollView != null && recyclerView != null) {
            if (recyclerView.getChildAt(index) != null) {
                scrollView.scrollTo(0, recyclerView.getChildAt(index).getTop());
            }
        }
    }

    /**
     * true starts the looping receive animation on the status image, and false removes any
     * animation from it.
     */
    private void setTaskAnimating(boolean isAnimation) {
        Animation animation;
        if (taskStatusImage != null && isAnimation) {
            animation = AnimationUtils.loadAnimation(context, R.anim.anim_task_receive);
            animation.setRepeatCount(Animation.INFINITE);
            taskStatusImage.startAnimation(animation);
        } else {
            taskStatusImage.setAnimation(null);
        }
    }

    /**
     * Static, so a later instance of this activity cancels the timers an earlier one started
     * before creating its own. onDestroy also cancels them.
     */
    private static CountDownTimer doubleTimer;
    private static CountDownTimer merchantsTimer;
    private static CountDownTimer liveTimer;

    /**
     * Redraws the cash, the diamonds, and the bundle and level labels from UserManager. It also
     * restarts the double-income, merchants and live countdowns when they have time left.
     */
    private void refreshDisplay() {
        if (cashText != null) {
            if (UserManager.getInstance().getCash() > 100) {
                cashText.setTextSize(12);
            }
            cashText.setText(cashFormat.format(UserManager.getInstance().getCash()) + "元");
        }

        if (diamondText != null) {
            diamondText.setText("" + UserManager.getInstance().getDiamond());
        }

        if (UserManager.getInstance().getDoubleTime() > 0) {
            cancelDoubleTimer();
            // Seconds from UserManager become milliseconds: for example, 90 makes a 90 000 ms
            // timer that ticks each second, showing the remaining time and hiding the double icon.
            // On finish it restores the icon and tells UserManager the boost has expired.
            doubleTimer = new CountDownTimer(UserManager.getInstance().getDoubleTime() * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    doubleTimeLabel.setText(TimeFormatter.formatSeconds(millisUntilFinished / 1000));
                    doubleIcon.setVisibility(View.GONE);
                }

                @Override
                public void onFinish() {
                    doubleTimeLabel.setText("");
                    doubleIcon.setVisibility(View.VISIBLE);
                    UserManager.getInstance().onDoubleExpired();
                    cancelDoubleTimer();
                }
            };
            doubleTimer.start();
        }
        long merchantsTime = UserManager.getInstance().getMerchantsTime();
        // The merchants dot is hidden while its cooldown runs. It shows when the timer finishes,
        // or at once if no time is left. The live dot below follows the same rule.
        if (merchantsTime > 0) {
            cancelMerchantsTimer();
            merchantsRedDot.setVisibility(View.GONE);
            merchantsTimer = new CountDownTimer(UserManager.getInstance().getMerchantsTime() * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    merchantsRedDot.setVisibility(View.VISIBLE);
                    cancelMerchantsTimer();
                }
            };
            merchantsTimer.start();
        } else {
            merchantsRedDot.setVisibility(View.VISIBLE);
        }

        long liveTime = UserManager.getInstance().getLiveTime();
        if (liveTime > 0) {
            cancelLiveTimer();
            liveRedDot.setVisibility(View.GONE);

            liveTimer = new CountDownTimer(UserManager.getInstance().getLiveTime() * 1000, 1000) {
                @Override
                public void onFinish() {
                    liveRedDot.setVisibility(View.VISIBLE);
                    cancelLiveTimer();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                }
            };
            liveTimer.start();
        } else {
            liveRedDot.setVisibility(View.VISIBLE);
        }
        // The bundle text is HTML and is shown only when non-empty.
        if (!TextUtils.isEmpty(UserManager.getInstance().getBundleText())) {
            bundleText.setVisibility(View.VISIBLE);
            bundleText.setText(Html.fromHtml(UserManager.getInstance().getBundleText()));
        } else {
            bundleText.setVisibility(View.GONE);
        }

        // Any non-zero levelHidden hides the level label.
        if (AppConfig.levelHidden != 0) {
            levelText.setVisibility(View.GONE);
        } else {
            levelText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancels the timer and clears the field, so a second call does nothing.
     */
    private static void cancelDoubleTimer() {
        if (doubleTimer != null) {
            doubleTimer.cancel();
            doubleTimer = null;
        }
    }

    private static void cancelMerchantsTimer() {
        if (merchantsTimer != null) {
            merchantsTimer.cancel();
            merchantsTimer = null;
        }
    }

    private static void cancelLiveTimer() {
        if (liveTimer != null) {
            liveTimer.cancel();
            liveTimer = null;
        }
    }

    @Override
    public void accountStateChange() {
    }

    /**
     * Removing all handler callbacks drops pending ad, scroll, check and sync posts along with the
     * static timers and the gif timer. The save pool ends once its queued saves have run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelDoubleTimer();
        cancelMerchantsTimer();
        cancelLiveTimer();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        threadPool.shutdown();
        // These undo the listener and bus registrations from onCreate. Leaving them would keep
        // delivering callbacks to a destroyed instance.
        UserManager.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Bus messages arrive on the main thread. Type 1 rebuilds the list from storage, 2 opens the
     * withdraw guide, 3 plays the gold animation and 4 reloads with a page size of 20; other types
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        switch (messageEvent.type) {
            case 1:
                List<HomeManageGreenDaoEntity> localList = dbManager.loadManageList();
                synchronized (pageList) {
                    pageList.clear();
                    for (int i = 0; i < localList.size(); i++) {
                        HomeManageGreenDaoEntity entity = localList.get(i);
                        // A cost profit below 1 is folded into the stored base cost and reset to
                        // 1, so the discount is applied once. Example: a base cost of 200 with
                        // profit 0.8 is stored as 200 × 0.8 = 160, with profit 1.
                        if (entity.getBase_cast_profit() < 1) {
                            MyGoldEntry myCostGold = InvestCalculator.multiply(
                                    entity.getBase_cost(), entity.getBase_cost_unit(), entity.getBase_cast_profit()
                            );
                            entity.setBase_cost(myCostGold.getMoney());
                            entity.setBase_cost_unit(myCostGold.getUnit());

                            entity.setBase_cast_profit(1f);
                        }
                        // When the item profit or the user bonus exceeds 1, income is recomputed
                        // as in onHomeItemClick. The AppConfig table is indexed by i, so the
                        // stored order must match the list positions.
                        if (entity.getBase_add_profit() > 1 || UserManager.getInstance().getBonusRate() > 1) {
                            PageBaseAddEntity pageBaseAddEntity = AppConfig.getPageBaseAdd(i);
                            MyGoldEntry baseAddEntry = InvestCalculator.multiply(pageBaseAddEntity.getBase_add(), pageBaseAddEntity.getBase_add_unit(),
                                    entity.getBase_add_profit() * UserManager.getInstance().getBonusRate());
                            MyGoldEntry newDropEntry = InvestCalculator.scale(entity.getLevel(), baseAddEntry.getMoney(), baseAddEntry.getUnit());
                            entity.setBase_add(newDropEntry.getMoney());
                            entity.setBase_add_unit(newDropEntry.getUnit());
                        }

                        // Each adjusted entity is written back to storage before it is added to
                        // the list.
                        dbManager.saveManage(entity);

                        pageList.add(HomeManageConverter.toPageListBean(entity));
                    }
                }


                homeAdapter.clearProgressViews();
                // The progress views are cleared and the notify clock restarted just before
                // refreshCosts(-1) redraws everything.
                lastNotifyTime = System.currentTimeMillis();
                refreshCosts(-1);
                break;
            case 2:
                showWithdrawGuide();
                break;
            case 3:
                playGoldAnim();
                break;
            case 4:
                loadHomeData(20);
                break;
            default:
                break;
        }
    }

    /**
     * Starts the first-run guide chain: a dialogue with guide_1, whose tap dismisses it and
     * highlights the first item.
     */
    private void showFirstGuide() {
        EventTracker.track("b_show_guide_1", null);
        showDialogueGuide(
                getResources().getString(R.string.guide_1), new GuideCallback() {
                    @Override
                    public void onGuideAction() {
                        if (dialogueGuide != null) {
                            dialogueGuide.dismiss();
                            EventTracker.track("b_show_guide_2", null);


                            showManageLevelGuide(0);
                        }
                    }
                });
    }

    /**
     * Shows a dialogue overlay with the HTML text desc. Tapping img_desc runs the callback, which
     * must dismiss the overlay itself because touch dismissal is off. The new overlay replaces
     * dialogueGuide, through which the callbacks dismiss it.
     */
    private void showDialogueGuide(String desc, GuideCallback guideCallback) {

        dialogueGuide = GuideBuilder.create(MainActivity.this)
                .setTag("dialogue1")
                .setCancelOutside(true)
                .setStyle(GuideStyle.create()
                        .setDismissOnTouch(false)
                        .setLayout(R.layout.dialogue_guide, new int[]{R.id.img})
                        .setLayoutListener(new GuideLayoutListener() {
                            @Override
                            public void onLayout(View view, final GuideView guide) {
                                TextView tv_guide = view.findViewById(R.id.tv_desc);
                                tv_guide.setText(Html.fromHtml(desc));
                                ImageView imgDesc = view.findViewById(R.id.img_desc);
                                imgDesc.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (guideCallback != null) {
                                            guideCallback.onGuideAction();
                                        }
                                    }
                                });
                            }
                        }))
                .show();
    }

    /**
     * Highlights the row at guideLevel and turns taps on it into real item actions. Level 0 acts
     * on item "1" at index 0 and charges the normal price. Level 1 acts on item "2" at index 1,
     * unlocking it while it is still locked, and then closes the guide. goldLayout only anchors
     * the burst effect.
     */
    private void showManageLevelGuide(final int guideLevel) {

        GuideOptions opt = new GuideOptions.Builder()
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (guideLevel == 0) {//点击第一个视图
                            // Example: the first tap dismisses this guide and shows the guide_2
                            // dialogue, whose tap opens a new level 0 guide. Taps two and three
                            // keep it open, and tap four dismisses it.
                            guideClickCount++;
                            // The action is not free, so with too little balance onHomeItemClick
                            // returns early while the guide still advances.
                            onHomeItemClick(0, 1, "1", goldLayout, true, false);
                            if (guideClickCount == 1 && manageLevelGuide != null) {
                                manageLevelGuide.dismiss();
                                EventTracker.track("b_show_guide_3", null);

                                // Moving the preference from 1 to 2 stops updateTaskGuideHighlight
                                // from scrolling to the item again.
                                if (taskInfo != null && SpUtils.get("file_user_data", "key_click_home_item_guide_" + taskInfo.getTask_id(), 0) == 1) {
                                    SpUtils.put("file_user_data", "key_click_home_item_guide_" + taskInfo.getTask_id(), 2);
                                    updateTaskGuideHighlight();
                                }
                                showDialogueGuide(getResources().getString(R.string.guide_2), new GuideCallback() {
                                    @Override
                                    public void onGuideAction() {
                                        if (dialogueGuide != null) {
                                            dialogueGuide.dismiss();
                                            EventTracker.track("b_show_guide_4", null);

                                            showManageLevelGuide(0);
                                        }
                                    }
                                });
                            } else if (guideClickCount == 4 && manageLevelGuide != null) {
                                manageLevelGuide.dismiss();
                            }
                        } else { //点击第二个视图

                            onHomeItemClick(1, 1, "2", goldLayout, false, false);
                            manageLevelGuide.dismiss();
                        }
                    }
                })
                .build();

        // The highlight target is the attached child at guideLevel, which is null before the rows
        // are laid out.
        manageLevelGuide = GuideBuilder.create(this)
                .setTag("manage_level")
                .setCancelOutside(true)
                .setStyle(GuideStyle.create()
                        .addHighlight(recyclerView.getChildAt(guideLevel), opt)
                        .setDismissOnTouch(false)
                        .setLayout(R.layout.guide_manage_level, new int[0])
                        .setLayoutListener(new GuideLayoutListener() {
                            @Override
                            public void onLayout(View view, final GuideView guide) {
                                TextView tv_guide = view.findViewById(R.id.tv_level);
                                int[] locations = getViewLocation(recyclerView.getChildAt(guideLevel));
                                if (guideLevel == 0) {
                                    tv_guide.setText("请点击生产");
                                } else {
                                    tv_guide.setText("请点击解锁");
                                }
                                // The hint sits 170 dp below the row's top, clamped to the screen,
                                // then moves 15 px down and back every 500 ms without end.
                                placeGuideView(0, 0, tv_guide,
                                        DensityUtils.dp2px(MainActivity.this, 170) + locations[1],
                                        locations[0]);
                                int[] location1 = getViewLocation(tv_guide);
                                TranslateAnimation animation = new TranslateAnimation(location1[0],
                                        location1[0], location1[1], location1[1] + 15);
                                animation.setDuration(500);
                                animation.setRepeatCount(Animation.INFINITE);
                                animation.setRepeatMode(Animation.REVERSE);
                                tv_guide.setAnimation(animation);
                                animation.start();
                            }
                        }))
                .show();
    }

    /**
     * Highlights the withdraw and cash texts. Tapping either dismisses the guide and opens
     * WithdrawActivity. The hint sits 20 dp below the cash text and moves like the manage-level
     * hint.
     */
    private void showWithdrawGuide() {
        GuideOptions opt = new GuideOptions.Builder()
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (withdrawGuide != null) withdrawGuide.dismiss();

                        Intent intent = new Intent(MainActivity.this, WithdrawActivity.class);
                        startActivity(intent);
                    }
                })
                .build();

        withdrawGuide = GuideBuilder.create(this)
                .setTag("withdraw_guide")
                .setCancelOutside(true)
                .setStyle(GuideStyle.create()
                        .addHighlight(withdrawText, opt)
                        .addHighlight(cashText, opt)
                        .setDismissOnTouch(false)
                        .setLayout(R.layout.guide_withdraw, new int[0])
                        .setLayoutListener(new GuideLayoutListener() {
                            @Override
                            public void onLayout(View view, final GuideView guide) {
                                TextView tv_guide = view.findViewById(R.id.tv_level);
                                int[] locations = getViewLocation(cashText);
                                placeGuideView(0, 0, tv_guide,
                                        locations[1] + DensityUtils.dp2px(MainActivity.this, 20),
                                        locations[0]);
                                int[] location = getViewLocation(tv_guide);
                                TranslateAnimation animation = new TranslateAnimation(location[0],
                                        location[0], location[1], location[1] + 15);
                                animation.setDuration(500);
                                animation.setRepeatCount(Animation.INFINITE);
                                animation.setRepeatMode(Animation.REVERSE);
                                tv_guide.setAnimation(animation);
                                animation.start();
                            }
                        }))
                .show();
    }

    private GuideView completeTaskGuide;

    /**
     * Highlights the task bar and its status image. Tapping the status image or the animation
     * dismisses the guide and opens the red target for task 10001 with a withdraw flag of 1. The
     * animation sits 40 dp above the status image, clamped to the screen.
     */
    private void showCompleteTaskGuide() {
        GuideOptions opt = new GuideOptions.Builder()
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (completeTaskGuide != null) completeTaskGuide.dismiss();

                        FeaturesUtil.loadRedTarget(context, 10001, 1);
                    }
                })
                .build();

        completeTaskGuide = GuideBuilder.create(this)
                .setTag("complete_task_guide")
                .setCancelOutside(true)
                .setStyle(GuideStyle.create()
                        .addHighlight(headTaskLayout)
                        .addHighlight(taskStatusImage, opt)
                        .setDismissOnTouch(false)
                        .setLayout(R.layout.guide_complete_task, new int[0])
                        .setLayoutListener(new GuideLayoutListener() {
                            @Override
                            public void onLayout(View view, final GuideView guide) {
                                LottieAnimationView anim = view.findViewById(R.id.anim);

                                anim.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (completeTaskGuide != null) completeTaskGuide.dismiss();

                                        FeaturesUtil.loadRedTarget(context, 10001, 1);
                                    }
                                });
                                int[] locations = getViewLocation(taskStatusImage);
                                placeGuideView(0, 0, anim,
                                        locations[1] - DensityUtils.dp2px(MainActivity.this, 40),
                                        locations[0]);
                            }
                        }))
                .show();
    }

    private GuideView investGuide;

    /**
     * Clears the preference flag before building the guide, so the collect check offers it only
     * once. Tapping the invest area dismisses it; if the user is logged in, it then saves the
     * balance and opens the investment screen with 1.
     */
    private void showInvestGuide() {
        SpUtils.put("file_user_data", "key_invest_guide_status", false);
        GuideOptions opt = new GuideOptions.Builder()
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (investGuide != null) investGuide.dismiss();

                        if (!UserManager.getInstance().isLogin()) {
                            DialogHelper.showWxLoginDialog(MainActivity.this);
                            return;
                        }
                        dbManager.saveGold(goldEntry);
                        FeaturesUtil.loadInvestment(MainActivity.this, 1);
                    }
                })
                .build();

        investGuide = GuideBuilder.create(this)
                .setTag("invest_guide")
                .setCancelOutside(true)
                .setStyle(GuideStyle.create()
                        .addHighlight(investLayout, opt)
                        .setDismissOnTouch(false)
                        .setLayout(R.layout.invest_guide, new int[0])
                        .setLayoutListener(new GuideLayoutListener() {
                            @Override
                            public void onLayout(View view, final GuideView guide) {
                                TextView tv_guide = view.findViewById(R.id.tv_desc);
                                tv_guide.setText(
                                        Html
                                                .fromHtml(getResources()
                                                        .getString(R.string.guide_3)));
                            }
                        }))
                .show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // With music enabled, this starts the loop when idle.
        if (SpUtils.get("file_user_data", "key_music_bg_status", true)) {
            if (!SoundManager.getBgPlayer().player.isPlaying()) {
                SoundManager.getBgPlayer().playLoop(this, R.raw.main_bg);
            }
        }
    }

    /**
     * Resume checks the music again. When adReloadFlag is 1, the ad loader is set up again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (SpUtils.get("file_user_data", "key_music_bg_status", true)) {
            if (!SoundManager.getBgPlayer().player.isPlaying()) {
                SoundManager.getBgPlayer().playLoop(this, R.raw.main_bg);
            }
        }
        if (AppConfig.adReloadFlag == 1) {
            AdLoader.getInstance().init(this, GlobalConfig.getInstance().getChannelId());
        }
    }

    /**
     * Each pause pauses the music if it is enabled and syncs the managed items right away, outside
     * the three-second throttle.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (SpUtils.get("file_user_data", "key_music_bg_status", true)) {
            SoundManager.getBgPlayer().pause();
        }
        ManageSyncUtils.syncManage(this);
    }

    /**
     * Display width and height in pixels, used as the clamp limits in placeGuideView.
     */
    private int getScreenWidth() {
        return getWindowManager().getDefaultDisplay().getWidth();
    }

    private int getScreenHeight() {
        return getWindowManager().getDefaultDisplay().getHeight();
    }

    /**
     * Returns the view's top-left screen position. A null view gives 0, 0.
     */
    private int[] getViewLocation(View view) {
        int[] location = new int[2];
        if (view != null) {
            view.getLocationOnScreen(location);
        }
        return location;
    }

    /**
     * Both margins are clamped so the view fits the screen. For example, on a 1080 px wide screen
     * with a 300 px view, the left margin is capped at 780.
     */
    private void placeGuideView(int offsetX, int offsetY, View guideView, int top, int left) {
        // guideView's parent must be a RelativeLayout, since its params are cast. Before
        // measuring, the measured size is 0, so the caps fall back to the full screen size.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) guideView.getLayoutParams();
        int topMargin = top + offsetY;
        int leftMargin = left + offsetX;
        float maxLeft = getScreenWidth();
        maxLeft -= guideView.getMeasuredWidth();
        float maxTop = getScreenHeight();
        maxTop -= guideView.getMeasuredHeight();
        if (leftMargin < 0) {
            leftMargin = 0;
        } else if (leftMargin > maxLeft) {
            leftMargin = (int) maxLeft;
        }
        if (topMargin < 0) {
            topMargin = 0;
        } else if (topMargin > maxTop) {
            topMargin = (int) maxTop;
        }
        layoutParams.topMargin = topMargin;
        layoutParams.leftMargin = leftMargin;
        guideView.setLayoutParams(layoutParams);
    }

    /**
     * Plays the gold animation after 2 s through delayHandler, whose callbacks onDestroy removes.
     */
    public void showGetGoldSuccess() {
        delayHandler.postDelayed(this::playGoldAnim, 2000);
    }

    /**
     * Makes the view visible again because its end listener hides it, then plays the gold sound if
     * effects are on.
     */
    public void playGoldAnim() {
        if (goldAnim != null) {
            goldAnim.setVisibility(View.VISIBLE);
            goldAnim.playAnimation();
        }
        if (SpUtils.get("file_user_data", "key_sound_bg_status", true)) {
            SoundManager.getEffectPlayer().playSound(context, R.raw.get_gold_bg);
        }
    }

    /**
     * Plays the reward animation now, or after 2 s when a delay is asked for.
     */
    public void showGetRewardSuccess(boolean isNeedDelay) {
        if (isNeedDelay) {
            delayHandler.postDelayed(() -> playRewardAnim(), 2000);
        } else {
            playRewardAnim();
        }

    }

    /**
     * Can run from a delayed post, so it returns if the activity is already destroyed.
     */
    private void playRewardAnim() {
        if (isDestroyed()) {
            return;
        }
        rewardAnim.setVisibility(View.VISIBLE);
        rewardAnim.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener removes itself at the end, so each play adds one listener and none
                // pile up.
                animation.removeListener(this);
                rewardAnim.clearAnimation();
                rewardAnim.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        rewardAnim.playAnimation();
    }

    @Override
    public String getPageName() {
        return "p_main";
    }

    /**
     * Action a dialogue guide runs when its image is tapped.
     */
    public interface GuideCallback {
        void onGuideAction();
    }
}
