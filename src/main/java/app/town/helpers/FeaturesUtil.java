/*
 * Sends feature requests to the server and turns each reply into dialogs, toasts, saved
 * manage-entity changes or caller callbacks. The requests cover diamond store and exchange, ad and
 * task rewards, investments, challenges, promotions, industry levels, red packs and invite
 * rewards. Parameters go into a map, Gson turns it into JSON, AesUtils encrypts it when
 * AppConfig.encryptMode is 1, and it is posted as the single business_data field; parameterless
 * calls post no field at all. Replies are acted on only when the JSON code is 1, and any exception
 * while handling one is caught and logged. Shared state lives in UserManager, the GreenDaoHelper
 * manage list, InvestDialog.adapter and EventBus MessageEvent(1) events.
 */
package app.town.helpers;

import android.content.Context;
import android.widget.Toast;

import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.evmetix.legend.main.MainActivity;
import com.evmetix.legend.main.challenge.entry.ChallengeEntity;
import com.evmetix.legend.main.challenge.entry.ChallengeUpdateEntity;
import com.evmetix.legend.main.dbentry.HomeManageGreenDaoEntity;
import com.evmetix.legend.main.dbentry.MyGoldEntry;
import com.evmetix.legend.main.diamond.entry.DiamondEntity;
import com.evmetix.legend.main.diamond.entry.DiamondRecordEntity;
import com.evmetix.legend.main.diamond.entry.PromotionEntry;
import com.evmetix.legend.main.home.entry.RedTargetEntry;
import com.evmetix.legend.main.industry.entry.IndustryEntity;
import com.evmetix.legend.main.invest.entry.InvestListEntity;
import com.evmetix.legend.main.invest.entry.InvestSuccessEntity;
import com.evmetix.legend.main.invite.entry.InviteInfoEntity;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 全局功能请求公共方法
 */
public class FeaturesUtil {

    /**
     * 奖励结果回调。
     */
    public interface RewardCallback {
        /**
         * @param diamonds 钻石奖励数量，无钻石奖励时为 0
         * @param extra    附加信息，可为空串
         */
        void onReward(int diamonds, String extra);
    }

    /**
     * Receives a claimed invite reward from loadBindDiamond: value is the reply's award string and
     * unit its coin_type string, both passed through unparsed and empty when the field is absent.
     */
    public interface AwardCallback {
        void onAward(String value, String unit);
    }

    /**
     * Receives the investment_list from an updateInvestment reply, and is called only after every
     * buff in that reply has been applied and saved.
     */
    public interface InvestListCallback {
        void onInvestments(List<InvestSuccessEntity.DataBean.InvestmentListBean> investments);
    }

    /**
     * 通用完成回调。
     */
    public interface DoneCallback {
        /**
         * Called by openRedPack only after a code 1 reply has shown its award and requested an
         * account refresh; a network error or any other code never reaches it.
         */
        void onDone();
    }

