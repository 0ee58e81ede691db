// Stand-in for the QuickSDK channel SDK's entry point: it keeps the game's listeners, which Sdk, User and
// Payment answer. Whether the channel shows its own exit screen is off unless a test's or run's own call
// sets it.
package com.quicksdk;

import android.util.Log;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

public class QuickSDK {
	static final String TAG = "QuickSDK";
	private static final QuickSDK instance = new QuickSDK();
	private static boolean showExitDialog;
	InitNotifier initNotifier;
	LoginNotifier loginNotifier;
	PayNotifier payNotifier;
	SwitchAccountNotifier switchAccountNotifier;
	ExitNotifier exitNotifier;
	LogoutNotifier logoutNotifier;

	public static QuickSDK getInstance() {
		return instance;
	}

	public static void setShowExitDialog(boolean show) {
		showExitDialog = show;
	}

	public boolean isShowExitDialog() {
		return showExitDialog;
	}

	public void setIsLandScape(boolean isLandScape) {
		Log.i(TAG, "landscape " + isLandScape);
	}

	public void setInitNotifier(InitNotifier notifier) {
		initNotifier = notifier;
	}

	public void setLoginNotifier(LoginNotifier notifier) {
		loginNotifier = notifier;
	}

	public void setPayNotifier(PayNotifier notifier) {
		payNotifier = notifier;
	}

	public void setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
		switchAccountNotifier = notifier;
	}

	public void setExitNotifier(ExitNotifier notifier) {
		exitNotifier = notifier;
	}

	public void setLogoutNotifier(LogoutNotifier notifier) {
		logoutNotifier = notifier;
	}
}
