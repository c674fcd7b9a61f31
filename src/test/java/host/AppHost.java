package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.syraria.activities.StorePermissionActivity;

import libreoffice.reader.odt.document.reader.odt.file.reader.R;

/**
 * The host: boots the app from its manifest, starts its launcher activity (or hands it a file as
 * another app's VIEW intent) and follows each activity it starts, as the system and a user would.
 * Run with -Dtest=host.AppHost [-Dstorage=DIR] [-Dopen=FILE] [-Dshot=PNG].
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h860dp")
public class AppHost {

    @Test
    public void start() throws Exception {
        setAllFilesAccess(false);
        String storage = System.getProperty("storage");
        if (storage != null) {
            copyToStorage(new File(storage).listFiles());
        }
        String open = System.getProperty("open");
        ActivityController<? extends Activity> screen = run(open == null ? launcherIntent() : viewIntent(new File(open)));
        // A person looks at the screen once it has stopped changing, slow loads included.
        settle(150);
        System.out.println("=== " + screen.get().getClass().getName());
        for (String text : visibleTexts(screen.get())) {
            System.out.println(text);
        }
        File shot = new File(System.getProperty("shot", "target/screen.png"));
        screenshot(screen.get(), shot);
        System.out.println("=== screenshot: " + shot.getAbsolutePath());
    }

    public static void copyToStorage(File... files) throws Exception {
        for (File file : files) {
            Files.copy(file.toPath(), new File(Environment.getExternalStorageDirectory(), file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    public static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Another app's VIEW intent for a file, resolved by the package manager like the system does. */
    public static Intent viewIntent(File file) {
        // the name's own ending: getFileExtensionFromUrl gives none for a name with a space or an apostrophe
        String extension = file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type);
        intent.setComponent(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).getComponentInfo().getComponentName());
        return intent;
    }

    /**
     * Starts the intent's activity and follows the activities it starts until the app settles;
     * returns the controller of the screen it ends on. At the all-files-access settings screen the
     * user grants access and comes back.
     */
    public static ActivityController<? extends Activity> run(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        registerApp();
        ActivityController<? extends Activity> current = launch(intent);
        while (true) {
            settle();
            Intent next = shadowOf(current.get()).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(app).getNextStartedActivity();
            }
            if (next == null && current.get() instanceof StorePermissionActivity && !current.get().isFinishing()) {
                // The user taps Continue on the storage-permission screen.
                current.get().findViewById(R.id.continueButton).performClick();
                continue;
            }
            if (next == null) {
                return current;
            }
            if (next.getAction() != null && next.getAction().contains("ALL_FILES_ACCESS_PERMISSION")) {
                grantAllFilesAccess();
                current.pause().resume();
            } else if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                current.pause().stop();
                current = launch(next);
            } else {
                System.out.println("=== the app started another app: " + next);
                return current;
            }
        }
    }

    public static ActivityController<? extends Activity> launch(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The device has an external storage volume, and the system knows the app by its uid. */
    public static void registerApp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setPackagesForUid(app.getApplicationInfo().uid, app.getPackageName());
        Environment.getExternalStorageDirectory().mkdirs();
        ShadowEnvironment.addExternalDir("emulated");
    }

    /** All-files access as the user sets it in the system settings. */
    public static void setAllFilesAccess(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        registerApp();
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    public static void grantAllFilesAccess() {
        setAllFilesAccess(true);
    }

    /** Runs the main looper until background work and what it posts back have been quiet a while. */
    public static void settle() throws InterruptedException {
        settle(10);
    }

    public static void settle(int quietRounds) throws InterruptedException {
        for (int quiet = 0; quiet < quietRounds; ) {
            boolean idle = shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            quiet = idle ? quiet + 1 : 0;
            Thread.sleep(30);
        }
    }

    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.add("--- dialog:");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
