package com.meldelia.levelup.ui.loader.callback;

import android.content.Context;

import com.meldelia.levelup.core.model.Loyalty;

/**
 * Is told of a merchant's stored loyalty (a fragment, which gives the context to load it in).
 */
public interface OnLoyaltyLoadedListener {

    void onLoyaltyLoaded(Loyalty loyalty);

    Context getContext();
}
