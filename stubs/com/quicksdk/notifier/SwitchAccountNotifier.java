// Stand-in for the QuickSDK channel SDK's account-switch listener.
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface SwitchAccountNotifier {
	void onSuccess(UserInfo userInfo);

	void onFailed(String error, String extrasParams);

	void onCancel();
}
