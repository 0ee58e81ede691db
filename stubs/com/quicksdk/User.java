// Stand-in for the QuickSDK channel SDK's sign-in service: login signs in the user that a test's or run's
// own call set, else it is cancelled; logout succeeds; role reports are logged.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

public class User {
	private static final User instance = new User();
	private static UserInfo signedInUser;

	public static User getInstance() {
		return instance;
	}

	public static void setSignedInUser(UserInfo user) {
		signedInUser = user;
	}

	public void login(Activity activity) {
		Log.i(QuickSDK.TAG, "login " + (signedInUser == null ? "cancelled" : signedInUser.getUID()));
		if (signedInUser == null) {
			QuickSDK.getInstance().loginNotifier.onCancel();
		} else {
			QuickSDK.getInstance().loginNotifier.onSuccess(signedInUser);
		}
	}

	public void logout(Activity activity) {
		Log.i(QuickSDK.TAG, "logout");
		QuickSDK.getInstance().logoutNotifier.onSuccess();
	}

	public void setGameRoleInfo(Activity activity, GameRoleInfo role, boolean isCreateRole) {
		Log.i(QuickSDK.TAG, "setGameRoleInfo " + role + " isCreateRole=" + isCreateRole);
	}
}
