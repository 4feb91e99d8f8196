package com.meldelia.levelup.core.storage;

/**
 * {@link PreferenceUtil} under the name some callers use.
 */
public class PreferenceStorage extends PreferenceUtil {
}
