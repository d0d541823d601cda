/*
 * Home-screen tab that just inflates its layout; newInstance takes no arguments, so there is no
 * state to pass.
 */
package adwords.fl.com.awords.Sololearn;

import adwords.fl.com.awords.Fragment.BaseFragment;
import adwords.fl.com.awords.R;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The exam builder tab.
 */
public class ExamBuilderFragment extends BaseFragment {

    public static ExamBuilderFragment newInstance() {
        return new ExamBuilderFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_exam_builder, container, false);
        return rootView;
    }
}
