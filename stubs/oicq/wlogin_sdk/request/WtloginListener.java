// Stand-in for the QQ wtlogin SDK's listener: answers of WtloginHelper, on the main thread.
package oicq.wlogin_sdk.request;

public interface WtloginListener {
    /** ret: util.S_SUCCESS with userSigInfo.st set, or an error code. */
    void OnGetStWithPasswd(String userAccount, long appId, int sigMap, long subAppId, String passwd, WUserSigInfo userSigInfo, int ret);
}
