package app.annotation;

import android.util.Log;

import app.log.DocumentPrinter;

/**
 * Receives the outcome of a DocumentPrinter job: the written path goes to printListener, a failure
 * to the log.
 */
public class PrintHost {
    public PrintListener printListener;

    public interface PrintListener {
        void onPrinted(String path);
    }

    public static class PrintResultHandler implements DocumentPrinter.PrintCallback {
        public final PrintHost host;

        public PrintResultHandler(PrintHost host) {
            this.host = host;
        }

        /**
         * error is null for a cancelled job.
         */
        public void onFailure(String error) {
            Log.w("PrintHost", "print failed: " + error);
        }
    }
}
