/*
 * Extracts the next-page URL from a response's Link header. It returns null when the header is
 * missing or cannot be parsed, or when the parsed link's rel is not next.
 */
package com.meldelia.levelup.core.net.api;

import com.meldelia.levelup.core.util.LinkHeaderParser;

import retrofit2.Response;

public final class PaginationLinks {

    public static String nextPageUrl(final Response<?> response) {
        String url = null;

        final String linkHeader = response.headers().get("Link");
        LinkHeaderParser.Link link;
        if (null != linkHeader) {
            try {
                link = LinkHeaderParser.parse(linkHeader);
            } catch (final LinkHeaderParser.ParseException e) {
                // An unparseable Link header is treated as having no next page.
                link = null;
            }
        } else {
            link = null;
        }

        // A link whose rel is anything other than next, such as prev, gives null.
        if (null != link && "next".equals(link.getParameter("rel"))) {
            url = link.uri.toString();
        }

        return url;
    }
}
