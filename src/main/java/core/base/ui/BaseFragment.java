/*
 * Binds ButterKnife fields through bindView, which a subclass calls with its inflated root. It
 * also routes the host's handleBackPress to onBackPressed, the method subclasses override.
 */
package core.base.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

/**
 * Base of the app's fragments: binds the views of an inflated layout and lets the host offer back
 * presses to the fragment first.
 */
public class BaseFragment extends Fragment implements BackPressHandler {

    /** False by default: the host goes back as usual. */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean handleBackPress() {
        return onBackPressed();
    }

    protected void bindView(View v) {
        ButterKnife.bind(this, v);
    }
}
