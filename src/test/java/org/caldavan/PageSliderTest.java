package org.caldavan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.soldebex.pdf.controls.ViewerFragment;

import java.io.File;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageSliderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Going fullscreen slides the page slider out with the bars; leaving it brings the slider back. */
    @Test
    public void fullscreenSlidesThePageSliderOutAndBackIn() throws Exception {
        // The engine stand-in keeps re-rendering after the bars change the layout, so the file
        // here holds no pages to render; the slider's moves don't depend on the document.
        File pdf = folder.newFile("empty.pdf");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PdfViewerActivity.launch(caller, pdf);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        PdfViewerActivity activity = Robolectric.buildActivity(PdfViewerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewerFragment viewer = activity.viewerFragment;

        // A tap on the page toggles the host's fullscreen, which moves the slider with the bars.
        viewer.setFullscreen(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, viewer.slider.getVisibility());
        viewer.setFullscreen(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, viewer.slider.getVisibility());
    }
}
