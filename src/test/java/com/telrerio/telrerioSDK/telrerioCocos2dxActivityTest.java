/*
 * Exercises telrerioCocos2dxActivity under Robolectric, one feature per test, from launch and
 * device values through input, network, messaging and local notifications. Each test builds a
 * fresh activity after TestState.reset. It then checks either the native calls that
 * ShadowCocos2dxHelperEx records or what Robolectric's shadows saw: started intents, broadcasts,
 * alarms and system service state. The default time zone is saved at construction and restored
 * after each test, because one test changes it for the whole JVM.
 */
package com.telrerio.telrerioSDK;

import static org.junit.Assert.*;
import static com.telrerio.telrerioSDK.TestState.lastCall;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.telrerio.stubs.ShadowCocos2dxHelperEx;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import org.cocos2dx.plugin.PluginWrapper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class telrerioCocos2dxActivityTest {
	private static final String PACKAGE = "com.telrerio.telrerioSDK";
	private final List<String> calls = ShadowCocos2dxHelperEx.sCalls;
	private final Application app = RuntimeEnvironment.getApplication();
	private final TimeZone timeZone = TimeZone.getDefault();

	// what a game's subclass sets
	public static class GameActivity extends telrerioCocos2dxActivity {
		public GameActivity() {
			// The notification test expects this name as the component of the alarm's intent.
			m_sAlarmReceiverName = "com.example.game.AlarmReceiver";
		}
	}

	@Before
	public void clear() throws Exception {
		TestState.reset();
	}

	@After
	public void restoreTimeZone() {
		TimeZone.setDefault(timeZone);
	}

	private telrerioCocos2dxActivity start() {
		// setup() runs create, start, postCreate, resume and visible, so each test gets a resumed
		// activity.
		return Robolectric.buildActivity(telrerioCocos2dxActivity.class).setup().get();
	}

	@Test
	public void androidLaunchesTheActivityAndTheGameGetsTheExpansionFilePath() {
		// The package's launch intent must name this activity, so the manifest declares it as the
		// launcher.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(PACKAGE);
		assertEquals(telrerioCocos2dxActivity.class.getName(), launch.getComponent().getClassName());
		telrerioCocos2dxActivity activity = Robolectric.buildActivity(telrerioCocos2dxActivity.class, launch).setup().get();

		// The content view's first child is the frame the activity builds, and the GL surface view
		// must be that frame's first child.
		ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertSame(PluginWrapper.sGLSurfaceView, frame.getChildAt(0));
		assertSame(activity, PluginWrapper.sContext);
		// The expected path follows the main.<versionCode>.<package>.obb naming of APK expansion
		// files under Android/obb/<package>, with version code 1, and it must be the very first
		// native call.
		String obb = Environment.getExternalStorageDirectory().getPath() + "/Android/obb/" + PACKAGE + "/main.1." + PACKAGE + ".obb";
		assertEquals("nativeApkExpansionFilePath(" + obb + ")", calls.get(0));
	}

	@Test
	public void deviceAndAppValues() {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id");
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("device-id");
		// Asia/Kolkata is UTC+5:30, so getDeviceTimeZone must return 5.5 hours.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		telrerioCocos2dxActivity activity = start();

		// Country, language and MAC come from Robolectric's default locale and Wi-Fi info, not
		// from anything set above.
		assertEquals("US", activity.getDeviceCountryCode());
		assertEquals("en", activity.getDeviceLanguageCode());
		assertEquals("02:00:00:00:00:00", activity.getMacAddress());
		// no SIM serial: "null" is hashed
		long leastSignificant = ((long) "device-id".hashCode() << 32) | "null".hashCode();
		assertEquals(new UUID("android-id".hashCode(), leastSignificant).toString(), activity.getDeviceUID());
		assertEquals(android.os.Build.MODEL, activity.getDeviceModel());
		assertEquals("35", activity.getDeviceOSVersion());
		assertEquals("1.0", activity.getAppVersion());
		assertEquals("telrerioSDK", activity.getAppDisplayName());
		assertEquals(PACKAGE, activity.getAppBundleID());
		assertEquals(5.5f, activity.getDeviceTimeZone(), 0f);
		assertNotNull(activity.getHttpUserAgent());
	}

	@Test
	public void macAddressReturnsWhenWifiReportsNone() throws Exception {
		telrerioCocos2dxActivity activity = start();
		WifiInfo info = ShadowWifiInfo.newInstance();
		// A WifiInfo that reports no MAC sends getMacAddress down its null path.
		shadowOf(info).setMacAddress(null);
		shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		// a caller left waiting is woken by this interrupt
		final Thread caller = Thread.currentThread();
		Thread watchdog = new Thread(() -> {
			try { Thread.sleep(5000); caller.interrupt(); } catch (InterruptedException e) { }
		});
		watchdog.start();

		assertNull(activity.getMacAddress());
		// A live watchdog proves the call returned within 5000 ms on its own, not because of the
		// interrupt.
		assertTrue("the caller waited", watchdog.isAlive());
		// Stopping the watchdog keeps its late interrupt from landing on this thread during a
		// later test.
		watchdog.interrupt();
	}

	@Test
	public void orientationIsAskedForAndEachChangeTellsTheGame() {
		ActivityController<telrerioCocos2dxActivity> controller = Robolectric.buildActivity(telrerioCocos2dxActivity.class).setup();
		telrerioCocos2dxActivity activity = controller.get();
		activity.setPortraitOnDevice(true);
		// The first request for portrait leaves the orientation UNSPECIFIED, while landscape and
		// the later portrait are each requested explicitly.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());

		activity.setPortraitOnDevice(false);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		Configuration config = new Configuration(activity.getResources().getConfiguration());
		config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Robolectric keeps the same activity only when the manifest lists the change in
		// configChanges; otherwise it recreates the activity and assertSame fails.
		controller.configurationChange(config);
		assertSame(activity, controller.get());
		// Each handled change tells the game the new orientation and updates getPortraitOnDevice.
		assertEquals("nativePerformDeviceOrientation(false)", lastCall());
		assertFalse(activity.getPortraitOnDevice());

		activity.setPortraitOnDevice(true);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		config.orientation = Configuration.ORIENTATION_PORTRAIT;
		controller.configurationChange(config);
		assertEquals("nativePerformDeviceOrientation(true)", lastCall());
		assertTrue(activity.getPortraitOnDevice());
	}

	@Test
	public void keepScreenOnReachesTheGLView() {
		telrerioCocos2dxActivity activity = start();
		activity.setKeepScreenOn(true);
		// Checked on PluginWrapper's GL surface view, the same view that the launch test found in
		// the layout.
		assertTrue(PluginWrapper.sGLSurfaceView.getKeepScreenOn());
		activity.setKeepScreenOn(false);
		assertFalse(PluginWrapper.sGLSurfaceView.getKeepScreenOn());
	}

	@Test
	public void volumeKeysChangeTheMusicStreamAndOtherKeysGoToTheBaseClass() {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Music volume starts at 5, so each press shows one step: up gives 6, and two downs give
		// 4.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		telrerioCocos2dxActivity activity = start();

		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Keys other than volume go to the base class, which returns false here and leaves the
		// volume alone.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void networkStateAndTheMonitorWhileRegistered() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Mobile is both the active network and the TYPE_MOBILE entry, so the general check and
		// the 3G check both pass.
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(cm).setActiveNetworkInfo(mobile);
		telrerioCocos2dxActivity activity = start();
		assertTrue(activity.isNetworkAvailable());
		assertTrue(activity.isNetworkReachability3G());

		activity.registNetworkStateReceiver();
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertFalse(activity.isNetworkAvailable());
		assertFalse(activity.isNetworkReachability3G());
		// The CONNECTIVITY_ACTION broadcast reaches NetworkStateMonitor, which reports the
		// availability that is now false.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("nativeNetworkStateChanged(false)", lastCall());

		activity.unregistNetworkStateReceiver();
		// The second call must be harmless, although Android throws IllegalArgumentException for a
		// receiver that is not registered.
		activity.unregistNetworkStateReceiver();
		calls.clear();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// Once unregistered, the broadcast reaches no receiver, so no native call is recorded.
		assertTrue(calls.isEmpty());
	}

	@Test
	public void openIntentViewsTheUrlAndOnlyLogsWhenNoAppHandlesIt() {
		telrerioCocos2dxActivity activity = start();
		activity.openIntent("https://example.com/page");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("https://example.com/page"), view.getData());

		// checkActivities(true) makes Robolectric refuse intents that no installed activity
		// handles, so openIntent must catch the failure and start nothing.
		shadowOf(app).checkActivities(true);
		activity.openIntent("nothing-handles-this://x");
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/**
	 * Unwraps the chooser that the activity starts and checks the recipient, subject and body
	 * shared by all three mails.
	 */
	private Intent nextMail(telrerioCocos2dxActivity activity, String title) {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "friend@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Subject", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body is compared as plain text, so the HTML "<b>Hello</b>" of the first two mails
		// must arrive as "Hello".
		assertEquals("Hello", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
		return mail;
	}

	@Test
	public void theThreeMailsGoThroughAChooser() {
		telrerioCocos2dxActivity activity = start();
		activity.sendInviteEmail("friend@example.com", "Subject", "<b>Hello</b>", "");
		assertEquals("text/html", nextMail(activity, "Invite Email").getType());
		activity.sendFeedbackEmail("friend@example.com", "Subject", "<b>Hello</b>", "");
		assertEquals("message/rfc822", nextMail(activity, "Feedback Email").getType());
		activity.sendEmail("friend@example.com", "Subject", "Hello", null, "");
		assertEquals("text/plain", nextMail(activity, "Send Email").getType());
	}

	@Test
	public void vibrationOnlyWhereTheDeviceHasAVibrator() {
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		start().playVibration(300);
		// getMilliseconds keeps the last duration, so 300 after the 500 call shows that nothing
		// vibrated without a vibrator.
		assertEquals(300, shadowOf(vibrator).getMilliseconds());

		shadowOf(vibrator).setHasVibrator(false);
		start().playVibration(500);
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void badgeBroadcastCarriesPackageClassAndCount() {
		telrerioCocos2dxActivity activity = start();
		activity.setBadgeIconCount(3);
		Intent badge = lastBroadcast();
		assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
		assertEquals(PACKAGE, badge.getStringExtra("badge_count_package_name"));
		assertEquals(telrerioCocos2dxActivity.class.getName(), badge.getStringExtra("badge_count_class_name"));
		assertEquals(3, badge.getIntExtra("badge_count", -1));
	}

	/**
	 * Throws if nothing has been broadcast, since get(-1) is out of range.
	 */
	private Intent lastBroadcast() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		return sent.get(sent.size() - 1);
	}

	@Test
	public void localNotificationsAreSetReplacedAndCleared() {
		// GameActivity supplies the receiver class name that the alarm intent must target.
		telrerioCocos2dxActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		activity.setLocalNotification(7, "Hi", "Come back", 3600, 1);
		// A badge of 1 is broadcast at once.
		assertEquals(1, lastBroadcast().getIntExtra("badge_count", -1));
		activity.setLocalNotification(7, "Hi", "Come back", 60, 1);
		// Setting id 7 twice replaces the first alarm, so only one is scheduled, now due in 60 s.
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.type);
		// the activity reads Robolectric's clock
		assertEquals(ShadowSystem.currentTimeMillis() + 60000, alarm.triggerAtTime);
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("com.example.game.AlarmReceiver", fired.getComponent().getClassName());
		// Title, message and badge travel in the intent's data as a query string, compared raw
		// with the space unencoded.
		assertEquals("Notification?title=Hi&msg=Come back&badge=1", fired.getData().toString());

		activity.setLocalNotification(8, "Hi", "Later", 60, -1);
		// With a badge of -1 the last broadcast carries no count.
		assertFalse(lastBroadcast().hasExtra("badge_count"));
		activity.clearLocalNotification(7, "Hi", "Come back", 0, 1);
		assertEquals(1, alarms.getScheduledAlarms().size());
		// Clearing id 7 cancels only its alarm; the one left has request code 8, so the
		// notification id serves as the PendingIntent request code.
		assertEquals(8, shadowOf(alarms.peekNextScheduledAlarm().operation).getRequestCode());

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		notifications.notify(1, new Notification());
		activity.clearAllLocalNotification();
		// A notification posted directly through NotificationManager is removed too, so clearing
		// is not limited to these alarms.
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void runSystemGCCollects() {
		telrerioCocos2dxActivity activity = start();
		WeakReference<Object> garbage = new WeakReference<Object>(new Object());
		activity.runSystemGC();
		// Only a weak reference holds the object, so a real collection during runSystemGC must
		// clear it.
		assertNull(garbage.get());
	}

	@Test
	public void aResultThatNoPluginTakesStillReachesFacebook() {
		telrerioCocos2dxActivity activity = start();
		Intent request = new Intent("com.example.game.SOME_SCREEN");
		activity.startActivityForResult(request, 1234);
		// Drops the started request so that the next started activity is the one the result
		// causes.
		shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(request, android.app.Activity.RESULT_OK, null);
		// The result still reaches Facebook's handling, shown by the Facebook login activity
		// starting next.
		assertEquals("com.facebook.LoginActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
