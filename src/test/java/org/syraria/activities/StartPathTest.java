/*
 * Runs the launcher intent with all-files access off and checks that the path ends on
 * DocumentListActivity. Its first list entry and its visible texts must show letter.odt, written
 * before the launch.
 */
package org.syraria.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Test
    public void launcherLeadsThroughThePermissionScreenToTheListOfFiles() throws Exception {
        // Off, unlike the other activity tests, so the path has to pass the permission screen
        // first.
        AppHost.setAllFilesAccess(false);
        Files.write(new File(Environment.getExternalStorageDirectory(), "letter.odt").toPath(), new byte[10]);
        Activity screen = AppHost.run(AppHost.launcherIntent()).get();
        assertTrue(screen instanceof DocumentListActivity);
        assertEquals("letter.odt", ((DocumentListActivity) screen).adapter.filteredDocuments.get(0).name);
        assertTrue(AppHost.visibleTexts(screen).contains("letter.odt"));
    }
}
