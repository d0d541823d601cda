/*
 * Shows one Buy button, and each tap asks BillingService to buy the full_content item. On a paid
 * result it stores PREF_UNLOCKED_FULL, which Utils.hasUserUnlockedFull and, through it,
 * InitGameDataAsyncTask read, then closes the screen.
 */
package adwords.fl.com.awords.Activity;

import adwords.fl.com.awords.R;
import adwords.fl.com.awords.Utils.Utils;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import billing.BillingService;

/**
 * Buys the one purchase that unlocks the full content. Only a paid answer from billing records the
 * unlock.
 */
public class PurchaseActivity extends BaseActivity {
    private static final String SKU_FULL_CONTENT = "full_content";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        findViewById(R.id.btBuy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a false result nothing is stored and the screen stays open, so the user can
                // tap again.
                if (BillingService.purchase(SKU_FULL_CONTENT)) {
                    Utils.getInstance().saveToPreferences(PurchaseActivity.this, Utils.PREF_UNLOCKED_FULL, true);
                    Toast.makeText(PurchaseActivity.this, R.string.purchase_done, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(PurchaseActivity.this, R.string.purchase_not_paid, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