    //获取钻石秀数据
    public static void fetchDiamond(Context context) {
        String request_url = "http://api.server.example/behaviors/diamond";
        // Posts with no business_data; a code 1 reply is parsed twice, first as a JSONObject to
        // read code and then by Gson into DiamondEntity for the store dialog.
        RetrofitHttpManager.post(request_url)
                .execute(new SimpleCallBack<String>() {
                    // Network failures are dropped here, so no store dialog appears and the user
                    // gets no message.
                    @Override
                    public void onError(ApiException e) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        AppLogger.log("FeaturesUtil", "diamond result = " + response);
                        try {
                            JSONObject root = new JSONObject(response);
                            // optInt gives 0 for a missing or non-numeric code, which fails the
                            // success check just like an error code.
                            int code = root.optInt("code");
                            if (code == 1) {
                            DiamondEntity diamondEntity = GsonUtils.getGson().fromJson(response, DiamondEntity.class);
                            if (diamondEntity != null){
                                DialogHelper.showDiamondStoreDialog(context, diamondEntity);
                            }
                            }
                        } catch (Exception e) {
                            // A reply that is not JSON, or one that fails to map into
                            // DiamondEntity, ends here with only a log line.
                            AppLogger.log("FeaturesUtil", "diamond e = " + e.getMessage());
                        }
                    }
                });
    }

    /**
     * Exchanges store item id for a reward; on success the callback gets onReward(0, "") whatever
     * reward type was granted, and it is never called on a failed request or a non-1 code.
     */
    public static void exchangeDiamond(Context context, String id, RewardCallback callback) {
        String request_url = "http://api.server.example/behaviors/diamond_exchange";
        Map<String, String> param = new HashMap<>();
        param.put("id", id);
        // The map becomes JSON with id as its only key, and encryption, when on, covers that whole
        // JSON string rather than single values.
        String businessData = new Gson().toJson(param);
        if (AppConfig.encryptMode == 1) {
            businessData = AesUtils.encrypt(businessData);
        }
        PostRequest postRequest = RetrofitHttpManager.post(request_url)
                .params("business_data", businessData);
        postRequest
                .execute(new SimpleCallBack<String>() {

                    @Override
                    public void onError(ApiException e) {
                        // Only the network error path tells the user anything; a reply with a code
                        // other than 1 is ignored silently.
                        ToastHelper.show(context, "请检查网络是否异常", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onSuccess(String response) {
                        AppLogger.log("FeaturesUtil", "diamond_exchange result = " + response);
                        try {
                            JSONObject root = new JSONObject(response);
                            int code = root.optInt("code");
                            if (code == 1) {
                                // optJSONObject returns null when data is missing, and the next
                                // line then throws NullPointerException, which the catch below
                                // logs, so no dialog or callback follows.
                                JSONObject dataObject = root.optJSONObject("data");
                                int gold_type = dataObject.optInt("gold_type");
                                int gold_hour = dataObject.optInt("gold_hour");
                                // gold_type 1 grants income for gold_hour hours; any other value
                                // is shown as a permanent multiplier of gold_hour with dialog type
                                // 2 and credits nothing here.
                                if (gold_type == 1) {
                                    // Hours are multiplied by 3600, so 2 hours passes 7200, the
                                    // same unit claimAdReward reaches from minutes with gold_time
                                    // * 60.
                                    MyGoldEntry myGoldEntry = InvestCalculator.calcOfflineEntry(context, gold_hour * 60 * 60);
                                    // Income is added only to a live MainActivity; with any other
                                    // Context, or after the activity is destroyed, the dialog
                                    // still shows the amount but this code credits nothing.
                                    if (context instanceof MainActivity && !((MainActivity) context).isDestroyed()) {
                                        ((MainActivity) context).addOffLineMoney(myGoldEntry);
                                    }
                                    //显示弹窗
                                    DecimalFormat decimalFormat = new DecimalFormat("#.###");
                                    // #.### keeps at most three decimals and drops trailing zeros,
                                    // so 12.34567 shows as 12.346 and 5.0 as 5, followed by the
                                    // unit text from InvestCalculator.formatUnit.
                                    DialogHelper.showGetDiamondGoldDialog(context, gold_hour + "小时收益" + decimalFormat.format(myGoldEntry.getMoney()) + InvestCalculator.formatUnit(myGoldEntry.getUnit()), 1);
                                } else {
                                    //显示弹窗
                                    DialogHelper.showGetDiamondGoldDialog(context, "全体收益永久增加" + gold_hour + "倍", 2);
                                }
                                // The caller learns only that the exchange succeeded; diamonds is
                                // always 0 and extra empty here, whichever reward type was
                                // granted.
                                if (callback != null) {
                                    callback.onReward(0, "");
                                }
                                // MessageEvent(1) is posted once the refresh reports back, and the
                                // lambda ignores its success flag, so listeners are notified
                                // whatever success value the refresh reports.
                                UserManager.getInstance().refreshUserInfo(success -> {
                                    EventBus.getDefault().post(new MessageEvent(1));
                                });
                            }
                        } catch (Exception e) {
                            AppLogger.log("FeaturesUtil", "diamond_exchange e = " + e.getMessage());
                        }
                    }
                });
    }

    //完成视频或者分享任务获取奖励
    public static void claimAdReward(Context context, String adType, RewardCallback callback) {
        // The reply's own ad_type, not the adType argument, picks the branch below, and any code 1
        // reply ends with an account refresh even when no branch matches.
        String request_url = "http://api.server.example/tasks/ad_reward";
        Map<String, String> param = new HashMap<>();
        param.put("ad_type", adType);
        String businessData = new Gson().toJson(param);
        if (AppConfig.encryptMode == 1) {
            businessData = AesUtils.encrypt(businessData);
        }
        PostRequest postRequest = RetrofitHttpManager.post(request_url)
                .params("business_data", businessData);
        postRequest
                .execute(new SimpleCallBack<String>() {

                    // Failed requests are dropped: no toast and no callback, so a caller waiting
                    // on onReward hears nothing.
                    @Override
                    public void onError(ApiException e) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        AppLogger.log("FeaturesUtil", "ad_reward result = " + response);
                        try {
                            JSONObject root = new JSONObject(response);
                            int code = root.optInt("code");
                            if (code == 1) {
                                JSONObject dataObject = root.optJSONObject("data");
                                // optString yields an empty string for a missing ad_type, so an
                                // absent or unknown type matches no branch and only the refresh
                                // runs.
                                String ad_type = dataObject.optString("ad_type");
                                if (ad_type.equals("diamond")) {
                                    //显示弹窗
                                    int ad_reward = dataObject.optInt("ad_reward");
                                    // Only the diamond branch reports a nonzero count: ad_reward
                                    // diamonds go both into the dialog text and to onReward.
                                    DialogHelper.showGetDiamondGoldDialog(context, ad_reward + "钻石", 0);
                                    if (callback != null) {
                                        callback.onReward(ad_reward, "");
                                    }
                                } else if (ad_type.equals("promotion") || ad_type.equals("live")) {
                                    int gold_time = dataObject.optInt("gold_time");
                                    // gold_time is in minutes; times 60 gives the same unit
                                    // exchangeDiamond uses, so 5 minutes passes 300.
                                    MyGoldEntry myGoldEntry = InvestCalculator.calcOfflineEntry(context, gold_time * 60);
                                    if (context instanceof MainActivity && !((MainActivity) context).isDestroyed()) {
                                        ((MainActivity) context).addOffLineMoney(myGoldEntry);
                                    }
                                    //显示弹窗
                                    DecimalFormat decimalFormat = new DecimalFormat("#.###");
                                    // promotion and live share this dialog, which receives ad_type
                                    // to tell them apart; no callback fires for these two types,
                                    // nor for double.
                                    DialogHelper.showGetMerchantsDialog(context, ad_type, "获得" + gold_time + "分钟收益", decimalFormat.format(myGoldEntry.getMoney()) + InvestCalculator.formatUnit(myGoldEntry.getUnit()));
                                } else if (ad_type.equals("double")) {
                                    DialogHelper.showDoubledRewardToast(context);
                                } else if (ad_type.equals("offline")) {
                                    // offline fires onReward(0, "") and shows nothing here.
                                    if (callback != null) {
                                        callback.onReward(0, "");
                                    }
                                } else if ("red_target".equals(ad_type)) {
                                    // 红色目标奖励：将 ad_reward 原样转发给调用方，不展示弹窗
                                    if (callback != null) {
                                        // Read with optString, so a missing value arrives as an
                                        // empty string and the callback still fires.
                                        String value = dataObject.optString("ad_reward");
                                        callback.onReward(0, value);
                                    }
                                } else if ("upgrade".equals(ad_type)) {
                                    //广告升级
                                    int upgrade_count = dataObject.optInt("video_upgrade_count");
                                    // The new video upgrade count is stored before the caller is
                                    // told, and extra is the fixed string "0".
                                    UserManager.getInstance().setVideoUpgradeCount(upgrade_count);
                                    if (callback != null) {
                                        callback.onReward(0, "0");
                                    }
                                }
                                //刷新账户信息
                                UserManager.getInstance().refreshUserInfo(null);
                            } else {
                                // Any code other than 1 shows the server's message as a toast; an
                                // absent message gives an empty toast.
                                String message = root.optString("message");
                                ToastHelper.show(context, message, Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            // Also reached when data is missing, since dataObject is then null;
                            // the callback is not called in that case.
                            AppLogger.log("FeaturesUtil", "ad_reward e = " + e.getMessage());
                        }
                    }
                });
    }

    //金主大人列表
    public static void loadInvestment(Context context, int isLight) {
        // Loads the investment list; isLight is passed only to InvestDialog.show and is never sent
        // to the server.
        String request_url = "http://api.server.example/manage/investment";

        RetrofitHttpManager.post(request_url)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        AppLogger.log("FeaturesUtil", "manage_invest result = " + response);
                        try {
                            JSONObject root = new JSONObject(response);
                            int code = root.optInt("code");
                            if (code == 1) {
                                InvestListEntity investListEntity = GsonUtils.getGson().fromJson(response, InvestListEntity.class);
                                if (investListEntity != null) {
                                    // InvestDialog.adapter acts as the open-dialog marker: when
                                    // null a new dialog is shown with its optional sound,
                                    // otherwise the open dialog's list is replaced in place and no
                                    // sound plays.
                                    if (InvestDialog.adapter == null){
                                        InvestDialog.show(context, investListEntity, isLight);
                                        // is_play is a one-based index into
                                        // AppConfig.soundEffects: 0 plays nothing, 1 plays the
                                        // first entry, 2 the second; a value past the list's end
                                        // throws into the catch after the dialog is already shown.
                                        if (investListEntity.getData() != null && investListEntity.getData().getIs_play() >= 1) {
                                            if (context instanceof MainActivity) {
                                                ((MainActivity)context).musicPlayer.play(AppConfig.soundEffects.getString(investListEntity.getData().getIs_play() - 1), false);
                                            }
                                        }
                                    }else {
                                        // getData() is not checked on this path, so a reply
                                        // without data throws and leaves the open list unchanged.
                                        InvestDialog.adapter.updateInvestments(investListEntity.getData().getInvestment_list());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            AppLogger.log("FeaturesUtil", "manage_invest e = " + e.getMessage());
                        }
                    }
                });
    }

    //投资后数据刷新
    public static void updateInvestment(Context context, String data, InvestListCallback callback) {
        // data is request JSON already built by the caller; it is encrypted as is in encryptMode 1
        // and sent without any map or Gson step.
        String request_url = "http://api.server.example/manage/investment_update";
        String businessData = data;
        if (AppConfig.encryptMode == 1) {
            businessData = AesUtils.encrypt(businessData);
        }
        PostRequest postRequest = RetrofitHttpManager.post(request_url)
                .params("business_data", businessData);
        postRequest
                .execute(new SimpleCallBack<String>() {

                    @Override
                    public void onError(ApiException e) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        AppLogger.log("FeaturesUtil", "manage_invest_update result = " + response);
                        try {
                            JSONObject root = new JSONObject(response);
                            int code = root.optInt("code");
                            if (code == 1) {
                                // The whole reply maps into InvestSuccessEntity; a missing data or
                                // ret_li throws NullPointerException, caught below, so no buffs,
                                // event or callback follow.
                                InvestSuccessEntity.DataBean dataBean = GsonUtils.getGson().fromJson(response, InvestSuccessEntity.class).getData();
                                List<InvestSuccessEntity.DataBean.RetLiBean> retLi = dataBean.getRet_li();
                                for (int i = 0; i < retLi.size(); i++) {
                                    // Each ret_li entry carries buff_type: 1 and 2 change the
                                    // stored manage entity with the same id, 3 applies the reply's
                                    // profit_coe and 4 its change_coe through UserManager; other
                                    // types are skipped, and a null buff_type throws on intValue.
                                    if (retLi.get(i).getBuff_type().intValue() == 1 || retLi.get(i).getBuff_type().intValue() == 2) {
                                        //等级 基础收益
                                        List<HomeManageGreenDaoEntity> homeManageGreenDaoEntities = GreenDaoHelper.getInstance(context).loadManageList();
                                        // The manage list is reloaded for every type 1 or 2 entry,
                                        // and each matching entity is saved as soon as it changes.
                                        for (int j = 0; j < homeManageGreenDaoEntities.size(); j++) {
                                            if (retLi.get(i).getId().equals(homeManageGreenDaoEntities.get(j).getId())) {
                                                HomeManageGreenDaoEntity entity = homeManageGreenDaoEntities.get(j);
                                                if (retLi.get(i).getBuff_type().intValue() == 1) {
                                                    // Type 1 replaces base_cast_profit with buff_value
                                                    // outright.
                                                    entity.setBase_cast_profit(retLi.get(i).getBuff_value());
                                                } else {
                                                    // Type 2 multiplies instead, so base_add_profit 1.5
                                                    // with buff_value 2 becomes 3.
                                                    entity.setBase_add_profit(entity.getBase_add_profit() * retLi.get(i).getBuff_value());
                                                }
                                                homeManageGreenDaoEntities.set(j, entity);
                                                GreenDaoHelper.getInstance(context).saveManage(homeManageGreenDaoEntities.get(j));
                                            }
                                        }
                                    } else if (retLi.get(i).getBuff_type().intValue() == 3) {
                                        //离线收益礼包
                                        UserManager.getInstance().applyCoefficient(dataBean.getProfit_coe());
                                    } else if (retLi.get(i).getBuff_type().intValue() == 4) {
                                        //日常兑换券礼包
                                        UserManager.getInstance().applyCoefficient(dataBean.getChange_coe());
                                    }
                                }
                                UserManager.getInstance().refreshUserInfo(null);
                                // Unlike exchangeDiamond, MessageEvent(1) is posted right after
                                // the refresh is requested rather than when it reports back.
                                EventBus.getDefault().post(new MessageEvent(1));
                                // The callback gets the new investment_list only after every buff
                                // has been applied.
                                if (callback != null) {
                                    callback.onInvestments(dataBean.getInvestment_list());
                                }
                            }
                        } catch (Exception e) {
                            AppLogger.log("FeaturesUtil", "manage_invest_update e = " + e.getMessage());
                        }
                    }
                });
    }

    //挑战查询
    public static void loadChallenge(Context context, String id) {
        // Fetches challenge data for manage id and shows it in the challenge dialog; failures and
        // non-1 codes end silently.
        String request_url = "http://api.server.example/manage/challenge";
        Map<String, String> param = new HashMap<>();
        param.put("id", id);
        String businessData = new Gson().toJson(param);
        if (AppConfig.encryptMode == 1) {
            businessData = AesUtils.encrypt(businessData);
        }
        PostRequest postRequest = RetrofitHttpManager.post(request_url)
                .params("business_data", businessData);
        postRequest
                .execute(new SimpleCallBack<String>() {

                    @Override
                    public void onError(ApiException e) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        AppLogger.log("FeaturesUtil", "manage_challenge result = " + response);
                        try {
                            JSONObject root = new JSONObject(response);
                            int code = root.optInt("code");
                            if (code == 1) {
                                ChallengeEntity challengeEntity = GsonUtils.getGson().fromJson(response, ChallengeEntity.class);
                                DialogHelper.showChallengeDialog(context, challengeEntity);
                                // Same one-based is_play lookup as loadInvestment, here through
                                // get(...).toString(); the dialog is already shown when it runs,
                                // so an out-of-range index only loses the sound.
                                if (challengeEntity.getData() != null && challengeEntity.getData().getIs_play() >= 1) {
                                    if (context instanceof MainActivity) {
                                        ((MainActivity)context).musicPlayer.play(AppConfig.soundEffects.get(challengeEntity.getData().getIs_play() - 1).toString(), false);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            AppLogger.log("FeaturesUtil", "manage_challenge e = " + e.getMessage());
                        }
                    }
                });
    }

    //挑战提交数据
    public static void updateChallenge(Context context, String id, String level) {
        // Submits the challenge result for manage id at level, both sent as strings; the reply may
        // raise the stored challenge level and apply buffs.
        String request_url = "http://api.server.example/manage/challenge_update";
        Map<String, String> param = new HashMap<>();
        param.put("id", id);
        param.put("level", level);
        String businessData = new Gson().toJson(param);
        if (AppConfig.encryptMode == 1) {
            businessData = AesUtils.encrypt(businessData);
        }
        PostRequest postRequest = RetrofitHttpManager.post(request_url)
                .params("business_data", businessData);
        postRequest
                .execute(new SimpleCallBack<String>() {

                    @Override
                    public void onError(ApiException e) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        AppLogger.log("FeaturesUtil", "manage_challenge_update result = " + response);
                        try {
                            JSONObject root = new JSONObject(response);
                            int code = root.optInt("code");
                            if (code == 1) {
                                ChallengeUpdateEntity.DataBean dataBean = GsonUtils.getGson().fromJson(response, ChallengeUpdateEntity.class).getData();
                                List<ChallengeUpdateEntity.DataBean.RetListBean> retList = dataBean.getRet_list();
                                // The manage list is loaded once here, so the level update and the
                                // buffs below change and save the same entity objects, and an
                                // entity's last save carries both changes.
                                List<HomeManageGreenDaoEntity> homeManageGreenDaoEntities = GreenDaoHelper.getInstance(context).loadManageList();
                                // A null next_level leaves the stored challenge level untouched;
                                // otherwise every entity whose id equals the submitted id gets it.
                                if (dataBean.getNext_level() != null) {
                                    for (int i = 0; i < homeManageGreenDaoEntities.size(); i++) {
                                        if (id.equals(homeManageGreenDaoEntities.get(i).getId())) {
                                            homeManageGreenDaoEntities.get(i).setChallenge_level(dataBean.getNext_level());
                                            GreenDaoHelper.getInstance(context).saveManage(homeManageGreenDaoEntities.get(i));
                                        }
                                    }
                                }
                                if (retList != null && retList.size() > 0) {
                                /*1:收益加时间 2:收益加成 3:离线收益礼包*/
                                    for (int i = 0; i < retList.size(); i++) {
                                        if (retList.get(i).getBuffer_type().intValue() == 1 || retList.get(i).getBuffer_type().intValue() == 2) {
                                            for (int j = 0; j < homeManageGreenDaoEntities.size(); j++) {
                                                HomeManageGreenDaoEntity entity = homeManageGreenDaoEntities.get(j);
                                                if (retList.get(i).getId().equals(entity.getId())) {
                                                    if (retList.get(i).getBuffer_type().intValue() == 1) {
                                                        // Type 1 shortens base_time by integer division: 10
                                                        // with add_value 3 becomes 3. When the result would
                                                        // fall below 1, as 2 divided by 4 gives 0, add_value
                                                        // multiplies base_add_profit instead. An add_value
                                                        // of 0 throws ArithmeticException, caught below,
                                                        // skipping the rest.
                                                        int baseTime = entity.getBase_time() / retList.get(i).getAdd_value();
                                                        if (baseTime >= 1) {
                                                            entity.setBase_time(baseTime);
                                                        } else {
                                                            entity.setBase_add_profit(entity.getBase_add_profit() * retList.get(i).getAdd_value());
                                                        }
                                                    } else {
                                                        // Type 2 multiplies base_add_profit by add_value, so
                                                        // 2 with add_value 3 becomes 6.
                                                        entity.setBase_add_profit(entity.getBase_add_profit() * retList.get(i).getAdd_value());
                                                    }
                                                    homeManageGreenDaoEntities.set(j, entity);
                                                    GreenDaoHelper.getInstance(context).saveManage(homeManageGreenDaoEntities.get(j));
                                                }
                                            }
                                        } else if (retList.get(i).getBuffer_type().intValue() == 3) {
                                            //离线收益礼包
                                            UserManager.getInstance().applyCoefficient(retList.get(i).getAdd_value().intValue());
                                        }
                                    }
                                    // Only the last ret_list entry feeds the finish toast, even
                                    // when several buffs were applied; a null or empty list shows
                                    // no toast.
                                    ChallengeUpdateEntity.DataBean.RetListBean retListBean = retList.get(retList.size() - 1);
                                    DialogHelper.showChallengeFinishToast(context, retListBean.getAdd_reward(), retListBean.getDesc(), retListBean.getId());
                                }
                                // As in exchangeDiamond, MessageEvent(1) waits for the refresh to
                                // report back and ignores its success value.
                                UserManager.getInstance().refreshUserInfo(success -> {
                                    EventBus.getDefault().post(new MessageEvent(1));
                                });
                            }
                        } catch (Exception e) {
                            AppLogger.log("FeaturesUtil", "manage_challenge_update e = " + e.getMessage());
                        }
                    }
                });
    }

    //商家优惠政策-直播
    public static void loadPromotion(Context context, String pType) {
        // Loads the merchant promotion for pType and shows it, with the same optional is_play
        // sound as loadInvestment.
        String request_url = "http://api.server.example/behaviors/promotion_live";
        Map<String, String> param = new HashMap<>();
        param.put("p_type", pType);
        String businessData = new Gson().toJson(param);
        if (AppConfig.encryptMode == 1) {
            businessData = AesUtils.encrypt(businessData);
        }
        PostRequest postRequest = RetrofitHttpManager.post(request_url)
                .params("business_data", businessData);
        postRequest
                .execute(new SimpleCallBack<String>() {

                    @Override
                    public void onError(ApiException e) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        AppLogger.log("FeaturesUtil", "getPromotionData result = " + response);
                        try {
                            JSONObject root = new JSONObject(response);
                            int code = root.optInt("code");
                            if (code == 1) {
                                PromotionEntry promotionEntry = GsonUtils.getGson().fromJson(response, PromotionEntry.class);
                                if (promotionEntry != null) {
                                    DialogHelper.showMerchantsDialog(context, promotionEntry);
                                    if (promotionEntry.getData() != null && promotionEntry.getData().getIs_play() >= 1) {
                                        if (context instanceof MainActivity) {
                                            ((MainActivity)context).musicPlayer.play(AppConfig.soundEffects.getString(promotionEntry.getData().getIs_play() - 1), false);
                                        }
                                    }
                                }
                            } else if (code == 2) {
                                // Code 2 is the only non-success code shown to the user, as the
                                // server's message; every other code is ignored.
                                String msg = root.optString("message");
                                ToastHelper.show(context, msg, Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            AppLogger.log("FeaturesUtil", "getPromotionData e = " + e.getMessage());
                        }
                    }
                });
    }

    //产业规划数据
    public static void loadIndustry(Context context) {
        // Shows the industry level dialog from the reply; failures and non-1 codes give no
        // feedback.
        String request_url = "http://api.server.example/manage/industry";

        RetrofitHttpManager.post(request_url)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        AppLogger.log("FeaturesUtil", "industry result = " + response);
                        try {
                            JSONObject root = new JSONObject(response);
                            int code = root.optInt("code");
                            if (code == 1) {
                                IndustryEntity industryEntity = GsonUtils.getGson().fromJson(response, IndustryEntity.class);
                                if (industryEntity != null) {
                                    DialogHelper.showIndustryLevelUpDialog(context, industryEntity);
                                }
                            }
                        } catch (Exception e) {
                            AppLogger.log("FeaturesUtil", "industry e = " + e.getMessage());
                        }
                    }
                });
    }

    //产业规划升级
    public static void updateIndustry(Context context, int needLevel) {
        String request_url = "http://api.server.example/manage/industry_update";
        Map<String, String> param = new HashMap<>();
        // needLevel travels as a string, so 5 is sent as "5" inside the JSON.
        param.put("need_level", "" + needLevel);
        String businessData = new Gson().toJson(param);
        if (AppConfig.encryptMode == 1) {
            businessData = AesUtils.encrypt(businessData);
        }
        PostRequest postRequest = RetrofitHttpManager.post(request_url)
                .params("business_data", businessData);
        postRequest
                .execute(new SimpleCallBack<String>() {

                    @Override
                    public void onError(ApiException e) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        AppLogger.log("FeaturesUtil", "industry_update result = " + response);
                        try {
                            JSONObject root = new JSONObject(response);
                            int code = root.optInt("code");
                            if (code == 1) {
                                // A missing data object makes the next line throw before the
                                // refresh or dialog; reward falls back to 0 and desc to an empty
                                // string when absent.
                                JSONObject dataObject = root.optJSONObject("data");
                                int reward = dataObject.optInt("reward");
                                String desc = dataObject.optString("desc");
                                UserManager.getInstance().refreshUserInfo(null);//刷新账户信息
                                // The award dialog shows reward and desc as read, without waiting
                                // for the refresh to finish.
                                DialogHelper.showIndustryAwardDialog(context, reward, desc);
                            }
                        } catch (Exception e) {
                            AppLogger.log("FeaturesUtil", "industry_update e = " + e.getMessage());
                        }
                    }
                });
    }

    //领取红色目标任务奖励
    public static void loadRedTarget(Context context, int taskId, int taskType) {
        // Only taskId is sent; taskType stays local and is used only by the reward dialog.
        String request_url = "http://api.server.example/tasks/red_target";
        Map<String, String> param = new HashMap<>();
        param.put("task_id", "" + taskId);
        String businessData = new Gson().toJson(param);
        if (AppConfig.encryptMode == 1) {
            businessData = AesUtils.encrypt(businessData);
        }
        PostRequest postRequest = RetrofitHttpManager.post(request_url)
                .params("business_data", businessData);
        postRequest.execute(new SimpleCallBack<String>() {

            @Override
            public void onError(ApiException e) {

            }

            @Override
            public void onSuccess(String response) {
                AppLogger.log("FeaturesUtil", "red_target result = " + response);
                try {
                    // Unlike the other handlers, the whole reply goes straight to Gson and code is
                    // read from RedTargetEntry, so a reply Gson cannot map lands in the catch.
                    RedTargetEntry redTargetEntry = GsonUtils.getGson().fromJson(response, RedTargetEntry.class);
                    if (redTargetEntry.getCode() == 1) {
                        RedTargetEntry.DataDTO data = redTargetEntry.getData();
                        UserManager.getInstance().refreshUserInfo(null);//刷新账户信息
                        // The dialog receives the data object even if it is null; this code does
                        // not check it.
                        DialogHelper.showTaskRewardDialog(context, taskId, taskType, data);
                    }
                } catch (Exception e) {
                    AppLogger.log("FeaturesUtil", "red_target e = " + e.getMessage());
                }
            }
        });
    }

    //红包点击
    public static void openRedPack(Context context, String itemId, int level, int count, DoneCallback callback) {
        // Opens red pack itemId, sending level and count as strings; callback.onDone fires only
        // after a code 1 reply.
        String request_url = "http://api.server.example/behaviors/red_pack";
        Map<String, String> param = new HashMap<>();
        param.put("id", itemId);
        param.put("level", "" + level);
        param.put("count", "" + count);
        String businessData = new Gson().toJson(param);
        if (AppConfig.encryptMode == 1) {
            businessData = AesUtils.encrypt(businessData);
        }
        PostRequest postRequest = RetrofitHttpManager.post(request_url)
                .params("business_data", businessData);
        postRequest
                .execute(new SimpleCallBack<String>() {

                    @Override
                    public void onError(ApiException e) {
                        // On network failure the user sees the network toast and onDone is not
                        // called.
                        ToastHelper.show(context, "请检查网络是否异常", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onSuccess(String response) {
                        AppLogger.log("FeaturesUtil", "red_pack result = " + response);
                        try {
                            JSONObject root = new JSONObject(response);
                            int code = root.optInt("code");
                            if (code == 1) {
                                // getJSONObject throws when data is missing, unlike optJSONObject
                                // elsewhere, so the handler stops in the catch before any dialog,
                                // refresh or callback.
                                JSONObject dataJson = root.getJSONObject("data");
                                String award = dataJson.optString("award");
                                String coinType = dataJson.optString("coin_type");
                                boolean isNovice = dataJson.optBoolean("is_novice");
                                String desc = dataJson.optString("desc");
                                // Novice packs get the guide dialog with desc; others get a toast,
                                // where desc is read but not shown.
                                if (isNovice) {
                                    DialogHelper.showGuideAwardDialog(context, award, coinType, desc);
                                } else {
                                    DialogHelper.showCashOrGoldToast(award, coinType);
                                }
                                UserManager.getInstance().refreshUserInfo(null);//刷新账户信息
                                if (callback != null) {
                                    callback.onDone();
                                }
                            }
                        } catch (Exception e) {
                            AppLogger.log("FeaturesUtil", "red_pack e = " + e.getMessage());
                        }
                    }
                });
    }

    //获取邀请金币数据
    public static void loadBindInfo(Context context) {
        // Fetches invite data and shows the invite dialog; errors and non-1 codes end silently.
        String request_url = "http://api.server.example/bind/bind_info";

        RetrofitHttpManager.post(request_url)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        AppLogger.log("FeaturesUtil", "getBindInfoData result = " + response);
                        try {
                            JSONObject root = new JSONObject(response);
                            int code = root.optInt("code");
                            if (code == 1) {
                                InviteInfoEntity inviteInfoEntity = GsonUtils.getGson().fromJson(response, InviteInfoEntity.class);
                                if (inviteInfoEntity != null) {
                                    DialogHelper.showInviteDialog(context, inviteInfoEntity);
                                }
                            }
                        } catch (Exception e) {
                            AppLogger.log("FeaturesUtil", "getBindInfoData e = " + e.getMessage());
                        }
                    }
                });
    }

    //领取邀请金币数据
    public static void loadBindDiamond(Context context, String id, AwardCallback awardCallback) {
        // Claims invite reward id; awardCallback receives the award before the account refresh is
        // requested and is never called on failure.
        String request_url = "http://api.server.example/bind/bind_diamond";
        Map<String, String> param = new HashMap<>();
        param.put("id", id);
        String businessData = new Gson().toJson(param);
        if (AppConfig.encryptMode == 1) {
            businessData = AesUtils.encrypt(businessData);
        }
        PostRequest postRequest = RetrofitHttpManager.post(request_url)
                .params("business_data", businessData);
        postRequest
                .execute(new SimpleCallBack<String>() {

                    @Override
                    public void onError(ApiException e) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        AppLogger.log("FeaturesUtil", "getBindDiamondData result = " + response);
                        try {
                            JSONObject root = new JSONObject(response);
                            int code = root.optInt("code");
                            if (code == 1) {
                                // getJSONObject makes a missing data object throw, so neither the
                                // callback nor the refresh runs.
                                JSONObject dataJson = root.getJSONObject("data");
                                String award = dataJson.optString("award");
                                String coinType = dataJson.optString("coin_type");
                                if (awardCallback != null) {
                                    awardCallback.onAward(award, coinType);
                                }
                                UserManager.getInstance().refreshUserInfo(null);//刷新账户信息
                            }
                        } catch (Exception e) {
                            AppLogger.log("FeaturesUtil", "getBindDiamondData e = " + e.getMessage());
                        }
                    }
                });
    }

    //领取钻石记录
    public static void loadDiamondRecord(Context context) {
        // Fetches the diamond balance records and shows them in the record dialog.
        String request_url = "http://api.server.example/behaviors/balance_record";

        RetrofitHttpManager.post(request_url)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        AppLogger.log("FeaturesUtil", "getDiamondRecordData result = " + response);
                        try {
                            JSONObject root = new JSONObject(response);
                            int code = root.optInt("code");
                            if (code == 1) {
                                DiamondRecordEntity diamondRecordEntity = GsonUtils.getGson().fromJson(response, DiamondRecordEntity.class);
                                if (diamondRecordEntity != null) {
                                    // getData() is not checked, so a reply without data throws
                                    // before any dialog; a null ret_list is passed on as is.
                                    List<DiamondRecordEntity.DataBean.RetListBean> list = diamondRecordEntity.getData().getRet_list();
                                    DialogHelper.showDiamondRecordDialog(context, list);
                                }
                            }
                        } catch (Exception e) {
                            AppLogger.log("FeaturesUtil", "getDiamondRecordData e = " + e.getMessage());
                        }
                    }
                });
    }

}
