/*
 * Singleton that keeps the signed-in account in the private "TicketQ" preferences. setTicket
 * writes the uin and the Base64 text of the ticket bytes. getTicket returns that encoded text, and
 * getIdentityType derives the sign-in state only from whether it is empty.
 */
package com.tencent.huanji.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.huanji.AppConst;
import com.tencent.huanji.AstApp;

/** The signed-in QQ account: its service ticket, kept in the "TicketQ" preferences. */
public class AccountManager2 {
    private static AccountManager2 instance;

    public static synchronized AccountManager2 getInstance() {
        if (instance == null) {
            instance = new AccountManager2();
        }
        return instance;
    }

    /**
     * Looked up on each call from the application context rather than cached; the system returns
     * the same preferences object for the same name.
     */
    private SharedPreferences prefs() {
        return AstApp.getInstance().getSharedPreferences("TicketQ", Context.MODE_PRIVATE);
    }

    /** The ticket sent with backend requests; "" when nobody is signed in. */
    public String getTicket() {
        return prefs().getString("ticket", "");
    }

    /** MOBILEQ when a QQ account is signed in, else null. */
    public AppConst.IdentityType getIdentityType() {
        return TextUtils.isEmpty(getTicket()) ? null : AppConst.IdentityType.MOBILEQ;
    }

    public void setTicket(String uin, byte[] st) {
        // NO_WRAP keeps the Base64 text on one line. apply() writes to disk later but updates
        // memory at once, so a following getTicket already sees the new value.
        prefs().edit().putString("uin", uin).putString("ticket", Base64.encodeToString(st, Base64.NO_WRAP)).apply();
    }
}
