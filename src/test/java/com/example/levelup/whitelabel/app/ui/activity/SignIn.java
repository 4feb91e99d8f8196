package com.example.levelup.whitelabel.app.ui.activity;

import android.content.Context;

import com.meldelia.levelup.core.model.AccessToken;
import com.meldelia.levelup.core.model.factory.json.AccessTokenJsonFactory;
import com.meldelia.levelup.core.model.factory.json.UserJsonFactory;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.DefaultAccessTokenRetriever;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.request.factory.AccessTokenRequestFactory;
import com.meldelia.levelup.core.net.request.factory.CreditCardRequestFactory;
import com.meldelia.levelup.core.storage.provider.LoginStateContract;
import com.meldelia.levelup.core.storage.provider.ProviderUtil;
import com.meldelia.levelup.core.storage.provider.UserContract;
import com.pret.pret.android.device.Phone;
import com.pret.pret.android.platform.PlatformServer;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** The tests' set-up of a signed-in user, through the app's own requests to the platform stand-in. */
public final class SignIn {

    private SignIn() {
    }

    /** The account's access token, as the sign-in request answers it. */
    public static AccessToken token(PlatformServer.Account account) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String token = new AccessTokenRequestFactory(app).buildLoginRequest(account.email, account.password, null).send(app).data;
        return new AccessTokenJsonFactory().from(new JSONObject(token));
    }

    /** Signs the phone's seed account in, storing its token as signing in does, and answers the account. */
    public static PlatformServer.Account jane(Phone phone) throws Exception {
        PlatformServer.Account jane = phone.platform().account("jane@example.com");
        LoginStateContract.setAccessToken(RuntimeEnvironment.getApplication(), token(jane));
        return jane;
    }

    /** Adds a card to the signed-in account. */
    public static void addCard() {
        Context app = RuntimeEnvironment.getApplication();
        new CreditCardRequestFactory(app, new DefaultAccessTokenRetriever()).buildCreateCardRequest("4111111111111111", "123", 12, 2040, "EC1A 1BB")
            .send(app);
    }

    /** Stores the signed-in user as signing in does, with the stand-in's custom attributes. */
    public static void storeUser() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String user = new ApiRequest(app, HttpMethod.GET, "v15", "users", null, null, new DefaultAccessTokenRetriever()).send(app).data;
        ProviderUtil.insertOrUpdate(app, UserContract.getContentUri(app),
            UserContract.toContentValues(new UserJsonFactory().from(new JSONObject(user))), "id");
    }
}
