package com.meldelia.levelup.core.net.api;

import android.content.Context;
import android.os.Build;

import com.meldelia.levelup.core.model.AccessToken;
import com.meldelia.levelup.core.model.User;
import com.pret.pret.android.device.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private Phone phone;

    @Before
    public void startThePlatform() {
        phone = new Phone();
    }

    private Map<String, List<String>> lastHeaders() {
        Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        headers.putAll(phone.platform().lastRequestHeaders());
        return headers;
    }

    @Test
    public void aCallReachesThePlatformWithTheFourHeadersAndTheTokenOnceThereIsOne() {
        AccessToken[] token = {null};
        BaseApiClient client = ApiClientFactory.create(app, () -> token[0]);
        token[0] = client.create(AccessTokenApi.class).login(new LoginRequest("jane@example.com", "Password1"))
            .blockingGet();
        assertFalse(lastHeaders().containsKey("Authorization"));

        User user = client.create(UserApi.class).user().blockingGet();
        assertEquals("jane@example.com", user.getEmail());
        Map<String, List<String>> headers = lastHeaders();
        assertEquals(List.of("application/json"), headers.get("Accept"));
        assertEquals(List.of("pret-android"), headers.get("X-LevelUp-API-Key"));
        assertEquals(List.of(Build.MODEL), headers.get("X-Device-Model"));
        assertNotNull(headers.get("User-Agent"));
        assertEquals(List.of("token " + token[0].getAccessToken()), headers.get("Authorization"));
    }

    @Test
    public void thePlatformsErrorBecomesAnApiExceptionThatTheErrorHandlerTurnsIntoItsResult() {
        BaseApiClient client = ApiClientFactory.create(app, () -> null);
        String result = ErrorHandlingKt.handleErrors(client.create(UserApi.class).user().map(User::getEmail),
            e -> "handled: " + e.getMessage()).blockingGet();
        assertEquals("handled: You must be signed in.", result);

        String wrongPassword = ErrorHandlingKt.handleErrors(client.create(AccessTokenApi.class)
            .login(new LoginRequest("jane@example.com", "nope")).map(AccessToken::getAccessToken),
            e -> e.getMessage()).blockingGet();
        assertEquals("Incorrect email or password.", wrongPassword);
    }
}
