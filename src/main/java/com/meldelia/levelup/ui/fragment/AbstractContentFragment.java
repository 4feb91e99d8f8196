package com.meldelia.levelup.ui.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * A fragment whose content stays hidden until it is ready to show.
 */
public abstract class AbstractContentFragment extends Fragment {

    /**
     * @param shown whether the content is shown.
     */
    public void a(boolean shown) {
        View content = getView();
        if (null != content) {
            content.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
