/*
 * Joins text and a number, so "p" and 3 give "p3".
 */
package app.common;

public final class Outlines {
    public static String concat(String text, int value) {
        return text + value;
    }
}
