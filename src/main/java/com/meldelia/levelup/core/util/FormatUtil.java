package com.meldelia.levelup.core.util;

/**
 * {@link StringUtil} under the name some callers use.
 */
public final class FormatUtil extends StringUtil {
}
