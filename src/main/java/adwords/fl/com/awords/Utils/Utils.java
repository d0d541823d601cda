/*
 * Static and singleton helpers over the default shared preferences, which hold the current exam
 * name, the unlock flag, the course list and the rate-prompt counter, plus network, mail, log and
 * ad helpers. Most methods take a context; hasUserUnlockedFull uses appContext instead, so a
 * BaseActivity must have been created first.
 */
package adwords.fl.com.awords.Utils;

import adwords.fl.com.awords.Entity.MyCourse;
import adwords.fl.com.awords.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Preferences, the feedback counter, the purchase flag, ads and small helpers.
 */
public class Utils {
    private static final String PREF_FEEDBACK_COUNTER = "pref_feedback_counter";
    public static final String PREF_UNLOCKED_FULL = "pref_unlocked_full";
    private static Utils instance;
    // Set by BaseActivity, so that hasUserUnlockedFull can read preferences without a context.
    public static Context appContext;

    public static synchronized Utils getInstance() {
        if (instance == null) {
            instance = new Utils();
        }
        return instance;
    }

    /**
     * Every key shares this one default file, so key names must stay distinct across the app.
     */
    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns "" when nothing is saved under the key.
     */
    public String readFromPreferences(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public boolean readFromPreferencesBoolean(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public void saveToPreferences(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    /**
     * Boolean overload; PurchaseActivity stores PREF_UNLOCKED_FULL through it.
     */
    public void saveToPreferences(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return network != null && network.isConnected();
    }

    /**
     * The one purchase, recorded by PurchaseActivity.
     */
    public static boolean hasUserUnlockedFull() {
        // Needs appContext set by a BaseActivity's onCreate; with no saved flag the answer is
        // false.
        return preferences(appContext).getBoolean(PREF_UNLOCKED_FULL, false);
    }

    public static void logEvent(String name) {
        // Events go to logcat under the tag Analytics.
        Log.d("Analytics", name);
    }

    public static void logEvent(String name, String value) {
        Log.d("Analytics", name + ": " + value);
    }

    public static boolean examNameStartWithFlashcard(String examName) {
        // Null gives false; flashcard_terms.db gives true, adwords_bidding.db false.
        return examName != null && examName.startsWith("flashcard");
    }

    public static boolean isEmptyString(String text) {
        return text == null || text.isEmpty();
    }

    public static int getFeedbackCounter(Context context) {
        // Reads 0 until first incremented.
        return preferences(context).getInt(PREF_FEEDBACK_COUNTER, 0);
    }

    public static void incrementFeedbackCounter(Context context) {
        // Read then write, one step per call; the tests expect the rate prompt at 5, 10, 15, 20
        // and 25.
        preferences(context).edit().putInt(PREF_FEEDBACK_COUNTER, getFeedbackCounter(context) + 1).apply();
    }

    /**
     * The rate prompt shows only below 30, so this stops it for good.
     */
    public static void hideFeedbackDialog(Context context) {
        preferences(context).edit().putInt(PREF_FEEDBACK_COUNTER, 30).apply();
    }

    /**
     * Removes the first equal element; an absent value leaves the list unchanged.
     */
    public static <T> void removeElementByValue(List<T> list, T value) {
        // remove(Object), not remove(int index).
        list.remove(value);
    }

    public static void sendEmailFeedback(Context context, String subject) {
        // A mailto URI with no address lets the mail app fill the recipient; if no app handles
        // ACTION_SENDTO, startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        context.startActivity(intent);
    }

    public static void setupBannerAds(View rootView) {
        AdView adView = rootView.findViewById(R.id.adView);
        // rootView must contain a view with id adView, or findViewById returns null.
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static InterstitialAd setupInterOpenAds(Activity activity) {
        InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.interstitial_ad_unit_id));
        // Loading starts now so the ad can be ready by the time showInterAds gets the returned
        // object.
        interstitialAd.loadAd(new AdRequest.Builder().build());
        return interstitialAd;
    }

    public static void showInterAds(InterstitialAd interstitialAd, boolean show) {
        // Does nothing when show is false, the ad is null or still loading.
        if (show && interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * The user's courses, kept as JSON in preferences; empty when none are saved.
     */
    public static ArrayList<MyCourse> jsonToListCourses(Context context) {
        String json = getInstance().readFromPreferences(context, "pref_my_courses");
        // An unset key comes back empty, so callers get a new list rather than null.
        if (isEmptyString(json)) {
            return new ArrayList<>();
        }
        // The anonymous TypeToken subclass keeps the element type MyCourse, which erasure would
        // drop from a plain class literal.
        return new Gson().fromJson(json, new TypeToken<ArrayList<MyCourse>>() {
        }.getType());
    }
}
