package com.meldelia.levelup.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;

/**
 * The title of an action bar tab.
 */
public class ActionBarTabTextView extends AppCompatTextView {

    public ActionBarTabTextView(Context context) {
        super(context, null, android.support.v7.appcompat.R.attr.actionBarTabTextStyle);
    }
}
