package cif.baseutil.jeval;

import java.util.NoSuchElementException;

/**
 * Splits a function's argument list at the delimiters outside parentheses, so "f(a,b),c" gives
 * "f(a,b)" and "c". A blank list gives no token.
 */
class ArgumentTokenizer {

    private final String text;
    private final char delimiter;
    private int position;

    public ArgumentTokenizer(String text, char delimiter) {
        this.text = text;
        this.delimiter = delimiter;
        // A blank or empty list starts past the end, so hasMoreTokens is false at once.
        this.position = text.isBlank() ? text.length() + 1 : 0;
    }

    public boolean hasMoreTokens() {
        // position passes length only by stepping over the end, so a trailing delimiter still
        // gives an empty token: "a," gives "a" and "".
        return position <= text.length();
    }

    public String nextToken() {
        if (!hasMoreTokens()) {
            throw new NoSuchElementException();
        }
        int start = position;
        int depth = 0;
        for (; position < text.length(); position++) {
            char c = text.charAt(position);
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                // An unmatched ')' leaves depth below zero, so later delimiters do not split.
                depth--;
            } else if (c == delimiter && depth == 0) {
                break;
            }
        }
        // Steps over the delimiter, or past the end after the last token.
        return text.substring(start, position++);
    }
}
