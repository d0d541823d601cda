/*
 * Robolectric tests of the home screen's options menu, purchase flow, rate prompt and back-press
 * exit. Each test starts from TestSupport.freshStart and drives SololearnHomeActivity directly,
 * reading started intents, toasts and dialogs from Robolectric shadows. The menu helper idles the
 * main looper first so the toolbar menu is inflated before items are looked up.
 */
package adwords.fl.com.awords;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adwords.fl.com.awords.Activity.PurchaseActivity;
import adwords.fl.com.awords.Sololearn.SololearnHomeActivity;
import adwords.fl.com.awords.Utils.Utils;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import billing.BillingService;

@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStart();
    }

    @Test
    public void theMenuHidesSettingsAndFeedbackAndPrivacyStartTheirIntents() {
        SololearnHomeActivity home = Robolectric.setupActivity(SololearnHomeActivity.class);
        Menu menu = menu(home);
        assertTrue(menu.findItem(R.id.action_purchase).isVisible());
        assertTrue(menu.findItem(R.id.action_feedback).isVisible());
        assertTrue(menu.findItem(R.id.action_privacy).isVisible());
        assertFalse(menu.findItem(R.id.action_settings).isVisible());

        home.onOptionsItemSelected(menu.findItem(R.id.action_feedback));
        // getNextStartedActivity consumes each intent, so the privacy check sees only the second
        // start.
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(home.getString(R.string.home_feedback_for), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        home.onOptionsItemSelected(menu.findItem(R.id.action_privacy));
        Intent privacy = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(home.getString(R.string.privacy_link), privacy.getDataString());
    }

    @Test
    public void onlyAPaidPurchaseUnlocksAndHidesThePurchaseItem() {
        SololearnHomeActivity home = Robolectric.setupActivity(SololearnHomeActivity.class);
        home.onOptionsItemSelected(menu(home).findItem(R.id.action_purchase));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), intent.getComponent().getClassName());
        // The purchase screen is built from the intent the home screen started, not launched
        // fresh.
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();

        // With billing not yet set to paid, the first tap must leave the flag false and the screen
        // open.
        purchase.findViewById(R.id.btBuy).performClick();
        assertEquals(app.getString(R.string.purchase_not_paid), ShadowToast.getTextOfLatestToast());
        assertFalse(Utils.hasUserUnlockedFull());
        assertFalse(purchase.isFinishing());

        BillingService.setPaidForTest(true);
        purchase.findViewById(R.id.btBuy).performClick();
        assertTrue(Utils.hasUserUnlockedFull());
        assertTrue(purchase.isFinishing());
        // A newly created home screen reads the stored flag and hides the purchase item.
        assertFalse(menu(Robolectric.setupActivity(SololearnHomeActivity.class)).findItem(R.id.action_purchase).isVisible());
    }

    @Test
    public void theRatePromptShowsAtMultiplesOfFiveBelowThirty() {
        // At 4 the prompt stays hidden; each pause and resume after raising the counter rechecks
        // it.
        raiseCounterTo(4);
        ActivityController<SololearnHomeActivity> controller = Robolectric.buildActivity(SololearnHomeActivity.class).setup();
        assertFalse(promptShowing());

        raiseCounterTo(5);
        controller.pause().resume();
        assertTrue(promptShowing());
        // The neutral button bumps the counter from 5 to 6, so the next prompt waits for 10.
        prompt().getActionButton(DialogAction.NEUTRAL).performClick();
        assertEquals(6, Utils.getFeedbackCounter(app));
        assertFalse(promptShowing());

        raiseCounterTo(10);
        controller.pause().resume();
        // Negative first opens a second dialog titled We need your help!, and that dialog's
        // negative closes it.
        prompt().getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals("We need your help!", prompt().getTitleView().getText().toString());
        assertTrue(prompt().isShowing());
        prompt().getActionButton(DialogAction.NEGATIVE).performClick();

        raiseCounterTo(15);
        controller.pause().resume();
        // Positive opens the store page and pushes the counter to at least 30, the value
        // hideFeedbackDialog writes, so later resumes show no prompt.
        prompt().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(shadowOf(controller.get()).getNextStartedActivity().getDataString().startsWith("market://details"));
        assertTrue(Utils.getFeedbackCounter(app) >= 30);
        controller.pause().resume();
        assertFalse(promptShowing());
    }

    @Test
    public void aSecondBackPressWithinTwoSecondsExits() {
        SololearnHomeActivity home = Robolectric.setupActivity(SololearnHomeActivity.class);
        home.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // Idling 2000 ms lets the two-second window lapse, so the next press counts as a first
        // press again and only the third, right after it, exits.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    private static Menu menu(SololearnHomeActivity home) {
        shadowOf(getMainLooper()).idle();
        return ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
    }

    /**
     * Increments through Utils one step at a time until the target, leaving larger values alone.
     */
    private void raiseCounterTo(int counter) {
        while (Utils.getFeedbackCounter(app) < counter) {
            Utils.incrementFeedbackCounter(app);
        }
    }

    private static MaterialDialog prompt() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static boolean promptShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checks the title too, so the help dialog isn't mistaken for the rate prompt.
        return dialog != null && dialog.isShowing() && "Rate Me".equals(prompt().getTitleView().getText().toString());
    }
}
