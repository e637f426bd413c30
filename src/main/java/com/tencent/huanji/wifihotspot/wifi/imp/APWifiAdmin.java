/*
 * Turns the device's Wi-Fi access point on and off and reports each outcome to a listener. Before
 * Android O the hotspot is driven through hidden WifiManager methods found by reflection, and HTC
 * models also get a separate profile filled in. startLocalOnlyHotspot uses the public local-only
 * API instead, and ApHotspotCallback stores the reservation it returns back into this object.
 * startHotspot configures the access point, registers a receiver for access-point state broadcasts
 * and arms a timeout task, and stopHotspot undoes all three. Results reach the listener through
 * notifyStateChanged, which posts them to the main thread.
 */
package com.tencent.huanji.wifihotspot.wifi.imp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.tencent.huanji.AstApp;
import com.tencent.huanji.permission.PermissionManager;
import com.tencent.huanji.utils.DeviceInfo;
import com.tencent.huanji.utils.HandlerUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 热点管理类
 */

public class APWifiAdmin {

	WifiManager wifiManager = null;
	Context context = null;
	/**
	 * The one pending timeout for the current start. startHotspot cancels any earlier task before
	 * arming a new one, and stopHotspot cancels it.
	 */
	private ScheduledTask timeoutTask = null;
	ApStateListener stateListener = null;
	/**
	 * Set by ApHotspotCallback.onStarted on the local-only path. On Android O and later,
	 * stopHotspot closes it to end that hotspot and then clears it.
	 */
	public WifiManager.LocalOnlyHotspotReservation hotspotReservation = null;
    boolean hotspotStarted = false;

    /**
     * Receiver lifecycle states, checked by the synchronized register and unregister methods. A
     * repeated call returns at once while the receiver is already in, or moving into, the state
     * that call would produce.
     */
    private final int stateRegistering = 1;
    private final int stateRegistered = 2;
    private final int stateUnregistering = 3;
    private final int stateUnregistered = 4;
    private int receiverState = stateUnregistered;

    /**
     * A single receiver instance is kept for the object's whole life, because unregisterReceiver
     * must be given the same object that was registered.
     */
    private final BroadcastReceiver stateReceiver = new ApStateReceiver(APWifiAdmin.this);

	public APWifiAdmin(Context context) {
		super();
		this.context = context;
		wifiManager = (WifiManager) this.context
				.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * Returns false only when configureHotspot fails, and then a failure has already been posted.
	 * A true result means only that the request was issued and that the receiver and timeout task
	 * are armed.
	 */
	public boolean startHotspot(final String ssid, final String password) {
        if (!configureHotspot(ssid, password)) {
			notifyStateChanged(false);
			return false;
		}

        // On workaround devices configureHotspot only stores the configuration. A failure is
        // posted at once and the timeout grows from 20 to 40 seconds.
        int timeoutInSecond = 20;
		if (needsApWorkaround()) {
			notifyStateChanged(false);
            timeoutInSecond = 40;
		}
		// A receiver that is already registered is left as it is, so calling startHotspot twice
		// keeps a single registration.
		registerStateReceiver();

        // A second start replaces the earlier timeout instead of leaving two tasks running against
        // the same object.
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        timeoutTask = new ApTimeoutTask(APWifiAdmin.this);
        timeoutTask.start(timeoutInSecond, 1000);
		return true;
	}

	public void stopHotspot() {
        // Clearing the listener here means a later start needs setStateListener to be called
        // again.
        stateListener = null;
        hotspotStarted = false;

        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        unregisterStateReceiver();

        // On Android O and later only the local-only reservation is closed. Older releases switch
        // the access point off through the hidden setWifiApEnabled call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                if (hotspotReservation != null) {
                    hotspotReservation.close();
                    hotspotReservation = null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            disableWifiAp(wifiManager);
        }
	}

