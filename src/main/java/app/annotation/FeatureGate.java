package app.annotation;

/** Locked features (redaction needs the full licence, which this build has). */
public final class FeatureGate {
    public static boolean isLocked() {
        return false;
    }
}
