package app.listeners;

import app.annotation.Analytics;

import com.soldebex.pdf.Page;
import com.soldebex.pdf.controls.e0_2;

import java.util.concurrent.Callable;

public final class DocumentCheckTask implements Callable {
    public final e0_2 readerControl;

    public DocumentCheckTask(e0_2 viewerctrl) {
        this.readerControl = viewerctrl;
    }

    /**
     * True as soon as one page's c() differs from its b(5); false when none differ or on an
     * exception.
     */
    @Override
    public final Object call() throws Exception {
        boolean op = false;
        boolean locked = false;
        try {
            readerControl.K0.U();
            readerControl.K0.j0();
            // Set only after j0 returns normally, so o0 in finally runs only then.
            locked = true;
            com.soldebex.pdf.k_2 iterator = readerControl.M0.g();
            op = false;
            // stops at the first page whose two boxes differ
            while (iterator.hasNext() && !op) {
                Page page = iterator.next();
                op = !page.c()
                        .equals(page.b(5));
            }
        } catch (Exception e) {
            Analytics.getInstance().sendException(e);
        } finally {
            if (locked) {
                readerControl.K0.o0();
            }
        }

        return op;
    }
}
