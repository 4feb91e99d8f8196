/*
 * Shows a stamp card built from stored data. A background loader reads the item-based loyalty
 * campaign and the user's loyalty and yields {stamps earned, stamps required}. onLoadFinished
 * writes the progress text and adds one image per required stamp. The loader watches both content
 * URIs, so a change to either reloads and redraws the card. A missing campaign or bad JSON gives
 * null, which leaves the view as it is.
 */
package com.meldelia.levelup.ui.fragment.rewards;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldelia.levelup.core.model.factory.json.CampaignRepresentationItemBasedLoyaltyV1JsonFactory;
import com.meldelia.levelup.core.storage.provider.CampaignRepresentationContract;
import com.meldelia.levelup.core.storage.provider.LoyaltyTable;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.loader.AbstractContentObservingLoader;
import com.meldelia.levelup.ui.util.LoaderIdUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stamp card: the stamps that the user's loyalty holds, out of the number that the stored
 * item-based loyalty campaign asks for. It shows what is stored, and again whenever that changes.
 */
public class ItemBasedLoyaltyDetailsFragment extends Fragment implements LoaderManager.LoaderCallbacks<int[]> {

    private static final int LOADER_ID = LoaderIdUtil.getNewLoaderId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.levelup_fragment_item_based_loyalty_details, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Started once the view exists; initLoader reuses a loader kept across a configuration
        // change rather than making a new one.
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Override
    public Loader<int[]> onCreateLoader(int id, Bundle args) {
        return new StampsLoader(requireContext());
    }

    /** @param stamps the stamps earned and the stamps needed, or null when not known yet. */
    @Override
    public void onLoadFinished(Loader<int[]> loader, int[] stamps) {
        View view = getView();
        // The view is null once it has been destroyed, and stamps is null when the loader has
        // nothing; either way the card is left unchanged.
        if (null == view || null == stamps) {
            return;
        }
        ((TextView) view.findViewById(R.id.levelup_item_based_loyalty_progress)).setText(
            getString(R.string.levelup_item_based_loyalty_progress_format, stamps[0], stamps[1]));
        LinearLayout card = view.findViewById(R.id.levelup_item_based_loyalty_stamps);
        // Cleared first so that each reload rebuilds the card instead of adding to it.
        card.removeAllViews();
        for (int i = 0; i < stamps[1]; i++) {
            ImageView stamp = new ImageView(requireContext());
            // For {2, 5}: indices 0 and 1 get the earned stamp and indices 2 to 4 the empty one,
            // five images in all.
            int drawable = i < stamps[0] ? R.drawable.levelup_stamp_earned : R.drawable.levelup_stamp_empty;
            stamp.setImageResource(drawable);
            // The tag records which drawable the image holds.
            stamp.setTag(drawable);
            card.addView(stamp);
        }
    }

    /**
     * Nothing to release: the fragment keeps no reference to loaded data.
     */
    @Override
    public void onLoaderReset(Loader<int[]> loader) {
    }

    /** Reads the stored campaign and loyalty: each order is a stamp, and a full card starts again. */
    private static final class StampsLoader extends AbstractContentObservingLoader<int[]> {

        StampsLoader(Context context) {
            super(context, CampaignRepresentationContract.getContentUri(context),
                LoyaltyTable.getContentUri(context));
        }

        @Override
        public int[] loadInBackground() {
            Context context = getContext();
            try (Cursor campaign = context.getContentResolver().query(
                    CampaignRepresentationContract.getContentUri(context), new String[] {"json"},
                    "representation = ?", new String[] {"item_based_loyalty_v1"}, null);
                    Cursor loyalty = context.getContentResolver().query(LoyaltyTable.getContentUri(context), null,
                        null, null, null)) {
                // No campaign row means no card, so the result is null.
                if (null == campaign || !campaign.moveToFirst()) {
                    return null;
                }
                int required = new CampaignRepresentationItemBasedLoyaltyV1JsonFactory()
                    .from(new JSONObject(campaign.getString(0))).getRequiredItemCount();
                // No loyalty row counts as zero orders, so every stamp shows empty.
                int orders = null != loyalty && loyalty.moveToFirst() ? LoyaltyTable.fromCursor(loyalty).getOrdersCount() : 0;
                // The remainder starts a full card over: 12 orders with 5 required give {2, 5},
                // and 10 orders give {0, 5}.
                return new int[] {orders % required, required};
            } catch (JSONException e) {
                return null;
            }
        }
    }
}
