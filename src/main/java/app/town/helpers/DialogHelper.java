/*
 * Builds and shows the app's modal dialogs and custom toasts: the WeChat login and consent
 * prompts, the diamond store, challenges, invites, withdrawals, offline and free rewards, task
 * rewards and app updates. Each dialog method inflates a layout into a Dialog with the BaseDialog
 * style, fills it from the passed entity or from singletons such as UserManager and AppConfig,
 * wires click listeners and usually shows it at once. Rewarded flows share one path: dismiss the
 * dialog, play an ad through AdManager, call FeaturesUtil.claimAdReward on success, then update
 * the UI through a callback. Custom toasts inflate their view from the activity held by
 * TopActivityHolder and return silently when that activity is null, destroyed or finishing. The
 * only mutable static field, lastWatchTime, throttles the free-reward ad across dialogs.
 */
package app.town.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.liquid.box.BaseApplication;
import com.liquid.box.R;
import com.liquid.box.x5Webview.X5WebViewActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.evmetix.legend.main.MainActivity;
import com.evmetix.legend.main.challenge.adapter.ChallengeAdapter;
import com.evmetix.legend.main.challenge.adapter.ChallengeListAdapter;
import com.evmetix.legend.main.challenge.entry.ChallengeEntity;
import com.evmetix.legend.main.dbentry.MyGoldEntry;
import com.evmetix.legend.main.diamond.adapter.DiamondAdapter;
import com.evmetix.legend.main.diamond.adapter.DiamondRecordAdapter;
import com.evmetix.legend.main.diamond.entry.DiamondEntity;
import com.evmetix.legend.main.diamond.entry.DiamondRecordEntity;
import com.evmetix.legend.main.diamond.entry.PromotionEntry;
import com.evmetix.legend.main.home.entry.HomeManageEntity;
import com.evmetix.legend.main.home.entry.RedTargetEntry;
import com.evmetix.legend.main.industry.adapter.IndustryListAdapter;
import com.evmetix.legend.main.industry.entry.IndustryEntity;
import com.evmetix.legend.main.invite.adapter.InviteFriendAdapter;
import com.evmetix.legend.main.invite.adapter.InviteTaskAdapter;
import com.evmetix.legend.main.invite.entry.InviteInfoEntity;
import com.evmetix.legend.main.me.adapter.LevelListAdapter;
import com.evmetix.legend.main.me.entry.LevelListEntity;
import com.evmetix.legend.main.setting.SettingsActivity;
import com.evmetix.legend.main.withdraw.WithdrawActivity;
import com.evmetix.legend.main.withdraw.adapter.CashRecordAdapter;
import com.evmetix.legend.main.withdraw.adapter.WithListAdapter;
import com.evmetix.legend.main.withdraw.entry.CashRecordEntity;
import com.evmetix.legend.main.withdraw.entry.WithdrawEntity;
import com.evmetix.legend.main.withdraw.entry.WithdrawListEntity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;

/**
 * All members are static, so callers use the helpers without an instance; dialog builders take the
 * Context they inflate into, and toast builders read the top activity themselves.
 */
