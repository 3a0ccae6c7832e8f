/*
 * Activity showing the cash balance from UserManager and one clickable row per withdraw option
 * fetched from the server. Record and dividend dialogs open on demand. Each of the three fetches
 * posts to its endpoint and checks the JSON 'code' for 1 before parsing the body with Gson.
 * Otherwise, and on a network error or parse failure, it only logs. An option tap calls
 * WithdrawRequestUtils.withdraw with the option's amount, type and id. When need_invite is 1 it
 * first goes through the invite tip dialog, whose confirm callback makes the same call.
 */
package com.evmetix.legend.main.withdraw;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.liquid.box.R;
import com.liquid.box.base.AppBoxBaseActivity;
import com.evmetix.legend.main.withdraw.entry.CashRecordEntity;
import com.evmetix.legend.main.withdraw.entry.WithdrawEntity;
import com.evmetix.legend.main.withdraw.entry.WithdrawListEntity;

import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.List;

import app.town.helpers.AppLogger;
import app.town.helpers.DensityUtils;
import app.town.helpers.DialogHelper;
import app.town.helpers.UserManager;
import app.town.helpers.WithdrawRequestUtils;

/**
 * The withdraw screen: the cash balance and the withdraw options from the server. An option that
 * needs invited friends first shows the invite tip; the others withdraw right away.
 */
public class WithdrawActivity extends AppBoxBaseActivity {
    private static final String TAG = "WithdrawActivity";
    /**
     * Assigned in onCreate before loadOptions runs, so it is set by the time any response arrives;
     * rebuilt from scratch for each response.
     */
    private LinearLayout optionsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);

        TextView cashText = findViewById(R.id.tv_cash);
        // '#0.00' always prints two decimals and at least one integer digit, e.g. 5 becomes '5.00'
        // and 0.5 becomes '0.50'.
        cashText.setText(new DecimalFormat("#0.00").format(UserManager.getInstance().getCash()) + "元");
        optionsLayout = findViewById(R.id.lay_options);

        findViewById(R.id.tv_cash_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCashRecord();
            }
        });
        findViewById(R.id.tv_dividend_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDividendList();
            }
        });
        // Called last so optionsLayout and the click handlers are already in place when the
        // response comes back.
        loadOptions();
    }

    private void loadOptions() {
        RetrofitHttpManager.post("http://api.server.example/withdraw/options")
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        AppLogger.e(TAG, "withdraw options onError e=" + e.getMessage());
                    }

                    @Override
                    public void onSuccess(String response) {
                        AppLogger.d(TAG, "withdraw options result=" + response);
                        try {
                            // optInt returns 0 when 'code' is missing or not a number, so such a
                            // response is skipped like any other code other than 1.
                            if (new JSONObject(response).optInt("code") == 1) {
                                WithdrawEntity entity = GsonUtils.getGson().fromJson(response, WithdrawEntity.class);
                                // A missing data block or list throws here, and the catch below
                                // logs it instead of crashing the screen.
                                showOptions(entity.getData().getExtract_list());
                            }
                        } catch (Exception e) {
                            AppLogger.e(TAG, "withdraw options e=" + e.getMessage());
                        }
                    }
                });
    }

    private void showOptions(List<WithdrawEntity.DataBean.ExtractListBean> extractList) {
        // Clearing first means a second response replaces the rows instead of adding duplicates.
        optionsLayout.removeAllViews();
        for (int i = 0; i < extractList.size(); i++) {
            // Final so each anonymous listener keeps its own option; the loop index itself can't
            // be captured.
            final WithdrawEntity.DataBean.ExtractListBean extract = extractList.get(i);
            TextView optionView = new TextView(this);
            // The amount and suffix form the first line; with need_invite 1 a second line adds the
            // invite count, e.g. invite_num 3 puts 3 in that line.
            String text = extract.getAmount() + "元";
            if (extract.getNeed_invite() == 1) {
                text = text + "\n邀请" + extract.getInvite_num() + "位好友";
            }
            optionView.setText(text);
            optionView.setTextSize(18);
            optionView.setTextColor(0xFF333333);
            optionView.setGravity(Gravity.CENTER);
            optionView.setBackgroundColor(0xFFFFECB3);
            // Full-width rows 64dp tall, converted to pixels for this screen's density, with 12dp
            // above each row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 64));
            params.topMargin = DensityUtils.dp2px(this, 12);
            optionsLayout.addView(optionView, params);
            optionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks need_invite again at tap time on the captured option, matching the
                    // branch used for the label.
                    if (extract.getNeed_invite() == 1) {
                        DialogHelper.showWithdrawInviteTipDialog(WithdrawActivity.this, extract, new DialogHelper.WithdrawConfirmCallback() {
                            @Override
                            public void onWithdrawConfirm() {
                                withdraw(extract);
                            }
                        });
                    } else {
                        withdraw(extract);
                    }
                }
            });
        }
    }

    private void withdraw(WithdrawEntity.DataBean.ExtractListBean extract) {
        // Only amount, extract_type and id are passed; sending the request and handling its result
        // are left to WithdrawRequestUtils.
        WithdrawRequestUtils.withdraw(this, extract.getAmount(), extract.getExtract_type(), extract.getId());
    }

    /**
     * Fetched on every tap with nothing cached, so each successful response opens its own dialog.
     */
    private void loadCashRecord() {
        RetrofitHttpManager.post("http://api.server.example/withdraw/cash_record")
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        AppLogger.e(TAG, "cash record onError e=" + e.getMessage());
                    }

                    @Override
                    public void onSuccess(String response) {
                        AppLogger.d(TAG, "cash record result=" + response);
                        try {
                            if (new JSONObject(response).optInt("code") == 1) {
                                CashRecordEntity entity = GsonUtils.getGson().fromJson(response, CashRecordEntity.class);
                                // Only the records list goes to the dialog; a missing data block
                                // throws here and is logged by the catch.
                                DialogHelper.showCashRecordDialog(WithdrawActivity.this, entity.getData().getRecords());
                            }
                        } catch (Exception e) {
                            AppLogger.e(TAG, "cash record e=" + e.getMessage());
                        }
                    }
                });
    }

    private void loadDividendList() {
        RetrofitHttpManager.post("http://api.server.example/withdraw/dividend_list")
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        AppLogger.e(TAG, "dividend list onError e=" + e.getMessage());
                    }

                    @Override
                    public void onSuccess(String response) {
                        AppLogger.d(TAG, "dividend list result=" + response);
                        try {
                            if (new JSONObject(response).optInt("code") == 1) {
                                WithdrawListEntity entity = GsonUtils.getGson().fromJson(response, WithdrawListEntity.class);
                                // Unlike the cash record, the whole parsed entity goes to the
                                // dialog, not just one list.
                                DialogHelper.showWithdrawListDialog(WithdrawActivity.this, entity);
                            }
                        } catch (Exception e) {
                            AppLogger.e(TAG, "dividend list e=" + e.getMessage());
                        }
                    }
                });
    }
}
