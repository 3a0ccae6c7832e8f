/*
 * Runs the start sequence. onCreate shows the app label, then either calls loadData at once when
 * consent is stored, or shows the consent dialog, whose dismissal stores consent and calls
 * loadData. loadData loads config, then refreshes the user, then compares versions to choose
 * showUpdate or openMain. openMain can be reached from several callbacks and returns once the
 * activity is finishing, so the home screen starts only once.
 */
package com.liquid.box;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.evmetix.legend.main.MainActivity;

import java.io.File;

import app.town.helpers.AppConfig;
import app.town.helpers.DialogHelper;
import app.town.helpers.SpUtils;
import app.town.helpers.UserManager;

/**
 * The launcher: asks for the privacy consent once, loads config and account, offers an update
 * when the config names a newer version, then opens the home screen.
 */
public class SplashActivity extends Activity {
    /**
     * Stored in the file_user_data preferences; once true, later launches skip the dialog.
     */
    private static final String KEY_OPEN_INFO_AGREED = "key_open_info_agreed";
    private Dialog openInfoDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        TextView nameView = findViewById(R.id.tv_app_name);
        nameView.setText(getApplicationInfo().loadLabel(getPackageManager()));
        if (SpUtils.get("file_user_data", KEY_OPEN_INFO_AGREED, false)) {
            loadData();
        } else {
            showOpenInfoDialog();
        }
    }

    /**
     * OK dismisses the dialog and the start goes on; cancel leaves the app.
     */
    private void showOpenInfoDialog() {
        openInfoDialog = DialogHelper.createOpenInfoDialog(this, new DialogHelper.ProtectedCancelCallback() {
            @Override
            public void onProtectedCancel() {
                // finish() runs before dismiss, so the dismiss listener sees isFinishing and
                // neither stores consent nor loads data.
                finish();
                openInfoDialog.dismiss();
            }
        });
        openInfoDialog.setCancelable(false);
        openInfoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reached on the cancel path; returning here keeps a refusal from being stored as
                // consent.
                if (isFinishing()) {
                    return;
                }
                SpUtils.put("file_user_data", KEY_OPEN_INFO_AGREED, true);
                loadData();
            }
        });
        openInfoDialog.show();
    }

    private void loadData() {
        AppConfig.load(new AppConfig.LoadCallback() {
            @Override
            public void onLoaded(boolean loaded) {
                UserManager.getInstance().refreshUserInfo(new UserManager.UserInfoCallback() {
                    @Override
                    public void onUpdate(boolean success) {
                        // The refresh can answer after the user has left; returning keeps anything
                        // from being shown on a finishing activity.
                        if (isFinishing()) {
                            return;
                        }
                        // Example: a config versionCode of 12 against a built-in 11 shows the
                        // update offer, while an equal or lower value goes straight home.
                        if (AppConfig.versionCode > AppConfig.APP_VERSION_CODE) {
                            showUpdate();
                        } else {
                            openMain();
                        }
                    }
                });
            }
        });
    }

    /**
     * Closing the offer opens the home screen. A finished download dismisses the dialog: after a
     * forced update the app leaves, otherwise it goes on to the home screen.
     */
    private void showUpdate() {
        // One file per offered version in the app's private files directory, e.g. update_12.apk.
        String downloadPath = new File(getFilesDir(), "update_" + AppConfig.versionCode + ".apk").getAbsolutePath();
        Dialog dialog = DialogHelper.showUpdateDialog(this, AppConfig.versionName, AppConfig.updateUrl, downloadPath,
                AppConfig.updateType, AppConfig.updateDesc, new DialogHelper.CancelCallback() {
                    @Override
                    public void onCancel() {
                        openMain();
                    }
                });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Cancel and dismiss can both reach openMain; its isFinishing guard lets only the
                // first call start the home screen.
                if (AppConfig.updateDone == 1) {
                    finish();
                } else {
                    openMain();
                }
            }
        });
        dialog.show();
    }

    private void openMain() {
        if (isFinishing()) {
            return;
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
