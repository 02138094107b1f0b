/*
 * Gives each screen its layout during onCreate and provides toolbar lookup and dialog closing.
 * Subclasses must call super.onCreate before touching views, because the content view is only set
 * there.
 */
package core.base.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.vellador.R;

/**
 * Base of the app's screens: sets the layout named by getLayoutId() and finds the toolbar
 * (R.id.toolbar). Subclasses call setSupportActionBar themselves.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    /** True when the layout has a toolbar (R.id.toolbar). */
    protected boolean isToolbarEnabled() {
        return getToolbar() != null;
    }

    protected Toolbar getToolbar() {
        // Looked up on each call; null when the layout has no view with that id, which is what
        // isToolbarEnabled tests.
        return findViewById(R.id.toolbar);
    }

    /**
     * Closes the dialogs this screen has open through its fragment manager.
     */
    protected void hideDialog() {
        // dismissAllowingStateLoss works even after the state has been saved, where plain dismiss
        // would throw. Only dialogs of this activity's own fragment manager are closed, not those
        // held by child fragments.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && fragment.isAdded()) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
    }
}