public class DialogHelper {
    /**
     * Shows the non-cancelable login dialog, which requires the user to tick the agreement check
     * box before a WeChat authorization request goes out; the dialog is returned so the caller can
     * dismiss it later.
     */
    public static Dialog showWxLoginDialog(@NonNull Context context) {
        EventTracker.track("login_dialog_show", null);
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.wx_login_dialog);
        // With both outside taps and the back key disabled, only the in-dialog buttons can close
        // it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // A value of 1 in AppConfig.hideWxTips removes the tip view; any other value leaves it as
        // the layout defines it.
        if (AppConfig.hideWxTips == 1){
            dialog.findViewById(R.id.wx_tips).setVisibility(View.GONE);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        // A one-element array because anonymous listeners can only capture effectively final
        // locals; the array lets the check box listener flip the flag and the login button read
        // it. The flag lives only in this dialog, so every new login dialog starts unticked.
        boolean[] checked = {false};
        ImageView checkBox = dialog.findViewById(R.id.check_box);
        checkBox.setVisibility(View.VISIBLE);
        checked[0] = false;
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the flag and swaps the icon to match, so the image always shows the
                // state the login button will read.
                checked[0] = !checked[0];
                if (checked[0]) {
                    checkBox.setImageResource(R.drawable.login_check_select);
                } else {
                    checkBox.setImageResource(R.drawable.login_check_normal);
                }
            }
        });
        dialog.findViewById(R.id.ib_wx_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before branching, so both paths close it: an unticked
                // box leads to the consent prompt instead of a login request.
                dialog.dismiss();
                if (!checked[0]) {
                    showLoginCheckDialog(context);
                    return;
                }
                EventTracker.track("login_dialog_wx_click", null);
                AppLogger.log("WXTest", "dialog show");
                // Records the login source in shared static state before the request leaves the
                // app.
                LoginState.source = "login_weChat";
                SendAuth.Req wxReq = new SendAuth.Req();
                // The snsapi_userinfo scope asks WeChat for access to the user's profile; the
                // state value is built from the current time so each request carries a different
                // value that WeChat returns with its response.
                wxReq.scope = "snsapi_userinfo";
                wxReq.state = "state" + System.currentTimeMillis();
                WxApiWrapper wxApiWrapper = new WxApiWrapper(context);
                IWXAPI wxApi = wxApiWrapper.getApi();
                // sendReq reports false when the request could not be handed to WeChat; in that
                // case only a short toast is shown and the login dialog stays closed.
                boolean bCallWx = wxApi.sendReq(wxReq);
                if (!bCallWx) {
                    Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                }
            }
        });
        TextView userRule = dialog.findViewById(R.id.tv_user_rules);
        // Adds the consent text with its two policy links below the login button.
        setUserRulesText(context, userRule);
        // The dialog was created a few lines above and is not yet showing, so the first clause
        // holds and show() runs on this path.
        if (!dialog.isShowing() || (dialog.isShowing() && !UserManager.getInstance().isLogin())) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Second prompt shown when the user taps login without ticking the box: it repeats the two
     * policy links, Cancel reopens a fresh login dialog, and OK starts the WeChat request
     * directly, treating that tap as consent.
     */
    private static void showLoginCheckDialog(@NonNull Context context) {
        EventTracker.track("login_dialog_check_show", null);
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.wx_login_check_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView tvPrivacy = dialog.findViewById(R.id.tv_title);
        // Joining text placed between the two links.
        SpannableString spannable1 = new SpannableString(context.getResources().getString(R.string.and));
        SpannableString spannableServiceAgreement = new SpannableString(context.getResources().getString(R.string.info_protected_agreement_1));
        // The whole agreement string becomes one clickable link that opens the user agreement page
        // in X5WebViewActivity.
        spannableServiceAgreement.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                AppLogger.log("bobge", "close openPop");
                X5WebViewActivity.startWebViewActivity(context, ProtocolUrls.getUserAgreement(), new X5WebViewActivity.IntentConfigurator() {
                    @Override
                    public void configure(Intent intent) {
                        // The configurator fills the launch intent before it starts: the source
                        // tag, a title and the flag asking for a black title colour.
                        intent.putExtra("from","p_user");
                        intent.putExtra("title", "");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Link text gets a fixed opaque colour and no underline; super is called first so
                // the other paint settings of the span still apply.
                ds.setColor(Color.parseColor("#fffa6400"));
                ds.setUnderlineText(false);
            }
        }, 0, spannableServiceAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString spannableUserProtocol = new SpannableString(context.getResources().getString(R.string.info_protected_user_1));
        // Same link setup as above, but pointing at the privacy policy page.
        spannableUserProtocol.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                AppLogger.log("bobge", "close openPop");
                X5WebViewActivity.startWebViewActivity(context, ProtocolUrls.getPrivacyPolicy(), new X5WebViewActivity.IntentConfigurator() {
                    @Override
                    public void configure(Intent intent) {
                        intent.putExtra("from","p_user");
                        intent.putExtra("title", "");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#fffa6400"));
                ds.setUnderlineText(false);
            }
        }, 0, spannableUserProtocol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // append keeps whatever text tv_title already holds from the layout and adds agreement,
        // joiner and privacy link after it in that order.
        tvPrivacy.append(spannableServiceAgreement);
        tvPrivacy.append(spannable1);
        tvPrivacy.append(spannableUserProtocol);
        // Without LinkMovementMethod the ClickableSpan objects would draw but never receive taps.
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        // Returning true consumes long presses, so the linked text does not open selection or a
        // context menu.
        tvPrivacy.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        dialog.findViewById(R.id.lay_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss first, then build a new login dialog; since the flag is local to each
                // login dialog, the box is unticked again.
                dialog.dismiss();
                showWxLoginDialog(context);
            }
        });
        dialog.findViewById(R.id.lay_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the login button's request path without the check box test, with the
                // same tracking event, login source and scope.
                dialog.dismiss();
                EventTracker.track("login_dialog_wx_click", null);
                AppLogger.log("WXTest", "dialog show");
                LoginState.source = "login_weChat";
                SendAuth.Req wxReq = new SendAuth.Req();
                wxReq.scope = "snsapi_userinfo";
                wxReq.state = "state" + System.currentTimeMillis();
                WxApiWrapper wxApiWrapper = new WxApiWrapper(context);
                IWXAPI wxApi = wxApiWrapper.getApi();
                boolean bCallWx = wxApi.sendReq(wxReq);
                if (!bCallWx) {
                    Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Appends the lead text, agreement link, joiner and privacy link to the given view; because it
     * appends, calling it twice on one view would repeat the whole text, so each login dialog
     * calls it once on its fresh view.
     */
    private static void setUserRulesText(@NonNull Context context, @NonNull TextView userRule) {
        SpannableString spannable1 = new SpannableString(context.getResources().getString(R.string.login_protected_desc));
        SpannableString spannable2 = new SpannableString(context.getResources().getString(R.string.and));
        SpannableString spannableServiceAgreement = new SpannableString(context.getResources().getString(R.string.info_protected_agreement_1));
        // Link opening the user agreement, styled like the links in the consent prompt.
        spannableServiceAgreement.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                AppLogger.log("bobge", "close openPop");
                X5WebViewActivity.startWebViewActivity(context, ProtocolUrls.getUserAgreement(), new X5WebViewActivity.IntentConfigurator() {
                    @Override
                    public void configure(Intent intent) {
                        intent.putExtra("from","p_user");
                        intent.putExtra("title", "");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#fffa6400"));
                ds.setUnderlineText(false);
            }
        }, 0, spannableServiceAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString spannableUserProtocol = new SpannableString(context.getResources().getString(R.string.info_protected_user_1));
        // Link opening the privacy policy, styled the same way.
        spannableUserProtocol.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                AppLogger.log("bobge", "close openPop");
                X5WebViewActivity.startWebViewActivity(context, ProtocolUrls.getPrivacyPolicy(), new X5WebViewActivity.IntentConfigurator() {
                    @Override
                    public void configure(Intent intent) {
                        intent.putExtra("from","p_user");
                        intent.putExtra("title", "");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#fffa6400"));
                ds.setUnderlineText(false);
            }
        }, 0, spannableUserProtocol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The order of these appends fixes the reading order of the sentence shown to the user.
        userRule.append(spannable1);
        userRule.append(spannableServiceAgreement);
        userRule.append(spannable2);
        userRule.append(spannableUserProtocol);
        // Needed so the two spans react to taps.
        userRule.setMovementMethod(LinkMovementMethod.getInstance());
        userRule.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * 创建授权弹窗
     */
    @NonNull
    public static Dialog createOpenInfoDialog(@NonNull Context context, @Nullable ProtectedCancelCallback cancelCallback) {
        // The dialog is returned unshown, so the caller decides when to show it. Confirm tracks
        // and dismisses; Cancel tracks and hands control to the callback without dismissing, so
        // whether the dialog closes on cancel depends on the caller.
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_open_info_protected_layout);
        TextView tvConfirm = dialog.findViewById(R.id.dialog_ok);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button sends its own tracking event with parameters built from five null
                // values.
                EventTracker.track("b_click_enter", ParamsBuilder.build(null,null,null,null,null));
                dialog.dismiss();
            }
        });
        TextView cancel = dialog.findViewById(R.id.dialog_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.track("b_click_cancel", ParamsBuilder.build(null,null,null,null,null));
                // With a null callback the cancel button only records the tracking event and the
                // dialog stays open.
                if (cancelCallback != null) {
                    cancelCallback.onProtectedCancel();
                }
            }
        });
        TextView tvPrivacy = dialog.findViewById(R.id.dialog_description3);
        SpannableString spannable1 = new SpannableString(context.getResources().getString(R.string.info_protected_desc3));
        SpannableString spannable2 = new SpannableString(context.getResources().getString(R.string.and));
        SpannableString spannableServiceAgreement = new SpannableString(context.getResources().getString(R.string.info_protected_agreement_1));
        spannableServiceAgreement.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // The log line carries the resolved agreement URL before the page opens.
                AppLogger.log("bobge", "close openPop " + ProtocolUrls.getUserAgreement());
                X5WebViewActivity.startWebViewActivity(context, ProtocolUrls.getUserAgreement(), new X5WebViewActivity.IntentConfigurator() {
                    @Override
                    public void configure(Intent intent) {
                        intent.putExtra("from","p_user");
                        intent.putExtra("title", "");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#fffa6400"));
                ds.setUnderlineText(false);
            }
        }, 0, spannableServiceAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString spannableUserProtocol = new SpannableString(context.getResources().getString(R.string.info_protected_user_1));
        spannableUserProtocol.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // Same as the agreement link, but logs and opens the privacy policy URL.
                AppLogger.log("bobge", "close openPop " + ProtocolUrls.getPrivacyPolicy());
                X5WebViewActivity.startWebViewActivity(context, ProtocolUrls.getPrivacyPolicy(), new X5WebViewActivity.IntentConfigurator() {
                    @Override
                    public void configure(Intent intent) {
                        intent.putExtra("from","p_user");
                        intent.putExtra("title", "");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#fffa6400"));
                ds.setUnderlineText(false);
            }
        }, 0, spannableUserProtocol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Lead text, agreement link, joiner and privacy link are appended in this order to the
        // description view.
        tvPrivacy.append(spannable1);
        tvPrivacy.append(spannableServiceAgreement);
        tvPrivacy.append(spannable2);
        tvPrivacy.append(spannableUserProtocol);
        // Makes the spans clickable; the long-press listener below blocks text selection.
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacy.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // Only outside taps are blocked here; the back-key setting is left at the Dialog default.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Bottom sheet listing the level table from AppConfig; the caller's current level is passed to
     * the adapter along with the list.
     */
    public static void showLevelListDialog(@NonNull Context context, int level) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_level_list);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Bottom gravity and MATCH_PARENT width make the dialog span the screen's bottom edge; the
        // edited attributes are written back with setAttributes.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        final List<LevelListEntity> dataList = AppConfig.getLevelList();

        // If AppConfig has no level list, the RecyclerView gets no adapter and the sheet shows
        // only its close button and static layout.
        if (dataList != null) {
            RecyclerView rlvLevel = dialog.findViewById(R.id.rlv_level);
            rlvLevel.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            LevelListAdapter adapter = new LevelListAdapter(context, dataList, level);
            rlvLevel.setAdapter(adapter);
        }

        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Diamond store bottom sheet: shows the balance and a two-column grid of items that can be
     * exchanged, or, when the balance is short, leads to an ad that earns diamonds. The balance is
     * kept in the entity's data bean and changed in place, so a later call with the same entity
     * shows the updated figure.
     */
    public static void showDiamondStoreDialog(@NonNull Context context, DiamondEntity mEntity) {
        EventTracker.track("b_show_diamond_stor", null);
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_diamond_stor);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        // getData() is used without a null check, so the entity must carry data.
        DiamondEntity.DataBean data = mEntity.getData();
        TextView tvDiamond = dialog.findViewById(R.id.tv_diamond_count);
        // Appending "" turns the number into text; passing an int to setText would be read as a
        // string resource id.
        tvDiamond.setText(data.getDiamond_balance() + "");

        dialog.findViewById(R.id.tv_diamond_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FastClickChecker drops rapid repeat taps so the record request is not sent
                // twice.
                if (FastClickChecker.isFastClick()) return;
                FeaturesUtil.loadDiamondRecord(context);
            }
        });

        // The same list object is read by the click handler below and by the subtraction after an
        // exchange.
        List<DiamondEntity.DataBean.DiamondListBean> dataList = data.getDiamond_list();

        // With no item list the grid stays empty, while the balance and its earn-diamonds tap
        // still work.
        if (dataList != null) {
            RecyclerView rlvDiamond = dialog.findViewById(R.id.rlv_diamond);
            rlvDiamond.setLayoutManager(new GridLayoutManager(context,2));
            final DiamondAdapter adapter = new DiamondAdapter(context, dataList);
            adapter.setOnItemClickListener(new DiamondAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Repeated taps are ignored before any status or balance check.
                    if (FastClickChecker.isFastClick()) return;
                    DiamondEntity.DataBean.DiamondListBean itemModel = dataList.get(position);
                    // Status 0 marks an item that cannot be exchanged; the item's own toast text
                    // is shown and nothing else happens.
                    if (itemModel.getStatus() == 0) {
                        ToastHelper.show(context, itemModel.getToast(), Toast.LENGTH_SHORT);
                        return;
                    }
                    // Enough balance sends the exchange request for the item id; the balance and
                    // limit change only when the reward callback arrives.
                    if (data.getDiamond_balance() >= itemModel.getDiamonds_num()) {
                        FeaturesUtil.exchangeDiamond(context, itemModel.getId(), new FeaturesUtil.RewardCallback() {
                            @Override
                            public void onReward(int amount, String extra) {
                                // Each successful exchange lowers the item's remaining limit by
                                // one; reaching 0 sets status 0 and a fixed message and refreshes
                                // the grid. Example: limit 1 becomes 0, so the next tap on that
                                // item only shows the message.
                                itemModel.setLimit_num(itemModel.getLimit_num() - 1);
                                if (itemModel.getLimit_num() == 0) {
                                    itemModel.setStatus(0);
                                    itemModel.setToast("兑换次数达到上限，请兑换其他商品");
                                    dataList.set(position, itemModel);
                                    adapter.notifyDataSetChanged();
                                }
                                // The price is subtracted locally from the stored balance.
                                // Example: balance 120, price 50, new balance 70 shown at once.
                                data.setDiamond_balance(data.getDiamond_balance() - data.getDiamond_list().get(position).getDiamonds_num());
                                tvDiamond.setText(data.getDiamond_balance() + "");
                            }
                        });
                    } else if (data.getDiamond_balance() < itemModel.getDiamonds_num()) {
                        // Short balance opens the earn-diamonds dialog with the item's ad type and
                        // index 1, which picks its second artwork; any diamonds gained are added
                        // to the balance. Example: 30 plus 20 gained shows 50.
                        showGetDiamondDialog(context, itemModel.getAd_type(), 1, new DiamondGainCallback() {
                            @Override
                            public void onDiamondGained(int num) {
                                data.setDiamond_balance(data.getDiamond_balance() + num);
                                tvDiamond.setText(data.getDiamond_balance() + "");
                            }
                        });
                    }
                }
            });
            rlvDiamond.setAdapter(adapter);
        }
        // Tapping the balance opens the earn-diamonds dialog with type "diamond" and index 0, and
        // adds whatever it yields.
        tvDiamond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGetDiamondDialog(context, "diamond", 0, new DiamondGainCallback() {
                    @Override
                    public void onDiamondGained(int num) {
                        data.setDiamond_balance(data.getDiamond_balance() + num);
                        tvDiamond.setText(data.getDiamond_balance() + "");
                    }
                });
            }
        });

        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Dialog offering diamonds for watching an ad. Index 0 picks the first title and icon pair and
     * any other value the second. The ad type string is passed on to the reward request, and the
     * amount granted is reported through the callback.
     */
    public static void showGetDiamondDialog(@NonNull Context context, final String type, int index, final DiamondGainCallback callback) {

        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_get_diamond);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        ImageView ivTitle = dialog.findViewById(R.id.img_title);
        ImageView ivDiamond = dialog.findViewById(R.id.icon);
        if (index == 0) {
            ivTitle.setBackgroundResource(R.drawable.dialog_get_diamong_title);
            ivDiamond.setBackgroundResource(R.drawable.dialog_diamong_icon);

        } else {
            ivTitle.setBackgroundResource(R.drawable.dialog_get_diamong_title2);
            ivDiamond.setBackgroundResource(R.drawable.dialog_diamong_icon2);
        }
        RelativeLayout layConfirm = dialog.findViewById(R.id.lay_confirm);
        TextView tvCount = dialog.findViewById(R.id.tv_count);
        // Remaining daily ad count from UserManager, formatted by TextFormatter.
        tvCount.setText(TextFormatter.format(UserManager.getInstance().getDailyLeftCount() + "", ""));
        // The count read here only chooses the button look: 0 gives a grey button, anything else
        // the normal button with a pulse.
        if (UserManager.getInstance().getDailyLeftCount() == 0) {
            layConfirm.setBackgroundResource(R.drawable.ad_btn_gray_bg);
        } else {
            layConfirm.setBackgroundResource(R.drawable.ad_btn_bg);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_task_receive);
            // INFINITE repeat keeps the pulse running for as long as the view is attached.
            animation.setRepeatCount(Animation.INFINITE);
            layConfirm.startAnimation(animation);

        }
        layConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count is checked again on tap because it can change while the dialog is
                // open; at 0 a toast appears and the dialog stays.
                if (UserManager.getInstance().getDailyLeftCount() == 0) {
                    ToastHelper.show(context, "今日次数已用完，明日再来", Toast.LENGTH_SHORT);
                    return;
                }

                // Dismiss before the ad so the ad plays over the activity, not behind the dialog.
                dialog.dismiss();
                AdManager.getInstance().showAd(new AdManager.AdListener() {
                    @Override
                    public void onAdResult(String positionId, boolean success) {
                        if (!success) {
                            // The application context is used because this dialog is already gone
                            // when the ad result arrives.
                            ToastHelper.show(BaseApplication.getContext(), "", Toast.LENGTH_SHORT);
                        } else {
                            // On a completed ad the reward request is sent with the dialog's type;
                            // the callback may be null, in which case the reward is claimed but
                            // nothing is reported.
                            FeaturesUtil.claimAdReward(context, type, new FeaturesUtil.RewardCallback() {
                                @Override
                                public void onReward(int amount, String extra) {
                                    if (callback != null) {
                                        callback.onDiamondGained(amount);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onAdShow(String positionId) {
                        // Each ad shown sends b_show_video with a dialogType parameter naming the
                        // flow that opened it.
                        HashMap<String,String> map = new HashMap<>();
                        map.put("dialogType",type);
                        EventTracker.track("b_show_video", map);
                    }

                    @Override
                    public void onAdStart(String positionId) {

                    }

                    @Override
                    public void onAdClose(String positionId) {

                    }
                }, AdManager.getAdType(), null);
            }
        });

        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Result dialog after a diamond or gold grant: index 0 shows the diamond title and icon, any
     * other value the gold ones; the description colour is the same in both cases and both buttons
     * only dismiss.
     */
    public static void showGetDiamondGoldDialog(@NonNull Context context, String desc, int index) {

        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_get_diamond_gold);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        ImageView ivTitle = dialog.findViewById(R.id.img_title);
        ImageView ivDiamond = dialog.findViewById(R.id.icon);
        TextView tvdesc = dialog.findViewById(R.id.tv_desc);
        tvdesc.setText(desc);
        if (index == 0) {
            ivTitle.setBackgroundResource(R.drawable.tv_get_diamond);
            ivDiamond.setBackgroundResource(R.drawable.get_diamong_icon);
            tvdesc.setTextColor(Color.parseColor("#ff333333"));

        } else {
            ivTitle.setBackgroundResource(R.drawable.tv_optain);
            ivDiamond.setBackgroundResource(R.drawable.diamond_stor_gold);
            tvdesc.setTextColor(Color.parseColor("#ff333333"));
        }
        RelativeLayout layConfirm = dialog.findViewById(R.id.lay_confirm);
        layConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Challenge bottom sheet: a five-column grid of pages above a list of the selected page's
     * entries, plus an all header that switches to the entry at index 10. The list starts on page
     * 0, and the progress line shows finished over total.
     */
    public static void showChallengeDialog(@NonNull Context context, ChallengeEntity mEntity) {
        EventTracker.track("b_show_challenge", null);
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_challenge);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        final RelativeLayout allLayout = dialog.findViewById(R.id.rl_all);
        // getData() and its page list are used unchecked, and index 0 is read directly, so the
        // entity must hold at least one page.
        final ChallengeEntity.DataBean data = mEntity.getData();
        final List<ChallengeEntity.DataBean.PageListBean> dataList = data.getPage_list();
        RecyclerView rlvList = dialog.findViewById(R.id.rlv_page_list);
        rlvList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        final List<ChallengeEntity.DataBean.PageListBean.RetListBean> retList = dataList.get(0).getRet_list();
        // The list adapter receives the first page's entries and id; later selections swap both
        // through updateData without new adapters.
        final ChallengeListAdapter listAdapter = new ChallengeListAdapter(context, retList, dataList.get(0).getId());
        rlvList.setAdapter(listAdapter);

        RecyclerView rlvPage = dialog.findViewById(R.id.rlv_page);
        rlvPage.setLayoutManager(new GridLayoutManager(context, 5));
        final ChallengeAdapter adapter = new ChallengeAdapter(context, dataList);
        adapter.setOnPageClickListener(new ChallengeAdapter.OnPageClickListener() {
            @Override
            public void onPageClick(int position) {
                // A page tap resets the all header to its unselected background before loading
                // that page's entries.
                allLayout.setBackgroundResource(R.drawable.challenge_top_all_bg);
                listAdapter.updateData(dataList.get(position).getRet_list(), dataList.get(position).getId());
            }
        });
        rlvPage.setAdapter(adapter);
        allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index 10 is used only when it exists. Example: with 11 pages the header loads
                // page 10; with 10 or fewer the tap does nothing.
                if (dataList.size() > 10) {
                    // selectPage(-1) is passed to the grid and the grid is refreshed before the
                    // header takes the selected background.
                    adapter.selectPage(-1);
                    adapter.notifyDataSetChanged();
                    allLayout.setBackgroundResource(R.drawable.challenge_top_all_select_bg);
                    listAdapter.updateData(dataList.get(10).getRet_list(), dataList.get(10).getId());
                }

            }
        });
        TextView tvProgress = dialog.findViewById(R.id.tv_progress);
        // Shows progress as finished over total, for example 3/12.
        tvProgress.setText(data.getFinished_count() + "/" + data.getAll_count());

        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Promotion dialog whose look depends on the title: an empty title selects the merchants art,
     * tracking event and a 62dp icon margin, any other title the live art, its event and 52dp. The
     * remaining count drives the button, and the ad reward uses the entity's own ad type.
     */
    public static void showMerchantsDialog(@NonNull Context context, PromotionEntry mEntity) {

        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_merchants);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        PromotionEntry.DataBean data = mEntity.getData();
        ImageView ivTitle = dialog.findViewById(R.id.img_title);
        ImageView ivIcon = dialog.findViewById(R.id.img_icon);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivIcon.getLayoutParams();
        // equals is called on the title, so the data bean must carry a non-null title.
        if (data.getTitle().equals("")) {
            EventTracker.track("b_show_merchants", null);
            ivTitle.setBackgroundResource(R.drawable.tv_title_accelerate);
            ivIcon.setBackgroundResource(R.drawable.dialog_merchants_icon);
            // dp2px converts the margin for the device density; the changed params take effect
            // through setLayoutParams below.
            layoutParams.topMargin = DensityUtils.dp2px(context, 62);
        } else {
            EventTracker.track("b_show_live", null);
            ivTitle.setBackgroundResource(R.drawable.tv_title_fast);
            ivIcon.setBackgroundResource(R.drawable.dialog_live_icon);
            layoutParams.topMargin = DensityUtils.dp2px(context, 52);
        }
        ivIcon.setLayoutParams(layoutParams);
        TextView tvdesc = dialog.findViewById(R.id.tv_desc);
        tvdesc.setText(data.getDesc());
        TextView tvdesc2 = dialog.findViewById(R.id.tv_desc2);
        tvdesc2.setText(data.getGold_time() + "");
        TextView tvCount = dialog.findViewById(R.id.tv_count);
        tvCount.setText(TextFormatter.format(data.getLeft_num() + "", ""));

        RelativeLayout layConfirm = dialog.findViewById(R.id.lay_confirm);
        // A positive remaining count gives the active button with a looping pulse; zero or less
        // gives the grey button.
        if (data.getLeft_num() > 0) {
            layConfirm.setBackgroundResource(R.drawable.ad_btn_bg);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_task_receive);
            animation.setRepeatCount(Animation.INFINITE);
            layConfirm.startAnimation(animation);
        } else {
            layConfirm.setBackgroundResource(R.drawable.ad_btn_gray_bg);

        }

        layConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap checks the count again; the bean is not changed after a reward in this
                // method, so the count stays as passed in while the dialog lives.
                if (data.getLeft_num() <= 0) {
                    ToastHelper.show(context, "今日次数已用完,明日继续", Toast.LENGTH_LONG);
                    return;
                }

                dialog.dismiss();
                // A long toast naming the gold time appears before the ad starts.
                ToastHelper.show(context, "观看视频即可获得" + data.getGold_time() + "", Toast.LENGTH_LONG);
                AdManager.getInstance().showAd(new AdManager.AdListener() {
                    @Override
                    public void onAdResult(String positionId, boolean success) {
                        if (!success) {
                            ToastHelper.show(BaseApplication.getContext(), "跳过视频, 获得收益失败", Toast.LENGTH_SHORT);
                        } else {
                            // No callback: granting the reward is left to FeaturesUtil and this
                            // dialog shows nothing further.
                            FeaturesUtil.claimAdReward(context, data.getAd_type(), null);
                        }
                    }

                    @Override
                    public void onAdShow(String positionId) {
                        HashMap<String,String> map = new HashMap<>();
                        map.put("dialogType",data.getAd_type());
                        EventTracker.track("b_show_video", map);
                    }

                    @Override
                    public void onAdStart(String positionId) {

                    }

                    @Override
                    public void onAdClose(String positionId) {

                    }
                }, AdManager.getAdType(), null);
            }
        });

        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Result dialog after a promotion: type "promotion" selects the merchants art with a 95dp icon
     * margin, any other type the live art with 80dp. Both buttons post MessageEvent(3) before
     * dismissing, so subscribers get the event however the user closes it.
     */
    public static void showGetMerchantsDialog(@NonNull Context context, String type, String desc, String desc2) {

        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_get_merchants);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        ImageView ivTitle = dialog.findViewById(R.id.img_title);
        ImageView ivIcon = dialog.findViewById(R.id.img_icon);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivIcon.getLayoutParams();
        // equals is called on type, so callers must pass a non-null string.
        if (type.equals("promotion")) {
            ivTitle.setBackgroundResource(R.drawable.tv_title_accelerate);
            ivIcon.setBackgroundResource(R.drawable.dialog_merchants_icon);
            layoutParams.topMargin = DensityUtils.dp2px(context, 95);
        } else {
            ivTitle.setBackgroundResource(R.drawable.tv_title_fast);
            ivIcon.setBackgroundResource(R.drawable.dialog_live_icon);
            layoutParams.topMargin = DensityUtils.dp2px(context, 80);
        }
        ivIcon.setLayoutParams(layoutParams);
        TextView tvdesc = dialog.findViewById(R.id.tv_desc);
        TextView tvdesc2 = dialog.findViewById(R.id.tv_desc2);
        tvdesc.setText(desc);
        tvdesc2.setText(desc2);

        dialog.findViewById(R.id.lay_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new MessageEvent(3));
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new MessageEvent(3));
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Top-of-screen toast for a finished challenge with the reward amount, description and the
     * icon for the manage id; it also plays a sound when the sound setting allows.
     */
    public static void showChallengeFinishToast(@NonNull Context context, int amount, String desc, String manageId) {
        // The toast view is inflated from the live top activity; with none available the method
        // returns and neither the toast nor the sound plays.
        if (TopActivityHolder.getInstance().getTopActivity() == null || TopActivityHolder.getInstance().getTopActivity().isDestroyed() || TopActivityHolder.getInstance().getTopActivity().isFinishing()) {
            return;
        }
        // The Toast itself is tied to the application context, while its view is inflated from the
        // activity to pick up the activity's theme.
        Toast toast = new Toast(BaseApplication.getContext());
        View mView = LayoutInflater.from(TopActivityHolder.getInstance().getTopActivity()).inflate(R.layout.toast_challenge_finish, null);
        TextView tvAmount = mView.findViewById(R.id.tv_reward);
        tvAmount.setText(amount + "");
        TextView tvDesc = mView.findViewById(R.id.tv_desc);
        tvDesc.setText(desc);
        ImageView ivManage = mView.findViewById(R.id.img_icon);
        ivManage.setBackgroundResource(DialogHelper.getManageIcon(manageId));
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setView(mView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        // The stored sound flag defaults to true, so the sound plays unless the setting was saved
        // as false.
        if (SpUtils.get("file_user_data", "key_sound_bg_status", true)) {
            //播放挑战完成背景音效
            SoundManager.getInstance().playSound(context, R.raw.finish_challenge_bg);
        }
    }

    /**
     * Maps manage ids "1" to "10" to their icons; any other string falls back to manage_all.
     * Example: "3" gives manage_03, "11" gives manage_all. equals is called on id, so it must be
     * non-null.
     */
    public static int getManageIcon(String id) {
        int ret = R.drawable.manage_all;
        if (id.equals("1")) {
            ret = R.drawable.manage_01;
        } else if (id.equals("2")) {
            ret = R.drawable.manage_02;
        } else if (id.equals("3")) {
            ret = R.drawable.manage_03;
        } else if (id.equals("4")) {
            ret = R.drawable.manage_04;
        } else if (id.equals("5")) {
            ret = R.drawable.manage_05;
        } else if (id.equals("6")) {
            ret = R.drawable.manage_06;
        } else if (id.equals("7")) {
            ret = R.drawable.manage_07;
        } else if (id.equals("8")) {
            ret = R.drawable.manage_08;
        } else if (id.equals("9")) {
            ret = R.drawable.manage_09;
        } else if (id.equals("10")) {
            ret = R.drawable.manage_10;
        }
        return ret;
    }


    /**
     * Top toast with an amount and one of two icons: type "cash" shows the cash icon, any other
     * type the gold icon.
     */
    public static void showCashOrGoldToast(String amount, String type) {
        if (TopActivityHolder.getInstance().getTopActivity() == null || TopActivityHolder.getInstance().getTopActivity().isDestroyed() || TopActivityHolder.getInstance().getTopActivity().isFinishing()) {
            return;
        }
        Toast toast = new Toast(BaseApplication.getContext());
        View mView = LayoutInflater.from(TopActivityHolder.getInstance().getTopActivity()).inflate(R.layout.get_cash_or_gold, null);
        TextView tvAmount = mView.findViewById(R.id.tv_reward);
        tvAmount.setText(amount + "");
        ImageView icCash = mView.findViewById(R.id.img_cash);
        ImageView igGold = mView.findViewById(R.id.img_gold);
        if (type.equals("cash")){
            icCash.setVisibility(View.VISIBLE);
            igGold.setVisibility(View.GONE);
        }else{
            icCash.setVisibility(View.GONE);
            igGold.setVisibility(View.VISIBLE);
        }

        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setView(mView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Guide reward dialog: the amount is shown with its last character resized, and the
     * description comes from the caller or, when that is null or empty, a built-in HTML line with
     * highlighted words.
     */
    public static void showGuideAwardDialog(@NonNull Context context, String amount, String units, String guideAwardContent) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_get_guide_award);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView tvCash = dialog.findViewById(R.id.tv_cash);
        SpannableString ss = new SpannableString(amount + "" );
        // The span covers only the final character, so the amount must be non-empty. Example:
        // "8.8" renders the trailing "8" at 24sp converted to pixels.
        ss.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, 24)), ss.length() - 1, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCash.setText(ss);

        TextView tvDesc = dialog.findViewById(R.id.tv_desc);
        // Null or empty content falls back to the default HTML description; any other text is
        // shown as plain text.
        if (guideAwardContent != null && !guideAwardContent.equals("")) {
            tvDesc.setText(guideAwardContent);
        } else {
            //默认
            tvDesc.setText(Html.fromHtml("夕阳红蜂蜜厂升到<font color='#FEEF78'>10级</font>即可<font color='#FEEF78'>提现</font>"));
        }
        dialog.findViewById(R.id.lay_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the guide is tracked before the dialog is dismissed.
                EventTracker.track("u_click_close_guide_dialog", null);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Task reward popup with two forms. When dialog info is present with have_double equal to 1, a
     * full-screen dialog with balance, progress and ad or claim buttons is shown; otherwise a
     * simple award dialog. A null data object shows nothing.
     */
    public static void showTaskRewardDialog(final Context context, final int taskId, final int taskType, final RedTargetEntry.DataDTO dataDTO) {
        if (dataDTO == null)
            return;
        // award and coinType are used with length and equals below without checks, so both must be
        // non-null.
        final String award = dataDTO.getAward();
        final String coinType = dataDTO.getCoinType();
        final RedTargetEntry.DataDTO.DialogInfoDTO dialogInfoDTO = dataDTO.getDialogInfo();

        //检查是否展示新版弹窗
        if (dialogInfoDTO != null && dialogInfoDTO.getHave_double() == 1) {
            // Full-screen form: not cancelable, so only its buttons close it.
            final Dialog dialog = new Dialog(context, R.style.BaseDialog);
            dialog.setContentView(R.layout.dialog_get_task_award_with_progress);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            // FLAG_DIM_BEHIND darkens the activity behind the dialog.
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            lp.dimAmount = 0.8f;

            TextView tvTopCash = dialog.findViewById(R.id.tv_top_cash);
            // A balance above 100 makes the top cash text 12sp.
            if (UserManager.getInstance().getCash() > 100) {
                tvTopCash.setTextSize(12f);
            }
            // The pattern "#0.00" always prints two decimals and at least one integer digit.
            // Example: 123.456 becomes "123.46", 5.5 becomes "5.50".
            DecimalFormat myFormat = new DecimalFormat("#0.00");

            SpannableString ss = new SpannableString(myFormat.format(UserManager.getInstance().getCash()) + "");
            // Only the last character of the formatted balance is resized, for example the final
            // "6" of "123.46".
            ss.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, 12)), ss.length() - 1, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvTopCash.setText(ss);


            TextView tvCash = dialog.findViewById(R.id.tv_cash);
            // Awards of five or more characters, such as "12.50", are shown as plain text at 32sp;
            // shorter ones, such as "0.30", keep normal size with only the last character set to
            // 31sp.
            if (award.length() >= 5) {
                tvCash.setText(award + (coinType.equals("cash") ? "" : ""));
                tvCash.setTextSize(32f);
            } else {
                ss = new SpannableString(award + (coinType.equals("cash") ? "" : ""));
                ss.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, 31)), ss.length() - 1, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvCash.setText(ss);
            }

            //上报埋点
            final HashMap mParams = new HashMap();
            // These two parameters go with every tracking event sent from the full-screen form.
            mParams.put("taskId", taskId + "");
            mParams.put("award", award + "");

            //看视频、去领取
            final View watchVideoLayout = dialog.findViewById(R.id.lay_confirm_watch_video);
            // The claim button and the video and next-level buttons are shown in opposite cases,
            // decided by the novice flag below.
            final View claimLayout = dialog.findViewById(R.id.lay_confirm_first);
            final TextView startNextLevel = dialog.findViewById(R.id.start_next_level);
            //新手期
            if (dialogInfoDTO.getIs_novice() == 1) {
                //显示去领取按钮
                claimLayout.setVisibility(View.VISIBLE);

                //看视频按钮隐藏
                watchVideoLayout.setVisibility(View.GONE);

                //升级按钮隐藏
                startNextLevel.setVisibility(View.GONE);
            } else {
                // Outside the novice period the claim button is hidden and the video and
                // next-level buttons are shown.
                claimLayout.setVisibility(View.GONE);
                watchVideoLayout.setVisibility(View.VISIBLE);
                startNextLevel.setVisibility(View.VISIBLE);
            }
            //看视频、领取
            watchVideoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Watching the video closes the dialog first, then plays the ad and, on
                    // success, claims the reward with the dialog info's ad type.
                    dialog.dismiss();
                    //上报埋点
                    EventTracker.track("b_show_reward_confirm", mParams);
                    AdManager.getInstance().showAd(new AdManager.AdListener() {
                        @Override
                        public void onAdResult(String positionId, boolean success) {
                            if (!success) {
                                ToastHelper.show(BaseApplication.getContext(), "", Toast.LENGTH_SHORT);
                            } else {
                                //上报埋点
                                EventTracker.track("b_show_reward_confirm_close_ad", mParams);
                                FeaturesUtil.claimAdReward(context, dialogInfoDTO.getAdType(), new FeaturesUtil.RewardCallback() {
                                    @Override
                                    public void onReward(int amount, String extra) {
                                        // The reward arrives after a network round trip, so the
                                        // toast is shown only if the context is still a live
                                        // MainActivity.
                                        if (context instanceof MainActivity && !((Activity) context).isDestroyed()) {
                                            DialogHelper.showRewardSuccessToast(context, extra);
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onAdShow(String positionId) {

                        }

                        @Override
                        public void onAdStart(String positionId) {

                        }

                        @Override
                        public void onAdClose(String positionId) {

                        }
                    }, AdManager.getAdType(), null);
                }
            });
            // Claim path with no ad: dismiss, post MessageEvent(2), then ask MainActivity to show
            // its reward indicator with true.
            claimLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    EventBus.getDefault().post(new MessageEvent(2));
                    if (context instanceof MainActivity) {
                        ((MainActivity) context).showGetRewardSuccess(true);
                    }
                }
            });

            //设置下一等级文案
            if (!TextUtils.isEmpty(dialogInfoDTO.getNextDesc())) {
                // The next-level button keeps its layout text unless the server supplies a
                // non-empty description.
                startNextLevel.setText(dialogInfoDTO.getNextDesc());
            }
            //开始进行下一等级
            startNextLevel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Next level: with forcePop equal to 1 an ad plays first, using the showAd
                    // form that takes an extra true argument, and a successful ad claims the
                    // reward; otherwise MainActivity is asked to show its indicator with false.
                    dialog.dismiss();
                    //判断是否需要展示新弹窗
                    if (dialogInfoDTO.getForcePop() == 1) {
                        //上报埋点
                        EventTracker.track("b_show_reward_next", mParams);
                        AdManager.getInstance().showAd(new AdManager.AdListener() {
                            @Override
                            public void onAdResult(String positionId, boolean success) {
                                if (!success) {
                                    ToastHelper.show(BaseApplication.getContext(), "", Toast.LENGTH_SHORT);
                                } else {
                                    //上报埋点
                                    EventTracker.track("b_show_reward_next_close_ad", mParams);
                                    FeaturesUtil.claimAdReward(context, dialogInfoDTO.getAdType(), new FeaturesUtil.RewardCallback() {
                                        @Override
                                        public void onReward(int amount, String extra) {
                                            if (context instanceof MainActivity && !((Activity) context).isDestroyed()) {
                                                DialogHelper.showRewardSuccessToast(context, extra);

                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onAdShow(String positionId) {

                            }

                            @Override
                            public void onAdStart(String positionId) {

                            }

                            @Override
                            public void onAdClose(String positionId) {

                            }
                        }, AdManager.getAdType(), true, null);
                    } else {
                        if (context instanceof MainActivity) {
                            ((MainActivity) context).showGetRewardSuccess(false);
                        }
                    }
                }
            });

            //进度条信息
            final RelativeLayout pro = dialog.findViewById(R.id.get_reward_bottom_rl);
            // The progress row is hidden when there is no process info or its cash target is
            // empty.
            if (dialogInfoDTO.getProcessInfoDTO() == null || TextUtils.isEmpty(dialogInfoDTO.getProcessInfoDTO().getCash())) {
                pro.setVisibility(View.GONE);
            } else {
                //进度条数据
                pro.setVisibility(View.VISIBLE);
                final RedTargetEntry.DataDTO.DialogInfoDTO.ProcessInfoDTO processInfoDTO = dialogInfoDTO.getProcessInfoDTO();
                final TextView progressLeftName = dialog.findViewById(R.id.tv_name_left);
                progressLeftName.setText(processInfoDTO.getCash());
                final ProgressBar progressBar = dialog.findViewById(R.id.progress);
                // ProgressBar works in ints, so both strings are parsed and truncated: cash "10.5"
                // gives max 10, current "3.7" gives progress 3.
                progressBar.setMax((int) Double.parseDouble(processInfoDTO.getCash()));
                progressBar.setProgress((int) Double.parseDouble(processInfoDTO.getCurrent()));
                final TextView progressText = dialog.findViewById(R.id.tv_progress);
                // The percentage uses exact decimals instead: 3.7 / 10.5 to six places is
                // 0.352381, times 100 and rounded to two places gives "35.24%". The cash value
                // must parse as a non-zero number for the division.
                progressText.setText(new BigDecimal(processInfoDTO.getCurrent())
                        .divide(new BigDecimal(processInfoDTO.getCash()), 6, RoundingMode.HALF_UP)
                        .multiply(new BigDecimal(100))
                        .setScale(2, RoundingMode.HALF_UP).toString() + "%");
            }

            //提示信息
            if (!TextUtils.isEmpty(dialogInfoDTO.getToast())) {
                // The dismiss listener is set only when a toast text exists; whichever button
                // closes the dialog then shows that text centred.
                dialog.setOnDismissListener(di -> onTaskRewardDismiss(context, dialogInfoDTO, di));
            }

            dialog.show();
        } else {


            //上报埋点
            final HashMap mParams = new HashMap();
            // Simple form: the show event is sent before the dialog is built.
            mParams.put("taskId", taskId + "");
            mParams.put("award", award + "");
            EventTracker.track("b_show_task_reward", mParams);

            final Dialog dialog = new Dialog(context, R.style.BaseDialog);
            dialog.setContentView(R.layout.dialog_get_task_award);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            TextView tvCash = dialog.findViewById(R.id.tv_cash);
            // As in the guide dialog, only the last character of the award gets the 24sp size, so
            // award must be non-empty.
            SpannableString ss = new SpannableString(award + (coinType.equals("cash") ? "" : ""));
            ss.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, 24)), ss.length() - 1, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvCash.setText(ss);
            ImageView ivtv = dialog.findViewById(R.id.img_tv);
            // A taskType of 1, or a novice flag of 1 in dialog info, picks the tv_go_with button
            // image; everything else picks tv_accept.
            if (taskType == 1 || (dialogInfoDTO != null && dialogInfoDTO.getIs_novice() == 1)) {
                ivtv.setBackgroundResource(R.drawable.tv_go_with);
            } else {
                ivtv.setBackgroundResource(R.drawable.tv_accept);
            }
            dialog.findViewById(R.id.lay_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Task id 10001 posts MessageEvent(2) and takes precedence; otherwise taskType
                    // 1 opens WithdrawActivity. In every case the close is tracked and the dialog
                    // dismissed.
                    if (taskId == 10001) {
                        EventBus.getDefault().post(new MessageEvent(2));
                    } else if (taskType == 1) {
                        Intent intent = new Intent(context, WithdrawActivity.class);
                        context.startActivity(intent);
                    }
                    EventTracker.track("b_close_task_reward", mParams);
                    dialog.dismiss();

                }
            });

            dialog.show();
        }

    }

    /**
     * 关闭弹窗提示逻辑
     */
    private static void onTaskRewardDismiss(Context context, RedTargetEntry.DataDTO.DialogInfoDTO dialogInfoDTO, DialogInterface dialogInterface) {
        // The empty title leaves the toast layout's own title, because showPublicToast sets a
        // title only when it is non-empty.
        showPublicToast(context, Gravity.CENTER, Toast.LENGTH_SHORT, "", dialogInfoDTO.getToast());
    }

    /**
     * Centre toast showing "+ " and the amount, for example "+ 0.50", followed by MainActivity's
     * reward indicator when the context is that activity.
     */
    private static void showRewardSuccessToast(Context context, String amount) {
        if (context == null) {
            return;
        }
        // Same top-activity test as the other custom toasts: without a live activity nothing is
        // shown and the indicator is skipped too.
        if (TopActivityHolder.getInstance().getTopActivity() == null || TopActivityHolder.getInstance().getTopActivity().isDestroyed() || TopActivityHolder.getInstance().getTopActivity().isFinishing()) {
            return;
        }
        Toast toast = new Toast(BaseApplication.getContext());
        View mView = LayoutInflater.from(TopActivityHolder.getInstance().getTopActivity()).inflate(R.layout.dialog_get_reward_success, null);
        TextView rewardSuccessMoney = mView.findViewById(R.id.get_reward_success_money);
        rewardSuccessMoney.setText("+ " + amount + "");

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(mView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        //显示顶部+****提示
        if (context instanceof MainActivity) {
            ((MainActivity) context).showGetRewardSuccess(true);
        }


    }

    /**
     * Industry bottom sheet: tapping a row closes the sheet and asks FeaturesUtil to update the
     * industry using that row's required level.
     */
    public static void showIndustryLevelUpDialog(@NonNull Context context, IndustryEntity mEntity) {
        EventTracker.track("b_show_industry_level_up", null);
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_industry_level_up);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        // getData() is used unchecked, so the entity must carry data.
        final List<IndustryEntity.DataBean.IndustryListBean> dataList = mEntity.getData().getIndustry_list();
        RecyclerView rlvLevel = dialog.findViewById(R.id.rlv_level);
        rlvLevel.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        IndustryListAdapter adapter = new IndustryListAdapter(context, dataList);
        adapter.setOnItemClickListener(new IndustryListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                dialog.dismiss();
                FeaturesUtil.updateIndustry(context, dataList.get(position).getNeed_level());
            }
        });
        rlvLevel.setAdapter(adapter);
        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Industry reward result: confirm opens WithdrawActivity and then dismisses, close only
     * dismisses.
     */
    public static void showIndustryAwardDialog(@NonNull Context context, int amount, String desc) {

        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_get_industry_award);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView tvAward = dialog.findViewById(R.id.tv_award);
        TextView tvDesc = dialog.findViewById(R.id.tv_desc);
        tvAward.setText(amount + "");
        tvDesc.setText(desc);

        dialog.findViewById(R.id.lay_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WithdrawActivity.class);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Reward-doubling dialog with a pulsing button; the tap checks UserManager's remaining
     * doubling count, and with some left it closes and plays an ad that claims the reward under
     * the given type.
     */
    public static void showDoubledDialog(@NonNull Context context, String type) {

        EventTracker.track("b_show_doubled_dialog", null);
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_doubled);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        RelativeLayout layConfirm = dialog.findViewById(R.id.lay_confirm);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_task_receive);
        animation.setRepeatCount(Animation.INFINITE);
        layConfirm.startAnimation(animation);
        layConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At zero or less a toast explains the limit and the dialog stays open.
                if (UserManager.getInstance().getDoubleLeft() > 0) {
                    dialog.dismiss();

                    AdManager.getInstance().showAd(new AdManager.AdListener() {
                        @Override
                        public void onAdResult(String positionId, boolean success) {
                            if (!success) {
                                ToastHelper.show(BaseApplication.getContext(), "", Toast.LENGTH_SHORT);
                            } else {
                                // No callback is passed, so the doubled reward is applied only by
                                // FeaturesUtil.
                                FeaturesUtil.claimAdReward(context, type, null);
                            }
                        }

                        @Override
                        public void onAdShow(String positionId) {
                            HashMap<String,String> map = new HashMap<>();
                            map.put("dialogType",type);
                            EventTracker.track("b_show_video", map);
                        }

                        @Override
                        public void onAdStart(String positionId) {

                        }

                        @Override
                        public void onAdClose(String positionId) {

                        }
                    }, AdManager.getAdType(), null);
                } else {
                    ToastHelper.show(context, "翻倍视频次数已用完", Toast.LENGTH_SHORT);
                }
            }
        });

        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Top toast with a fixed layout and no dynamic text.
     */
    public static void showDoubledRewardToast(@NonNull Context context) {
        if (TopActivityHolder.getInstance().getTopActivity() == null || TopActivityHolder.getInstance().getTopActivity().isDestroyed() || TopActivityHolder.getInstance().getTopActivity().isFinishing()) {
            return;
        }
        Toast toast = new Toast(BaseApplication.getContext());
        View mView = LayoutInflater.from(TopActivityHolder.getInstance().getTopActivity()).inflate(R.layout.dialog_doubled_reward, null);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setView(mView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Generic custom toast: the caller chooses gravity and duration, and a null or empty title or
     * description keeps the layout's default text for that view.
     */
    public static void showPublicToast(Context context, int gravity, int duration, String title, String desc) {
        if (context == null) {
            return;
        }
        if (TopActivityHolder.getInstance().getTopActivity() == null || TopActivityHolder.getInstance().getTopActivity().isDestroyed() || TopActivityHolder.getInstance().getTopActivity().isFinishing()) {
            return;
        }
        Toast toast = new Toast(BaseApplication.getContext());
        View mView = LayoutInflater.from(TopActivityHolder.getInstance().getTopActivity()).inflate(R.layout.dialog_public_toast, null);
        TextView titleView = mView.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        TextView descView = mView.findViewById(R.id.tv_desc);
        if (!TextUtils.isEmpty(desc)) {
            descView.setText(desc);
        }
        toast.setGravity(gravity, 0, 0);
        toast.setView(mView);
        toast.setDuration(duration);
        toast.show();
    }

    /**
     * Top toast with a fixed layout, shown after the lock-info dialog's confirm when its index is
     * 1.
     */
    public static void showContinueLockToast() {
        if (TopActivityHolder.getInstance().getTopActivity() == null || TopActivityHolder.getInstance().getTopActivity().isDestroyed() || TopActivityHolder.getInstance().getTopActivity().isFinishing()) {
            return;
        }
        Toast toast = new Toast(BaseApplication.getContext());
        View mView = LayoutInflater.from(TopActivityHolder.getInstance().getTopActivity()).inflate(R.layout.continue_lock_manage_toast, null);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setView(mView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Top toast showing the already formatted offline reward text.
     */
    public static void showOfflineRewardToast(String amount) {
        if (TopActivityHolder.getInstance().getTopActivity() == null || TopActivityHolder.getInstance().getTopActivity().isDestroyed() || TopActivityHolder.getInstance().getTopActivity().isFinishing()) {
            return;
        }
        Toast toast = new Toast(BaseApplication.getContext());
        View mView = LayoutInflater.from(TopActivityHolder.getInstance().getTopActivity()).inflate(R.layout.dialog_offline_reward, null);
        TextView tvDesc = mView.findViewById(R.id.tv_desc);
        tvDesc.setText(amount);

        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setView(mView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Centre toast with the gold amount text, followed by MainActivity's gold indicator when the
     * context is that activity; the indicator is skipped whenever the top activity check returns
     * early.
     */
    public static void showRewardWithGoldToast(@NonNull Context context, String amount) {
        if (TopActivityHolder.getInstance().getTopActivity() == null || TopActivityHolder.getInstance().getTopActivity().isDestroyed() || TopActivityHolder.getInstance().getTopActivity().isFinishing()) {
            return;
        }
        Toast toast = new Toast(BaseApplication.getContext());
        View mView = LayoutInflater.from(TopActivityHolder.getInstance().getTopActivity()).inflate(R.layout.dialog_reward_with_gold, null);
        TextView tvDesc = mView.findViewById(R.id.tv_desc);
        tvDesc.setText(amount);

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(mView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        if (context instanceof MainActivity) {
            ((MainActivity) context).showGetGoldSuccess();
        }
    }


    /**
     * Profile dialog filled from stored gold data and UserManager counters, with a settings
     * button.
     */
    public static void showMyInfoDialog(@NonNull Context context) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_my_info);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The gold record is loaded through GreenDaoHelper and used unchecked, so a stored record
        // must exist.
        MyGoldEntry mGold = GreenDaoHelper.getInstance(context).loadGold();
        // "#.###" prints up to three decimals with no trailing zeros. Example: 12.5 gives "12.5",
        // 3.14159 gives "3.142"; the unit text from formatUnit follows the number.
        DecimalFormat formatter = new DecimalFormat("#.###");
        TextView tvName = dialog.findViewById(R.id.tv_name);
        TextView tvID = dialog.findViewById(R.id.tv_id);
        TextView tvgold = dialog.findViewById(R.id.tv_total_gold);
        TextView tvLevel = dialog.findViewById(R.id.tv_level);
        TextView tvChallengeCount = dialog.findViewById(R.id.tv_challenge_count);
        TextView tvADCount = dialog.findViewById(R.id.tv_ad_count);
        tvName.setText("".equals(UserManager.getInstance().getNickname()) ? "" : UserManager.getInstance().getNickname());
        tvID.setText(UserManager.getInstance().getUserId() + "");
        tvgold.setText(formatter.format(mGold.getTotalMoney()) + InvestCalculator.formatUnit(mGold.getTotalUnit()));
        tvChallengeCount.setText(UserManager.getInstance().getChallengeCount() + "");
        tvADCount.setText(UserManager.getInstance().getAdCount() + "");
        // The level name is shown only if AppConfig has an entry for the stored level; otherwise
        // the layout text stays.
        LevelListEntity levelListModel = AppConfig.getLevelEntity(mGold.getLevel());
        if (levelListModel != null) {
            tvLevel.setText(levelListModel.getName() + "");
        }
        dialog.findViewById(R.id.lay_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss before starting SettingsActivity so the dialog does not remain over the
                // returning activity.
                dialog.dismiss();
                context.startActivity(new Intent(context, SettingsActivity.class));
            }
        });
        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Invite bottom sheet: invite code, binding state, avatar, rule page, invite task list and
     * friend list with diamond claims, a bind-code entry and a share button. With null data only
     * the close button is wired.
     */
    public static void showInviteDialog(@NonNull Context context, InviteInfoEntity inviteInfoEntity) {
        EventTracker.track("b_show_invite_friend", null);
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_invite_info);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        InviteInfoEntity.DataBean data = inviteInfoEntity.getData();
        if (data != null) {
            // invite info is used unchecked once data exists.
            final InviteInfoEntity.DataBean.InviteInfoBean inviteInfo = data.getInvite_info();
            TextView tvMYCode = dialog.findViewById(R.id.my_code);
            tvMYCode.setText("我的邀请码：" + inviteInfo.getInvite_code());
            final TextView masterView = dialog.findViewById(R.id.tv_master);
            final RelativeLayout layout = dialog.findViewById(R.id.lay_code);
            final TextView masterNameView = dialog.findViewById(R.id.tv_master_name);
            final TextView masterIdView = dialog.findViewById(R.id.tv_master_id);
            // An empty is_bind value shows the bind entry; any other value hides it and shows the
            // inviter's name, with is_bind itself shown as the id.
            if (inviteInfo.getIs_bind().equals("")) {
                masterView.setText("");
                layout.setVisibility(View.VISIBLE);
                masterNameView.setVisibility(View.GONE);
                masterIdView.setVisibility(View.GONE);
            } else {
                masterView.setText("");
                layout.setVisibility(View.GONE);
                masterNameView.setVisibility(View.VISIBLE);
                masterIdView.setVisibility(View.VISIBLE);
                masterNameView.setText(inviteInfo.getNick_name());
                masterIdView.setText(inviteInfo.getIs_bind());
            }
            final ImageView avatarView = dialog.findViewById(R.id.avatar);
            // ImageLoader shows the default avatar while loading and when no image is available.
            ImageLoader.load(avatarView, inviteInfo.getAvatar_image(), R.drawable.friend_avatar_default);

            ImageView imgRule = dialog.findViewById(R.id.img_rule);
            imgRule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The rule page opens from AppConfig.inviteRuleUrl with the invite source tag.
                    X5WebViewActivity.startWebViewActivity(context, AppConfig.inviteRuleUrl, new X5WebViewActivity.IntentConfigurator() {
                        @Override
                        public void configure(Intent intent) {
                            intent.putExtra("from","p_invite");
                            intent.putExtra("title", "");
                            intent.putExtra("key_title_color_black", true);
                        }
                    });
                }
            });
            //邀请任务
            final List<InviteInfoEntity.DataBean.InviteTaskBean> taskList = data.getInvite_task();
            RecyclerView rlvTask = dialog.findViewById(R.id.rlv_task);
            rlvTask.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            final InviteTaskAdapter taskAdapter = new InviteTaskAdapter(context, taskList);
            taskAdapter.setOnItemClickListener(new InviteTaskAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(final int position) {
                    // Claiming a task's diamonds sends the task id; on award the row's diamond
                    // status is set to 2, the list redrawn and the amount shown in a small result
                    // dialog.
                    FeaturesUtil.loadBindDiamond(context, taskList.get(position).getId(), new FeaturesUtil.AwardCallback() {
                        @Override
                        public void onAward(String amount, String units) {
                            InviteInfoEntity.DataBean.InviteTaskBean item = taskList.get(position);
                            item.setDiamond_status(2);
                            taskList.set(position, item);
                            taskAdapter.notifyDataSetChanged();
                            showInviteGetDiamondDialog(context, amount + "");
                        }
                    });
                }
            });
            rlvTask.setAdapter(taskAdapter);
            //邀请好友
            final List<InviteInfoEntity.DataBean.BindListBean> bindList = data.getBind_list();
            RecyclerView rlvFriend = dialog.findViewById(R.id.rlv_friend);
            rlvFriend.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            final InviteFriendAdapter friendAdapter = new InviteFriendAdapter(context, bindList);
            friendAdapter.setOnItemClickListener(new InviteFriendAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(final int position) {
                    // Friend rows follow the same claim path, keyed by the friend entry's id.
                    FeaturesUtil.loadBindDiamond(context, bindList.get(position).getId(), new FeaturesUtil.AwardCallback() {
                        @Override
                        public void onAward(String amount, String units) {
                            InviteInfoEntity.DataBean.BindListBean item = bindList.get(position);
                            item.setDiamond_status(2);
                            bindList.set(position, item);
                            friendAdapter.notifyDataSetChanged();
                            showInviteGetDiamondDialog(context, amount + "");
                        }
                    });
                }
            });
            rlvFriend.setAdapter(friendAdapter);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A logged-in user without a binding gets the code entry dialog; otherwise the
                    // login dialog opens.
                    if (UserManager.getInstance().isLogin() && !UserManager.getInstance().isInviteBound()) {
                        DialogHelper.showInviteFriendDialog(context, new InviteFriendCallback() {
                            @Override
                            public void onInviteFriendFound(String userId, String nickName, String avatarUrl) {
                                // The found inviter is written straight into the open sheet,
                                // switching it to the bound layout without reloading invite data.
                                masterView.setText("");
                                layout.setVisibility(View.GONE);
                                masterNameView.setVisibility(View.VISIBLE);
                                masterIdView.setVisibility(View.VISIBLE);
                                masterNameView.setText(nickName);
                                masterIdView.setText(userId);
                                ImageLoader.load(avatarView, avatarUrl, R.drawable.friend_avatar_default);
                            }
                        });
                    } else {
                        DialogHelper.showWxLoginDialog(context);
                    }
                }
            });
            dialog.findViewById(R.id.lay_invite_friend).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (UserManager.getInstance().isLogin() && !UserManager.getInstance().isInviteBound()) {
                        // Requests a share link; on code 1 its share_url is passed to
                        // shareToWeChat, and any other code does nothing.
                        RetrofitHttpManager.post("")
                                .execute(new SimpleCallBack<String>() {
                                    @Override
                                    public void onSuccess(String response) {
                                        parseResponse(response);
                                    }

                                    void parseResponse(String response) {
                                        try {
                                            JSONObject json = new JSONObject(response);
                                            int code = json.getInt("code");
                                            if (code == 1) {
                                                JSONObject data = json.getJSONObject("data");
                                                String url = data.optString("share_url");
                                                shareToWeChat(url);
                                            }
                                        } catch (Exception e) {
                                            // A malformed response dismisses the whole invite
                                            // sheet.
                                            dialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onError(ApiException e) {
                                        // A network error only shows a toast; the sheet stays
                                        // open.
                                        ToastHelper.show(BaseApplication.getContext(), "请检查网络是否异常", Toast.LENGTH_LONG);
                                    }
                                });
                    } else {
                        DialogHelper.showWxLoginDialog(context);
                    }
                }
            });
        }
        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 检测微信并调用相关分享流程
     */
    public static void shareToWeChat(String url) {
        // A null or empty URL is logged and then ignored.
        AppLogger.log("appShare json=" + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // The share starts only when the WeChat package is installed; otherwise a toast asks
            // the user to check it.
            if (AppInstallChecker.isInstalled(TopActivityHolder.getInstance().getTopActivity(), "com.tencent.mm")) {

                AppLogger.log("appShare content=" + url);
                Intent intent = new Intent();
                // An explicit component targets WeChat's share screen directly, so no app chooser
                // appears; the URL travels as plain text.
                ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                intent.setComponent(componentName);
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, url);
                // FLAG_ACTIVITY_NEW_TASK starts WeChat in its own task; any exception during the
                // launch is printed and swallowed.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                TopActivityHolder.getInstance().getTopActivity().startActivity(intent);
            } else {
                Toast.makeText(BaseApplication.getContext(), "调起微信失败，请检查是否安装了最新版微信", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Delivers the inviter's id, nickname and avatar URL once the server accepts an invite code.
     */
    public interface InviteFriendCallback {
        void onInviteFriendFound(String userId, String nickName, String avatarUrl);
    }

    /**
     * Invite-code entry: sends the typed code to the server and, on success, reports the inviter
     * and closes; a rejected code clears the field and keeps the dialog open for another try.
     */
    public static void showInviteFriendDialog(@NonNull Context context, InviteFriendCallback callback) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_invite_friends);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        final EditText accountText = dialog.findViewById(R.id.account_name_text);
        dialog.findViewById(R.id.lay_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field shows a toast and sends nothing.
                if (TextUtils.isEmpty(accountText.getText().toString())) {
                    ToastHelper.show(context, "请输入好友邀请码", Toast.LENGTH_LONG);
                    return;
                }

                HashMap map = new HashMap<>();
                map.put("teacherId", accountText.getText().toString());
                String businessData;
                // With encryptMode equal to 1 the JSON body is AES-encrypted before being sent as
                // business_data; any other value sends plain JSON.
                if (AppConfig.encryptMode == 1) {
                    businessData = AesUtils.encrypt(new Gson().toJson(map));
                } else {
                    businessData = new Gson().toJson(map);
                }

                PostRequest postRequest = RetrofitHttpManager.post("")
                        .params("business_data", businessData);
                postRequest.execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        parseResponse(response);
                    }

                    @Override
                    public void onError(ApiException e) {
                        // A network error closes the dialog without a message.
                        dialog.dismiss();
                    }

                    void parseResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            int code = json.getInt("code");
                            String message = json.optString("message");
                            // Code 1 reads res, nick_name and avatar_image with optString, so
                            // missing keys arrive as empty strings.
                            if (code == 1) {
                                JSONObject data = json.getJSONObject("data");
                                String res = data.optString("res");
                                String nick_name = data.optString("nick_name");
                                String avatar_image = data.optString("avatar_image");
                                if (callback != null) {
                                    callback.onInviteFriendFound(res, nick_name, avatar_image);
                                }
                                dialog.dismiss();
                            } else {
                                // Clearing the text lets the red hint appear in the field, while
                                // the server's message is shown as a long toast.
                                accountText.setText("");
                                accountText.setHint("*无效的邀请码");
                                accountText.setHintTextColor(Color.parseColor("#ffff2f2f"));
                                Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            // A malformed response closes the dialog.
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Small result dialog showing the claimed diamond amount; both buttons only dismiss.
     */
    public static void showInviteGetDiamondDialog(@NonNull Context context, String desc) {

        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_invite_get_diamond);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView tvdesc = dialog.findViewById(R.id.tv_desc);
        tvdesc.setText(desc);
        RelativeLayout layConfirm = dialog.findViewById(R.id.lay_confirm);
        layConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Offline earnings dialog for the given absence in seconds. Confirm plays an ad and, on
     * reward, adds the offline reward to MainActivity; close adds the base entry with no ad. The
     * context must be a MainActivity, since both paths cast to it.
     */
    public static void showOffLineDialog(@NonNull Context context, int seconds) {
        EventTracker.track("b_show_off_line_dialog", null);
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_off_line);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView descView = dialog.findViewById(R.id.tv_desc);
        TextView descView2 = dialog.findViewById(R.id.tv_desc2);
        descView2.setText(TimeFormatter.formatDuration(seconds) + "");
        // calcOfflineEntry gives the base earnings for the absence; getOfflineReward derives the
        // amount shown from it.
        MyGoldEntry entry = InvestCalculator.calcOfflineEntry(context, seconds);
        MyGoldEntry mEntry = InvestCalculator.getOfflineReward(entry);
        DecimalFormat formatter = new DecimalFormat("#.###");
        descView.setText(formatter.format(mEntry.getMoney()) + InvestCalculator.formatUnit(mEntry.getUnit()));
        RelativeLayout layConfirm = dialog.findViewById(R.id.lay_confirm);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_task_receive);
        animation.setRepeatCount(Animation.INFINITE);
        layConfirm.startAnimation(animation);
        layConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                AdManager.getInstance().showAd(new AdManager.AdListener() {
                    @Override
                    public void onAdResult(String positionId, boolean success) {
                        if (!success) {
                            ToastHelper.show(BaseApplication.getContext(), "", Toast.LENGTH_SHORT);
                        } else {
                            FeaturesUtil.claimAdReward(context, "offline", new FeaturesUtil.RewardCallback() {
                                @Override
                                public void onReward(int amount, String extra) {
                                    // The reward arrives later, so the activity is checked for
                                    // destruction before money is added.
                                    MainActivity activity = (MainActivity) context;
                                    if (activity == null || activity.isDestroyed()) {
                                        return;
                                    }
                                    // The toast shows getRewardEntry's amount, while the money
                                    // added comes from a new getOfflineReward call on the same
                                    // base entry.
                                    MyGoldEntry rewardEntry = InvestCalculator.getRewardEntry(entry);
                                    activity.addOffLineMoney(InvestCalculator.getOfflineReward(entry));
                                    showOfflineRewardToast(formatter.format(rewardEntry.getMoney()) + InvestCalculator.formatUnit(rewardEntry.getUnit()));
                                }
                            });
                        }
                    }

                    @Override
                    public void onAdShow(String positionId) {
                        HashMap<String,String> map = new HashMap<>();
                        map.put("dialogType","offline");
                        EventTracker.track("b_show_video", map);
                    }

                    @Override
                    public void onAdStart(String positionId) {

                    }

                    @Override
                    public void onAdClose(String positionId) {

                    }
                }, AdManager.getAdType(), null);
            }
        });

        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                final MainActivity activity = (MainActivity) context;
                if (activity == null || activity.isDestroyed()) {
                    return;
                }
                // Closing without the ad still credits the base entry.
                activity.addOffLineMoney(entry);
            }
        });
        dialog.show();
    }


    /**
     * Withdraw tip with HTML text; confirm calls the callback before dismissing, close only
     * dismisses.
     */
    public static void showWithdrawTipDialog(@NonNull Context context, String desc, final WithdrawTipCallback callback) {

        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_witdhdraw_tip);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView tvDesc = dialog.findViewById(R.id.tv_desc);
        tvDesc.setText(Html.fromHtml(desc));

        RelativeLayout lay_confirm = dialog.findViewById(R.id.lay_confirm);
        lay_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onTipConfirm();
                }
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Withdraw tip that needs invites: shows the HTML tip and the invite count, offers a share
     * link, and lets the withdraw button go on only when btn_status is 2.
     */
    public static void showWithdrawInviteTipDialog(@NonNull Context context, final WithdrawEntity.DataBean.ExtractListBean extract, final WithdrawConfirmCallback callback) {

        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_witdhdraw_invite_tip);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView tvDesc = dialog.findViewById(R.id.tv_desc);
        tvDesc.setText(Html.fromHtml(extract.getToast()));

        RelativeLayout lay_confirm = dialog.findViewById(R.id.lay_confirm);
        TextView tvCount = dialog.findViewById(R.id.tv_invite_num);
        tvCount.setText(extract.getInvite_num() + "");
        lay_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Share button: requests a link and passes share_url to shareToWeChat on code 1;
                // the dialog stays open.
                RetrofitHttpManager.post("")
                        .execute(new SimpleCallBack<String>() {
                            @Override
                            public void onSuccess(String response) {
                                parseResponse(response);
                            }

                            void parseResponse(String response) {
                                try {
                                    JSONObject json = new JSONObject(response);
                                    int code = json.getInt("code");
                                    if (code == 1) {
                                        JSONObject data = json.getJSONObject("data");
                                        String url = data.optString("share_url");
                                        shareToWeChat(url);
                                    }
                                } catch (Exception e) {
                                    // A malformed response dismisses the dialog.
                                    dialog.dismiss();
                                }
                            }

                            @Override
                            public void onError(ApiException e) {
                            }
                        });
            }
        });

        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView tvWithdraw = dialog.findViewById(R.id.tv_withdraw);
        tvWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The withdraw button always dismisses; the callback runs only when it is non-null
                // and btn_status is 2.
                if (callback != null && extract.getBtn_status() == 2) {
                    callback.onWithdrawConfirm();
                }
            }
        });
        dialog.show();
    }


    /**
     * Cash record list; a null or empty list shows the no-record label instead.
     */
    public static void showCashRecordDialog(@NonNull Context context, List<CashRecordEntity.DataBean.RecordsBean> recordsBeans) {

        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_cash_record);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView noRecord = dialog.findViewById(R.id.tv_no_record);
        if (recordsBeans != null && recordsBeans.size() > 0) {
            noRecord.setVisibility(View.GONE);
            RecyclerView list = dialog.findViewById(R.id.rlv_record);
            list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            CashRecordAdapter cashRecordAdapter = new CashRecordAdapter(context, recordsBeans);
            list.setAdapter(cashRecordAdapter);
        } else {
            noRecord.setVisibility(View.VISIBLE);
        }

        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Dividend list: the count line joins share_num with fixed text; a null or empty record list
     * shows the no-record label, and null data leaves the layout defaults.
     */
    public static void showWithdrawListDialog(@NonNull Context context, WithdrawListEntity mEntity) {

        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_with_list);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        WithdrawListEntity.DataBean data = mEntity.getData();
        if (data != null) {
            TextView count = dialog.findViewById(R.id.tv_count);
            count.setText(data.getShare_num() + "人获得每日分红奖励");
            TextView noRecord = dialog.findViewById(R.id.tv_no_record);
            List<WithdrawListEntity.DataBean.RetListBean> recordsBeans = data.getRet_list();
            if (recordsBeans != null && recordsBeans.size() > 0) {
                noRecord.setVisibility(View.GONE);
                RecyclerView rlvRecord = dialog.findViewById(R.id.rlv_list);
                rlvRecord.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                WithListAdapter withListAdapter = new WithListAdapter(context, recordsBeans);
                rlvRecord.setAdapter(withListAdapter);
            } else {
                noRecord.setVisibility(View.VISIBLE);
            }
        }

        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Diamond record list; a null or empty list shows the no-record label instead.
     */
    public static void showDiamondRecordDialog(@NonNull Context context, List<DiamondRecordEntity.DataBean.RetListBean> retList) {

        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_diamond_record);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView noRecord = dialog.findViewById(R.id.tv_no_record);
        if (retList != null && retList.size() > 0) {
            noRecord.setVisibility(View.GONE);
            RecyclerView rlvRecord = dialog.findViewById(R.id.rlv_record);
            rlvRecord.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            DiamondRecordAdapter diamondRecordAdapter = new DiamondRecordAdapter(context, retList);
            rlvRecord.setAdapter(diamondRecordAdapter);
        } else {
            noRecord.setVisibility(View.VISIBLE);
        }

        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Full-screen lock notice: the index picks the icon, the caller's text fills the description,
     * and a light image rotates behind it.
     */
    public static void showLockInfoDialog(@NonNull Context context, String toast, int index) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_lock_info);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Unlike other dialogs here, width and height are written back with setAttributes, so this
        // one fills the screen.
        dialog.getWindow().setAttributes(lp);
        ImageView ivManage = dialog.findViewById(R.id.img);
        ivManage.setBackgroundResource(getManageDialogIcon(index));

        TextView tvToast = dialog.findViewById(R.id.tv_desc);
        tvToast.setText(toast);
        //设置旋转动画
        ImageView imageView = dialog.findViewById(R.id.img_light);
        Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
        //过程插补器。匀速转动
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            imageView.startAnimation(operatingAnim);
        } else {
            imageView.setAnimation(operatingAnim);
            imageView.startAnimation(operatingAnim);
        }

        dialog.findViewById(R.id.lay_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index 1 also shows the continue-lock toast before the dialog closes.
                if (index == 1) {
                    showContinueLockToast();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Called when the withdraw button is tapped while btn_status is 2.
     */
    public interface WithdrawConfirmCallback {
        void onWithdrawConfirm();
    }

    /**
     * Called when the withdraw tip's confirm button is tapped, before dismissal.
     */
    public interface WithdrawTipCallback {
        void onTipConfirm();
    }

    /**
     * Maps indexes 0 to 9 to dialog_manage_01 to dialog_manage_10, one higher than the index; any
     * other index falls back to dialog_manage_02. Example: 4 gives dialog_manage_05, -1 gives
     * dialog_manage_02.
     */
    public static int getManageDialogIcon(int index) {
        int ret = R.drawable.dialog_manage_02;
        if (index == 0) {
            ret = R.drawable.dialog_manage_01;
        } else if (index == 1) {
            ret = R.drawable.dialog_manage_02;
        } else if (index == 2) {
            ret = R.drawable.dialog_manage_03;
        } else if (index == 3) {
            ret = R.drawable.dialog_manage_04;
        } else if (index == 4) {
            ret = R.drawable.dialog_manage_05;
        } else if (index == 5) {
            ret = R.drawable.dialog_manage_06;
        } else if (index == 6) {
            ret = R.drawable.dialog_manage_07;
        } else if (index == 7) {
            ret = R.drawable.dialog_manage_08;
        } else if (index == 8) {
            ret = R.drawable.dialog_manage_09;
        } else if (index == 9) {
            ret = R.drawable.dialog_manage_10;
        }
        return ret;
    }


    /**
     * Update dialog, returned unshown for the caller to show. updateType 1 hides the close button;
     * confirm swaps in the progress views and downloads the APK, and the dialog closes when the
     * download finishes.
     */
    public static Dialog showUpdateDialog(@NonNull Context context, String versionName, final String url, final String downloadPath, final int updateType, String desc, final CancelCallback callback) {

        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_show_update);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView tvVersionName = dialog.findViewById(R.id.tv_version);
        tvVersionName.setText(versionName);
        TextView tvDesc = dialog.findViewById(R.id.desc);
        tvDesc.setText(Html.fromHtml(desc));
        ImageView closeView = dialog.findViewById(R.id.close);
        if (updateType == 1) {
            closeView.setVisibility(View.GONE);
        } else {
            closeView.setVisibility(View.VISIBLE);
        }
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null callback the close button does nothing; otherwise it dismisses and
                // then reports the cancel.
                if (callback != null) {
                    dialog.dismiss();
                    callback.onCancel();
                }
            }
        });
        final RelativeLayout progressLayout = dialog.findViewById(R.id.rl_progress);
        final ProgressBar progressBar = dialog.findViewById(R.id.progress);
        final TextView progressText = dialog.findViewById(R.id.tv_progress);
        final RelativeLayout updateLayout = dialog.findViewById(R.id.lay_update);
        final RelativeLayout confirmLayout = dialog.findViewById(R.id.lay_confirm);
        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // INVISIBLE keeps the confirm button's space in the layout, so the progress views
                // appear without shifting it.
                confirmLayout.setVisibility(View.INVISIBLE);
                progressLayout.setVisibility(View.VISIBLE);
                updateLayout.setVisibility(View.VISIBLE);

                ApkDownloader.getInstance().download(url, downloadPath, new ApkDownloader.DownloadCallback() {
                    @Override
                    public void onProgress(int done, int length) {
                        // The maximum is set on every progress call, so the bar follows whatever
                        // total the downloader reports.
                        progressBar.setMax(length);
                        progressBar.setProgress(done);
                        // Float division keeps the fraction. Example: 512 of 2048 gives 0.25,
                        // times 100, rounded to 25, shown as "25%".
                        int progress = Math.round((done / (float) length) * 100);
                        progressText.setText(progress + "%");
                    }

                    @Override
                    public void onFinish() {
                        // For updateType 1 the AppConfig.updateDone flag is set to 1 before the
                        // dialog closes.
                        if (updateType == 1) {
                            AppConfig.updateDone = 1;
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
        return dialog;
    }

    /**
     * Free reward dialog: estimates one hour of offline earnings, shows it, and predicts the level
     * the given manage entry could reach with it. The receive button plays an ad for that amount;
     * the close button may also lead to the ad when random offline mode is on.
     */
    public static Dialog showFreeRmbDialog(@NonNull Context context, HomeManageEntity.DataBean.PageListBean mentity, float coinAmount, int coinUnit) {
        EventTracker.track("b_show_free_gold_dialog", null);
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_free_rmb);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        final TextView descView = dialog.findViewById(R.id.tv_desc);
        // 60 * 60 is 3600 seconds, one hour of offline earnings.
        MyGoldEntry entry = InvestCalculator.calcOfflineEntry(context, 60 * 60);
        DecimalFormat formatter = new DecimalFormat("#.###");
        descView.setText(formatter.format(entry.getMoney()) + InvestCalculator.formatUnit(entry.getUnit()));

        final TextView gradeView = dialog.findViewById(R.id.free_rmb_grade_tv);

        // The coin amount and unit are combined with the hourly earnings and 0 to give the budget
        // used for the upgrade count.
        MyGoldEntry cost = InvestCalculator.calcUpgradeEntry(coinAmount,
                coinUnit,
                entry.getMoney(),
                entry.getUnit(),
                0);

        // The maximum upgrade count for that budget comes from the entry's base cost, cost
        // increment and cost unit.
        int upgradeNum = InvestCalculator.calculateMaxCount(cost.getMoney(), cost.getUnit(), mentity.getBase_cost(),
                mentity.getCost_add(), mentity.getBase_cost_unit());
        // At least one upgrade is always predicted. Example: level 7 with a computed count of 0
        // shows level 8.
        upgradeNum = Math.max(upgradeNum, 1);
        int newLevel = upgradeNum + mentity.getLevel();
        gradeView.setText(Html.fromHtml("预计升到<font color = '#FF2F2F'>" + newLevel + "</font>级"));

        final RelativeLayout layConfirm = dialog.findViewById(R.id.lay_confirm);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_task_receive);
        animation.setRepeatCount(Animation.INFINITE);
        layConfirm.startAnimation(animation);
        layConfirm.setOnClickListener(view -> onFreeRmbClick(context, dialog, descView, entry, view));

        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps on the close button are ignored, keyed by the view id.
                if (FastClickChecker.isFastClick(v.getId())) {
                    return;
                }
                if (AppConfig.randomOffline == 1) {
                    // The roll is 0 to 99; the ad path runs when it is at most the stored chance.
                    // Example: chance 30 triggers on 31 of the 100 rolls, and otherwise the dialog
                    // simply closes.
                    int random = (int) (Math.random() * 100);
                    AppLogger.d("DialogHelper", "onClick: " + random + "：：：" + UserManager.getInstance().getFreeRmbChance());
                    if (random <= UserManager.getInstance().getFreeRmbChance()) {
                        // false marks the close-button path so the ad result is tracked as coming
                        // from close.
                        DialogHelper.watchVideoForFreeRmb(context, dialog, descView, entry, false);
                    } else {
                        dialog.dismiss();
                    }
                } else {
                    dialog.dismiss();
                }
            }
        });

        TextView tvCount = dialog.findViewById(R.id.tv_count);
        // Today's remaining count is shown in the HTML line.
        tvCount.setText(Html.fromHtml("今日剩余<font color = '#FF2F2F'>" + UserManager.getInstance().getRemainToday() + "</font>次"));
        // Clearing the animation on dismiss stops the infinite pulse on the confirm button.
        dialog.setOnDismissListener(di -> clearLayoutAnimation(layConfirm, di));
        dialog.show();
        return dialog;
    }

    /**
     * Receive button: ignores rapid repeats keyed by view id, then enters the ad path marked as
     * coming from receive.
     */
    private static void onFreeRmbClick(@NonNull Context context, Dialog dialog, TextView descView, MyGoldEntry entry, View view) {
        if (FastClickChecker.isFastClick(view.getId())) {
            return;
        }
        watchVideoForFreeRmb(context, dialog, descView, entry, true);
    }

    private static void clearLayoutAnimation(RelativeLayout layConfirm, DialogInterface di) {
        layConfirm.clearAnimation();
    }

    /**
     * Time of the last completed free-reward ad; being static, it applies to every free-reward
     * dialog in the process, and its start value of 0 lets the first attempt through.
     */
    private static long lastWatchTime = 0;

    /**
     * Throttled ad path shared by the receive and close buttons: fewer than 10 seconds since the
     * last completed ad shows a countdown toast and leaves the dialog open.
     */
    private static void watchVideoForFreeRmb(@NonNull Context context, Dialog dialog, TextView descView, MyGoldEntry entry, boolean isReceive) {
        long currTime = System.currentTimeMillis();
        long deltaTime = currTime - lastWatchTime;
        if (deltaTime < 10 * 1000) {
            // Whole seconds elapsed are subtracted from 10. Example: 3400 ms gives 3, so the toast
            // says 7 seconds.
            int seconds = (int) (deltaTime / 1000);
            int deltaSeconds = 10 - seconds;
            ToastHelper.show(context, "" + deltaSeconds + "秒后继续观看视频", Toast.LENGTH_SHORT);
            return;
        }

        // The dialog closes only once the throttle passes, then a toast and the ad follow.
        dialog.dismiss();
        ToastHelper.show(context, "观看完整视频可获得奖励", Toast.LENGTH_SHORT);
        AdManager.getInstance().showAd(new AdManager.AdListener() {
            @Override
            public void onAdResult(String positionId, boolean success) {
                if (!success) {
                    ToastHelper.show(BaseApplication.getContext(), "", Toast.LENGTH_SHORT);
                } else {
                    if (isReceive) {
                        EventTracker.track("b_show_free_receive_btn_dialog", null);
                    } else {
                        EventTracker.track("b_show_free_close_btn_dialog", null);
                    }
                    // The cooldown starts only after a completed ad; failed or skipped ads leave
                    // lastWatchTime unchanged.
                    lastWatchTime = System.currentTimeMillis();
                    FeaturesUtil.claimAdReward(context, "upgrade", new FeaturesUtil.RewardCallback() {
                        @Override
                        public void onReward(int amount, String extra) {
                            // On reward the one-hour entry is added to MainActivity and the
                            // dialog's description text is shown in the gold toast; both are
                            // skipped if the context is not a live MainActivity.
                            if (context instanceof MainActivity && !((Activity) context).isDestroyed()) {
                                ((MainActivity) context).addOffLineMoney(entry);
                                showRewardWithGoldToast(context, descView.getText().toString());
                            }
                        }
                    });
                }
            }

            @Override
            public void onAdShow(String positionId) {

            }

            @Override
            public void onAdStart(String positionId) {

            }

            @Override
            public void onAdClose(String positionId) {

            }
        }, AdManager.getAdType(), null);
    }

    /**
     * Called after the update dialog's close button dismisses it.
     */
    public interface CancelCallback {
        void onCancel();
    }

    /**
     * Called when the cancel button of the info dialog is tapped; the dialog is not dismissed for
     * the callback.
     */
    public interface ProtectedCancelCallback {
        void onProtectedCancel();
    }

    /**
     * 钻石增益回调
     */
    public interface DiamondGainCallback {
        /**
         * Receives the amount granted by the ad reward; the diamond store adds it to its stored
         * balance and refreshes the shown figure.
         */
        void onDiamondGained(int num);
    }
}
