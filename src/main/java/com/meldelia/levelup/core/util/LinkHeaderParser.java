/*
 * Parses the first link of an HTTP Link header into a Link that holds its URI and its parameters
 * under lowercased names. parse walks the string left to right, cutting off one ; name=value part
 * at a time, and stops at a comma or at the end. Any other text left over throws ParseException.
 * Only parse builds a Link, and callers read its parameters without regard to case through
 * getParameter.
 */
package com.meldelia.levelup.core.util;

import android.net.Uri;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the first link of an HTTP {@code Link} header (RFC 8288): {@code <uri>; name="value"; ...}.
 */
public final class LinkHeaderParser {

    private LinkHeaderParser() {
    }

    public static Link parse(String header) throws ParseException {
        String value = header.trim();
        int end = value.indexOf('>');
        // The header must start with '<' and contain a '>'; for </orders?page=2>; rel="next" the
        // URI is /orders?page=2 and the text after it is ; rel="next".
        if (!value.startsWith("<") || end < 0) {
            throw new ParseException("No <uri> in Link header: " + header);
        }
        Link link = new Link(Uri.parse(value.substring(1, end).trim()));
        String rest = value.substring(end + 1).trim();
        while (rest.startsWith(";")) {
            rest = rest.substring(1).trim();
            int equals = rest.indexOf('=');
            // A result of 0 or less means there is no '=' or no name before it, as in ;="x" or
            // ;rel.
            if (equals <= 0) {
                throw new ParseException("Bad parameter in Link header: " + header);
            }
            // Names are lowercased, so REL and rel share one key, and a repeated name keeps its
            // last value.
            String name = rest.substring(0, equals).trim().toLowerCase(Locale.US);
            rest = rest.substring(equals + 1).trim();
            int stop;
            String parameter;
            if (rest.startsWith("\"")) {
                stop = rest.indexOf('"', 1);
                if (stop < 0) {
                    throw new ParseException("Unterminated quote in Link header: " + header);
                }
                // A quoted value runs to the next double quote, and stop++ moves past the closing
                // quote so the remaining text starts after it.
                parameter = rest.substring(1, stop++);
            } else {
                // An unquoted value runs to the next ';' or ',' or to the end; with neither
                // present, indexOfAny gives the length, and the remaining text becomes empty.
                stop = indexOfAny(rest, ";,");
                parameter = rest.substring(0, stop).trim();
            }
            link.parameters.put(name, parameter);
            rest = rest.substring(stop).trim();
        }
        // Only nothing, or a comma that starts a further link, may follow; later links aren't
        // read, so </a>; rel="next", </b>; rel="last" returns only /a.
        if (!rest.isEmpty() && !rest.startsWith(",")) {
            throw new ParseException("Unexpected text in Link header: " + header);
        }
        return link;
    }

    private static int indexOfAny(String text, String characters) {
        for (int i = 0; i < text.length(); i++) {
            if (characters.indexOf(text.charAt(i)) >= 0) {
                return i;
            }
        }
        // Returns the length instead of -1 so that callers can use the result directly as a
        // substring end.
        return text.length();
    }

    /**
     * One link: its target and its parameters (such as {@code rel}).
     */
    public static final class Link {

        public final Uri uri;

        private final Map<String, String> parameters = new HashMap<>();

        Link(Uri uri) {
            this.uri = uri;
        }

        public String getParameter(String name) {
            // Lowercases the lookup to match the stored keys; an absent parameter gives null.
            return parameters.get(name.toLowerCase(Locale.US));
        }
    }

    /**
     * The header is not a link.
     */
    public static final class ParseException extends Exception {

        public ParseException(String message) {
            super(message);
        }
    }
}
