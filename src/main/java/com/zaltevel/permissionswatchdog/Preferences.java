/*
 * Caches the app's settings in fields loaded from the default SharedPreferences. Each setter
 * updates its field and commits the value synchronously. A single process-wide instance is created
 * by the first getInstance call and registers itself as a change listener. Edits made elsewhere to
 * the same keys therefore trigger reloadPreferences, which refreshes every field from storage. The
 * context passed on first creation is the one kept.
 */
package com.zaltevel.permissionswatchdog;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Holds preferences information, uses SharedPreferences for persistence.
 *
 */
public class Preferences implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Set by the first getInstance call. killInstance clears it, so the next call builds a new
     * instance from the context passed then.
     */
    private static Preferences mInstance; 
    private SharedPreferences mPref; 
    private Context mContext;

    /**
     * State of this preferences object
     */
    private int mSetupSavedScreenId;

    /* Preferences keys */
    public static final String PREF_KEY_FIRST_LAUNCH = "first_launch";
    public static final String PREF_KEY_ALERTS_ENABLED = "manage_alerts_notification_alerts";
    public static final String PREF_KEY_ALERT_PRIORITY = "manage_alerts_alert_priority";
    public static final String PREF_KEY_USE_KM = "use_km";
    public static final String PREF_KEY_PREMIUM = "premium";
    public static final String PREF_KEY_PREMIUM_AMAZON = "premium_amazon";
    public static final String PREF_KEY_PREMIUM_STANDALONE = "premium_standalone";

    /* Preferences Vars */
    private boolean mAlertsEnabled;
    private boolean mIsFirstLaunch;
    private String mAlertPriority;
    private boolean mUseKm;
    private boolean mIsPremium;
    private boolean mIsPremiumAmazon;
    private boolean mIsPremiumStandalone;

    /**
     * Private constructor
     *
     * @param context the context to retrieve the SharedPreferences
     */
    private Preferences(Context context) {
        mPref = PreferenceManager.getDefaultSharedPreferences(context);
        // The listener is registered before the first load, so changes are picked up from the
        // moment the instance exists.
        mPref.registerOnSharedPreferenceChangeListener(this);
        mContext = context;
        reloadPreferences();
    }

    public void reloadPreferences() {
	    // These defaults apply to keys never written: alerts on, no premium flags, first launch
	    // pending, priority "1" and kilometres off.
	    mAlertsEnabled = mPref.getBoolean(PREF_KEY_ALERTS_ENABLED, true);
        mIsPremium = mPref.getBoolean(PREF_KEY_PREMIUM, false);
        mIsPremiumAmazon = mPref.getBoolean(PREF_KEY_PREMIUM_AMAZON, false);
        mIsPremiumStandalone = mPref.getBoolean(PREF_KEY_PREMIUM_STANDALONE, false);
        mIsFirstLaunch = mPref.getBoolean(PREF_KEY_FIRST_LAUNCH, true);
        // Stored as a string because AsyncServiceApi parses it with Integer.valueOf and expects
        // "1" to "3".
        mAlertPriority = mPref.getString(PREF_KEY_ALERT_PRIORITY, "1");
        mUseKm = mPref.getBoolean(PREF_KEY_USE_KM, false);
    }

    /**
     * Kills current instance.
     * Call this to finalize and clean up.
     */
    public void killInstance() {
        mInstance = null;
    }

    /**
     * Returns the instance of class, creating it if needed
     *
     * @param context the context to retrieve the SharedPreferences
     * @return the shared instance
     */
    public static Preferences getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new Preferences(context);
        }
        return mInstance;
    }

	public boolean getAlertsEnabled(){
		return mAlertsEnabled;
	}

	public void setAlertsEnabled(boolean alertsEnabled){
		this.mAlertsEnabled = alertsEnabled;
		// commit writes synchronously before returning, and the resulting change callback reloads
		// every field from storage.
		mPref.edit().putBoolean(PREF_KEY_ALERTS_ENABLED, mAlertsEnabled).commit();
	}

    public boolean getIsPremium(){
        // Premium counts as true when any one of the three purchase flags is set.
        return (mIsPremium || mIsPremiumStandalone || mIsPremiumAmazon );
    }

    public boolean getIsPremiumIAP(){
        return mIsPremium;
    }

    public boolean getIsPremiumAmazon(){
        return mIsPremiumAmazon;
    }

    public boolean getIsPremiumStandalone(){
        return mIsPremiumStandalone;
    }

    public void setIsPremium(boolean isPremium){
        this.mIsPremium = isPremium;
        mPref.edit().putBoolean(PREF_KEY_PREMIUM, mIsPremium).commit();
    }

    public void setIsPremiumAmazon(boolean isPremiumAmazon){
        this.mIsPremiumAmazon = isPremiumAmazon;
        mPref.edit().putBoolean(PREF_KEY_PREMIUM_AMAZON, mIsPremiumAmazon).commit();
    }

    public void setIsPremiumStandalone(boolean isPremiumStandalone){
        this.mIsPremiumStandalone = isPremiumStandalone;
        mPref.edit().putBoolean(PREF_KEY_PREMIUM_STANDALONE, mIsPremiumStandalone).commit();
    }

    public boolean getIsFirstLaunch(){
        return mIsFirstLaunch;
    }

    public void setIsFirstLaunch(boolean isFirstLaunch){
        this.mIsFirstLaunch= isFirstLaunch;
        mPref.edit().putBoolean(PREF_KEY_FIRST_LAUNCH, mIsFirstLaunch).commit();
    }

    public String getAlertPriority(){
        return mAlertPriority;
    }

    public void setAlertPriority(String alertPriority){
        this.mAlertPriority = alertPriority;
        mPref.edit().putString(PREF_KEY_ALERT_PRIORITY, mAlertPriority).commit();
    }

    public boolean getUseKm(){
        return mUseKm;
    }

    public void setUseKm(boolean useKm){
        this.mUseKm = useKm;
        mPref.edit().putBoolean(PREF_KEY_USE_KM, mUseKm).commit();
    }

    /**
     * Clears all preferences, but keeps the IAP and standalone premium values
     * and marks the first launch as done
     */
    public void clearAllPreferences() {
        // The two flags are copied before clearing because the clear erases them from storage; the
        // setters below write them back. The Amazon flag is not kept, and every other key falls
        // back to its default when next read.
        boolean isPremium = mIsPremium;
        boolean isPremiumStandalone = mIsPremiumStandalone;
        mPref.edit().clear().commit();
        setIsPremium(isPremium);
        setIsPremiumStandalone(isPremiumStandalone);
        setIsFirstLaunch(false);
    }

    /**
     * React to preference changes
     *
     * @param sharedPreferences the shared preferences
     * @param key the shared preference that has changed
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Reload all
        reloadPreferences();
    }
}
