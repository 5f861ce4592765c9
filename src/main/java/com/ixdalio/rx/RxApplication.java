package com.ixdalio.rx;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.ixdalio.planmodulekotlin.PlanModuleKotlin;
import com.ixdalio.rx.entity.RxInfo;
import com.ixdalio.rx.helper.CustomerService;
import com.ixdalio.rx.network.Network;
import com.ixdalio.rx.network.app.Token;
import com.ixdalio.rx.payment.Payment;
import com.ixdalio.rx.push.Push;
import com.ixdalio.rx.push.PushSetting;
import com.ixdalio.rx.receiver.ConnectionChangeReceiver;
import com.ixdalio.rx.rongxueanalytics.RXAnalyties;
import com.ixdalio.rx.utils.PreferenceUtils;
import com.ixdalio.rx.utils.UserManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The app: starts the analytics and holds what every screen shares.
 */
public class RxApplication extends Application {

    /** Set by screens left through their back button. */
    public static boolean isBack;

    /** Non-zero once the user has asked to quit; the ad screen then only closes. */
    public static long quitTime;

    private static RxApplication instance;

    private static Token token;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        token = new PreferenceUtils(this).getToken();
        RXAnalyties.init(this);
        // Android delivers network changes only to receivers registered at run time.
        registerReceiver(new ConnectionChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // The payment and training-plan modules reach the app through these.
        Payment.setCustomerServeiceInterface(new CustomerService(this));
        PlanModuleKotlin.setContext(this);
        PlanModuleKotlin.setOpinionClickListener(v -> CustomerService.open(v.getContext(), "plan"));
        // Requests carry the stored user's id, as after signing in (empty when signed out).
        Network.INSTANCE.getNetworkConfig().setDefaultArgs(() -> {
            String userId = UserManager.INSTANCE.getUserId(this);
            Map<String, String> args = new HashMap<>();
            args.put("user_id", userId);
            args.put("userId", userId);
            args.put("webPlatformId", "14");
            return args;
        });
        // Push runs unless the user turned it off in the settings.
        if (new PushSetting().isAvailable(this)) {
            Push.updateStatus(this, true);
        }
    }

    public static RxApplication getInstance() {
        return instance;
    }

    /** The server's token, or "" before one is had. */
    public static String getTokenId() {
        return token == null || token.getId() == null ? "" : token.getId();
    }

    public static void setToken(Token newToken) {
        token = newToken;
    }

    public static void setRxInfo(RxInfo info, String time) {
        new PreferenceUtils(instance).setKeyRxInfo(new RxInfo(info == null ? null : info.getInfo(), time));
    }
}
