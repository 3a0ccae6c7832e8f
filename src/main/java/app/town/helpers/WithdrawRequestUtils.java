/*
 * Starts a cash withdrawal. Without a stored WeChat id it only sends a WeChat authorization
 * request, and no withdrawal is posted on that path. With an id, it posts the tx id, type, amount
 * and open id to the extract endpoint. A response code of 1 or -9999 counts as success: user info
 * is refreshed, a MessageEvent is posted, and a tip dialog whose confirm closes the
 * WithdrawActivity is shown. trackWithdraw reports a pre-click event first and, on most outcomes,
 * a result event afterwards.
 */
package app.town.helpers;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.liquid.box.BaseApplication;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.evmetix.legend.main.withdraw.WithdrawActivity;
import com.evmetix.legend.main.withdraw.entry.WithdrawSuccessEntity;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawRequestUtils {
    /**
     * Sent as withdraw_from on every tracked event.
     */
    private static String pageName = "p_user";

    /**
     * Adds the withdraw fields to the base parameters from ParamsBuilder; success becomes the text
     * "true" or "false". Any exception is caught, so a tracking failure never stops the withdrawal
     * flow.
     */
    private static void trackWithdraw(String eventName, String withdrawType, String withdrawMoney,
                                      String withdrawError, String withdrawCode, boolean success, String fromTag) {
        try {
            HashMap<String, String> result = ParamsBuilder.build(null, null, null, null, null);
            result.put("withdraw_money", withdrawMoney);
            result.put("withdraw_error", withdrawError);
            result.put("withdraw_type", withdrawType);
            result.put("withdraw_success", success + "");
            result.put("withdraw_from", fromTag);
            result.put("withdraw_code", withdrawCode);
            EventTracker.track(eventName, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * amount is a string that is sent as-is and later compared as text, and txId is sent as its
     * decimal string.
     */
    public static void withdraw(final Activity activity, final String amount, final String type, final int txId) {
        String event = "u_click_withdraw_pre";
        String eventUserStat = "u_click_withdraw_result";
        String withType = "wx";
        trackWithdraw(event, withType, amount + "", "", "", false, pageName);
        final String weixinId = UserManager.getInstance().getWeixinId();
        AppLogger.i("WithdrawReuqestUtils", "weixinId=" + weixinId);
        // A null or empty id starts WeChat authorization, with a state string made unique per call
        // from the current time.
        if (TextUtils.isEmpty(weixinId)) {
            try {
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "state" + System.currentTimeMillis();
                boolean result = new WxApiWrapper(activity).getApi().sendReq(req);
                // A false return from sendReq gives a toast and a failed result event; a true
                // return records no event here.
                if (!result) {
                    Toast.makeText(activity, "启动微信失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    trackWithdraw(eventUserStat, withType, amount + "", "启动微信失败，请稍后再试", "", false, pageName);
                }
            } catch (Exception e) {
                // Any exception while creating or sending the request is reported as WeChat not
                // being installed.
                trackWithdraw(eventUserStat, withType, amount + "", "请安装微信后再提现", "", false, pageName);
                Toast.makeText(activity, "请安装微信后再提现", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Repeated taps that FastClickChecker flags return with no request and no result
            // event.
            if (FastClickChecker.isFastClick()) {
                return;
            }

            //提现
            HashMap<String, String> map = new HashMap<>();
            map.put("tx_id", "" + txId);
            map.put("extract_type", type);
            map.put("yid", UserManager.getInstance().getYid());
            map.put("amount", amount + "");
            map.put("wechat_open_id", weixinId);
            // real_name and id_card are always sent empty.
            map.put("real_name", "");
            map.put("id_card","");
            Gson gson = new Gson();
            String json = gson.toJson(map);
            // Same encryptMode rule as the other requests: only type 1 sends the AesUtils.encrypt output.
            if (AppConfig.encryptMode == 1) {
                json = AesUtils.encrypt(json);
            }
            PostRequest request = RetrofitHttpManager.post("https://api.example/behaviors/extract_cash")
                    .params("business_data", json);
            SimpleCallBack<String> simpleCallBack = new SimpleCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    handleResponse(result);
                }

                @Override
                public void onError(ApiException e) {
                    // On a network or API error, a long toast is shown on the application context
                    // and a failure event records the exception message.
                    AppLogger.i("WithdrawReuqestUtils", "toWithDraw onError e=" + e.getMessage());
                    ToastHelper.show(BaseApplication.getContext(), "请检查网络是否异常", Toast.LENGTH_LONG);
                    trackWithdraw(eventUserStat, withType, amount + "", e.getMessage(), "", false, pageName);
                }

                public void handleResponse(String result) {
                    AppLogger.i("WithdrawReuqestUtils", "toWithDraw onSuccess result=" + result);
                    // An empty response body ends the flow silently, with no toast and no result
                    // event.
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // optInt gives 0 when code is missing, which falls into the failure
                            // branch and shows the message.
                            int code = jsonObject.optInt("code");
                            String message = jsonObject.optString("message");

                            //提现成功，刷新数据
                            if (code == 1 || code == -9999) {
                                //刷新数据
                                UserManager.getInstance().refreshUserInfo(new UserManager.UserInfoCallback() {
                                    @Override
                                    public void onUpdate(boolean success) {
                                        EventBus.getDefault().post(new MessageEvent(1));
                                    }
                                });

                                // 统计提现成功
                                if (amount.equals("0.3")) {
                                    EventTracker.track("b_show_withdraw_success_dialog", null);
                                }

                                // The body is parsed a second time into WithdrawSuccessEntity to
                                // get the tip text.
                                WithdrawSuccessEntity entity = GsonUtils.getGson().fromJson(result, WithdrawSuccessEntity.class);
                                if (entity != null) {
                                    DialogHelper.showWithdrawTipDialog(activity, entity.getData().getDesc(), new DialogHelper.WithdrawTipCallback() {
                                        @Override
                                        public void onTipConfirm() {
                                            // Confirming the tip closes the withdrawal screen
                                            // unless it has already been destroyed.
                                            WithdrawActivity withdrawActivity = (WithdrawActivity) activity;
                                            if (withdrawActivity instanceof WithdrawActivity && !withdrawActivity.isDestroyed()) {
                                                withdrawActivity.finish();
                                            }
                                        }
                                    });
                                }

                                // The success event records the server's message and code.
                                trackWithdraw(eventUserStat, withType, amount + "", message, code + "", true, pageName);
                            } else {
                                trackWithdraw(eventUserStat, withType, amount + "", message, code + "", false, pageName);
                                Toast.makeText(BaseApplication.getContext(), message, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // A malformed body is reported with fixed error text and shows no
                            // toast.
                            trackWithdraw(eventUserStat, withType, amount + "", "json paser error", "", false, pageName);
                            e.printStackTrace();
                        }
                    }
                }
            };
            // The request runs asynchronously; withdraw returns before any response is handled.
            request.execute(simpleCallBack);
        }
    }
}
