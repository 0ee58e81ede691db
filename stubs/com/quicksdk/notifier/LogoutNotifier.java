// Stand-in for the QuickSDK channel SDK's logout listener.
package com.quicksdk.notifier;

public interface LogoutNotifier {
	void onSuccess();

	void onFailed(String error, String extrasParams);
}