	/**
	 * Reads the hidden getWifiApState value and maps it onto WIFI_AP_STATE by ordinal. Any
	 * reflection or cast failure gives WIFI_AP_STATE_FAILED.
	 */
	public APWifiAdmin.WIFI_AP_STATE getApState() {
		try {
			Method method = wifiManager.getClass().getMethod("getWifiApState");
			if (method != null) {
				// A reported value of 13 becomes 3; values below 10 are left unchanged.
				int tmp = ((Integer) method.invoke(wifiManager)).intValue();
				// some firmwares report the states shifted by 10
				if (tmp >= 10) {
					tmp = tmp - 10;
				}
				APWifiAdmin.WIFI_AP_STATE[] allStates = APWifiAdmin.WIFI_AP_STATE.class
						.getEnumConstants();
				// After the shift, 2 gives WIFI_AP_STATE_ENABLING and 14 becomes 4, which is
				// WIFI_AP_STATE_FAILED itself. A value of 5 or more fails the bounds check and
				// also gives FAILED.
				return allStates != null && tmp < allStates.length ? allStates[tmp]
                        : APWifiAdmin.WIFI_AP_STATE.WIFI_AP_STATE_FAILED;
			} else {
				return APWifiAdmin.WIFI_AP_STATE.WIFI_AP_STATE_FAILED;
			}
		} catch (Exception e) {
			return APWifiAdmin.WIFI_AP_STATE.WIFI_AP_STATE_FAILED;
		}
	}

    /**
     * The receiver is registered on the AstApp application object rather than the constructor's
     * context, and unregisterStateReceiver removes it from that same object.
     */
    private synchronized void registerStateReceiver() {
        if (receiverState == stateRegistering || receiverState == stateRegistered) {
            return;
        }
        receiverState = stateRegistering;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        AstApp.getInstance().registerReceiver(stateReceiver, intentFilter);

        receiverState = stateRegistered;
    }

    final synchronized void unregisterStateReceiver() {
        if (receiverState == stateUnregistered || receiverState == stateUnregistering) {
            return;
        }
        receiverState = stateUnregistering;

        AstApp.getInstance().unregisterReceiver(stateReceiver);

        receiverState = stateUnregistered;
    }

	/**
	 * Requires coarse location permission; without it a failure is posted and no request is made.
	 * The null handler makes the platform deliver the callbacks on the main thread.
	 */
	public void startLocalOnlyHotspot() {
        if (!PermissionManager.getInstance().hasPermission("android.permission.ACCESS_COARSE_LOCATION")) {
            notifyStateChanged(false);
        } else {
            wifiManager.startLocalOnlyHotspot(new ApHotspotCallback(APWifiAdmin.this), null);
        }
	}

