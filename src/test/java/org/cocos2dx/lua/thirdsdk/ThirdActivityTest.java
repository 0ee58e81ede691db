package org.cocos2dx.lua.thirdsdk;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;
import com.quicksdk.entity.UserInfo;

import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ThirdActivityTest {
	private static final String[] PERMISSIONS = {READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE};
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void resetSdk() {
		User.setSignedInUser(null);
		Payment.setPaid(false);
		QuickSDK.setShowExitDialog(false);
	}

	private ActivityController<ThirdActivity> launch(boolean granted) {
		if (granted) shadowOf(app).grantPermissions(PERMISSIONS);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(ThirdActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(ThirdActivity.class, launch).setup();
	}

	private static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	private static List<String> luaCalls() {
		return logs("Cocos2dxLuaJavaBridge").stream().filter(msg -> msg.contains(" gets ")).collect(Collectors.toList());
	}

	private static List<String> sdkCalls(String prefix) {
		return logs("QuickSDK").stream().filter(msg -> msg.startsWith(prefix)).collect(Collectors.toList());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startAsksForBothPermissionsAndInitializesTheSdkOnceGranted() {
		ThirdActivity activity = launch(false).get();
		PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(PERMISSIONS, request.requestedPermissions);
		assertEquals(List.of("landscape true"), sdkCalls("landscape"));
		assertEquals(List.of(), logs("初始化"));

		activity.onRequestPermissionsResult(request.requestCode, PERMISSIONS, new int[] {PERMISSION_GRANTED, PERMISSION_GRANTED});
		assertEquals(List.of("初始化成功"), logs("初始化"));
	}
}
