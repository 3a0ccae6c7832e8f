/*
 * Uploads local progress to the server as one JSON payload in business_data. The payload holds
 * every stored home-manage entry, the gold balance and totals, the level, and two coefficients
 * from UserManager. Nothing is sent when no gold record exists. The response is only logged and
 * errors are ignored, so nothing local changes.
 */
package app.town.helpers;

import android.content.Context;

import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.evmetix.legend.main.dbentry.HomeManageGreenDaoEntity;
import com.evmetix.legend.main.dbentry.MyGoldEntry;
import com.evmetix.legend.main.home.sync.SyncManageBean;

import java.util.List;

public class ManageSyncUtils {

    public static void syncManage(Context context) {
        List<HomeManageGreenDaoEntity> list = GreenDaoHelper.getInstance(context).loadManageList();
        MyGoldEntry myGoldEntry = GreenDaoHelper.getInstance(context).loadGold();
        SyncManageBean syncManageBean = new SyncManageBean();
        syncManageBean.setPage_list(list);
        // The entry list is loaded and set before this check, but without a gold record the method
        // returns before any request is built.
        if (myGoldEntry == null) {
            return;
        }

        syncManageBean.setCoin_balance(myGoldEntry.getMoney());
        syncManageBean.setCoin_unit(myGoldEntry.getUnit());
        syncManageBean.setTotal_coin_balance(myGoldEntry.getTotalMoney());
        syncManageBean.setTotal_coin_unit(myGoldEntry.getTotalUnit());
        syncManageBean.setCurrent_level(myGoldEntry.getLevel());
        syncManageBean.setChange_coe(UserManager.getInstance().getChangeCoe());
        syncManageBean.setProfit_coe(UserManager.getInstance().getProfitCoe());

        // Serializing with the declared class means the JSON fields follow SyncManageBean.
        String json = new Gson().toJson(syncManageBean, SyncManageBean.class);
        // When encryptMode is 1, the JSON is passed through AesUtils.encrypt before being sent as
        // business_data. Any other encryptMode sends the plain JSON.
        if (AppConfig.encryptMode == 1) {
            json = AesUtils.encrypt(json);
        }
        PostRequest request = RetrofitHttpManager.post("https://api.example/manage/sync").params("business_data", json);
        SimpleCallBack<String> simpleCallBack = new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            @Override
            public void onError(ApiException e) {
            }

            public void handleResponse(String result) {
                AppLogger.d("ManageSyncUtils", "manage/sync result = " + result);
            }
        };
        // The request is asynchronous, so syncManage returns before the response arrives.
        request.execute(simpleCallBack);
    }
}