	/**
	 * Both hidden methods are looked up before anything is set, so firmware that lacks either one
	 * ends in the catch and returns false. Otherwise the result is the Boolean that the invoked
	 * method reports.
	 */
	protected boolean configureHotspot(String ssid, String password) {
		Method setWifiApEnabled = null;
		Method setWifiApConfiguration = null;
		try {
			setWifiApEnabled = wifiManager.getClass().getMethod(
					"setWifiApEnabled", WifiConfiguration.class, boolean.class);

			setWifiApConfiguration = wifiManager.getClass().getMethod(
					"setWifiApConfiguration", WifiConfiguration.class);

			WifiConfiguration wifiConfig = new WifiConfiguration();
			// HTC firmwares keep the hotspot settings in a separate mWifiApProfile object
			if (Build.MODEL.matches("^HTC[ a-zA-Z0-9]*")) {
				try {
					Field wcAdHoc = WifiConfiguration.class
							.getDeclaredField("mWifiApProfile");
					wcAdHoc.setAccessible(true);
					Object mWcAdHoc = wcAdHoc.get(wifiConfig);
					wcAdHoc.setAccessible(false);
					if (mWcAdHoc != null) {
						Field wcAdHocSSID = mWcAdHoc.getClass()
								.getDeclaredField("SSID");
						wcAdHocSSID.setAccessible(true);
						wcAdHocSSID.set(mWcAdHoc, ssid);
						wcAdHocSSID.setAccessible(false);
						Field wcAdHocSecurity = mWcAdHoc.getClass()
								.getDeclaredField("secureType");
						wcAdHocSecurity.setAccessible(true);
						wcAdHocSecurity.set(mWcAdHoc, "wpa2-psk");
						wcAdHocSecurity.setAccessible(false);
						Field wcAdHocKey = mWcAdHoc.getClass().getDeclaredField("key");
						wcAdHocKey.setAccessible(true);
						wcAdHocKey.set(mWcAdHoc, password);
						wcAdHocKey.setAccessible(false);
						Field dhcpEnable = mWcAdHoc.getClass()
								.getDeclaredField("dhcpEnable");
						dhcpEnable.setAccessible(true);
						dhcpEnable.set(mWcAdHoc, 1);
						dhcpEnable.setAccessible(false);
                        Field addressField = mWcAdHoc.getClass().getDeclaredField("ipAddress");
                        addressField.setAccessible(true);
                        addressField.set(mWcAdHoc, "192.168.43.1");
                        addressField.setAccessible(false);
						Field dhcpSubnetMask = mWcAdHoc.getClass()
								.getDeclaredField("dhcpSubnetMask");
						dhcpSubnetMask.setAccessible(true);
						dhcpSubnetMask.set(mWcAdHoc, "255.255.255.0");
						dhcpSubnetMask.setAccessible(false);
						Field startIp = mWcAdHoc.getClass()
								.getDeclaredField("startingIP");
						startIp.setAccessible(true);
						startIp.set(mWcAdHoc, "192.168.43.2");
						startIp.setAccessible(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The bit indexes are positions in the WifiConfiguration bit sets; key management
			// index 4 is WPA2-PSK, with the password as its pre-shared key.
			wifiConfig.SSID = ssid;
			wifiConfig.preSharedKey = password;
			wifiConfig.allowedAuthAlgorithms.set(0);
			wifiConfig.allowedProtocols.set(1);
			wifiConfig.allowedProtocols.set(0);
			wifiConfig.allowedKeyManagement.set(4);
			wifiConfig.allowedPairwiseCiphers.set(2);
			wifiConfig.allowedPairwiseCiphers.set(1);
			wifiConfig.allowedGroupCiphers.set(3);
			wifiConfig.allowedGroupCiphers.set(2);

			// With the workaround, the configuration is only saved through setWifiApConfiguration
			// and the access point is not switched on here. Otherwise setWifiApEnabled saves the
			// configuration and enables the access point in one call.
			if (needsApWorkaround()) {
				return ((Boolean) setWifiApConfiguration.invoke(wifiManager,
						wifiConfig)).booleanValue();
			} else {
				return ((Boolean) setWifiApEnabled.invoke(wifiManager,
						wifiConfig, true)).booleanValue();
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Fetches the stored access-point configuration and passes it back with enabled set to false.
	 * Failures are only printed.
	 */
	private void disableWifiAp(WifiManager wm) {
		try {
			Method method2 = wm.getClass().getMethod("getWifiApConfiguration");
			method2.setAccessible(true);
			WifiConfiguration config = (WifiConfiguration) method2.invoke(wm);
			Method method = wm.getClass().getMethod("setWifiApEnabled",
					WifiConfiguration.class, boolean.class);
			method.invoke(wm, config, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false both when the access point is off and when the hidden method cannot be called,
	 * so callers cannot tell these two cases apart.
	 */
	public static boolean isWifiApEnabled(WifiManager wm) {
		boolean ret = false;
		try {
			Method method = wm.getClass().getMethod("isWifiApEnabled");
			method.setAccessible(true);
			ret = (Boolean) method.invoke(wm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

    /**
     * The result is posted to the main handler, so it is delivered later on the main thread rather
     * than inside the calling method.
     */
    void notifyStateChanged(boolean success) {
        StateNotifyTask notifyTask = new StateNotifyTask(APWifiAdmin.this, success);
        HandlerUtils.getMainHandler().post(notifyTask);
	}

	public void setStateListener(ApStateListener listener) {
		this.stateListener = listener;
    }

    /**
     * True only on API level 25 when DeviceInfo.canEnableWifiAp() reports false. This switches
     * both configureHotspot and startHotspot onto the store-only path.
     */
    public boolean needsApWorkaround() {
        return Build.VERSION.SDK_INT == 25 && !DeviceInfo.canEnableWifiAp();
    }

	/**
	 * getApState indexes these constants by the reported value, so their order matters. Values 0
	 * to 3 map to the four real states, and FAILED sits at index 4.
	 */
	public enum WIFI_AP_STATE {
		WIFI_AP_STATE_DISABLING, WIFI_AP_STATE_DISABLED, WIFI_AP_STATE_ENABLING, WIFI_AP_STATE_ENABLED, WIFI_AP_STATE_FAILED
	}
}
