/*
 * Robolectric tests of the LevelUpCodeActivity home on a simulated phone with a fake platform,
 * with a user signed in before each test. With a card, the home shows a QR code that decodes to
 * the user's payment token, and a toggle opens the drawer. A stored flag opens the drawer on one
 * start only. A token message shows a banner that leads to adding a card. Without a card, the
 * start goes through the not-eligible screen and adding a card back to the code. The payment
 * method screen shows the card and removes it.
 */
package com.example.levelup.whitelabel.app.ui.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.meldelia.levelup.core.storage.PreferenceUtil;
import com.meldelia.levelup.core.storage.provider.PaymentTokenContract;
import com.meldelia.levelup.ui.activity.AddCardActivity;
import com.pret.pret.android.app.R;
import com.pret.pret.android.device.Phone;
import com.pret.pret.android.platform.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives bitmaps real pixels, which the QR decoding in the first test needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelUpCodeActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private Phone phone;

    private PlatformServer.Account jane;

    /**
     * Each test gets a fresh phone and sign-in, so it starts from its own platform state. A card
     * is added only where a test needs one.
     */
    @Before
    public void signInJane() throws Exception {
        phone = new Phone();
        jane = SignIn.jane(phone);
    }

    private DrawerLayout drawer() {
        return phone.top().findViewById(R.id.levelup_drawer_layout);
    }

    @Test
    public void startSignedInShowsTheCodeOfTheIssuedTokenAndTheToggleOpensTheDrawer() throws Exception {
        SignIn.addCard();
        Activity home = phone.start();
        assertTrue(home instanceof LevelUpCodeActivity);

        // The code's pixels are read from the image view's bitmap and decoded with ZXing's QR
        // reader. The test thus checks what a scanner would read, not how the image is drawn.
        Bitmap code = ((BitmapDrawable) ((ImageView) home.findViewById(R.id.levelup_code_image)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
            new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertEquals(jane.paymentToken, decoded);

        phone.tap("Open the menu");
        assertTrue(drawer().isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void theStoredFlagOpensTheDrawerOnce() {
        SignIn.addCard();
        // The flag is stored under the key named by openDrawerExtra before start.
        PreferenceUtil.putBoolean(app, LevelUpCodeActivity.openDrawerExtra, true);
        phone.start();
        assertTrue(drawer().isDrawerOpen(GravityCompat.START));
        // The read defaults to true, so it passes only if the home stored false in place of the
        // flag.
        assertFalse(PreferenceUtil.getBoolean(app, LevelUpCodeActivity.openDrawerExtra, true));
        // A second phone on the same platform starts again and must find the drawer closed.
        assertFalse(new Phone(phone.platform()).start().<DrawerLayout>findViewById(R.id.levelup_drawer_layout)
            .isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void theBannerShowsTheTokenMessageHidesTheFooterAndOpensAddCard() {
        SignIn.addCard();
        Activity home = phone.start();
        ContentValues message = new ContentValues();
        message.put("message", "Your card was declined. Add another one.");
        message.put("action", "add_payment_method");
        // The message and action are written straight into the payment token row through the
        // content provider. add_payment_method is the value that PaymentTokenAction parses to
        // ADD_PAYMENT_METHOD.
        app.getContentResolver().update(PaymentTokenContract.getContentUri(app), message, null, null);
        phone.settle();
        // Idling the main looper for one second of virtual time runs any work posted to it with a
        // delay up to that long.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        TextView banner = home.findViewById(R.id.levelup_payment_token_message);
        assertEquals("Your card was declined. Add another one.", banner.getText().toString());
        assertEquals(View.VISIBLE, banner.getVisibility());
        // While the banner shows, the footer must be invisible rather than gone.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.levelup_code_footer_text).getVisibility());

        // Tapping the banner by its text must open AddCardActivity, the screen its action names.
        phone.tap("Your card was declined. Add another one.");
        assertTrue(phone.top() instanceof AddCardActivity);
    }

    @Test
    public void withoutAPaymentMethodTheNotEligibleScreenLeadsToAddCardAndBackToTheCode() {
        // Signed in with no card, the start lands on NotPaymentEligibleActivity, whose button1
        // must lead to adding a card.
        assertTrue(phone.start() instanceof NotPaymentEligibleActivity);
        phone.tap("button1");
        assertTrue(phone.top() instanceof AddCardActivity);

        // 5555555555554444 is a widely used test card number. After Add card, the platform's first
        // card must end in 4444, and the app must be back on the code screen.
        phone.type("levelup_credit_card_number", "5555555555554444");
        phone.type("levelup_credit_card_cvv", "321");
        phone.type("levelup_credit_card_postal_code", "EC1A 1BB");
        phone.tap("Add card");
        assertEquals("4444", jane.cards.get(0).last4);
        assertTrue(phone.top() instanceof LevelUpCodeActivity);
    }

    @Test
    public void paymentMethodDetailShowsTheCardAndRemovesIt() {
        SignIn.addCard();
        phone.start();
        phone.tap("Open the menu");
        phone.tap("Payment method");
        assertTrue(phone.top() instanceof PaymentMethodDetailActivity);
        // The card shows masked to its last four digits. The header image's tag must carry the
        // Visa drawable id, which is how the test reads which image is set.
        assertEquals("•••• 1111", phone.<TextView>find("levelup_payment_method_detail_card_last_4_text").getText().toString());
        assertEquals(R.drawable.levelup_payment_method_visa,
            phone.find("levelup_payment_method_detail_header_image").getTag());

        // Removing the card must mark it inactive on the platform and swap the header to the
        // no-card image. The screen must then offer to add a card and no longer show Remove card.
        phone.tap("Remove card");
        assertFalse(jane.cards.get(0).active);
        assertEquals(R.drawable.levelup_payment_method_none,
            phone.find("levelup_payment_method_detail_header_image").getTag());
        assertTrue(phone.describe().contains("Add a card to pay with the app."));
        assertFalse(phone.describe().contains("Remove card"));
    }
}
