/*
 * Holds public-suffix rule data read from a gzip resource and looks up rules in it by binary
 * search. load reads two length-prefixed byte blocks into rules and exceptionRules under the
 * instance lock, then releases loadedLatch. findRule is static; callers run it against either
 * block, passing a domain split into byte labels and the index of the first label to match.
 */
package app.publicsuffix;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import util.IoUtils;

import okio.BufferedSource;
import okio.GzipSource;
import okio.Okio;

public final class PublicSuffixList {

    public static final byte[] WILDCARD_BYTES = {'*'};
    public static final String[] EMPTY_ARRAY = {};
    public static final String[] WILDCARD_RULES = {"*"};
    public static final PublicSuffixList INSTANCE = new PublicSuffixList();
    public final AtomicBoolean loadStarted = new AtomicBoolean(false);
    /**
     * Counted down once, at the end of a load that found its resource; threads waiting on it then
     * see both arrays assigned.
     */
    public final CountDownLatch loadedLatch = new CountDownLatch(1);
    public byte[] rules;
    public byte[] exceptionRules;

    // Binary search over newline-separated rules for the rule matching the labels from labelIndex on.
    public static String findRule(byte[] rules, byte[][] labels, int labelIndex) {
        int low = 0;
        int high = rules.length;
        while (low < high) {
            // The midpoint can land inside a rule, so step back to the preceding newline (or to -1
            // at the start) and then forward one byte to the rule's first byte.
            int middle = (low + high) / 2;
            while (middle > -1 && rules[middle] != '\n') {
                middle--;
            }

            middle++;
            // end becomes the rule's length in bytes; this scan relies on every rule, the last one
            // included, being followed by a newline.
            int end = 1;
            while (rules[middle + end] != '\n') {
                ++end;
            }

            int currentLabel = labelIndex;
            int labelOffset = 0;
            int labelByteIndex = 0;
            int ruleIndex = 0;
            int compareResult;

            while (true) {
                int ruleByte;
                // labelOffset marks a label boundary: a '.' (46) is compared instead of a label
                // byte, and labelByteIndex was set to -1 so the increment below brings it back to
                // 0 for the next label.
                if (labelOffset != 0) {
                    ruleByte = 46;
                    labelOffset = 0;
                } else {
                    ruleByte = labels[currentLabel][labelByteIndex] & 255;
                }

                compareResult = ruleByte - (rules[middle + ruleIndex] & 255);
                if (compareResult != 0) {
                    break;
                }

                ++ruleIndex;
                ++labelByteIndex;
                if (ruleIndex == end) {
                    break;
                }

                if (labels[currentLabel].length != labelByteIndex) {
                    continue;
                }

                if (currentLabel == labels.length - 1) {
                    break;
                }

                ++currentLabel;
                labelOffset = 1;
                labelByteIndex = -1;
            }

            // A positive byte difference means the labels sort after this rule, so the search
            // moves past its newline.
            if (compareResult >= 0) {
                if (compareResult > 0) {
                    low = middle + end + 1;
                    continue;
                }

                // All compared bytes matched, so the side with bytes left sorts later. Example:
                // labels {co, uk} against rule co.uk leave 0 and 0, so co.uk is returned; against
                // rule co the labels still hold 2 bytes, so the search moves above it.
                int ruleLengthsTotal = end - ruleIndex;
                int labelLengthsTotal = labels[currentLabel].length - labelByteIndex;

                for (int i = currentLabel + 1; i < labels.length; ++i) {
                    labelLengthsTotal += labels[i].length;
                }

                if (labelLengthsTotal >= ruleLengthsTotal) {
                    if (labelLengthsTotal <= ruleLengthsTotal) {
                        return new String(rules, middle, end, IoUtils.CHARSET);
                    }

                    low = middle + end + 1;
                    continue;
                }
            }

            // Labels sort before this rule or are a shorter prefix of it, so the search continues
            // below its start.
            high = middle - 1;
        }

        return null;
    }

    public final void load() throws IOException {
        // Resolved relative to this class's package; when absent the method returns without
        // assigning the arrays or counting down the latch.
        InputStream in = PublicSuffixList.class.getResourceAsStream("publicsuffixes.gz");
        if (in == null) {
            return;
        }

        GzipSource gzipSource = new GzipSource(Okio.source(in));
        BufferedSource bufferedSource = Okio.buffer(gzipSource);
        byte[] uncompressedRules;
        byte[] uncompressedExceptionRules;
        try {
            // Stream layout: a big-endian int byte count followed by that many rule bytes, then
            // the same for the exception rules.
            uncompressedRules = new byte[bufferedSource.readInt()];
            bufferedSource.readFully(uncompressedRules);
            uncompressedExceptionRules = new byte[bufferedSource.readInt()];
            bufferedSource.readFully(uncompressedExceptionRules);
        } finally {
            IoUtils.closeQuietly(bufferedSource);
        }

        // Both arrays are assigned together under the instance lock, before the latch opens.
        synchronized (this) {
            this.rules = uncompressedRules;
            this.exceptionRules = uncompressedExceptionRules;
        }

        this.loadedLatch.countDown();
    }
}
