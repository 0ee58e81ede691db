// Stand-in for the QuickSDK channel SDK's exit listener.
package com.quicksdk.notifier;

public interface ExitNotifier {
	void onSuccess();

	void onFailed(String error, String extrasParams);
}
