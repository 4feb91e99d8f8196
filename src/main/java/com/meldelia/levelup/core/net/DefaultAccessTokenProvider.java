package com.meldelia.levelup.core.net;

/**
 * {@link DefaultAccessTokenRetriever} under the name some callers use.
 */
public class DefaultAccessTokenProvider extends DefaultAccessTokenRetriever {
}
