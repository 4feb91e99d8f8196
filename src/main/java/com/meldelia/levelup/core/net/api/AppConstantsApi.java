package com.meldelia.levelup.core.net.api;

import c.b.n;

import com.meldelia.levelup.core.model.AppConstants;

import g.c.s;
import g.c.t;

public interface AppConstantsApi {

    /**
     * The app id is part of the path, and the API key is sent as the api_key query parameter.
     */
    @g.c.f_2(a = "v15/white_label_apps/{app_id}")
    n<AppConstants> appConstants(@s(a = "app_id") final long appId,
                                 @t(a = "api_key") String apiKey);
}
