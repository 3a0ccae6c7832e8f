/*
 * Holds the account fields from the last successful user info response in one shared instance.
 * refreshUserInfo posts to the server; a response with code 1 overwrites every field from its data
 * object, and then each listener is told. A failed or rejected load leaves the fields as they
 * were. Remaining times arrive in seconds and are stored as end times in milliseconds, so the
 * getters count down without another load. A few setters change fields locally until the next load
 * replaces them.
 */
package app.town.helpers;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's account as the server last reported it. Listeners hear of every load.
 */
public class UserManager {
    private static final String TAG = "UserManager";
    private static final String USER_INFO_URL = "http://api.server.example/user/info";

    private static UserManager instance;

    /**
     * Called once per refresh, with true only when the response parsed with code 1.
     */
    public interface UserInfoCallback {
        void onUpdate(boolean success);
    }

    public interface AccountListener {
        /**
         * The account was loaded again.
         */
        void updateAccountInfo();

        /**
         * The login state changed with the last load.
         */
        void accountStateChange();
    }

    /**
     * Listeners stay here until removeListener. The list is copied before notifying, so a callback
     * may add or remove listeners.
     */
    private final List<AccountListener> listeners = new ArrayList<>();

    /**
     * Until the first successful load, fields keep their defaults: empty strings, zeros, and 1 for
     * the three coefficients.
     */
    private boolean login;
    private String userId = "";
    private String nickname = "";
    private String weixinId = "";
    private String yid = "";
    private float cash;
    private int diamond;
    private JSONObject taskInfo;
    private String bundleText = "";
    private boolean inviteBound;
    private String challengeCode = "";
    private int challengeCount;
    private int adCount;
    private int milestoneLevel;
    private int investState;
    private int lockState;
    private float investMoney;
    private int investUnit;
    private int bonusCount;
    private float bonusRate = 1f;
    private float profitCoe = 1f;
    private float changeCoe = 1f;
    private int videoUpgradeCount;
    private int freeRmbChance;
    private int dailyLeftCount;
    private int doubleLeft;
    /**
     * When double income, the promotion cooldown and the live cooldown end, in ms since the epoch.
     */
    private long doubleEndTime;
    private long merchantsEndTime;
    private long liveEndTime;

    /**
     * Created on first call; synchronized so two threads can't each create one.
     */
    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * Adding the same listener twice makes it hear each load twice; removeListener drops one
     * occurrence.
     */
    public void addListener(AccountListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AccountListener listener) {
        listeners.remove(listener);
    }

