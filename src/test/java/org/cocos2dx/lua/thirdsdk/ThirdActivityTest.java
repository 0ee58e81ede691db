/*
 * Drives ThirdActivity under Robolectric against the QuickSDK and cocos2d-x stubs, and judges it
 * only by what gets logged. The QuickSDK tag shows SDK calls, the bridge tag shows values handed
 * to Lua, and the 初始化 and 支付 tags are written by no stub. Each test launches the activity through
 * the manifest's launcher intent. Dialogs are pressed through ShadowAlertDialog, and the main
 * looper is idled so that posted work runs.
 */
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
	/**
	 * Order matters: the permission request is compared to this array element by element, and each
	 * grant-result array below lines up with it by index.
	 */
	private static final String[] PERMISSIONS = {READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE};
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The stubs keep these settings in static fields, so resetting them stops one test's signed-in
	 * user, paid flag or exit-screen choice from reaching the next test.
	 */
	@After
	public void resetSdk() {
		User.setSignedInUser(null);
		Payment.setPaid(false);
		QuickSDK.setShowExitDialog(false);
	}

	/**
	 * Granting before the activity is built lets its start-up permission check pass, and the
	 * assertion keeps the manifest's launcher pointed at ThirdActivity.
	 */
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
		// Keeps only the 'function N gets "value"' lines; release lines and released-id warnings
		// lack ' gets ' and are dropped.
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
		// Without a grant, setup() must end with a request for both permissions, with landscape
		// already set and no init logged.
		ThirdActivity activity = launch(false).get();
		PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(PERMISSIONS, request.requestedPermissions);
		assertEquals(List.of("landscape true"), sdkCalls("landscape"));
		assertEquals(List.of(), logs("初始化"));

		// The Sdk stub reports init success at once, so the entry is expected right after both
		// grants arrive.
		activity.onRequestPermissionsResult(request.requestCode, PERMISSIONS, new int[] {PERMISSION_GRANTED, PERMISSION_GRANTED});
		assertEquals(List.of("初始化成功"), logs("初始化"));
	}

	@Test
	public void initializesWhenGrantedAtStartOrWhenTheResultIsEmpty() {
		ThirdActivity granted = launch(true).get();
		assertNull(shadowOf(granted).getLastRequestedPermission());
		assertEquals(List.of("初始化成功"), logs("初始化"));

		shadowOf(app).denyPermissions(PERMISSIONS);
		// An empty result array, which Android gives for an interrupted request, also leads to
		// init; ShadowLog holds the entries from both launches, hence two.
		launch(false).get().onRequestPermissionsResult(1, PERMISSIONS, new int[0]);
		assertEquals(List.of("初始化成功", "初始化成功"), logs("初始化"));
	}

	@Test
	public void aDeniedPermissionShowsTheDialogWhoseButtonsFinish() {
		ThirdActivity activity = launch(false).get();
		shadowOf(activity).getNextStartedActivity(); // the permission request
		// One denial in either position shows the dialog and skips init.
		activity.onRequestPermissionsResult(1, PERMISSIONS, new int[] {PERMISSION_GRANTED, PERMISSION_DENIED});
		assertEquals(List.of(), logs("初始化"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The request's intent was consumed first, so this is the intent the positive button
		// started: app details settings for this package.
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:" + app.getPackageName(), settings.getDataString());
		assertTrue(activity.isFinishing());

		ThirdActivity cancelled = launch(false).get();
		shadowOf(cancelled).getNextStartedActivity();
		cancelled.onRequestPermissionsResult(1, PERMISSIONS, new int[] {PERMISSION_DENIED, PERMISSION_GRANTED});
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertNull(shadowOf(cancelled).getNextStartedActivity());
		assertTrue(cancelled.isFinishing());
	}

	@Test
	public void lifecycleCallsReachTheSdk() {
		launch(true).newIntent(new Intent()).pause().stop().restart().destroy();
		for (String call : new String[] {"onCreate", "onStart", "onResume", "onNewIntent", "onPause", "onStop", "onRestart", "onDestroy"}) {
			// The call name is the failure message, so a failure names the lifecycle call that
			// never reached the SDK.
			assertFalse(call, sdkCalls(call).isEmpty());
		}
	}

	@Test
	public void loginAnswersTheScriptOnceWithUidAndToken() {
		launch(true);
		ThirdActivity.setThirdLoginCallback(5);
		// With no signed-in user the User stub cancels, and a cancel must not answer the script.
		ThirdActivity.thirdLogin("");
		assertEquals(List.of(), luaCalls());

		User.setSignedInUser(new UserInfo("u1", "t1"));
		ThirdActivity.thirdLogin("");
		ThirdActivity.thirdLogin("");
		// The uid and token are joined by '>o<'; two successful logins still give one call, so the
		// callback answers once, not once per login.
		assertEquals(List.of("function 5 gets \"u1>o<t1\""), luaCalls());
	}

	@Test
	public void paymentHandsTheSdkTheOrderAndTheStoredRole() {
		launch(true);
		ThirdActivity.thirdLoginStatistics("playerId=p1");
		ThirdActivity.on_pay_third("wareId=w1;wareName=Gems;price=6;playerId=p1;orderId=o1;tranFerData=x;notifyUrl=u");
		List<String> pays = sdkCalls("pay ");
		assertEquals(1, pays.size());
		// The OrderInfo stub prints fields in the order they were set, so this prefix also fixes
		// the setter order; price 6 fills both count and amount.
		assertTrue(pays.get(0), pays.get(0).startsWith("pay {cpOrderID=o1, goodsName=Gems, count=6, amount=6, goodsID=w1, extrasParams=x} role {"));
		assertTrue(pays.get(0), pays.get(0).contains("gameRoleID=p1") && pays.get(0).endsWith(" unpaid"));
		assertEquals(List.of(), logs("支付"));

		// The 'price' item lacks '=', so parsing yields null and no order is sent.
		ThirdActivity.on_pay_third("wareId=w1;price");
		assertEquals(1, sdkCalls("pay ").size());

		Payment.setPaid(true);
		ThirdActivity.pay("p1", "o2", "Gems", "6", "w1", "x");
		assertEquals(List.of("支付成功"), logs("支付"));
	}

	@Test
	public void exitUsesTheSdkScreenOrTheGameDialogAndEndsTheProcess() {
		ThirdActivity activity = launch(true).get();
		QuickSDK.setShowExitDialog(true);
		// With the channel's exit screen on, the exit listener's success must finish the activity
		// and call System.exit(0).
		assertExits(ThirdActivity::thirdExitGame);
		assertTrue(activity.isFinishing());

		ThirdActivity game = launch(true).get();
		QuickSDK.setShowExitDialog(false);
		ThirdActivity.thirdExitGame();
		// With the channel's screen off, the game's own dialog appears, and its negative button
		// only dismisses it.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing() || game.isFinishing());

		ThirdActivity.thirdExitGame();
		assertExits(() -> {
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
		});
		assertTrue(game.isFinishing());
	}

	/**
	 * Turns System.exit into a SecurityException that carries the status, so the test can check
	 * that it was 0. The empty checkPermission lets every other check pass, including restoring
	 * the old manager. The catch does not take the AssertionError that fail() throws. On Java 18
	 * and later this needs the JVM flag -Djava.security.manager=allow.
	 */
	@SuppressWarnings("removal")
	private static void assertExits(Runnable action) {
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			action.run();
			fail("System.exit was not called");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(previous);
		}
	}

	@Test
	public void roleReportsCarryThePlayerTheCreateTimeInSecondsAndTheFlag() {
		launch(true);
		// The report times are whole seconds: 12_345_678 ms becomes 12_345, and each
		// roleCreateTime must fall between before and after, so a value in milliseconds would
		// fail.
		long before = System.currentTimeMillis() / 1000;
		ThirdActivity.thirdLoginStatistics("playerId=p2");
		ThirdActivity.thirdRegisterStatistics("playerId=p3");
		long after = System.currentTimeMillis() / 1000;
		List<String> reports = sdkCalls("setGameRoleInfo");
		assertEquals(2, reports.size());
		assertTrue(reports.get(0).contains("gameRoleID=p2") && reports.get(0).endsWith("isCreateRole=false"));
		assertTrue(reports.get(1).contains("gameRoleID=p3") && reports.get(1).endsWith("isCreateRole=true"));
		for (String report : reports) {
			// The trailing comma requires another field after roleCreateTime in the printed map.
			Matcher time = Pattern.compile("roleCreateTime=(\\d+),").matcher(report);
			assertTrue(report, time.find());
			long seconds = Long.parseLong(time.group(1));
			assertTrue(report, before <= seconds && seconds <= after);
		}
	}

	@Test
	public void logoutAnswersTheScriptOneSecondLater() {
		launch(true);
		ThirdActivity.setLoginOutCallBack(7);
		ThirdActivity.thirdSwitchAccount();
		// The answer is due exactly 1000 ms after the switch: there is none at 999 ms, and the
		// empty string arrives at 1000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		assertEquals(List.of(), luaCalls());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(List.of("function 7 gets \"\""), luaCalls());
	}

	@Test
	public void initThirdSdkTakesGoodAndUnparsableParameters() {
		// No activity is launched and nothing is asserted, so the test passes as long as neither
		// input throws.
		ThirdActivity.initThirdSdk("appId=1;gameKey=k");
		ThirdActivity.initThirdSdk("appId");
	}
}
