package app.town.helpers;

import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.evmetix.legend.main.home.entry.PageBaseAddEntity;
import com.evmetix.legend.main.me.entry.LevelListEntity;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's app config: switches, levels, per-item base income, page URLs and the update offer.
 */
public class AppConfig {
    private static final String TAG = "AppConfig";
    private static final String CONFIG_URL = "http://api.server.example/app/config";
    /**
     * The installed app's version code; the config offers an update only above it.
     */
    public static final int APP_VERSION_CODE = 1;

    public static int encryptMode = 0;
    public static int adReloadFlag = 0;
    public static int guideEnabled = 0;
    public static int hideWxTips = 0;
    public static int levelHidden = 0;
    /**
     * Seconds of offline income offered at start; 0 offers none.
     */
    public static int offlineReward = 0;
    public static int randomOffline = 0;
    public static int unlockMode = 0;
    /**
     * Set to 1 once a forced update has been downloaded.
     */
    public static int updateDone = 0;
    public static String inviteRuleUrl = "";
    public static String userAgreementUrl = "http://api.server.example/pages/user_agreement";
    public static String privacyPolicyUrl = "http://api.server.example/pages/privacy_policy";
    /**
     * Names of raw sounds; a response's is_play picks one (1-based).
     */
    public static JSONArray soundEffects = new JSONArray();

    public static String versionName = "";
    public static int versionCode = 0;
    public static String updateUrl = "";
    /**
     * 1 forces the update (the dialog can't be closed).
     */
    public static int updateType = 0;
    public static String updateDesc = "";

    private static List<LevelListEntity> levelList = new ArrayList<>();
    private static List<PageBaseAddEntity> pageBaseAddList = new ArrayList<>();

    public interface LoadCallback {
        void onLoaded(boolean success);
    }

    /**
     * callback may be null, and it learns only success or failure. A network error, a code other
     * than 1, or a parse failure gives false; fields that apply set before a parse failure keep
     * their new values, since it writes as it goes.
     */
    public static void load(final LoadCallback callback) {
        RetrofitHttpManager.post(CONFIG_URL)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        AppLogger.e(TAG, "config error = " + e.getMessage());
                        if (callback != null) {
                            callback.onLoaded(false);
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        boolean success = false;
                        try {
                            JSONObject root = new JSONObject(response);
                            // A missing code reads as 0 and counts as failure; a missing data
                            // object throws from getJSONObject and lands in the catch.
                            if (root.optInt("code") == 1) {
                                apply(root.getJSONObject("data"));
                                success = true;
                            }
                        } catch (Exception e) {
                            AppLogger.e(TAG, "config e = " + e.getMessage());
                        }
                        if (callback != null) {
                            callback.onLoaded(success);
                        }
                    }
                });
    }

    private static void apply(JSONObject data) {
        // optInt turns a missing or unparsable key into 0, so each of these switches is reset to
        // off whenever the server leaves it out.
        encryptMode = data.optInt("encrypt_mode");
        adReloadFlag = data.optInt("ad_reload_flag");
        guideEnabled = data.optInt("guide_enabled");
        hideWxTips = data.optInt("hide_wx_tips");
        levelHidden = data.optInt("level_hidden");
        offlineReward = data.optInt("offline_reward");
        randomOffline = data.optInt("random_offline");
        unlockMode = data.optInt("unlock_mode");
        // Unlike the two URLs below, which keep their current value when absent, a missing invite
        // rule URL becomes the empty string.
        inviteRuleUrl = data.optString("invite_rule_url");
        userAgreementUrl = data.optString("user_agreement_url", userAgreementUrl);
        privacyPolicyUrl = data.optString("privacy_policy_url", privacyPolicyUrl);
        JSONArray sounds = data.optJSONArray("sound_effects");
        soundEffects = sounds != null ? sounds : new JSONArray();

        JSONObject update = data.optJSONObject("update");
        // All update fields change together, and only when the update object is present; a
        // response without it leaves the previous offer in place.
        if (update != null) {
            versionName = update.optString("version_name");
            versionCode = update.optInt("version_code");
            updateUrl = update.optString("url");
            updateType = update.optInt("update_type");
            updateDesc = update.optString("desc");
        }

        JSONArray levels = data.optJSONArray("level_list");
        if (levels != null) {
            // Parsed with the app's shared Gson; an absent list keeps the previous one, while a
            // present but empty array empties it.
            levelList = GsonUtils.getGson().fromJson(levels.toString(),
                    new TypeToken<List<LevelListEntity>>() { }.getType());
        }
        JSONArray baseAdds = data.optJSONArray("page_base_add");
        if (baseAdds != null) {
            pageBaseAddList = GsonUtils.getGson().fromJson(baseAdds.toString(),
                    new TypeToken<List<PageBaseAddEntity>>() { }.getType());
        }
    }

    public static List<LevelListEntity> getLevelList() {
        return levelList;
    }

    /**
     * The level entry with this number, or null past the last level.
     */
    public static LevelListEntity getLevelEntity(int level) {
        // Linear search; when level numbers repeat, the first entry wins.
        for (LevelListEntity entity : levelList) {
            if (entity.getLevel() == level) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Base income of the item at this list position.
     */
    public static PageBaseAddEntity getPageBaseAdd(int index) {
        // No range check: an index at or past the list size, including any index before a config
        // load has filled the list, throws IndexOutOfBoundsException.
        return pageBaseAddList.get(index);
    }
}
