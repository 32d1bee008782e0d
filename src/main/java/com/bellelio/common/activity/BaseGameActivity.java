/*
 * Android activity base for libGDX games that adds ads, in-app billing, analytics and store links.
 * onCreate calls the subclass's initGame first and only then reads prefsName, appListener,
 * appConfig and adConfig, so values a subclass assigns there take effect. It loads the buyer and
 * rated flags from SharedPreferences, hosts the game view in a RelativeLayout alongside four ad
 * helpers, and starts billing setup. Once setup succeeds, inventory is queried at once and again
 * on each purchases-updated broadcast, and owned purchases of the listed skus are consumed. The
 * public final methods let game code drive ads and store pages, while the lifecycle overrides
 * forward pause, resume and destroy to the analytics agent and ad helpers.
 */
package com.bellelio.common.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.bellelio.common.ads.AdSettings;
import com.bellelio.common.ads.BannerAdHelper;
import com.bellelio.common.ads.FullAdHelper;
import com.bellelio.common.ads.InterstitialAdHelper;
import com.bellelio.common.ads.NativeAdHelper;
import com.bellelio.common.inapp.BillingHelper;
import com.bellelio.common.inapp.BillingResult;
import com.bellelio.common.inapp.Inventory;
import com.bellelio.common.inapp.Purchase;
import com.bellelio.common.inapp.PurchasesUpdatedReceiver;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseGameActivity extends AndroidApplication {
	
	
	public static String iconAdIds = "";
	public static String fullAdIds = "";
	public static String bannerAdIds = "";
	public static String nativeAdIds = ""; 

	// Key handed to the billing helper when it is created.
	public static String billingKey = "";

	static String TAG = "CooYoGameActivity";
	
	public static boolean isBillingSupported(){
		return true;
	}
	/**
	 * Null before onCreate sets it, when construction fails, and after onDestroy; the listeners
	 * and onActivityResult check for null so work stops after disposal.
	 */
	public BillingHelper billingHelper;
	
	/**
	 * Assigned in onCreate, so rateApp only works after onCreate has run.
	 */
	private SharedPreferences prefs;
	
	/**
	 * Loaded from the isBuyer preference; when true, showAllAds skips loading interstitial and
	 * full-screen ads, though the native ad is still shown.
	 */
	private boolean buyer = false;	
	
	/**
	 * Loaded from the isRate preference and set by rateApp.
	 */
	private boolean rated = false;
	
	/**
	 * All four helpers are created in onCreate, and the delegating methods below assume that has
	 * happened.
	 */
	private NativeAdHelper nativeAdHelper;
	private InterstitialAdHelper interstitialHelper;
	private FullAdHelper fullAdHelper;
	private BannerAdHelper bannerAdHelper;
	
	/**
	 * Must be set by initGame, because onCreate passes it with appConfig to initializeForView.
	 */
	protected ApplicationListener appListener;
	
	protected AndroidApplicationConfiguration appConfig;
	
	/**
	 * Product ids checked on every inventory query; an owned purchase of any of them is consumed.
	 */
	protected String[] skus = {"", ""};
	/**
	 * Compared with Configuration.ORIENTATION_LANDSCAPE (2); the default 1 and any other value
	 * lock the screen to portrait.
	 */
	protected int orientation = 1;
	/**
	 * Opened as a view intent by openStoreUrl.
	 */
	protected String marketUrl = "";
	/**
	 * Handed to every ad helper in onCreate; stays null unless the subclass sets it in initGame.
	 */
	protected AdSettings adConfig = null;
	/**
	 * Read in onCreate after initGame, so a subclass can change the preferences file name there.
	 */
	protected String prefsName = "setting";

	public final boolean isInterstitialLoaded() {
		return interstitialHelper.isLoaded();
	}
	
	public final void showInterstitial(){
		interstitialHelper.show();
	}
	
	public final boolean isNativeAdShowing() {
		return nativeAdHelper.isShowing();
	}
	
	public final void hideNativeAd() {
		nativeAdHelper.hide();
	}

	/**
	 * Posts to the UI thread: loads the interstitial and full-screen ads only when they are not
	 * yet loaded and the user is not a buyer, and shows the native ad when it is not already
	 * showing. Nothing here displays the interstitial; showInterstitial does that.
	 */
	public final void showAllAds() {
		runOnUiThread(new Runnable() {
			public void run() {
				if(!interstitialHelper.isLoaded() && !buyer)
					interstitialHelper.load();
				
				if(!nativeAdHelper.isShowing())
					nativeAdHelper.show();
				
				if(!fullAdHelper.isLoaded() && !buyer)
					fullAdHelper.load();
			}
		});
		
	}
	
	public final void rateApp(){
		// commit writes isRate synchronously before the store opens, so the flag is stored even if
		// the user leaves the app; openMarket then shows this app's own store page.
		SharedPreferences.Editor edit = prefs.edit();
		rated = true;
		edit.putBoolean("isRate", true);
		edit.commit();
		openMarket(getPackageName());
	}
	
	public final boolean isBuyer(){
		return buyer;
	}
	
	public final boolean isRated(){
		return rated;
	}	
	
	public final void setBannerAlpha(float alpha) {
		bannerAdHelper.setAlpha(alpha);
	}
	
	/**
	 * Returns false when there is no connectivity service, no active network, or any exception,
	 * and otherwise the active network's availability.
	 */
	public final boolean isNetworkAvailable() {
		try {
			ConnectivityManager cm = (ConnectivityManager) this
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo info = cm.getActiveNetworkInfo();
				if (info != null) {
					return info.isAvailable();
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Each configuration change re-requests the fixed orientation: orientation 2 gives
		// landscape, while 1 gives portrait.
		if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);			
		}
	}
	
	public final void openMarket(final String packageName) {
		// Runs on the UI thread so game code can call it from any thread; the intent is limited to
		// the com.android.vending package, and a failure such as no matching activity is printed
		// rather than thrown.
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					Uri uri = Uri.parse("market://details?id=" + packageName);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.setPackage("com.android.vending");
					
	        		// FLAG_ACTIVITY_NEW_TASK launches the store page in its own task.
	        		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                startActivity(intent);	
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Like openMarket, but opens marketUrl as given instead of building a details URI.
	 */
	public final void openStoreUrl() {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					Uri uri = Uri.parse(marketUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.setPackage("com.android.vending");
					
	        		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                startActivity(intent);	
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that billing does not handle, or all of them without a billing helper, go on.
		if (billingHelper == null || !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * Any exception from launching, for example when no activity matches, is swallowed, so the
	 * call then does nothing.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		try{
			super.startActivityForResult(intent, requestCode );
		}catch(Exception e){
		}
	}	
	
	/**
	 * Called when an inventory query ends; does nothing once billingHelper is null, logs a failed
	 * query, and otherwise consumes each owned purchase among skus, reporting to consumeListener.
	 * An exception from one consume is ignored and the loop goes on.
	 */
	BillingHelper.InventoryListener inventoryListener = new BillingHelper.InventoryListener() {

		@Override
		public void onInventoryQueried(BillingResult result, Inventory inventory) {
			if (billingHelper == null) {
			}
			else if (result.isFailure()) {
				logMessage("Failed to query inventory: " + result);
			} 
			else{
				for(int i=0; i<skus.length; i++){
					Purchase purchase = inventory.getPurchase(skus[i]);
					if (purchase != null && verifyPurchase(purchase)) {
						try{
							billingHelper.consume(purchase, consumeListener);
						}catch (Exception e) {
						}
					}
				}
			}
		}
	};

	static void logMessage(String s) {
		// Log output is disabled; the message is built but not written anywhere.
		new StringBuilder("**** Penguin Run: ").append(s);
	}
	
	static boolean verifyPurchase(Purchase purchase) {
		return true;
	}

	{
		new BillingHelper.PurchaseListener() {
		};
	}
	
	/**
	 * Receives consume results; a failed consume is only logged.
	 */
	public BillingHelper.ConsumeListener consumeListener = new BillingHelper.ConsumeListener() {
		@Override
		public void onConsumed(Purchase purchase, BillingResult result) {
			if (billingHelper == null) return; // if we've been disposed of in the meantime, quit.

			if (result.isSuccess()) {
			}
			else {
				logMessage("Error while consuming: " + result);
			}
		}
	};
	
	/**
	 * Analytics and ad helpers are paused after super.onPause, and any exception from them is
	 * swallowed.
	 */
	@Override 
	protected void onPause() {  
		super.onPause();
		try{
			MobclickAgent.onPause(this);
			bannerAdHelper.onPause();
			nativeAdHelper.onPause();
		}catch(Exception e){
		}
	}
	
	/**
	 * Mirrors onPause in the same order.
	 */
	@Override 
	protected synchronized  void onResume() {
		super.onResume();
		try{
			MobclickAgent.onResume(this);
			bannerAdHelper.onResume();
			nativeAdHelper.onResume();
		}catch(Exception e){
		}
	}

	@Override 
	protected void onDestroy() {
		super.onDestroy();
		
		// Billing is disposed and then nulled; the pending setup, inventory and consume listeners
		// check that null to stop.
		if (billingHelper != null){
			try {
				billingHelper.dispose();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		billingHelper = null;
		
		try{
			bannerAdHelper.onDestroy();
			nativeAdHelper.onDestroy();
		}catch(Exception e){
		}
		System.exit(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which comes later.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置窗口特性:取消标题
		   
		// Runs before anything reads prefsName, appListener, appConfig or adConfig.
		initGame();
		prefs = getSharedPreferences(prefsName,MODE_PRIVATE);		
		rated = prefs.getBoolean("isRate", false);
		buyer = prefs.getBoolean("isBuyer", false);

		RelativeLayout layout = new RelativeLayout(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
       
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		
		// Creates the libGDX view from the subclass's listener and config.
		View gameView = initializeForView(appListener, appConfig);
	     
	    layout.addView(gameView);

	    interstitialHelper = new InterstitialAdHelper(this, adConfig);
	    nativeAdHelper = new NativeAdHelper(this, adConfig);
	    
	    // The full-screen and banner helpers are given the same layout that holds the game view.
	    fullAdHelper = new FullAdHelper(this, layout, adConfig);
	    
	    bannerAdHelper = new BannerAdHelper(this, layout, adConfig);
	    
	    setContentView(layout);
	    
	    // At start the full-screen ad is shown and the banner hidden.
	    fullAdHelper.show();
	    bannerAdHelper.hide();
	    
	    // If creating the helper or starting setup throws, the exception is ignored; billingHelper
	    // stays null only when the constructor itself failed.
	    try{
			billingHelper = new BillingHelper(this, billingKey); 
			    
			billingHelper.setDebugLogging(true);
				    
			 billingHelper.startSetup(new BillingHelper.SetupFinishedListener() {
				@Override
				public void onSetupFinished(BillingResult result) {
		     	   	String toastString = "Problem setting up in-app billing: " + result;
		            if (!result.isSuccess()) {
		            	logMessage(toastString);
		            	return;
		            }
		            
		            // Stops if onDestroy disposed billing while setup was running.
		            if (billingHelper == null){
		            	return;
		            }
		            
		            // Each purchases-updated broadcast triggers a new inventory query; an
		            // exception, such as one from a query already running, is only logged.
		            purchaseReceiver = new PurchasesUpdatedReceiver(new PurchasesUpdatedReceiver.Listener() {
		            	@Override
		            	public void onPurchasesUpdated() {
		            		try{
		            			billingHelper.queryInventory(inventoryListener);
		            		}catch (Exception e) {
		            			logMessage("Error querying inventory. Another async operation in progress.");
		            		}
		            	}
		            });
		            
		            // The receiver is registered only after successful setup, so purchaseReceiver
		            // stays null otherwise.
		            IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
		            registerReceiver(purchaseReceiver, intentFilter);
		            try{
		            	// Initial query; its results go to inventoryListener, which consumes owned
		            	// skus.
		            	billingHelper.queryInventory(inventoryListener);
		            }catch (Exception e) {
		            	logMessage("Error querying inventory. Another async operation in progress.");
		            }			            	
			    }
			});
	    			    
	    }catch(Exception e){
	    	
	    }
	}

	PurchasesUpdatedReceiver purchaseReceiver;
	public final void hideFullAd() {
		fullAdHelper.hide();
	}


	public final void showFullAd() {
		fullAdHelper.show();
	}
	
	public final void showBannerAd () {
		bannerAdHelper.show();
	}
	
	public final void hideBannerAd() {
		bannerAdHelper.hide();
	}
	
	/**
	 * Called early in onCreate, before the view is built; subclasses set appListener and appConfig
	 * here and may set the other protected fields.
	 */
	public abstract void initGame();
}
