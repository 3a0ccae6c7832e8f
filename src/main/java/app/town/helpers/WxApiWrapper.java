/*
 * Builds one WeChat API handle per instance from the app id in the wx_app_id string resource, and
 * registers that id before anything can read the handle. The constructor does all the work, so
 * getApi returns the handle that was registered there.
 */
package app.town.helpers;

import android.content.Context;

import com.liquid.box.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The WeChat API registered with the app id of the string resource wx_app_id.
 */
public class WxApiWrapper {
    private final IWXAPI api;

    public WxApiWrapper(Context context) {
        String appId = context.getString(R.string.wx_app_id);
        api = WXAPIFactory.createWXAPI(context, appId);
        api.registerApp(appId);
    }

    public IWXAPI getApi() {
        return api;
    }
}
