/*
 * Shows the stored payment token as a QR code. A CursorLoader reads the token's data column, and
 * each finished load redraws the image, or clears it when no row exists. Every resume calls
 * PaymentTokenRefreshCallback.refresh. Both the loader start and the refresh are skipped when the
 * superclass is already finishing a signed-out user.
 */
package com.meldelia.levelup.ui.activity;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.meldelia.levelup.core.storage.provider.PaymentTokenContract;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.PaymentTokenRefreshCallback;
import com.meldelia.levelup.ui.util.LoaderIdUtil;

/**
 * The payment code: the user's payment token as a QR code, refreshed from the platform on every resume.
 */
public class LevelUpCodeActivity extends AbstractSecureLevelUpActivity {

    /**
     * Static, so every instance of this screen uses the same loader id.
     */
    private static final int tokenLoaderId = LoaderIdUtil.getNewLoaderId();

    /** The QR code's size in pixels. */
    private static final int CODE_SIZE = 480;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.levelup_activity_levelup_code);
        // AbstractSecureLevelUpActivity.onCreate finishes the screen when no access token is
        // stored, so no loader is started then.
        if (!isFinishing()) {
            getSupportLoaderManager().initLoader(tokenLoaderId, null, new TokenLoaderCallbacks());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isFinishing()) {
            PaymentTokenRefreshCallback.refresh(this);
        }
    }

    /** The QR code of the data, black on white. */
    static Bitmap encode(String data) {
        try {
            // The loops below read width and height from the matrix rather than from CODE_SIZE; at
            // 480 by 480 the array holds 230400 pixels.
            BitMatrix matrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, CODE_SIZE, CODE_SIZE);
            int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    // Row-major index: the pixel at x=3, y=2 of a 480-wide matrix lands at 2 × 480
                    // + 3 = 963.
                    pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            // An encoding failure surfaces as an unchecked exception about the input data.
            throw new IllegalArgumentException(e);
        }
    }

    private final class TokenLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Only the data column is projected, so onLoadFinished reads it at index 0.
            return new CursorLoader(LevelUpCodeActivity.this, PaymentTokenContract.getContentUri(LevelUpCodeActivity.this),
                new String[] {"data"}, null, null, null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            ImageView code = findViewById(R.id.levelup_code_image);
            // A null or empty cursor clears the image, so a stale code is not left on screen.
            code.setImageBitmap(null != cursor && cursor.moveToFirst() ? encode(cursor.getString(0)) : null);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    }
}
