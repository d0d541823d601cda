/*
 * Subclasses assign rootView in onCreateView and keep it for later view lookups.
 */
package adwords.fl.com.awords.Fragment;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the home screen's tabs, which inflate their layout into rootView.
 */
public class BaseFragment extends Fragment {
    protected View rootView;
}
