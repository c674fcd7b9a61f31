/*
 * Drives the indicator's background worker directly. setUp finds the thread the indicator starts.
 * One test queues a page before any document is set and wakes the worker, expecting the queue to
 * drain. The other clears the context reference and expects the thread to exit.
 */
package app.listeners;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.tools.ToolManager;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OffScreenIndicatorTest {
    private PDFViewCtrl ctrl;
    private OffScreenIndicator indicator;
    private Thread worker;

    /** A view with no document yet; the worker is the new thread that waits in the indicator's loop. */
    @Before
    public void setUp() throws Exception {
        ctrl = new PDFViewCtrl(Robolectric.buildActivity(Activity.class).setup().get(), null);
        // Threads are snapshotted before construction so that only a newly started one can
        // qualify.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        indicator = new OffScreenIndicator(new ToolManager(ctrl));
        // Busy-polls until a new thread is waiting with the anonymous OffScreenIndicator$1 on its
        // stack. This loops for as long as no such thread appears.
        while (worker == null) {
            for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                Thread.State state = e.getKey().getState();
                if (!before.contains(e.getKey()) && Arrays.toString(e.getValue()).contains("OffScreenIndicator$1")
                        && (state == Thread.State.WAITING || state == Thread.State.TIMED_WAITING)) {
                    worker = e.getKey();
                }
            }
        }
    }

    @After
    public void tearDown() {
        // Clearing the reference is what lets the worker end, as the second test shows, so it
        // doesn't outlive the test.
        indicator.contextRef.clear();
    }

    @Test
    public void pageQueuedBeforeTheDocumentIsDequeued() throws Exception {
        synchronized (indicator.pendingPages) {
            indicator.pendingPages.add(1);
        }
        // notifyAll must be called while holding the lock's monitor; otherwise it throws
        // IllegalMonitorStateException.
        synchronized (indicator.waitLock) {
            indicator.waitLock.notifyAll();
        }
        // Polls up to 100 × 20 ms = 2 s for the worker to take the page.
        for (int i = 0; i < 100 && !indicator.pendingPages.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertTrue(indicator.pendingPages.isEmpty());
    }

    @Test
    public void workerEndsOnceTheContextIsCollected() throws Exception {
        indicator.contextRef.clear();
        // Waits at most 3 s for the worker to notice the cleared reference and return.
        worker.join(3000);
        assertFalse(worker.isAlive());
    }
}
