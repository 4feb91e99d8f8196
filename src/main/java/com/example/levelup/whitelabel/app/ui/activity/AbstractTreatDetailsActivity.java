/*
 * Shows a treat-details screen whose header holds either a static image or a looping video, with
 * the content supplied by a subclass. onCreate reads the merchant id from the launching intent,
 * sets the shared layout, and then calls the subclass's setupViews, which picks the header through
 * showImage or playVideo. playVideo registers the activity as the TextureView's surface listener.
 * When the surface becomes available, a MediaPlayer is prepared asynchronously, and
 * PreparedListener hides the progress view and starts playback. When the surface is destroyed, the
 * player and its Surface are released. Two nested dialog fragments handle errors: one shows a
 * title and message passed in its arguments, and the other reports a gift card that is not
 * payment-eligible.
 */
package com.example.levelup.whitelabel.app.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import com.pret.pret.android.app.R;
import com.meldelia.levelup.core.util.Key;

import java.util.HashMap;

public abstract class AbstractTreatDetailsActivity extends com.meldelia.levelup.ui.activity.BaseActivity
        implements TextureView.SurfaceTextureListener {

    /**
     * Created lazily on the first lookup and keyed by boxed view id; a lookup that finds no view
     * stores null, and since get then returns null again, findViewById is repeated for that id on
     * every call.
     */
    private HashMap cachedViews;

    /**
     * Finds a view by its ID, caching the result for later lookups.
     */
    public View findCachedViewById(int id) {
        if (cachedViews == null) {
            cachedViews = new HashMap();
        }
        View view = (View) cachedViews.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            cachedViews.put(Integer.valueOf(id), view);
        }
        return view;
    }

    /**
     * Null until onSurfaceTextureAvailable creates it; PreparedListener reaches it through
     * getPlayer to start playback.
     */
    private MediaPlayer player;
    private Surface surface;
    private String videoURL;
    /**
     * Package-private, so subclasses and classes in this package can read it once onCreate has
     * filled it.
     */
    long merchantId;
    /**
     * Built in the static block; onCreate reads the intent extra under this key, and
     * getMerchantIdKey exposes it so callers can write that extra.
     */
    private static final String EXTRA_MERCHANT_ID;
    /**
     * Companion has no members beyond its constructors; this instance is made through the one that
     * takes a byte marker.
     */
    public static final Companion Companion = new Companion((byte) 0);

    static {
        EXTRA_MERCHANT_ID = Key.extra(AbstractTreatDetailsActivity.class, "merchantID");
    }

    public static final MediaPlayer getPlayer(AbstractTreatDetailsActivity activity) {
        return activity.player;
    }

    /**
     * Callers must put the merchant id under this key with a long value, because onCreate reads it
     * with getLong.
     */
    public static final String getMerchantIdKey() {
        return AbstractTreatDetailsActivity.EXTRA_MERCHANT_ID;
    }

    /**
     * {@link #findCachedViewById(int)} under the name subclasses override.
     */
    public View findCachedView(int id) {
        return findCachedViewById(id);
    }

    protected final View getInfoFragmentLayout() {
        return this.findCachedViewById(com.example.levelup.whitelabel.app.R.id.levelup_activity_treat_details_info_fragment);
    }

    private ImageView getImageView() {
        return (ImageView) this.findCachedViewById(com.example.levelup.whitelabel.app.R.id.levelup_treats_treat_details_image_padded);
    }

    protected final View getProgressView() {
        return this.findCachedViewById(com.example.levelup.whitelabel.app.R.id.levelup_treats_treat_details_progress);
    }

    private TextureView getVideoView() {
        return (TextureView) this.findCachedViewById(com.example.levelup.whitelabel.app.R.id.levelup_treats_treat_details_video);
    }

    private ImageView getVideoBackgroundView() {
        return (ImageView) this.findCachedViewById(com.example.levelup.whitelabel.app.R.id.levelup_treats_treat_details_video_background);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        // The launching intent must carry extras, since getExtras is used without a check; if the
        // merchant key is absent, getLong yields 0.
        this.merchantId = intent.getExtras().getLong(AbstractTreatDetailsActivity.EXTRA_MERCHANT_ID);
        // The layout is set before setupViews, because every cached lookup the subclass makes
        // searches this layout.
        this.setContentView(R.layout.levelup_activity_treat_details);
        this.setupViews();
    }

    public abstract void setupViews();

    protected final void showImage(int imageResId) {
        // GONE on the video views removes them from the layout, so only the image takes up space.
        this.getVideoView().setVisibility(View.GONE);
        this.getVideoBackgroundView().setVisibility(View.GONE);
        this.getImageView().setVisibility(View.VISIBLE);
        this.getImageView().setImageDrawable(this.getResources().getDrawable(imageResId));
    }

    /**
     * Shows the video views; playback starts once the video surface is available.
     */
    protected final void playVideo(String videoURL) {
        // The image keeps its space in the layout while the video shows.
        this.getImageView().setVisibility(View.INVISIBLE);
        this.getVideoBackgroundView().setVisibility(View.VISIBLE);
        this.getVideoView().setVisibility(View.VISIBLE);
        // Stored before the listener is set, because onSurfaceTextureAvailable reads it as the
        // data source.
        this.videoURL = videoURL;
        this.getVideoView().setSurfaceTextureListener(this);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself; the player's
        // surface is released here.
        this.player.release();
        // Both fields are set only in onSurfaceTextureAvailable, so this callback relies on that
        // one having run first.
        this.surface.release();
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int w, int h) {
        // The Surface wraps the TextureView's SurfaceTexture so MediaPlayer can draw frames into
        // it.
        Surface s = new Surface(surface);
        this.surface = s;

        try {
            getVideoView().setVisibility(View.VISIBLE);
            this.player = new MediaPlayer();
            this.player.setDataSource(videoURL);
            this.player.setSurface(s);
            // prepareAsync returns at once, and the player calls this listener later when the
            // stream is ready.
            this.player.setOnPreparedListener(new PreparedListener(this));
            this.player.prepareAsync();
            this.player.setLooping(true);
        } catch (Exception e) {
            Object[] as = new Object[1];
            as[0] = "Couldn't play video";
            // The exception is only printed; the header stays as it was, and hiding the progress
            // view below ends the loading state.
            e.printStackTrace();
            // No video comes, so the progress view goes.
            getProgressView().setVisibility(View.GONE);
        }

    }

    /**
     * Hides the progress view and starts playback once the video is prepared.
     */
    private static final class PreparedListener implements MediaPlayer.OnPreparedListener {
        /**
         * Keeps the activity so the callback can reach its progress view and player.
         */
        private final AbstractTreatDetailsActivity activity;

        @Override
        public void onPrepared(MediaPlayer mp) {
            // The progress view is hidden before start so it does not cover the first frame.
            this.activity.getProgressView().setVisibility(View.GONE);
            AbstractTreatDetailsActivity.getPlayer(this.activity).start();
        }

        PreparedListener(AbstractTreatDetailsActivity activity) {
            this.activity = activity;
        }

    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte constructorMarker) {
            this();
        }
    }

    /**
     * Shows an alert whose title and message come from the arguments written by
     * setTitleAndMessage.
     */
    public static final class TreatErrorDialogFragment extends DialogFragment {
        private static final String EXTRA_TITLE;
        private static final String EXTRA_MESSAGE;

        private HashMap cachedViews;
        public static final TreatErrorDialogFragment.Companion Companion = new TreatErrorDialogFragment.Companion((byte) 0);

        @Override
        public final Dialog onCreateDialog(Bundle savedInstance) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            Bundle arguments = getArguments();
            // Without arguments, the title and message are null and the dialog shows neither.
            builder.setTitle(arguments != null ? arguments.getCharSequence(EXTRA_TITLE) : null);
            arguments = getArguments();
            builder.setMessage(arguments != null ? arguments.getCharSequence(EXTRA_MESSAGE) : null);
            // A null listener still gives an OK button, and tapping it only dismisses the dialog.
            builder.setPositiveButton(R.string.levelup_generic_ok, null);
            return builder.create();
        }

        @Override
        public final void onDestroyView() {
            super.onDestroyView();
            if (cachedViews != null) {
                cachedViews.clear();
            }

        }

        /**
         * Sets the bundle as the fragment's arguments and writes title and message under the keys
         * that onCreateDialog reads back.
         */
        public final void setTitleAndMessage(Bundle bundle,
                CharSequence title, CharSequence message) {
            super.setArguments(bundle);
            bundle.putCharSequence(TreatErrorDialogFragment.EXTRA_TITLE, title);
            bundle.putCharSequence(TreatErrorDialogFragment.EXTRA_MESSAGE, message);
        }

        static {
            // Argument keys built by Key.arg from this class and a name; they are shared by
            // setTitleAndMessage and onCreateDialog.
            String key = Key.arg(TreatErrorDialogFragment.class, "title");
            EXTRA_TITLE = key;
            key = Key.arg(TreatErrorDialogFragment.class, "message");
            EXTRA_MESSAGE = key;
        }

        public static final class Companion {
            private Companion() {}


            public Companion(byte constructorMarker) {
                this();
            }
        }
    }

    /**
     * Tells the user the gift card cannot be used for payment; cancelling leaves the screen, and
     * the positive button opens payment-type selection.
     */
    public static final class NotPaymentEligibleDialogFragment extends DialogFragment {

        public static final String classKey;
        private HashMap cachedViews;
        public static final NotPaymentEligibleDialogFragment.Companion Companion = new NotPaymentEligibleDialogFragment.Companion((byte) 0);

        @Override
        public final void onCancel(DialogInterface dialog) {
            // Cancelling, for example with the back button, finishes the host activity; the null
            // check covers a fragment that is no longer attached.
            super.onCancel(dialog);
            FragmentActivity activity = this.getActivity();
            if (activity != null) {
                activity.finish();
            }

        }

        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setTitle(R.string.levelup_gift_card_not_payment_eligible_dialog_title);
            builder.setMessage(R.string.levelup_gift_card_not_payment_eligible_dialog_message);
            // The click starts the activity named by this string resource through IntentUtil, and
            // AlertDialog then dismisses the dialog by itself.
            builder.setPositiveButton(R.string.levelup_gift_card_not_payment_eligible_dialog_positive_button,
                    new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    // Lets the user pick a payment type.
                    NotPaymentEligibleDialogFragment.this.startActivity(com.meldelia.levelup.ui.util.IntentUtil.getActivityIntent(
                            NotPaymentEligibleDialogFragment.this.requireContext(),
                            R.string.levelup_activity_select_payment_type));
                }
            });
            return builder.create();
        }

        @Override
        public final void onDestroyView() {
            super.onDestroyView();
            if (cachedViews != null) {
                cachedViews.clear();
            }
        }

        static {
            classKey = "javaClass";
        }

        public static final class Companion {
            private Companion() {
            }


            public Companion(byte constructorMarker) {
                this();
            }
        }
    }

}
