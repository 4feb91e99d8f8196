/*
 * Tests the API client built by ApiClientFactory against the phone's platform. Each client takes a
 * supplier of the access token, and a token set after the client is built is still sent, so the
 * supplier is read when a call is made. The tests check the headers of the last request and how
 * platform errors become ApiException and are handled, both for single results and for RxJava 1
 * observables. They also cover a sign-in followed by reads of the user, app constants, stamp card
 * and treats for sale.
 */
package com.meldelia.levelup.core.net.api;

import android.content.Context;
import android.os.Build;

import com.example.levelup.whitelabel.app.core.model.PurchasableReward;
import com.example.levelup.whitelabel.app.ui.activity.SignIn;
import com.meldelia.levelup.core.model.AccessToken;
import com.meldelia.levelup.core.model.AppConstants;
import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationItemBasedLoyaltyV1;
import com.meldelia.levelup.core.model.orderahead.SuggestedOrder;
import com.meldelia.levelup.ui.R;
import com.pret.pret.android.device.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private Phone phone;

    @Before
    public void startThePlatform() {
        phone = new Phone();
    }

    /**
     * Copies the recorded headers into a case-insensitive map, so lookups match however the client
     * cased each header name.
     */
    private Map<String, List<String>> lastHeaders() {
        Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        headers.putAll(phone.platform().lastRequestHeaders());
        return headers;
    }

    @Test
    public void aCallReachesThePlatformWithTheFourHeadersAndTheTokenOnceThereIsOne() throws Exception {
        // A one-element array lets the lambda see a token assigned after the client is built.
        // Since the assignment follows create, the Authorization header proves the supplier is
        // read at call time.
        AccessToken[] token = {null};
        SuggestedOrderApi api = ApiClientFactory.create(app, () -> token[0]).create(SuggestedOrderApi.class);
        token[0] = SignIn.token(phone.platform().account("jane@example.com"));

        List<SuggestedOrder> orders = api.suggestedOrders(72916, "past").blockingGet();
        assertEquals(1, orders.size());
        assertEquals(111, orders.get(0).getSuggestedOrderItems().get(0).getId());
        Map<String, List<String>> headers = lastHeaders();
        assertEquals(List.of("application/json"), headers.get("Accept"));
        assertEquals(List.of("android-app-key"), headers.get("X-LevelUp-API-Key"));
        assertEquals(List.of(Build.MODEL), headers.get("X-Device-Model"));
        assertNotNull(headers.get("User-Agent"));
        assertEquals(List.of("token " + token[0].getAccessToken()), headers.get("Authorization"));
    }

    @Test
    public void withoutATokenThePlatformsErrorBecomesAnApiExceptionThatTheHandlerTurnsIntoItsResult() {
        SuggestedOrderApi api = ApiClientFactory.create(app, () -> null).create(SuggestedOrderApi.class);
        // handleErrors turns the ApiException from the call made without a token into the
        // handler's value, here its message prefixed with "handled: ".
        String result = ErrorHandlingKt.handleErrors(api.suggestedOrders(72916, "past").map(Object::toString),
            e -> "handled: " + e.getMessage()).blockingGet();
        assertEquals("handled: You must be signed in.", result);
        // With the supplier answering null, no Authorization header is sent at all.
        assertFalse(lastHeaders().containsKey("Authorization"));
    }

    @Test
    public void aUserSignsInAndReadsThemselvesTheAppsConstantsItsStampCardAndTreatsOnSale() {
        AccessToken[] token = {null};
        BaseApiClient client = ApiClientFactory.create(app, () -> token[0]);
        // Logging in through the same client fills the token slot, so every later call from this
        // client is authorised as that user.
        token[0] = client.create(AccessTokenApi.class).login(new LoginRequest("jane@example.com", "Password1"))
            .blockingGet();

        User user = client.create(UserApi.class).user().blockingGet();
        assertEquals(token[0].getUserId(), user.getId());
        assertEquals("Jane", user.getFirstName());
        int appId = app.getResources().getInteger(R.integer.levelup_app_id);
        AppConstants constants = client.create(AppConstantsApi.class)
            .appConstants(appId, app.getString(R.string.levelup_api_key)).blockingGet();
        assertEquals(1, constants.getMerchantId());
        CampaignRepresentationItemBasedLoyaltyV1 stampCard = client.create(CampaignsApi.class)
            .itemBasedLoyalty(Long.parseLong(constants.getCustomAttributes().get("loyalty_campaign_id"))).blockingGet();
        assertEquals("Coffee", stampCard.getItemName());
        assertEquals(8, stampCard.getRequiredItemCount());
        PurchasableReward coffee = client.create(PurchasableRewardsApi.class).allRewards(appId).blockingGet().get(0);
        assertEquals("A coffee", coffee.getName());
        assertEquals(300, coffee.getPriceAmount());
    }

    @Test
    public void anObservablesApiExceptionBecomesTheResumedValueAndAnyOtherErrorPassesUnchanged() {
        // An ApiException is replaced by the handler's value, while an IOException reaches the
        // subscriber as the very same error object.
        ApiException apiError = new ApiException("Not found", null, List.of());
        assertEquals("resumed: Not found", ObservableErrorHandlingKt.onErrorReturn(
            rx.Observable.<String>error(apiError), e -> "resumed: " + e.getMessage()).toBlocking().single());
        IOException ioError = new IOException("offline");
        rx.observers.TestSubscriber<String> subscriber = new rx.observers.TestSubscriber<>();
        ObservableErrorHandlingKt.onErrorReturn(rx.Observable.<String>error(ioError), e -> "resumed").subscribe(subscriber);
        assertSame(ioError, subscriber.getOnErrorEvents().get(0));
    }
}
