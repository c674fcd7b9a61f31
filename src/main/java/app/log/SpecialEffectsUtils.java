/*
 * Static helpers in three groups: translating between Android View visibility and a 1-based
 * operation state (1 removed, 2 visible, 3 gone, 4 invisible), small string-building and logging
 * or reporting wrappers, and lookups that turn a 1-based ordinal into a name or an integer.
 * computeState and visibilityToState produce the same state encoding that applyVisibility consumes
 * and operationStateName names. The other helpers do not depend on one another. The integer
 * lookups throw NullPointerException through throw null for a value outside their range, while the
 * name lookups return the text "null".
 */
package app.log;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import app.annotation.Analytics;
import app.common.Outlines;
import app.resources.StringResolver;

import com.applovin.impl.mediation.g;
import com.applovin.impl.oc;
import com.applovin.impl.sdk.n_2;

public final class SpecialEffectsUtils {
    // visibility is a 1-based state: 1 removes the view, 2..4 set VISIBLE, GONE and INVISIBLE
    public static final void applyVisibility(int visibility, View view) {
        // Only 0 throws; negative values and values above 4 fall through the switch to the default
        // branch and leave the view untouched.
        if (visibility == 0)
            throw null;

        switch (visibility - 1) {
            case 0:
                // A parent that is not a ViewGroup throws ClassCastException; a view with no
                // parent is left alone.
                ViewGroup parent = (ViewGroup)view.getParent();

                if (parent != null) {
                    // Each log message is built only when the FragmentManager tag is loggable at
                    // VERBOSE, so the string concatenation costs nothing otherwise.
                    if (Log.isLoggable("FragmentManager", Log.VERBOSE))
                        Log.v("FragmentManager", "SpecialEffectsController: Removing view " + view + " from container " + parent);

                    parent.removeView(view);
                }

                return;
            case 1:
                if (Log.isLoggable("FragmentManager", Log.VERBOSE))
                    Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to VISIBLE");

                view.setVisibility(View.VISIBLE);

                return;
            case 2:
                if (Log.isLoggable("FragmentManager", Log.VERBOSE))
                    Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to GONE");

                view.setVisibility(View.GONE);

                return;
            case 3:
                if (Log.isLoggable("FragmentManager", Log.VERBOSE))
                    Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to INVISIBLE");

                view.setVisibility(View.INVISIBLE);

                return;
            default:
                return;
        }
    }

    public static int computeState(View view) {
        // A VISIBLE view with alpha exactly 0 counts as state 4, the same as INVISIBLE: alpha 0.0
        // and VISIBLE gives 4, alpha 0.5 and VISIBLE gives 2, alpha 0.0 and GONE gives 3.
        if (view.getAlpha() == 0.0F && view.getVisibility() == 0)
            return 4;

        return visibilityToState(view.getVisibility());
    }

    public static int visibilityToState(int visibility) {
        // Maps View.VISIBLE (0) to 2, View.INVISIBLE (4) to 4 and View.GONE (8) to 3; any other
        // value, such as 1, throws IllegalArgumentException with a message built by
        // Outlines.concat.
        if (visibility != 0) {
            if (visibility != 4) {
                if (visibility != 8)
                    throw new IllegalArgumentException(Outlines.concat("Unknown visibility ", visibility));

                return 3;
            }

            return 4;
        }

        return 2;
    }

    public static String lookupString(int id, String first, String second) {
        // Calling getClass on the instance throws NullPointerException when getInstance returns
        // null, before resolve runs; the returned class is discarded.
        StringResolver.getInstance().getClass();
        return StringResolver.resolve(id, first, second);
    }

    public static String concatStrings(String first, String second) {
        return first + second;
    }

    /**
     * The caller's builder keeps the appended text, and the returned string holds the whole
     * builder, not just the two new pieces: a builder holding "a" with 5 and "b" returns "a5b".
     */
    public static String appendIntAndString(StringBuilder builder, int value, String text) {
        builder.append(value);
        builder.append(text);
        return builder.toString();
    }

