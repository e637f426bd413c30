// Stand-in for the QQ wtlogin SDK's util: result codes and logging.
package oicq.wlogin_sdk.tools;

import android.util.Log;

public class util {
    public static final int S_SUCCESS = 0;
    /** The request was taken; the answer comes through the WtloginListener. */
    public static final int E_PENDING = -1001;
    /** No sign-in server can be reached: no ticket can be granted. */
    public static final int E_NO_SERVICE = -1002;

    public static void LOGI(String msg) {
        Log.i("wlogin_sdk", msg);
    }

    public static void printException(Exception e) {
        Log.e("wlogin_sdk", "exception", e);
    }
}
