/*
 * Main game activity: it hosts the Cocos2d-x GL surface and gives the native game layer a set of
 * device and platform services. It loads the native libraries, records device and app facts once
 * in onCreate, and serves them through plain getters. Most public methods are called off the UI
 * thread and post their work with runOnUiThread, so they return before that work runs. Google Play
 * Games calls go through a shared GameHelper whose setup, start and sign-in state are tracked in
 * flags. Sign-in outcomes are sent back to native code, and a screen asked for before sign-in
 * reopens once sign-in succeeds.
 */
package com.telrerio.telrerioSDK;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.facebook.Session;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.telrerio.telrerioSDK.external.telrerioTapjoyUseActivity;
import com.telrerio.telrerioSDK.sns.telrerioFacebookHandler;
import com.telrerio.telrerioSDK.sns.telrerioTwitterHandler;
import com.tapjoy.Tapjoy;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.plugin.PluginWrapper;

public class telrerioCocos2dxActivity extends telrerioTapjoyUseActivity implements GameHelper.GameHelperListener {
	/***
	 * static 
	 */
	protected static boolean m_bUseFacebook = true;
	/**
	 * Gates every Google Play Games path: GameHelper creation in onCreate, gamecenterSetup, login,
	 * leaderboards, achievements and result forwarding.
	 */
	protected static boolean m_bUseGameCenter = true;
	/**
	 * Static handle to the running activity; onCreate sets it before calling super.onCreate, so
	 * code that runs during the parent's setup can already reach it.
	 */
	public static telrerioCocos2dxActivity m_mainActivity = null;
    private static final String TAG = telrerioCocos2dxActivity.class.getSimpleName();

    // native libraries (Tapjoy, ffmpeg, game)
    static {
        // Tapjoy's shared library and the media libraries load first; "game" loads last, after the
        // libraries it may link against.
        Tapjoy.loadSharedLibrary();
        System.loadLibrary("avutil-52");
        System.loadLibrary("swresample-0");
        System.loadLibrary("avcodec-55");
        System.loadLibrary("avformat-55");
        System.loadLibrary("swscale-2");
        System.loadLibrary("avfilter-4");
        System.loadLibrary("avdevice-55");
        System.loadLibrary("game");
    }
	
	/**
	 * Created once in onCreate on the parent's frame layout, and kept if onCreate runs again on
	 * the same instance.
	 */
	private Cocos2dxWebViewHelper m_WebViewHelper = null;
    private Cocos2dxHelperEx m_Cocos2dxVideoHelperEx = null;
    
