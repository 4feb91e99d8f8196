/*
 * Checks the URL that MerchantRewardRequests builds for a merchant's rewards. In both cases shown,
 * the transfer flag is in the query. A location adds its latitude and longitude beside the flag in
 * that same query.
 */
package com.example.levelup.whitelabel.app.core.rewards;

import android.content.Context;
import android.location.Location;
import android.net.Uri;

import com.meldelia.levelup.core.net.DefaultSettings;
import com.meldelia.levelup.core.net.DefaultAccessTokenRetriever;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MerchantRewardRequestsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private final MerchantRewardRequests requests = new MerchantRewardRequests(app, new DefaultAccessTokenRetriever());

    @Test
    public void theLocationJoinsTheTransferFlagInOneQuery() throws Exception {
        Location location = new Location("gps");
        location.setLatitude(51.5174);
        location.setLongitude(-0.1136);
        // The URL is reparsed as a Uri so its parameters are checked by name, whatever their
        // order.
        Uri located = Uri.parse(requests.getMerchantRewards(1, location).getUrl().toString());
        assertEquals("/v15/merchants/1/rewards", located.getPath());
        assertEquals("true", located.getQueryParameter("transfer_supported"));
        assertEquals("51.5174", located.getQueryParameter("lat"));
        assertEquals("-0.1136", located.getQueryParameter("lng"));
        // With a null location the whole URL is compared as a string: the base URL, the versioned
        // path and the transfer flag alone, with no lat or lng.
        assertEquals(DefaultSettings.getBaseUrl() + "v15/merchants/1/rewards?transfer_supported=true",
            requests.getMerchantRewards(1, null).getUrl().toString());
    }
}
