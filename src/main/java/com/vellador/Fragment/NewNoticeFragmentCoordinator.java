/*
 * Holds only a public TAG string equal to this class's simple name.
 */
package com.vellador.Fragment;

import androidx.fragment.app.Fragment;

/**
 * A screen of the wider app that this part only hosts or names; its content is not part of this code.
 */
public class NewNoticeFragmentCoordinator extends Fragment {

    public static final String TAG = "NewNoticeFragmentCoordinator";
}
