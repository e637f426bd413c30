// Stand-in for the QQ wtlogin SDK's signature holder of one account.
package oicq.wlogin_sdk.request;

public class WUserSigInfo {
    public String uin = "";
    /** The sign-in proof the QQ app's quick login returned. */
    public byte[] a1;
    /** The service ticket a successful GetStWithPasswd grants. */
    public byte[] st;

    @Override
    public String toString() {
        return "WUserSigInfo{uin=" + uin + ", st=" + (st != null) + "}";
    }
}
