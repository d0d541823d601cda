/*
 * Hosts the home screen: three fragments in a ViewPager with tabs, and a toolbar title that
 * follows the selected page. The selected page is kept in SessionData.homefragmentIndex, so it
 * survives recreation of the activity. While started, the activity listens on EventBus for loading
 * events and shows or hides a progress dialog. On each resume it may show an interstitial ad and
 * the rate prompt, which is driven by a feedback counter. The rate prompt can lead on to a second
 * dialog that offers to email feedback. Back must be pressed twice within two seconds to leave.
 */
package adwords.fl.com.awords.Sololearn;

import adwords.fl.com.awords.Activity.BaseActivity;
import adwords.fl.com.awords.Activity.PurchaseActivity;
import adwords.fl.com.awords.Activity.SettingActivity;
import adwords.fl.com.awords.R;
import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.Utils.Utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SololearnHomeActivity extends BaseActivity {

    /**
     * Kept between resumes so showRateDialog can tell whether the prompt is already open.
     */
    private MaterialDialog feedbackDialog;
    private MaterialDialog emailDialog;
    private InterstitialAd mInterstitialAd;
    TabLayout tabLayout;
    private ViewPager viewPager;
    private Toolbar toolbar;
    /**
     * Holds title string resource ids, one per page in page order, which onPageSelected and
     * setupToolbar index by page.
     */
    private ArrayList<Integer> listTabDesc = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setupToolbar, which reads listTabDesc to pick the first title.
        initTabIcons();
        setContentView(R.layout.activity_sololearn_home);
        setupToolbar();
        setSupportActionBar(toolbar);

        viewPager = findViewById(R.id.viewpager);
        // The adapter has to be set before setupTablayout, because setupWithViewPager takes the
        // tab labels from getPageTitle.
        setupViewPager(viewPager);
        setupTablayout();
        mInterstitialAd = Utils.setupInterOpenAds(this);
    }

    private void showRateDialog() {
        // The prompt shows when the counter is a multiple of 5 below 30, that is at 5, 10, 15, 20
        // and 25. From 30 on it never shows. The dialog is rebuilt on each show, unless it is
        // still open from an earlier resume.
        int i = Utils.getFeedbackCounter(this);
        if (i > 0 && i < 30) {
            if (i % 5 == 0) {
                if (feedbackDialog == null || !feedbackDialog.isShowing()) {
                    buildDialog();
                }
                if (feedbackDialog != null) {
                    feedbackDialog.show();
                }
            } else {
                if (feedbackDialog != null) {
                    feedbackDialog.dismiss();
                }
            }
        } else {
            if (feedbackDialog != null) {
                feedbackDialog.dismiss();
            }
        }
    }

    private void setupTablayout() {
        tabLayout = findViewById(R.id.tablayout);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initTabIcons() {
        listTabDesc.add(R.string.home_guide_desc);
        listTabDesc.add(R.string.home_learn_desc);
        listTabDesc.add(R.string.home_card_desc);
        listTabDesc.add(R.string.home_exam_desc);
        // Dropping the guide entry leaves three ids (learn, card, exam), matching the three pages;
        // page 0 maps to the learn description.
        Utils.removeElementByValue(listTabDesc, R.string.home_guide_desc);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        // Menu items are hidden by position, so reordering the menu resource changes which ones
        // are hidden. The third item is always hidden, and the first only once full access is
        // unlocked.
        if (Utils.hasUserUnlockedFull()) {
            menu.getItem(0).setVisible(false);
        }
        menu.getItem(2).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent;
        if (id == R.id.action_settings) {
            intent = new Intent(this, SettingActivity.class);
            startActivity(intent);
        } else if (id == R.id.action_purchase) {
            intent = new Intent(this, PurchaseActivity.class);
            startActivity(intent);
        } else if (id == R.id.action_feedback) {
            Utils.sendEmailFeedback(this, getString(R.string.home_feedback_for));
        } else if (id == R.id.action_privacy) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_link)));
            startActivity(browserIntent);
        }

        // Every branch falls through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.showOverflowMenu();
        // Both branches show the same text; the else branch passes the resource id to
        // setTitle(int), which resolves it.
        if (SessionData.getInstance().homefragmentIndex <= 1) {
            toolbar.setTitle(getString(listTabDesc.get(SessionData.getInstance().homefragmentIndex)));
        } else {
            toolbar.setTitle(listTabDesc.get(SessionData.getInstance().homefragmentIndex));
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(SelectTopicFragment.newInstance(), getString(R.string.home_test_tab));
        adapter.addFrag(SelectCardFragment.newInstance(), getString(R.string.home_card_tab));
        adapter.addFrag(ExamBuilderFragment.newInstance(), getString(R.string.home_exam_tab));
        viewPager.setAdapter(adapter);
        // Restores the last selected page from SessionData rather than always opening on the first
        // tab.
        viewPager.setCurrentItem(SessionData.getInstance().homefragmentIndex);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Saved on every page change so the next setupToolbar and setCurrentItem restore
                // this page.
                SessionData.getInstance().homefragmentIndex = i;
                if (SessionData.getInstance().homefragmentIndex == 0) {
                    toolbar.setTitle(getString(listTabDesc.get(SessionData.getInstance().homefragmentIndex)));
                } else {
                    toolbar.setTitle(listTabDesc.get(SessionData.getInstance().homefragmentIndex));
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // With three pages a limit of 3 keeps all fragments alive, so the topic list is not
        // rebuilt when the user swipes back.
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * Keeps fragments and titles in parallel lists whose indices match; addFrag must run before
     * the adapter is attached.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    private void buildDialog() {
        // autoDismiss is off, so each button callback closes the dialog itself (the positive one
        // delegates to Utils.hideFeedbackDialog).
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title("Rate Me")
                .content("We hope you're loving our app. If you are, would you mind taking a quick moment to leave us a positive review?")
                .positiveText("4-5*")
                .negativeText("1-3*")
                .neutralText("Later")
                .autoDismiss(false)
                .canceledOnTouchOutside(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The positive choice does not raise the counter, unlike the other two
                        // buttons.
                        Utils.logEvent("RateApp", "5");
                        Utils.hideFeedbackDialog(SololearnHomeActivity.this);
                        rateApp();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Utils.logEvent("RateApp", "1");
                        // Raising the counter moves it off a multiple of 5 (say 10 to 11), so the
                        // next resume does not show the prompt again.
                        Utils.incrementFeedbackCounter(SololearnHomeActivity.this);
                        feedbackDialog.dismiss();
                        buildEmailDialog();
                        if (emailDialog != null) {
                            emailDialog.show();
                        }
                    }
                })
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // "Later" also moves the counter on, so the prompt returns five steps
                        // later, for example at 15 after being dismissed at 10.
                        Utils.incrementFeedbackCounter(SololearnHomeActivity.this);
                        feedbackDialog.dismiss();
                    }
                });

        builder.positiveColor(ContextCompat.getColor(this, R.color.colorPrimary));
        builder.negativeColor(ContextCompat.getColor(this, R.color.colorPrimary));
        builder.neutralColor(ContextCompat.getColor(this, R.color.gray1));
        feedbackDialog = builder.build();
    }

    private void buildEmailDialog() {
        // Built fresh each time the negative rate button is pressed, replacing any earlier
        // instance.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title("We need your help!")
                .content("Would you like to send your feedback to our developers to make this app better?")
                .positiveText("OK")
                .negativeText("NO, THANKS")
                .autoDismiss(false)
                .canceledOnTouchOutside(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        emailDialog.dismiss();
                        Utils.sendEmailFeedback(SololearnHomeActivity.this, getString(R.string.home_feedback_for));
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        emailDialog.dismiss();
                    }
                });

        builder.positiveColor(ContextCompat.getColor(this, R.color.colorPrimary));
        builder.negativeColor(ContextCompat.getColor(this, R.color.gray1));
        emailDialog = builder.build();
    }

    /**
     * MAIN thread mode makes the progress dialog calls run on the UI thread even though the events
     * are posted from the async task's callbacks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventContainer event) {
        if (event.getEventType() == EventContainer.EventType.DISPLAY_LOADING)
            showProgress("Loading data...");
        else if (event.getEventType() == EventContainer.EventType.HIDE_LOADING)
            dismisProgress();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so loading events posted while the activity
        // is stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // The first-open flag is cleared the first time the activity stops, which enables ads from
        // the next resume and in the topic fragment.
        if (Utils.getInstance().readFromPreferencesBoolean(this, "pref_firsttime_open_app", true)) {
            Utils.getInstance().saveToPreferences(this, "pref_firsttime_open_app", false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The interstitial is skipped for the whole first session, because the flag stays true
        // until onStop.
        if (!Utils.getInstance().readFromPreferencesBoolean(this, "pref_firsttime_open_app", true)) {
            Utils.showInterAds(mInterstitialAd, true);
        }
        showRateDialog();
    }

    /**
     * Opens the store page through a market URI; the catch turns a failed launch, such as no app
     * handling the URI, into a toast.
     */
    private void rateApp() {
        try {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.example.examapp"));
            startActivity(rateIntent);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Unable to Connect! Try Again...", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Set by the first back press and cleared after 2000 ms by the posted runnable.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        // A second press inside the window reaches super.onBackPressed; a later one just restarts
        // the window and shows the toast again.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }
}
