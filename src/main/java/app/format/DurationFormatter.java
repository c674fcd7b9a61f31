/*
 * Formats a non-negative millisecond duration with a pattern of the letters d, H, m, s, S, y and M
 * plus literal text. A first pass turns the pattern into FormatTokens, merging a repeated letter
 * into one token with a count and gathering other characters, or text inside single quotes, into
 * StringBuilder tokens. A second pass splits the duration only into the units the pattern names
 * and renders each token zero-padded to its count.
 */
package app.format;

import androidx.annotation.NonNull;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;

public final class DurationFormatter {
    /**
     * Throws IllegalArgumentException for a negative duration or an unmatched quote; an empty
     * pattern yields an empty string.
     */
    public static String format(long durationMillis, String format) {
        if (durationMillis < 0L || durationMillis > Long.MAX_VALUE) {
            throw new IllegalArgumentException(String.format("durationMillis must not be negative"));
        }
        ArrayList<FormatToken> formatTokens = new ArrayList<>(format.length());

        // quotedString is the builder of the literal token being filled, or null when the next
        // literal character must start a new token.
        boolean insideQuote = false;
        StringBuilder quotedString = null;
        // The most recent letter token; literal text does not reset it.
        FormatToken lastFormatToken = null;
        for (int i = 0; i < format.length(); i++) {
            String newFormatToken = null;
            char ch = format.charAt(i);
            // Inside quotes every character except a quote, format letters included, is copied as
            // literal text.
            if (insideQuote && ch != '\'') {
                quotedString.append(ch);
            } else {
                switch (ch) {
                    case 'd':
                        newFormatToken = "d";
                        break;
                    case 'H':
                        newFormatToken = "H";
                        break;
                    case 'm':
                        newFormatToken = "m";
                        break;
                    case 's':
                        newFormatToken = "s";
                        break;
                    case 'S':
                        newFormatToken = "S";
                        break;
                    case 'y':
                        newFormatToken = "y";
                        break;
                    case 'M':
                        newFormatToken = "M";
                        break;
                    case '\'':
                        // A closing quote ends the literal, so an empty pair ('') adds an empty
                        // literal and prints nothing.
                        if (insideQuote) {
                            insideQuote = false;
                            quotedString = null;
                        } else {
                            // The token is added now and filled as characters arrive, because it
                            // holds the builder itself.
                            insideQuote = true;
                            quotedString = new StringBuilder();
                            formatTokens.add(new FormatToken(quotedString));
                        }
                        break;
                    default:
                        // Any other unquoted character joins the current literal, so "H:mm" yields
                        // the tokens H, ":" and mm.
                        if (quotedString == null) {
                            quotedString = new StringBuilder();
                            formatTokens.add(new FormatToken(quotedString));
                        }
                        quotedString.append(ch);
                }
            }

            if (newFormatToken != null) {
                // If same type of format token as last time
                if (lastFormatToken != null && lastFormatToken.value.equals(newFormatToken)) {
                    // Example: "HH" gives one H token with count 2, which later pads hours to two
                    // digits.
                    lastFormatToken.count++;
                } else {
                    FormatToken formatToken = new FormatToken(newFormatToken);
                    formatTokens.add(formatToken);
                    lastFormatToken = formatToken;
                }
                // Ending the literal here makes text after a letter start a new token instead of
                // extending the one before it.
                quotedString = null;
            }
        }
        if (insideQuote) {
            throw new IllegalArgumentException("Unmatched quote in format: " + format);
        }
        FormatToken[] tokens = formatTokens.toArray(new FormatToken[formatTokens.size()]);

        // Convert milliseconds
        final long days;
        final long hours;
        final long minutes;
        final long seconds;
        final long millis;

        // A unit is taken out only when its letter appears, so its share rolls into the next
        // smaller named unit: 90061001 ms with "H:mm:ss" gives 25 hours, 1 minute, 1 second and 1
        // leftover ms, printed as 25:01:01.
        if (FormatToken.containsToken(tokens, "d")) {
            days = durationMillis / 86400000L;
            durationMillis -= days * 86400000L;
        } else {
            days = 0L;
        }

        if (FormatToken.containsToken(tokens, "H")) {
            hours = durationMillis / 3600000L;
            durationMillis -= hours * 3600000L;
        } else {
            hours = 0L;
        }

        if (FormatToken.containsToken(tokens, "m")) {
            minutes = durationMillis / 60000L;
            durationMillis -= minutes * 60000L;
        } else {
            minutes = 0L;
        }

        if (FormatToken.containsToken(tokens, "s")) {
            seconds = durationMillis / 1000L;
            durationMillis -= seconds * 1000L;
        } else {
            seconds = 0L;
        }

        // Whatever the named units leave becomes millis, so with none of d, H, m or s the S token
        // shows the whole duration.
        millis = durationMillis;

        StringBuilder buffer = new StringBuilder();
        // True only right after an s token; literal text in between does not reset it, so in "s.S"
        // the S still sees it.
        boolean inSeconds = false;
        for (FormatToken token : tokens) {
            Object value = token.value;
            int count = token.count;
            if (value instanceof StringBuilder) {
                buffer.append(value.toString());
            } else {
                // y and M always print zero padded to their count, since the duration is never
                // split into years or months.
                if (value.equals("y")) {
                    buffer.append(padNumber(0L, count));
                    inSeconds = false;
                } else if (value.equals("M")) {
                    buffer.append(padNumber(0L, count));
                    inSeconds = false;
                } else if (value.equals("d")) {
                    buffer.append(padNumber(days, count));
                    inSeconds = false;
                } else if (value.equals("H")) {
                    buffer.append(padNumber(hours, count));
                    inSeconds = false;
                } else if (value.equals("m")) {
                    buffer.append(padNumber(minutes, count));
                    inSeconds = false;
                } else if (value.equals("s")) {
                    buffer.append(padNumber(seconds, count));
                    inSeconds = true;
                } else if (value.equals("S")) {
                    // After s, S pads to at least three digits: 1005 ms with "s.S" gives 1.005,
                    // while 5 ms with "S" alone gives 5.
                    if (inSeconds) {
                        // "append" sub-second decimals
                        buffer.append(padNumber(millis, Math.max(3, count)));
                    } else {
                        buffer.append(padNumber(millis, count));
                    }
                    inSeconds = false;
                }
            }
        }

        return buffer.toString();
    }

