package com.example.levelup.whitelabel.app.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.pret.pret.android.app.R;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

/**
 * {@link SpannableTextView} is a text view that applies a font size and a
 * {@link CalligraphyTypefaceSpan} to a range of words of its text.
 *
 */
public class SpannableTextView extends AppCompatTextView {

    /**
     * {@code startWordCount} is the number of words from the beginning of the target string to
     * skip before styling starts.
     */
    private int startWordCount;

    /**
     * {@code endWordCount} is the number of words from the beginning of the target string to
     * stop styling.
     */
    private int endWordCount;

    /**
     * {@code textSizeDp} is the font-size in scaled pixels to apply to the target
     * portion of the string.
     */
    private int textSizeDp;

    public SpannableTextView(final Context context) {
        super(context);

        // With null attributes, the defaults apply: start 0, end 1, size 32.
        readAttributes(context, null);
    }

    public SpannableTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
    }

    public SpannableTextView(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(context, attrs);
    }

    /**
     * Read attributes from the backing XML.
     *
     * @param pContext
     * @param pAttributeSet
     */
    private void readAttributes(final Context pContext, final AttributeSet pAttributeSet) {
        final TypedArray mTypedArray = pContext.obtainStyledAttributes(
                pAttributeSet,
                com.example.levelup.whitelabel.app.R.styleable.SpannableTextView,
                0,
                0);

        // Styling runs once, here, on the text present at inflation. Text set later through
        // setText does not get these spans.
        try {
            startWordCount = mTypedArray.getInt(
                    com.example.levelup.whitelabel.app.R.styleable.SpannableTextView_startWordCount,
                    0);

            endWordCount = mTypedArray.getInt(
                    com.example.levelup.whitelabel.app.R.styleable.SpannableTextView_endWordCount,
                    1);

            textSizeDp = mTypedArray.getInt(
                    com.example.levelup.whitelabel.app.R.styleable.SpannableTextView_textSizeDp,
                    32);

            applyStyling();
        } finally {
            // Recycled in finally, so the array is released even if the styling throws.
            mTypedArray.recycle();
        }
    }

    /**
     * Calculate the ending index (offset from the beginning of the backing string) to apply styling
     * to.
     *
     * @return the calculated index.
     */
    private int getEndIndex() {
        final String mWords = getText().toString();

        int mTo = 0;

        // Text with leading whitespace splits into an empty first element, which counts as a word
        // of length 0.
        final String[] mSplit = mWords.split("\\s+");

        final int mWordCount = mSplit.length;

        // Example: "Hello big world" with endWordCount 2 gives 5 + 3 = 8, plus 1 for the space, so
        // the end is 9. That ends the span after "big".
        for (int i = 0; i < mWordCount && i < endWordCount; i++) {
            mTo += mSplit[i].length();
        }

        // Account for white space
        if (mTo > 0 && mWordCount > 1) {
            // One separator between each two words summed; a single word keeps one after it.
            mTo += Math.max(1, Math.min(endWordCount, mWordCount) - 1);
        }

        return mTo;
    }

    /**
     * Calculate the starting index (offset from the beginning of the backing string) to apply
     * styling to.
     *
     * @return the calculated index.
     */
    private int getStartIndex() {
        int mFrom = 0;

        // Only calculate from string position if its > 0
        if (startWordCount > 0) {
            // Example: "Hello big world" with startWordCount 1 gives 5, plus 1, so the span starts
            // at 6, on "big".
            final String mWords = getText().toString();

            final String[] mSplit = mWords.split("\\s+");

            final int mWordCount = mSplit.length;

            for (int i = 0; i < mWordCount && i < startWordCount; ++i) {
                mFrom += mSplit[i].length();
            }

            // Account for white space
            if (mFrom > 0 && mWordCount > 1) {
                // One separator after each word skipped, short of the text's end.
                mFrom += Math.min(startWordCount, mWordCount - 1);
            }
        }

        return mFrom;
    }

    /**
     * Apply font-size and family spanning to the backing string.
     */
    private void applyStyling() {
        final SpannableString mSpannableText = new SpannableString(getText());

        // In the layout editor no spans are set, so the text is shown unstyled.
        if (!isInEditMode()) {
            final int mFrom = getStartIndex();
            final int mTo = getEndIndex();

            // The size is converted from sp to pixels and truncated. For example, 32 sp at a
            // scaled density of 1.5 gives 48 px.
            mSpannableText.setSpan(
                    new AbsoluteSizeSpan(
                            (int) TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_SP,
                                    textSizeDp,
                                    getResources().getDisplayMetrics())),
                    mFrom,
                    mTo,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            mSpannableText.setSpan(
                    new CalligraphyTypefaceSpan(
                            TypefaceUtils.load(
                                    getResources().getAssets(),
                                    getResources().getString(R.string.snell_roundhand))),
                    mFrom,
                    mTo,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // super is called directly, so the spanned text is set as it is, without running this
        // class's styling again.
        super.setText(mSpannableText);
    }
}
