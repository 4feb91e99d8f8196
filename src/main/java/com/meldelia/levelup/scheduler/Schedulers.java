package com.meldelia.levelup.scheduler;

import rx.Scheduler;

/**
 * The schedulers that the SDK's work runs on.
 */
public class Schedulers {

    public Scheduler computation() {
        return rx.schedulers.Schedulers.computation();
    }
}
