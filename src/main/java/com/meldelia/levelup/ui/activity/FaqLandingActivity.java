package com.meldelia.levelup.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.IntentUtil;

/**
 * The FAQ: its entries, and a button that opens the support ticket form.
 */
public class FaqLandingActivity extends AbstractLevelUpActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.levelup_activity_faq_landing);
        setTitle(R.string.levelup_title_faq);
        configureActionBar();
        ((ListView) getView(R.id.levelup_faq_list)).setAdapter(new ArrayAdapter<>(this,
            android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.levelup_faq_entries)));
        getView(R.id.levelup_faq_support).setOnClickListener(v -> startActivity(
            LevelUpSupportActivity.putSubject(getString(R.string.levelup_faq_support_subject),
                IntentUtil.getActivityIntent(this, R.string.levelup_activity_support))));
    }

    /** Sets up the action bar; by default it keeps the screen's title. */
    public void configureActionBar() {
    }

    /** The view of this screen with the given id. */
    public View getView(int id) {
        return findViewById(id);
    }
}
