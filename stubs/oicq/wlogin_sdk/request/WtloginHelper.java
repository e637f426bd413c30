// Stand-in for the QQ wtlogin SDK's helper: QQ quick login goes through the installed QQ app; no sign-in server is reachable, so every ticket request is answered through the listener with util.E_NO_SERVICE.
package oicq.wlogin_sdk.request;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import oicq.wlogin_sdk.tools.util;

public class WtloginHelper {
    public static final String ACTION_QLOGIN = "com.tencent.mobileqq.action.QLOGIN";
    public static final String EXTRA_UIN = "uin";
    public static final String EXTRA_A1 = "a1";

    private final Context context;
    private WtloginListener listener;

    public WtloginHelper(Context context) {
        this.context = context;
    }

    public void SetListener(WtloginListener listener) {
        this.listener = listener;
    }

    /** The QQ app's quick-login screen, or null when no installed app offers it. */
    public Intent PrepareQloginIntent(long appId, long subAppId, String appVersion) {
        Intent intent = new Intent(ACTION_QLOGIN).putExtra("appid", appId).putExtra("subappid", subAppId).putExtra("version", appVersion);
        return context.getPackageManager().resolveActivity(intent, 0) == null ? null : intent;
    }

    /** The account and proof the quick-login screen returned, or null when it returned none. */
    public WUserSigInfo ResolveQloginIntent(Intent data) {
        String uin = data.getStringExtra(EXTRA_UIN);
        byte[] a1 = data.getByteArrayExtra(EXTRA_A1);
        if (TextUtils.isEmpty(uin) || a1 == null) {
            return null;
        }
        WUserSigInfo info = new WUserSigInfo();
        info.uin = uin;
        info.a1 = a1;
        return info;
    }

    /** Asks for the service ticket; the answer comes through the listener. */
    public int GetStWithPasswd(String userAccount, long appId, long subAppId, int sigMap, String passwd, WUserSigInfo userSigInfo) {
        WtloginListener listener = this.listener;
        new Handler(Looper.getMainLooper()).post(() -> listener.OnGetStWithPasswd(userAccount, appId, sigMap, subAppId, passwd, userSigInfo, util.E_NO_SERVICE));
        return util.E_PENDING;
    }
}