    /**
     * Loads the account; callback may be null.
     */
    public void refreshUserInfo(final UserInfoCallback callback) {
        // Transport errors go to onError and leave the account untouched.
        RetrofitHttpManager.post(USER_INFO_URL)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        AppLogger.e(TAG, "user info error = " + e.getMessage());
                        if (callback != null) {
                            callback.onUpdate(false);
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        boolean success = false;
                        try {
                            JSONObject root = new JSONObject(response);
                            // Any other code, or a missing data object, changes no field. An
                            // exception thrown by a listener is also caught here, and the callback
                            // still gets true.
                            if (root.optInt("code") == 1) {
                                // Taken before apply, so the comparison catches a login change
                                // made by this load.
                                boolean wasLogin = login;
                                apply(root.getJSONObject("data"));
                                success = true;
                                notifyListeners(wasLogin != login);
                            }
                        } catch (Exception e) {
                            AppLogger.e(TAG, "user info e = " + e.getMessage());
                        }
                        if (callback != null) {
                            callback.onUpdate(success);
                        }
                    }
                });
    }

    private void apply(JSONObject data) {
        // now is read once so all three end times share one base. Missing keys fall back to empty
        // strings, 0, or 1 for the coefficients. Example: double_time 90 gives an end 90000 ms
        // after now, so getDoubleTime reads 90 right away. A missing time reads 0.
        long now = System.currentTimeMillis();
        login = data.optInt("is_login") == 1;
        userId = data.optString("user_id");
        nickname = data.optString("nickname");
        weixinId = data.optString("weixin_id");
        yid = data.optString("yid");
        cash = (float) data.optDouble("cash", 0);
        diamond = data.optInt("diamond");
        // Null when the response has no task_info object.
        taskInfo = data.optJSONObject("task_info");
        bundleText = data.optString("bundle_text");
        inviteBound = data.optInt("invite_bound") == 1;
        challengeCode = data.optString("challenge_code");
        challengeCount = data.optInt("challenge_count");
        adCount = data.optInt("ad_count");
        milestoneLevel = data.optInt("milestone_level");
        investState = data.optInt("invest_state");
        lockState = data.optInt("lock_state");
        investMoney = (float) data.optDouble("invest_money", 0);
        investUnit = data.optInt("invest_unit");
        bonusCount = data.optInt("bonus_count");
        bonusRate = (float) data.optDouble("bonus_rate", 1);
        profitCoe = (float) data.optDouble("profit_coe", 1);
        changeCoe = (float) data.optDouble("change_coe", 1);
        videoUpgradeCount = data.optInt("video_upgrade_count");
        freeRmbChance = data.optInt("free_rmb_chance");
        dailyLeftCount = data.optInt("daily_left_count");
        doubleLeft = data.optInt("double_left");
        doubleEndTime = now + data.optLong("double_time") * 1000;
        merchantsEndTime = now + data.optLong("merchants_time") * 1000;
        liveEndTime = now + data.optLong("live_time") * 1000;
    }

    /**
     * Every listener gets updateAccountInfo; accountStateChange follows only when login flipped.
     */
    private void notifyListeners(boolean loginChanged) {
        for (AccountListener listener : new ArrayList<>(listeners)) {
            listener.updateAccountInfo();
            if (loginChanged) {
                listener.accountStateChange();
            }
        }
    }

    private static long secondsUntil(long endTime) {
        // Integer division truncates, and a past end time gives 0. Example: 2500 ms left reads 2.
        return Math.max(0, (endTime - System.currentTimeMillis()) / 1000);
    }

    public boolean isLogin() {
        return login;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getWeixinId() {
        return weixinId;
    }

    public String getYid() {
        return yid;
    }

    public float getCash() {
        return cash;
    }

    public int getDiamond() {
        return diamond;
    }

    /**
     * The current task as the server sent it (a HomeTaskInfoEntity object), or null when there is none.
     */
    public JSONObject getTaskInfo() {
        return taskInfo;
    }

    public String getBundleText() {
        return bundleText;
    }

    public boolean isInviteBound() {
        return inviteBound;
    }

    /**
     * Non-empty while the player takes part in the challenge.
     */
    public String getChallengeCode() {
        return challengeCode;
    }

    public int getChallengeCount() {
        return challengeCount;
    }

    public int getAdCount() {
        return adCount;
    }

    /**
     * The level all ten items have to reach for the next milestone.
     */
    public int getMilestoneLevel() {
        return milestoneLevel;
    }

    /**
     * 0 until the player invested once.
     */
    public int getInvestState() {
        return investState;
    }

    /**
     * 1 while the unlock guide is due.
     */
    public int getLockState() {
        return lockState;
    }

    /**
     * The price of the cheapest investor: amount and unit.
     */
    public float getInvestMoney() {
        return investMoney;
    }

    public int getInvestUnit() {
        return investUnit;
    }

    /**
     * How many income bonuses are running; each multiplies income by getBonusRate().
     */
    public int getBonusCount() {
        return bonusCount;
    }

    public float getBonusRate() {
        return bonusRate;
    }

    /**
     * The offline income coefficient: the ad on the offline dialog pays this many times the base.
     */
    public float getProfitCoe() {
        return profitCoe;
    }

    /**
     * The daily exchange coupon coefficient.
     */
    public float getChangeCoe() {
        return changeCoe;
    }

    /**
     * A gift pack's coefficient becomes the offline income coefficient until the next load.
     */
    public void applyCoefficient(float coefficient) {
        profitCoe = coefficient;
    }

    /**
     * Free (video) upgrades left today.
     */
    public int getFreeCount() {
        return videoUpgradeCount;
    }

    /**
     * Reads the same count as getFreeCount.
     */
    public int getRemainToday() {
        return videoUpgradeCount;
    }

    public void setVideoUpgradeCount(int count) {
        // Local until the next load overwrites it from video_upgrade_count.
        videoUpgradeCount = count;
    }

    /**
     * Chance in percent that closing the free upgrade offer still offers the video.
     */
    public int getFreeRmbChance() {
        return freeRmbChance;
    }

    /**
     * Diamond ads left today.
     */
    public int getDailyLeftCount() {
        return dailyLeftCount;
    }

    /**
     * Double income ads left today.
     */
    public int getDoubleLeft() {
        return doubleLeft;
    }

    /**
     * Seconds of double income left.
     */
    public long getDoubleTime() {
        // Recomputed from the clock on every call.
        return secondsUntil(doubleEndTime);
    }

    public void onDoubleExpired() {
        // An end time of 0 makes getDoubleTime read 0 at once; the next load sets it again from
        // double_time.
        doubleEndTime = 0;
    }

    /**
     * Seconds until the promotion can be watched again.
     */
    public long getMerchantsTime() {
        return secondsUntil(merchantsEndTime);
    }

    /**
     * Seconds until the live can be watched again.
     */
    public long getLiveTime() {
        return secondsUntil(liveEndTime);
    }
}
