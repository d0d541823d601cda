/*
 * Base activity for the app's screens. onCreate publishes the application context to
 * Utils.appContext and loads the previous run's exam into SessionData once per process.
 * showProgress and dismisProgress share one lazily made, non-cancelable dialog per activity.
 */
package adwords.fl.com.awords.Activity;

import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.Utils.Utils;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: a progress dialog, and the state read once at start.
 */
public class BaseActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before anything calls Utils.hasUserUnlockedFull, which reads preferences
        // through this static context.
        Utils.appContext = getApplicationContext();
        // The exam chosen in an earlier run; read once, so this run's choices don't move the highlight.
        if (SessionData.getInstance().oldExamName == null) {
            SessionData.getInstance().oldExamName = Utils.getInstance().readFromPreferences(this, "currentExamName");
        }
    }

    public void showProgress(String message) {
        // The dialog is reused across calls, so a second showProgress only swaps the message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void dismisProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