    /**
     * Kept so setKeepScreenOn can reach the view made in onCreateView.
     */
    private Cocos2dxGLSurfaceView mGLSurfaceView = null;
    @Override
	public Cocos2dxGLSurfaceView onCreateView() {
    	mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
    	// Asks for 8 bits each of red, green, blue and alpha, a 16-bit depth buffer and an 8-bit
    	// stencil buffer.
    	mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 8);
		// The plugin wrapper needs both the activity and the GL view before plugins can post work
		// to the GL thread.
		PluginWrapper.init(this);
		PluginWrapper.setGLSurfaceView(mGLSurfaceView);
		return mGLSurfaceView;
	}
	/*********************************************************** 
	 * LifeCycle Methods
	 ***********************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState){
    	// Set before super.onCreate so static access works while the parent creates its views.
    	m_mainActivity = this;
        super.onCreate(savedInstanceState);
        
        if(m_bUseFacebook) {
	        /*
	         * init Facebook SDK handler
	         */
        	telrerioFacebookHandler.getFbHandler().init();
        }
        
        // mFrameLayout comes from the parent's onCreate, so this helper can only be built after
        // super.onCreate.
        if(m_WebViewHelper == null){
        	m_WebViewHelper = new Cocos2dxWebViewHelper(mFrameLayout);
        }
        
        /*
         * init VibrationService
         */
        m_Vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // A device with no vibration hardware gets a null vibrator, so playVibration skips it
        // instead of calling into it.
        if (this.m_Vibrator != null){
        	if (!this.m_Vibrator.hasVibrator()) {
        		this.m_Vibrator = null;
        	}
        }
        
        /*
         * init Alarm Service
         */
        m_AlarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        
        /*
         * init Notification Service
         */
        m_NotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        
        /*
         * init Network State Monitor Handler
         */
        m_NetworkStateMonitor = new NetworkStateMonitor(this);
        
        
        /*
		 * Expansion File read(get Path)
		 */
		try {
			// Builds the standard main expansion path and passes it to native code; only the path
			// is sent, and the file is not checked to exist.
			String sApkExpansionFilePath = null;
			PackageManager packageManager = getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
			
			int nPackageVer = packageInfo.versionCode;

			String sSdCardPath1 = Environment.getExternalStorageDirectory().getPath();
			if ( sSdCardPath1 != null ) {
				// For package com.example.game at versionCode 12 this gives
				// <sdcard>/Android/obb/com.example.game/main.12.com.example.game.obb.
				sApkExpansionFilePath = sSdCardPath1 +"/Android/obb/"+ this.getPackageName() +"/main."+ nPackageVer +"."+ this.getPackageName() +".obb";
				Cocos2dxHelperEx.nativeApkExpansionFilePath(sApkExpansionFilePath);
			}
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	        
        
        // initialize class variables
        this.initVariables();
        // Only the helper object is made here; setup and start wait for gamecenterSetup, which the
        // native side calls.
        if(m_bUseGameCenter) {
        	if(m_GameHelper == null)
        		createGameHelper();
        }
    }

    // Gamecenter
    @Override
    protected void onStart() {
        super.onStart();
        // m_bInitGameCenterSetup turns true only after gamecenterSetup has run setup on the UI
        // thread, so the helper is never started before setup.
        if(m_bInitGameCenterSetup){
	        m_GameHelper.onStart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Uses the same flag as onStart, so the helper is stopped only if it was set up.
        if(m_bInitGameCenterSetup)
        m_GameHelper.onStop();
    }
    
    @Override
    public void onResume(){
        super.onResume();
        // Each resume lets the Facebook handler look again for incoming notifications.
        if(m_bUseFacebook) {
           telrerioFacebookHandler.getFbHandler().receiveIncomingNotification();
        }
    }
    
    @Override
    public void onPause(){
        super.onPause();
    }
    
    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // Passes every new intent to the Twitter handler, which can pick up an auth callback
        // arriving by intent.
        telrerioTwitterHandler.onNewIntent(intent);
    }
    
    
    /**
     * Last orientation the system reported; read by setPortraitOnDevice to skip requests for the
     * current orientation.
     */
    private boolean m_bPortraitOnDevice = true;
    /**
     * Holds the orientation asked for; the UI-thread runnable reads it when it runs, so the latest
     * request wins.
     */
    private boolean m_bChangingPortraitOnDevice = true;
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Other orientation values leave both flags as they were, and native code is still told
		// the last known state.
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			m_bPortraitOnDevice = true;
			m_bChangingPortraitOnDevice = true;
			LOG.d(TAG, "onConfigurationChanged newConfig == Configuration.ORIENTATION_PORTRAIT");
		}
		else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			m_bPortraitOnDevice = false;
			m_bChangingPortraitOnDevice = true;
			LOG.d(TAG, "onConfigurationChanged newConfig == Configuration.ORIENTATION_LANDSCAPE");
		}
		
		// Tells native code on each configuration change, even when the orientation stays the
		// same.
		Cocos2dxHelperEx.nativePerformDeviceOrientation(m_bPortraitOnDevice);
		LOG.d(TAG, "onConfigurationChanged " + (newConfig.orientation));
	}
    
    
    @Override
    protected void onActivityResult(int request, int result, Intent data) {
    	// Plugins see the result first; the parent gets it only when no plugin took it.
    	if(!PluginWrapper.onActivityResult(request, result, data))
    		super.onActivityResult(request, result, data);
    	
    	// GameHelper also gets the result, but only after setup, since it handles its own
    	// resolution request codes.
    	if(m_bUseGameCenter && m_GameHelper != null && m_bInitGameCenterSetup)
    		m_GameHelper.onActivityResult(request, result, data);
    	
    	if(m_bUseFacebook) {
	    	try{
	    	    // Every result goes to the active Facebook session, then login is asked for again;
	    	    // any exception, such as having no active session, is dropped.
	    	    Session.getActiveSession().onActivityResult(this, request, result, data);
	    	    telrerioFacebookHandler.getFbHandler().requestLogin();
	    	}catch(Exception ex){
	    		
	    	}
    	}
    }
    
    // 안드로이드 스피커를 위해
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
		AudioManager mgr = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
		boolean eventConsumed = false;
		
		// Volume keys change the music stream and show the system volume bar, so the game's audio
		// follows the hardware keys; other keys go to the parent.
		switch (keyCode){
		case KeyEvent.KEYCODE_VOLUME_UP:
			mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			eventConsumed = true;
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			eventConsumed = true;
			break;
		default:
			eventConsumed = super.onKeyDown(keyCode, event);
		}
		return eventConsumed;
	}
    
    
    // initialize class variables
    private String m_sCountryLocale 			= null;
    private String m_sCountryLocaleLanguage 	= null;
    private String m_sMacAddress				= null;
    private String m_sDeviceId					= null;
    private String m_sVersionName				= null;
    private String m_sAppName					= null;
    private String m_sAppBundleID				= null;
    
    /**
     * Filled from a throwaway WebView in initVariables; stays null if WebView creation throws.
     */
    private String m_sHttpUserAgent				= null;
    
    /**
     * Null when the device has no vibrator; playVibration also nulls it if vibrate throws
     * NullPointerException.
     */
    private Vibrator m_Vibrator 				= null;
    private AlarmManager m_AlarmManager 		= null;
    /**
     * Class name of the broadcast receiver used for alarms; subclasses must set it before any
     * local notification is set or cleared.
     */
    protected String m_sAlarmReceiverName 		= null;
    private NotificationManager m_NotificationManager = null;
    private NetworkStateMonitor m_NetworkStateMonitor = null;
    /**
     * Tracks registration so unregister runs only once per register, since unregistering a
     * receiver that is not registered throws.
     */
    private boolean m_bRegistNetworkStateMonitor = false;
	
    
    /**
     * Reads each device and app fact once so the getters below return cached values without system
     * calls.
     */
    protected void initVariables()
    {
    	// COUNTRY_LOCALE / COUNTRY_LOCALE_LANGUAGE
    	m_sCountryLocale = this.getResources().getConfiguration().locale.getCountry();
    	m_sCountryLocaleLanguage = this.getResources().getConfiguration().locale.getLanguage();
    	
    	// mac address
        WifiManager mng = (WifiManager)this.getSystemService(WIFI_SERVICE);
    	WifiInfo info = mng.getConnectionInfo();
    	m_sMacAddress = info.getMacAddress();
    	
    	// device id
    	TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
    	final String tmDevice, tmSerial, androidId;
    	// Concatenating with "" turns a null result into the text "null", so the hashes below are
    	// always computed.
    	tmDevice = "" + tm.getDeviceId();
    	tmSerial = "" + tm.getSimSerialNumber();
    	androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    	// The high 64 bits hold the Android ID hash; the low 64 bits hold the device ID hash in
    	// the upper 32 bits ORed with the SIM serial hash, e.g. hashes 1 and 2 give
    	// 0x0000000100000002.
    	UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
    	m_sDeviceId = deviceUuid.toString();
    	
    	// app version name
    	try {
    		Context mcontext = getContext();
    	    PackageInfo packageInfo = mcontext.getPackageManager().getPackageInfo(mcontext.getPackageName(), 0);
    	    // Stays null if the package lookup fails.
    	    m_sVersionName = packageInfo.versionName;
    	} catch (PackageManager.NameNotFoundException e) {
    	    e.printStackTrace();
    	}
    	
    	// app display name
    	int stringId = getApplicationInfo().labelRes;
    	// labelRes is 0 when the label is a literal string rather than a resource.
    	m_sAppName = getString(stringId);
    	
    	// app bundle id
    	m_sAppBundleID = getApplicationContext().getPackageName();
    	
    	// http user agent
    	try {
    		// A WebView must be built on the UI thread; onCreate runs there, and a failure leaves
    		// the user agent null.
    		WebView webview = new WebView(this);
    		m_sHttpUserAgent = webview.getSettings().getUserAgentString();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Creates the helper once and returns the same instance on every later call.
     */
    public GameHelper createGameHelper(){
    	if(m_GameHelper == null) {
    		m_GameHelper = new GameHelper(this, GameHelper.CLIENT_GAMES);
            // enable debug logs (if applicable!)
            m_GameHelper.enableDebugLog(true);
    	}
    	
    	return m_GameHelper;
    }
    
    @Override
    public void setKeepScreenOn(final boolean value){
        // The view flag is changed on the UI thread because views may only be touched there.
        runOnUiThread(new Runnable() {
        	@Override
			public void run() {
        		telrerioCocos2dxActivity.this.mGLSurfaceView.setKeepScreenOn(value);
        	}
        });
    }
    
    public void setPortraitOnDevice(boolean value){
    	LOG.d(TAG, "setPortraitOnDevice " + value);
		
    	// Skips the request when the device already reports the wanted orientation; the actual
    	// switch is then reported back through onConfigurationChanged.
    	if(m_bPortraitOnDevice != value) {
    		m_bChangingPortraitOnDevice = value;
    		
        	runOnUiThread(new Runnable(){
        		@Override
        		public void run(){
        			LOG.d(TAG, "setPortraitOnDevice 2 " + m_bChangingPortraitOnDevice);
        			if(m_bChangingPortraitOnDevice == true)
        				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        			else
        				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        		}
        	});
    	}
    }
    
    public boolean getPortraitOnDevice(){
    	LOG.d(TAG, "getPortraitOnDevice : " + m_bPortraitOnDevice);
    	return m_bPortraitOnDevice;
    }

    public String getDeviceCountryCode(){
    	LOG.d(TAG, "getDeviceCountryCode");
    	return m_sCountryLocale;
    }
    
    public String getDeviceLanguageCode(){
    	LOG.d(TAG, "getDeviceLanguageCode");
    	return m_sCountryLocaleLanguage;
    }
    
    /**
     * Lock shared by the MAC address handoff and by the Play Games runnables, which all take it on
     * the UI thread.
     */
    private Object mWaitForNotify = new Object();
    public String getMacAddress(){
    	LOG.d(TAG, "getMacAddress");
    	// The caller blocks until the UI thread has read the value, even when it reads none. When a
    	// value is already cached (for example from initVariables), it is returned without waiting.
    	final boolean[] bRead = { false };
    	runOnUiThread(new Runnable() {
	        @Override
	        public void run() { 
	        	synchronized(mWaitForNotify) {
		        	WifiManager mng = (WifiManager)telrerioCocos2dxActivity.this.getSystemService(WIFI_SERVICE);
			    	WifiInfo info = mng.getConnectionInfo();
			    	m_sMacAddress = info.getMacAddress();
			    	bRead[0] = true;
			    	mWaitForNotify.notify();
	        	}
	        }
	    });
    	try{
    		synchronized(mWaitForNotify) {
	    		while(m_sMacAddress == null && !bRead[0])
	    			mWaitForNotify.wait();
    		}
    	}catch(InterruptedException e){
    		e.printStackTrace();
    	}
    	return m_sMacAddress;
    }
    
    public String getDeviceUID(){ 
    	LOG.d(TAG, "getDeviceUID");
    	return m_sDeviceId;
    }
    
    public String getDeviceModel(){
    	LOG.d(TAG, "getDeviceModel");
    	return android.os.Build.MODEL;
    }
    
    public String getDeviceOSVersion(){
    	// Returns the API level, not the release name, e.g. "19".
    	return String.valueOf(Build.VERSION.SDK_INT);
    }

    public String getAppVersion(){
    	LOG.d(TAG, "getAppVersion");
    	return m_sVersionName;
    }
    
    public String getAppDisplayName(){
    	LOG.d(TAG, "getAppDisplayName");
    	return m_sAppName;
    }
    
    public String getAppBundleID(){
    	LOG.d(TAG, "getAppBundleID");
    	return m_sAppBundleID;
    }
    
    public float getDeviceTimeZone(){
    	Calendar mCalendar = new GregorianCalendar();
    	TimeZone mTimeZone = mCalendar.getTimeZone();
    	int mGMTOffset = mTimeZone.getRawOffset();
    	// The raw offset leaves out daylight saving; e.g. 32400000 ms gives 9.0, and UTC-3:30
    	// gives -3.5.
    	float fTimeZone = mGMTOffset / 1000.0f / 3600.0f;
    	return fTimeZone;
    }
    
    public boolean isNetworkAvailable(){
		ConnectivityManager connectivityManager = 
				(ConnectivityManager)getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		
		// Having a network that is present but not connected still counts as unavailable.
		boolean ret = (activeNetInfo != null) && activeNetInfo.isConnected();
		LOG.d(TAG, "isNetworkAvailable : " + ret);
		return ret;
	}
    
    public boolean isNetworkReachability3G(){
    	ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    	// Looks only at the mobile network type; a null info, as on devices without mobile data,
    	// reports false.
    	NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    	boolean ret = false;
    	if(info != null) {
    		ret = info.isConnected();
    	}
    	LOG.d(TAG, "isNetworkReachability3G : " + ret);
        return ret;
    }
    
    public void registNetworkStateReceiver(){
    	LOG.d(TAG, "registNetworkStateReceiver");
        // Register IntentReceiver(NetworkStateMonitor)
        runOnUiThread(new Runnable(){
    		@Override
    		public void run(){
    			// Listens for connectivity changes; the flag is set on the UI thread together with
    			// the register call.
    			registerReceiver(m_NetworkStateMonitor, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    			m_bRegistNetworkStateMonitor = true;
        	}
    	});
    }
    
    public void unregistNetworkStateReceiver(){
    	LOG.d(TAG, "unregistNetworkStateReceiver");
    	// If this is posted before a pending register runs, the flag is still false and nothing is
    	// unregistered.
    	runOnUiThread(new Runnable(){
    		@Override
    		public void run(){
		        // Unregister IntentReceiver
		    	if(m_bRegistNetworkStateMonitor)
		    	{
		    		unregisterReceiver(m_NetworkStateMonitor);
		    		m_bRegistNetworkStateMonitor = false;
		    	}
        	}
    	});
    }
    
    // Open Intent
    public void openIntent(final String sIntent){
    	LOG.d(TAG, "openIntent");
    	
        runOnUiThread(new Runnable(){
    		@Override
    		public void run(){
            	// Any URI string is opened with ACTION_VIEW; when no app can handle it the
            	// exception is logged and nothing else happens.
            	Intent intent = new Intent(Intent.ACTION_VIEW);
            	intent.setData(Uri.parse(sIntent)); // 인터넷창 호출 
            	try {
            		startActivity(intent);
   				} catch (ActivityNotFoundException e) {
   					e.printStackTrace();
   				}
        	}
    	});
    }
    
    public void sendInviteEmail(String recipient, String subject, String msg, String runParam){	// for 초대
    	final String newRecipient = recipient;
    	final String newSubject = subject;
    	final String newMsg = msg;
    	
        runOnUiThread(new Runnable(){
    		@Override
    		public void run(){
            	Intent intent = new Intent(Intent.ACTION_SEND);
            	// The body is converted from HTML to styled text, and the recipient must be given
            	// as an array.
            	intent.setType("text/html");	// html 형식으로 보낸다. 
    			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { newRecipient }); //Array type으로 들어감.
    			intent.putExtra(Intent.EXTRA_SUBJECT, newSubject);
    			intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(newMsg));
    			startActivity(Intent.createChooser(intent, "Invite Email"));
        	}
    	});
    }
    
    public void sendFeedbackEmail(String recipient, String subject, String msg, String runParam){	// for 문의하기
    	final String newRecipient = recipient;
    	final String newSubject = subject;
    	final String newMsg = msg;
    	
        runOnUiThread(new Runnable(){
    		@Override
    		public void run(){
            	Intent intent = new Intent(Intent.ACTION_SEND);
            	intent.setType("text/html");	// html 형식으로 보낸다. 
    			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { newRecipient }); //Array type으로 들어감.
    			intent.putExtra(Intent.EXTRA_SUBJECT, newSubject);
    			intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(newMsg));
    			// The second setType replaces text/html, so only message/rfc822 is used, which
    			// narrows the chooser to mail apps.
    			intent.setType("message/rfc822");
    			startActivity(Intent.createChooser(intent, "Feedback Email"));
        	}
    	});
    }
    
    public void sendEmail(String recipient, String subject, String msg, String captureImagePath, String runParam){
    	final String newRecipient = recipient;
    	final String newSubject = subject;
    	final String newMsg = msg;
    	
    	runOnUiThread(new Runnable() {
	        @Override
	        public void run() { 
	        	Intent intent = new Intent(Intent.ACTION_SEND);
				// Plain-text body sent as given; captureImagePath and runParam are not read.
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] { newRecipient });
				intent.putExtra(Intent.EXTRA_SUBJECT, newSubject);
				intent.putExtra(Intent.EXTRA_TEXT, newMsg);
				startActivity(Intent.createChooser(intent, "Send Email"));
	        }
	    });
    }
    
    public void playVibration(int milliseconds){
    	final int newMilliseconds = milliseconds;
    	
    	runOnUiThread(new Runnable() {
	        @Override
	        public void run() { 
	        	// Checked on the UI thread because the vibrator may have been nulled since the
	        	// call was posted.
	        	if (m_Vibrator != null) {
	        		try{
		        		m_Vibrator.vibrate(newMilliseconds);
	        		}catch(NullPointerException ex){
	        			m_Vibrator = null;
	        		}
	        	}
	        }
	    });
    }
    
	/*********************************************************** 
	 * Notification/Badge Method
	 * 
	 * setBadgeIconCount
	 * clearAllLocalNotification
	 * clearLocalNotification
	 * setLocalNotification
	 ***********************************************************/
	public void setBadgeIconCount(int nBadgeCount){
		LOG.d(TAG, "setBadgeIconCount");
		final int copyBadgeCount = nBadgeCount;
		
		runOnUiThread(new Runnable() {
	        @Override
	        public void run() { 
	        	// Intent 호출
		        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		        
		        // Broadcast used by some launchers for icon badges; the package and class tell the
		        // launcher which icon to badge.
		        intent.putExtra("badge_count_package_name", getComponentName().getPackageName());
		        intent.putExtra("badge_count_class_name", getComponentName().getClassName());
		        intent.putExtra("badge_count", copyBadgeCount); // 숫자
		            
		        sendBroadcast(intent);
	        }
	    });
	}
	
	public void clearAllLocalNotification(){
		LOG.d(TAG, "clearAllLocalNotification");
		runOnUiThread(new Runnable(){
    		@Override
    		public void run(){
		        // Removes every notification this app posted; scheduled alarms stay set.
		        m_NotificationManager.cancelAll();
        	}
    	});
    }
    
	public void clearLocalNotification(int nAlarmID, String sTitle, String sMessage, int nSeconds, int nBadgeCount) {
		LOG.d(TAG, "clearLocalNotification");
		// Must be built exactly as in setLocalNotification: the alarm ID and this data string
		// together identify the pending alarm. E.g. title Hi, msg Go, badge 3 gives
		// Notification?title=Hi&msg=Go&badge=3.
		final String sumMessage = "Notification?title=" + sTitle + "&msg=" + sMessage + "&badge=" + nBadgeCount;
		final int copyAlarmID = nAlarmID;
		
		runOnUiThread(new Runnable(){
    		@Override
    		public void run(){
    			// cancel the pending alarm with the same id and data
		        Intent intent = new Intent();
		        intent.setClassName(telrerioCocos2dxActivity.this, m_sAlarmReceiverName);
		        intent.setData(Uri.parse(sumMessage));
		        // With the same request code and an intent that matches on class and data,
		        // getBroadcast returns the existing PendingIntent, which cancel then removes.
		        PendingIntent pender = PendingIntent.getBroadcast(telrerioCocos2dxActivity.this, copyAlarmID, intent, 0);
		        m_AlarmManager.cancel(pender);
        	}
    	});
	}
	
	public void setLocalNotification(int nAlarmID, String sTitle, String sMessage, int nSeconds, int nBadgeCount) {
		LOG.d(TAG, "setLocalNotification");
		final String sumMessage = "Notification?title=" + sTitle + "&msg=" + sMessage + "&badge=" + nBadgeCount;
		final int copyAlarmID = nAlarmID;
		final int copySeconds = nSeconds;
		final int copyBadgeCount = nBadgeCount;
		
		runOnUiThread(new Runnable(){
    		@Override
    		public void run(){
    			// Intent 호출
		        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		        
		        intent.putExtra("badge_count_package_name", getComponentName().getPackageName());
		        intent.putExtra("badge_count_class_name", getComponentName().getClassName());
		        // A negative count leaves out badge_count, so the broadcast goes out with no
		        // count.
		        if(copyBadgeCount >= 0)
		        	intent.putExtra("badge_count", copyBadgeCount); // 숫자
		            
		        sendBroadcast(intent);
		        
		        
		        // 정해진 시간 뒤에 앱 실행
		        Intent iSetTimerAlarm = new Intent();
		        iSetTimerAlarm.setClassName(telrerioCocos2dxActivity.this, m_sAlarmReceiverName);
		        iSetTimerAlarm.setData(Uri.parse(sumMessage));
		        // Reusing an alarm ID with the same data replaces the earlier alarm of that pair.
		        PendingIntent pendingIntent = PendingIntent.getBroadcast(telrerioCocos2dxActivity.this, copyAlarmID, iSetTimerAlarm, 0);
		        Calendar calendar = Calendar.getInstance();
		        calendar.setTimeInMillis(System.currentTimeMillis());
		        calendar.add(Calendar.SECOND, copySeconds);
		        // RTC fires at wall-clock time now plus nSeconds, e.g. 60 fires one minute later,
		        // and does not wake a sleeping device.
		        m_AlarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);
        	}
    	});
	}
	
	public String getHttpUserAgent(){
		return m_sHttpUserAgent;
	}
	
	/**
	 * Only asks the VM to collect, from the UI thread; the VM may ignore it.
	 */
	public void runSystemGC(){
		runOnUiThread(new Runnable(){
    		@Override
    		public void run(){
    			System.gc();
        	}
    	});
	}
	
	/*********************************************************** 
	 * 
	 * Games Class
	 * 
	 */
	private GameHelper m_GameHelper = null;
	/**
	 * Needs m_GameHelper, which exists only when m_bUseGameCenter was true in onCreate.
	 */
	protected boolean isSignedIn() {
		return m_GameHelper.isSignedIn();
    }
    
    protected GoogleApiClient getApiClient() {
		return m_GameHelper.getApiClient();
	}
    
    /**
     * m_bGameHelperSetup makes setup run once; m_bInitGameCenterSetup lets lifecycle and result
     * forwarding reach the helper.
     */
    private boolean m_bGameHelperSetup = false;
    private boolean m_bInitGameCenterSetup = false;
    private boolean m_bGameCenterLogin = false;
    private boolean m_bRetryLoging = false;
    /**
     * Screen to open after sign-in: 0 none, 1 leaderboards, 2 achievements.
     */
    private int m_nLoginNextScene = 0;
	/**
	 * Request codes for Play Games activities; results with RC_UNUSED are not read here.
	 */
	final int RC_RESOLVE            = 5000;
	final int RC_UNUSED             = 5001;
	
	public boolean isGameCenterLogin(){
    	if(!m_bUseGameCenter)
    		return false;
    	return m_GameHelper.isSignedIn();
    }
    
    /**
     * Returns true as soon as the work is posted, before setup has run on the UI thread.
     */
    public boolean gamecenterSetup(){
    	boolean bSuccess;
    	if(!m_bUseGameCenter)
    	{
    		bSuccess = false;
    	}
    	else
    	{
    		bSuccess = true;
    		
    		runOnUiThread(new Runnable(){
        		@Override
        		public void run(){
        			// setup may only run once on a helper, but onStart runs on every call and
        			// begins sign-in.
        			if(!m_bGameHelperSetup)
        			{
        				m_bGameHelperSetup = true;
        				m_GameHelper.setup(telrerioCocos2dxActivity.this);
        			}
        			m_GameHelper.onStart(telrerioCocos2dxActivity.this);
        			m_bInitGameCenterSetup = true;
            	}
        	});
    	}
    	return bSuccess;
    }
    
    public void gamecenterLogin(){
    	if(m_bUseGameCenter)
    	{
    		// Marks a sign-in attempt in progress; onSignInFailed and onSignInSucceeded clear it,
    		// which stops sendScore and sendAchievement from starting another attempt meanwhile.
    		m_bRetryLoging = true;
	    	if(!isSignedIn()){
				m_GameHelper.beginUserInitiatedSignIn();
	    	}
    	}
    }
    
    public void showLeaderboard(){
    	showLeaderboard("");
    }
    
    public void showLeaderboard(String sLeaderBoardID){
    	if(m_bUseGameCenter)
    	{
    		final String copyLeaderBoardID = sLeaderBoardID;
    		runOnUiThread(new Runnable() {
    	        @Override
    	        public void run() {
    	        	synchronized(mWaitForNotify) {
			    		if(isSignedIn()) {
			    			// A null or empty ID opens the list of all leaderboards; any other ID
			    			// opens that board.
			    			if(copyLeaderBoardID == null || copyLeaderBoardID.isEmpty()) {
			    				startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()), RC_UNUSED);
			    			} else {
			    				startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(),
			    						copyLeaderBoardID), RC_UNUSED);
			    			}			    			
			    		} else {
			    			// Records the wanted screen so onSignInSucceeded can reopen it after
			    			// the login started here.
			    			m_nLoginNextScene = 1;
			    			gamecenterLogin();
			    		}
	    			}
    	        }
    	    });
    	}
    }
    
    public void showAchievement(){
    	if(m_bUseGameCenter)
    	{
	    	runOnUiThread(new Runnable() {
		        @Override
		        public void run() {
		        	synchronized(mWaitForNotify) {
			    		if(isSignedIn()) {
			    			startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), RC_UNUSED);
			    		} else {
			    			m_nLoginNextScene = 2;
			    			gamecenterLogin();
			    		}
		    		}
		        }
		    });
    	}
    }
    
    public void sendScore(String lbKey, long score){
    	if(m_bUseGameCenter)
    	{
	    	final String copyLbKey = lbKey;
	    	final long copyScore = score;
	    	runOnUiThread(new Runnable() {
		        @Override
		        public void run() {
		        	synchronized(mWaitForNotify) {
			    		// When signed out, login is retried only after an earlier successful login
			    		// and while no attempt is running; the score itself is not queued.
			    		if(isSignedIn()) {
			    			LOG.d(TAG, "2 sendScore:" + copyLbKey);
			    			Games.Leaderboards.submitScore(getApiClient(), copyLbKey, copyScore);
			    		} else {
			    			// if not connected, try logging in
			    			if( m_bGameCenterLogin && !m_bRetryLoging){
			    				gamecenterLogin();
			    			}
			    		}
		    		}
		        }
		    });
    	}
    }
    
    public void sendAchievement(String acmKey, int nStep, int nMax){
    	if(m_bUseGameCenter)
    	{
	    	final String copyAcmKey = acmKey;
	    	final int copyStep = nStep;
	    	final int copyMax = nMax;
	    	
	    	runOnUiThread(new Runnable() {
		        @Override
		        public void run() {
		        	synchronized(mWaitForNotify) {
		        		LOG.d(TAG, "sendAchievement : " + copyAcmKey);
		        		LOG.d(TAG, "step : " + copyStep);
		        		LOG.d(TAG, "nMax : " + copyMax);
		        		
			    		if(isSignedIn()) {
			    			// Unlocks only one-step achievements whose step reached the maximum,
			    			// e.g. step 1 of 1; step 3 of 5 sets 3 steps instead.
			    			if (copyStep >= copyMax && copyMax == 1) {
		        				Games.Achievements.unlock(getApiClient(), copyAcmKey);
			    			} else {
			    				Games.Achievements.setSteps(getApiClient(), copyAcmKey, copyStep);
			    			}
			    		} else {
			    			// if not connected, try logging in
			    			if(m_bGameCenterLogin && !m_bRetryLoging)
			    				gamecenterLogin();
			    		}
		    		}
		        }
		    });	
    	}
    }
    @Override
    public void onSignInFailed() {
    	// Sign in has failed; report it to the native side.
    	m_bRetryLoging = false;
		// Clearing the attempt flag lets later score or achievement calls retry login.
		Cocos2dxHelperEx.nativeGamecenterLoginFail();
    	
    }

	@Override
	public void onSignInSucceeded() {
		// A null player still counts as success, and native code gets "Unknown" as the name.
		Player p  = Games.Players.getCurrentPlayer(getApiClient());
		String dispName;
		if (p == null) {
			LOG.w(TAG, "mGamesClient.getCurrentPlayer() is NULL!");
			dispName = "Unknown";
		} else {
			p.getPlayerId();
			dispName = p.getDisplayName();
			if (p.hasIconImage()) {
			    p.getIconImageUri();
			}
		}
		m_bRetryLoging = false;
		m_bGameCenterLogin = true;
		
		// After native code hears of the login, a screen asked for while signed out is reopened;
		// showLeaderboard() passes an empty ID, so it opens the list of all boards.
		Cocos2dxHelperEx.nativeGamecenterLoginSuccess(dispName);
		
		// continue to the screen requested before login
		if (m_nLoginNextScene == 1){
			showLeaderboard();
		} else if (m_nLoginNextScene == 2){
			showAchievement();
		}
		// Reset so a later sign-in opens nothing unless a new screen is asked for.
		m_nLoginNextScene = 0;
	}
}
