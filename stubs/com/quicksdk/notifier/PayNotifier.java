// Stand-in for the QuickSDK channel SDK's payment listener.
package com.quicksdk.notifier;

public interface PayNotifier {
	void onSuccess(String cpOrderID, String orderID, String extrasParams);

	void onFailed(String cpOrderID, String error, String extrasParams);

	void onCancel(String cpOrderID);
}
