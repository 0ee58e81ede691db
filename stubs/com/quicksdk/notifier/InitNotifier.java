// Stand-in for the QuickSDK channel SDK's init listener.
package com.quicksdk.notifier;

public interface InitNotifier {
	void onSuccess();

	void onFailed(String code, String message);
}