    /**
     * Pads with leading zeros but never truncates, so 125 hours with "HH" prints 125.
     */
    public static String padNumber(long number, int digits) {
        return StringUtils.leftPad(Long.toString(number), digits, '0');
    }

    /**
     * value is a one-letter String for a unit or a StringBuilder for literal text; count is how
     * many times the letter repeated.
     */
    public static final class FormatToken {
        public final Object value;
        public int count;

        public FormatToken(Object value) {
            this.value = value;
            this.count = 1;
        }

        /**
         * Compares by reference; this matches because letter tokens come from the same string
         * literals passed here, which Java interns.
         */
        public static boolean containsToken(FormatToken[] tokens, String token) {
            for (FormatToken formatToken : tokens) {
                if (formatToken.value == token) {
                    return true;
                }
            }
            return false;
        }

        @NonNull
        @Override
        public final String toString() {
            String str = value.toString();
            int repeat = count;
            if (str == null) {
                str = null;
            } else if (repeat <= 0) {
                str = "";
            } else {
                int length = str.length();
                if (repeat != 1 && length != 0) {
                    int i = 0;
                    if (length == 1 && repeat <= 8192) {
                        str = StringUtils.repeat(str.charAt(0), repeat);
                    } else {
                        int outputLength = length * repeat;
                        if (length != 1) {
                            if (length != 2) {
                                // Values longer than two characters are appended count times.
                                StringBuilder buf = new StringBuilder(outputLength);
                                for (; i < repeat; i++) {
                                    buf.append(str);
                                }
                                str = buf.toString();
                            } else {
                                // Two-character values fill a char array from the end in pairs:
                                // "ab" with count 3 writes indices 4, 2 and 0 to give "ababab".
                                char ch0 = str.charAt(0);
                                char ch1 = str.charAt(1);
                                char[] output = new char[outputLength];
                                for (int j = repeat * 2 - 2; j >= 0; j--, j--) {
                                    output[j] = ch0;
                                    output[j + 1] = ch1;
                                }
                                str = new String(output);
                            }
                        } else {
                            str = StringUtils.repeat(str.charAt(0), repeat);
                        }
                    }
                }
            }
            return str;
        }

        @Override
        public final boolean equals(Object obj) {
            // Equal only when the values have the same class and the counts match; builders
            // compare by content, Numbers by equals and other values by reference.
            if (!(obj instanceof FormatToken)) {
                return false;
            }
            FormatToken other = (FormatToken) obj;
            Object lhs = value;
            Object rhs = other.value;
            if (lhs.getClass() != rhs.getClass()) {
                return false;
            }
            if (count != other.count) {
                return false;
            }
            boolean equal;
            if (value instanceof StringBuilder) {
                equal = ((CharSequence) lhs).toString().equals(((CharSequence) rhs).toString());
            } else if (value instanceof Number) {
                equal = lhs.equals(rhs);
            } else {
                equal = lhs == rhs;
            }
            return equal;
        }

        @Override
        public final int hashCode() {
            return value.hashCode();
        }
    }
}
