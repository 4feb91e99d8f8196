/*
 * Shows the confirmation screen for a gift, using the treat-details layout. putExtras packs the
 * gift, an optional header video URL, and the title, button and header texts into the launching
 * intent; onCreate reads them back. onCreate sets the action bar title, falling back to a default
 * string when no title is given. It plays the URL as a looping header video through the
 * TextureView listener callbacks, and shows a background image for gift cards. It then places a
 * ConfirmGiftFragment, given the gift and texts, into the content frame. The player and its
 * Surface are created when the surface becomes available and released when it is destroyed.
 */
package com.example.levelup.whitelabel.app.ui.activity;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.example.levelup.whitelabel.app.core.model.GiftInfo;
import com.example.levelup.whitelabel.app.ui.fragment.ConfirmGiftFragment;
import com.pret.pret.android.app.R;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.ui.util.ViewUtil;

public class ConfirmGiftActivity extends com.meldelia.levelup.ui.activity.BaseActivity
        implements TextureView.SurfaceTextureListener {
    /**
     * Each key here is written by putExtras and read by onCreate, so the two must use the same
     * constant.
     */
    private static final String EXTRA_GIFT_INFO = Key.extra(ConfirmGiftActivity.class, "giftinfo");
    private static final String EXTRA_HEADER_URL = Key
            .extra(ConfirmGiftActivity.class, "headerUrl");
    private static final String EXTRA_TITLE = Key
            .extra(ConfirmGiftActivity.class, "title");

    private static final String EXTRA_BUTTON_TEXT = Key
            .extra(ConfirmGiftActivity.class, "buttonText");

    private static final String EXTRA_HEADER_TEXT = Key
            .extra(ConfirmGiftActivity.class, "headerText");

    /**
     * The {@link FrameLayout} into which fragments for this activity should be attached.
     */
    protected FrameLayout contentFrame;

    /**
     * @see R.id#levelup_treats_treat_details_header_container
     */
    protected RelativeLayout headerContainer;

    /**
     * A view used to play the header video.
     */
    protected TextureView videoView;


    protected ImageView videoBackground;
    /**
     * A progress bar, hidden when the activity is created.
     */
    protected ProgressBar progressBar;

    private MediaPlayer mediaPlayer;
    private Surface surface;
    private String videoUrl = null;

    /**
     * Fills a launching intent; onCreate reads the gift back with getParcelable, a null headerUrl
     * means no video, and a null title falls back to the default receipt title.
     */
    public static void putExtras(Intent intent, GiftInfo gift, String headerUrl,
            String title, String buttonText, String headerText) {
        intent.putExtra(ConfirmGiftActivity.EXTRA_GIFT_INFO, gift);
        intent.putExtra(ConfirmGiftActivity.EXTRA_HEADER_URL, headerUrl);
        intent.putExtra(ConfirmGiftActivity.EXTRA_TITLE, title);
        intent.putExtra(ConfirmGiftActivity.EXTRA_BUTTON_TEXT, buttonText);
        intent.putExtra(ConfirmGiftActivity.EXTRA_HEADER_TEXT, headerText);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launching intent must carry extras, since getExtras is used without a check.
        Bundle extras = this.getIntent().getExtras();
        GiftInfo gift = extras
                .getParcelable(ConfirmGiftActivity.EXTRA_GIFT_INFO);
        String headerUrl = extras
                .getString(ConfirmGiftActivity.EXTRA_HEADER_URL);
        String title = extras.getString(ConfirmGiftActivity.EXTRA_TITLE);
        String buttonText = extras
                .getString(ConfirmGiftActivity.EXTRA_BUTTON_TEXT);
        String headerText = extras
                .getString(ConfirmGiftActivity.EXTRA_HEADER_TEXT);
        this.setContentView(R.layout.levelup_activity_treat_details);
        // The activity needs a support action bar, as the result is used without a null check.
        android.support.v7.app.ActionBar actionBar = this.getSupportActionBar();
        if (title != null) {
            actionBar.setTitle(title);
        } else {
            actionBar.setTitle(R.string.levelup_title_receipt_sent);
        }

        this.contentFrame = (FrameLayout) ViewUtil.findViewById(this, R.id.levelup_activity_treat_details_info_fragment);
        this.headerContainer = (RelativeLayout) ViewUtil.findViewById(this, R.id.levelup_treats_treat_details_header_container);
        // INVISIBLE keeps the padded image's space in the layout while the video area shows.
        ViewUtil.findViewById(this, R.id.levelup_treats_treat_details_image_padded).setVisibility(View.INVISIBLE);
        this.videoView = (TextureView) ViewUtil.findViewById(this, R.id.levelup_treats_treat_details_video);
        this.videoBackground = (ImageView) ViewUtil.findViewById(this, R.id.levelup_treats_treat_details_video_background);
        // The video view is shown even without a URL; with no listener registered, nothing is
        // drawn into it.
        this.videoView.setVisibility(View.VISIBLE);
        if (headerUrl != null) {
            this.videoBackground.setVisibility(View.VISIBLE);
            this.videoView.setVisibility(View.VISIBLE);
            this.videoUrl = headerUrl;
            // The listener is registered only when a URL exists, and the callback checks videoUrl
            // again before building a player.
            this.videoView.setSurfaceTextureListener(this);
        }

        // For a gift card the background image is shown whether or not a video plays; for other
        // gift types it shows only when headerUrl was given.
        if (gift != null && gift.getType() == GiftInfo.Type.GIFTCARD) {
            this.videoBackground.setVisibility(View.VISIBLE);
            this.videoBackground.setImageResource(R.drawable.pret_thanks_girl);
        }

        this.progressBar = (ProgressBar) ViewUtil.findViewById(this, R.id.levelup_treats_treat_details_progress);
        // Hidden from the start; the video shows over the background once it is prepared.
        this.progressBar.setVisibility(View.GONE);
        ConfirmGiftFragment fragment = new ConfirmGiftFragment();
        // The fragment gets a fresh Bundle holding the gift, button text and header text.
        fragment.putArguments(new Bundle(), gift, buttonText, headerText);
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        // The fragment is tagged with its class name, so it can be found later by that tag.
        // The animations are set first, as they apply only to the operations added after them.
        transaction.setCustomAnimations(R.anim.levelup_window_slide_up, R.anim.levelup_window_slide_down);
        // Replacing rather than adding means a previous fragment in the content frame is removed
        // first.
        transaction.replace(this.contentFrame.getId(), fragment, fragment.getClass().getName());
        // commit schedules the transaction, so the fragment attaches after onCreate returns.
        transaction.commit();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int w, int h) {
        // With no URL, nothing is created here, and mediaPlayer and surface stay null.
        if (this.videoUrl != null) {
            Surface s = new Surface(surface);
            this.surface = s;

            try {
                this.videoView.setVisibility(View.VISIBLE);
                this.mediaPlayer = new MediaPlayer();
                this.mediaPlayer.setDataSource(this.videoUrl);
                this.mediaPlayer.setSurface(s);
                // The stream is prepared off the main thread, and playback starts once it is ready.
                this.mediaPlayer.setOnPreparedListener(MediaPlayer::start);
                this.mediaPlayer.prepareAsync();
                // Looping is set after prepareAsync, so the header video repeats once it starts.
                this.mediaPlayer.setLooping(true);
            } catch (Exception e) {
                Object[] as = new Object[1];
                as[0] = "Couldn't play video";
                e.printStackTrace();
            }

        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself; the player's
        // surface is released here.
        this.mediaPlayer.release();
        this.surface.release();
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface,
            int w, int h) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }


}
