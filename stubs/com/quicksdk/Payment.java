// Stand-in for the QuickSDK channel SDK's billing service: it logs each order and its role and answers
// unpaid (the pay listener's failure), unless a test's own call set it paid.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import java.util.UUID;

public class Payment {
	private static final Payment instance = new Payment();
	private static boolean paid;

	public static Payment getInstance() {
		return instance;
	}

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {
		Log.i(QuickSDK.TAG, "pay " + order + " role " + role + (paid ? " paid" : " unpaid"));
		if (paid) {
			QuickSDK.getInstance().payNotifier.onSuccess(order.getCpOrderID(), UUID.randomUUID().toString(), order.getExtrasParams());
		} else {
			QuickSDK.getInstance().payNotifier.onFailed(order.getCpOrderID(), "unpaid", order.getExtrasParams());
		}
	}
}
