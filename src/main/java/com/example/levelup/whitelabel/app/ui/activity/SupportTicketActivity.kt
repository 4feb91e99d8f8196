/*
 * Extends the support screen so the support ticket form scrolls when the soft keyboard appears,
 * and sets the header texts when m() is non-null. A global layout listener compares the scroll
 * view's height with its root view's height on each layout pass and scrolls to a fixed offset when
 * the gap exceeds 200dp.
 */
package com.example.levelup.whitelabel.app.ui.activity

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.widget.ScrollView
import com.pret.pret.android.app.R
import com.meldelia.levelup.ui.activity.LevelUpSupportActivity

class SupportTicketActivity : LevelUpSupportActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val scrollView = findViewById<ScrollView>(R.id.support_ticket_scroll_layout) as ScrollView

        // Runs on every layout pass, so the scroll happens again each time layout changes while
        // the gap stays over the threshold.
        scrollView.viewTreeObserver.addOnGlobalLayoutListener {
            val rootView = scrollView.rootView
            // A large height difference means the soft keyboard is covering part of the screen.
            val heightDiff = rootView.height - scrollView.height
            // At density 2.0 the threshold is 400px; a gap of 500px triggers the scroll.
            val thresholdPx = dpToPx(this@SupportTicketActivity, 200f)
            if (heightDiff > thresholdPx)
                // At density 2.0, scrollOffsetDp of 220 becomes a scroll to y = 440px.
                scrollView.smoothScrollTo(0, dpToPx(this@SupportTicketActivity, scrollOffsetDp.toFloat()))
        }
    }

    override fun e() {
        // The header texts are set only when m() returns non-null; otherwise this does nothing.
        if (m() != null) {
            g().setText(R.string.levelup_faq_support_header_title)
            h().setText(R.string.levelup_faq_support_header_text)
        }
    }

    companion object {
        /**
         * A companion var, so its value is shared by every instance of this activity.
         */
        private var scrollOffsetDp = 220

        fun dpToPx(context: Context, dp: Float): Int {
            val metrics = context.resources.displayMetrics
            val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics)
            // toInt truncates, so 200dp at density 1.33 gives 266.0 and returns 266.
            return px.toInt()
        }
    }
}
