package com.meldelia.levelup.ui.e.a;

import android.content.Context;

import com.meldelia.levelup.core.model.Loyalty;

/**
 * Is told of a merchant's stored loyalty (a fragment, which gives the context to load it in).
 */
public interface h_2 {

    void a(Loyalty loyalty);

    Context getContext();
}