    /**
     * Same as appendIntAndString: the builder is changed in place and the string returned covers
     * all its contents.
     */
    public static String appendTwoStrings(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    /**
     * Returns a new builder so the caller can keep appending; buildWithInt, buildPair and
     * buildTriple do the same with more pieces.
     */
    public static StringBuilder startBuilder(String text) {
        return new StringBuilder().append(text);
    }

    public static StringBuilder buildWithInt(String prefix, int value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    public static StringBuilder buildPair(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static StringBuilder buildTriple(String first, String second, String third) {
        return new StringBuilder().append(first).append(second).append(third);
    }

    public static void logBundle(g adapter, StringBuilder builder, String text, Bundle bundle, n_2 logger, String tag) {
        // The bundle is appended through StringBuilder.append(Object), so a null bundle appends
        // the text "null".
        builder.append(g.c(adapter));
        builder.append(text);
        builder.append(bundle);
        // The full builder contents, including anything the caller put there first, go to logger.d
        // with tag as the first argument.
        logger.d(tag, builder.toString());
    }

    public static void reportException(Exception exception) {
        // The instance is fetched only for its null check; logging goes through the static
        // logException.
        Analytics.getInstance().getClass();
        Analytics.logException(exception);
    }

    public static void reportMessage(String message, Analytics analytics) {
        // Wrapping the message in a new Exception sends it through the exception path, with a
        // stack trace taken at this method.
        Exception exception = new Exception(message);
        // analytics is only checked for null; the static logException does the logging.
        analytics.getClass();
        Analytics.logException(exception);
    }

    public static void logMessage(String first, String second, n_2 logger, String tag) {
        // The tag goes first and the two strings are joined with no separator.
        logger.a(tag, first + second);
    }

    public static void reportEvent(String first, String second, String tag) {
        // Same joining as logMessage, handed to oc.d with the tag first.
        oc.d(tag, first + second);
    }

    /**
     * Returns nothing; the result stays in the builder, so "a", ':' and "b" add "a:b".
     */
    public static void appendWithChar(StringBuilder builder, String first, char separator, String second) {
        builder.append(first);
        builder.append(separator);
        builder.append(second);
    }

    public static String touchStateName(int state) {
        // Covers states 1 to 11; any other value, including 0, gives the four-letter text "null"
        // rather than a null reference.
        if (state == 1)
            return "NOTHING";
        if (state == 2)
            return "FLING";
        if (state == 3)
            return "TOUCHING";
        if (state == 4)
            return "PANNING_LOCKED";
        if (state == 5)
            return "PANNING";
        if (state == 6)
            return "PANNING_HOLD";
        if (state == 7)
            return "PANNING_HOLD_LOCKED";
        if (state == 8)
            return "PINCHING";
        if (state == 9)
            return "ANIMATED_ZOOM";
        if (state == 10)
            return "BOUNCE";
        if (state == 11)
            return "WAITING_LISTENERS";
        return "null";
    }

    public static String constraintName(int type) {
        // Covers types 1 to 8; any other value gives the text "null".
        if (type == 1)
            return "UNKNOWN";
        if (type == 2)
            return "HORIZONTAL_DIMENSION";
        if (type == 3)
            return "VERTICAL_DIMENSION";
        if (type == 4)
            return "LEFT";
        if (type == 5)
            return "RIGHT";
        if (type == 6)
            return "TOP";
        if (type == 7)
            return "BOTTOM";
        if (type == 8)
            return "BASELINE";
        return "null";
    }

    public static int toFlag(int value) {
        // Each n from 1 to 4 gives 1 << (n - 1), so 3 gives 4 and 4 gives 8; anything else throws.
        if (value == 1)
            return 1;
        if (value == 2)
            return 2;
        if (value == 3)
            return 4;
        if (value == 4)
            return 8;
        throw null;
    }

    public static int toFlagOrNone(int value) {
        // Each n from 1 to 6 gives 1 << (n - 1), so 6 gives 32, while 7 gives 0; anything else
        // throws.
        if (value == 1)
            return 1;
        if (value == 2)
            return 2;
        if (value == 3)
            return 4;
        if (value == 4)
            return 8;
        if (value == 5)
            return 16;
        if (value == 6)
            return 32;
        if (value == 7)
            return 0;
        throw null;
    }

    public static int toShiftedValue(int value) {
        // Not a shift: 1 gives 3, 2 gives 1 and 3 gives 2, so each value in 1 to 3 maps to a
        // different one in the same range; others throw.
        if (value == 1)
            return 3;
        if (value == 2)
            return 1;
        if (value == 3)
            return 2;
        throw null;
    }

    public static int toNarrowSize(int value) {
        // Differs from toWideSize only for 2, which gives 384 here and 512 there.
        if (value == 1)
            return 96;
        if (value == 2)
            return 384;
        if (value == 3)
            return -1;
        throw null;
    }

    public static int toRequestCode(int value) {
        // Each n from 1 to 56 gives 7999 + n, so 1 gives 8000 and 56 gives 8055; 0 and 57 both
        // throw.
        if (value == 1)
            return 8000;
        if (value == 2)
            return 8001;
        if (value == 3)
            return 8002;
        if (value == 4)
            return 8003;
        if (value == 5)
            return 8004;
        if (value == 6)
            return 8005;
        if (value == 7)
            return 8006;
        if (value == 8)
            return 8007;
        if (value == 9)
            return 8008;
        if (value == 10)
            return 8009;
        if (value == 11)
            return 8010;
        if (value == 12)
            return 8011;
        if (value == 13)
            return 8012;
        if (value == 14)
            return 8013;
        if (value == 15)
            return 8014;
        if (value == 16)
            return 8015;
        if (value == 17)
            return 8016;
        if (value == 18)
            return 8017;
        if (value == 19)
            return 8018;
        if (value == 20)
            return 8019;
        if (value == 21)
            return 8020;
        if (value == 22)
            return 8021;
        if (value == 23)
            return 8022;
        if (value == 24)
            return 8023;
        if (value == 25)
            return 8024;
        if (value == 26)
            return 8025;
        if (value == 27)
            return 8026;
        if (value == 28)
            return 8027;
        if (value == 29)
            return 8028;
        if (value == 30)
            return 8029;
        if (value == 31)
            return 8030;
        if (value == 32)
            return 8031;
        if (value == 33)
            return 8032;
        if (value == 34)
            return 8033;
        if (value == 35)
            return 8034;
        if (value == 36)
            return 8035;
        if (value == 37)
            return 8036;
        if (value == 38)
            return 8037;
        if (value == 39)
            return 8038;
        if (value == 40)
            return 8039;
        if (value == 41)
            return 8040;
        if (value == 42)
            return 8041;
        if (value == 43)
            return 8042;
        if (value == 44)
            return 8043;
        if (value == 45)
            return 8044;
        if (value == 46)
            return 8045;
        if (value == 47)
            return 8046;
        if (value == 48)
            return 8047;
        if (value == 49)
            return 8048;
        if (value == 50)
            return 8049;
        if (value == 51)
            return 8050;
        if (value == 52)
            return 8051;
        if (value == 53)
            return 8052;
        if (value == 54)
            return 8053;
        if (value == 55)
            return 8054;
        if (value == 56)
            return 8055;
        throw null;
    }

    public static int toCheckedValue(int value) {
        // Returns 1 and 2 unchanged and throws for anything else, so it only checks the range.
        if (value == 1)
            return 1;
        if (value == 2)
            return 2;
        throw null;
    }

    /**
     * Maps a 1-based view-mode choice to the viewer's page presentation mode value: 1 gives 2
     * (single pages, continuous) and 2 gives 1 (one page at a time). Other values throw.
     */
    public static int toPagePresentationMode(int value) {
        if (value == 1)
            return 2;
        if (value == 2)
            return 1;
        throw null;
    }

    public static int toWideSize(int value) {
        // Same shape as toNarrowSize, but 2 gives 512.
        if (value == 1)
            return 96;
        if (value == 2)
            return 512;
        if (value == 3)
            return -1;
        throw null;
    }

    public static int sum(int first, int second, int third, int fourth) {
        // int addition wraps on overflow: Integer.MAX_VALUE, 1, 0 and 0 give Integer.MIN_VALUE.
        return first + second + third + fourth;
    }

    public static String operationStateName(int state) {
        // Names the same states that applyVisibility acts on and visibilityToState returns; values
        // outside 1 to 4 give the text "null".
        if (state == 1)
            return "REMOVED";
        if (state == 2)
            return "VISIBLE";
        if (state == 3)
            return "GONE";
        if (state == 4)
            return "INVISIBLE";
        return "null";
    }
}
