/*
 * Carries out the action chosen from one document's popup menu by comparing the chosen
 * string-resource id: open, rename, delete, share, pin a shortcut or show details. Rename and
 * delete only build dialogs, and their callbacks (RenameCallback and DeleteFileCallable) do the
 * file work later. Share and shortcut hand intents to the system, and details shows a read-only
 * dialog. The activity and the document are fixed at construction, and a new handler is built each
 * time a menu is shown.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.StrictMode;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import app.color.ColorHelper;
import app.jalteza.ConfirmDialog;
import app.jalteza.InputValidationWatcher;
import app.recent.RecentDocument;
import app.validation.TextValidator;

import com.applovin.impl.RenameOkCallback;
import com.applovin.impl.RenameCancelCallback;

import java.io.File;
import java.net.URLConnection;

import editor.ui.FocusRunnable;
import editor.ui.ShowKeyboardRunnable;

import libreoffice.reader.odt.document.reader.odt.file.reader.R;

import org.syraria.activities.DocumentListActivity;
import org.syraria.views.WarnableTextInputLayout;

/**
 * Runs the action picked from a document's context menu. Always returns Unit.
 */
public final class DocumentMenuHandler implements Function1<Integer, Unit> {
    /**
     * Supplies the resources, layout inflater, messages and openDocument used by every action.
     */
    public final DocumentListActivity activity;
    /**
     * The document every action applies to. Its path, name, date text, size and icon resource fill
     * the dialogs and intents.
     */
    public final RecentDocument document;

    @Override
    public final Unit invoke(final Integer menuItem) {
        // menuItem must be an Integer string-resource id. Null throws on unboxing, and any
        // other type throws ClassCastException.
        // Quick open and reflow open both call openDocument with the same arguments.
        if (menuItem == R.string.quick_open) {
            activity.openDocument(document);
        } else if (menuItem == R.string.reflow_open) {
            activity.openDocument(document);
        } else {
            if (menuItem == R.string.rename) {
                // The old name is the text after the last slash, up to the first dot. For example,
                // "/docs/report.v2.odt" gives "report".
                String oldName = document.path.substring(document.path.lastIndexOf("/") + 1).split("\\.")[0];
                // RenameCallback keeps everything from the first dot on, so the dialog edits only
                // this prefix.
                RenameCallback renameCallback = new RenameCallback(activity, document);
                MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(activity);
                View nameView = activity.getLayoutInflater().inflate(R.layout.view_dialog_enter_name, null);
                EditText nameEditText = (EditText) nameView.findViewById(R.id.nameTextInput);
                WarnableTextInputLayout nameLayout = (WarnableTextInputLayout) nameView.findViewById(R.id.nameTextInputWarnableTextInputLayout);
                nameEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                // Neither back nor an outside tap dismisses the dialog, so it ends only through
                // its buttons.
                dialogBuilder.cancelable(false);
                dialogBuilder.canceledOnTouchOutside(false);
                // false means the custom view is not wrapped in a scroll view.
                dialogBuilder.customView(nameView, false);
                dialogBuilder.backgroundColor(activity.getResources().getColor(R.color.background_private));
                dialogBuilder.title(activity.getResources().getString(R.string.rename));
                dialogBuilder.titleGravity(GravityEnum.CENTER);
                dialogBuilder.positiveText(activity.getText(R.string.ok));
                // Both button colors are computed by ColorHelper from the same background color
                // that the dialog uses.
                dialogBuilder.positiveColor(ColorHelper.colorFromOpposite(activity.getResources().getColor(R.color.background_private), activity));
                // The OK and cancel callbacks each receive the name field and the same
                // RenameCallback instance.
                dialogBuilder.onPositive(new RenameOkCallback(nameEditText, activity, renameCallback));
                dialogBuilder.negativeText(activity.getResources().getString(R.string.cancel));
                dialogBuilder.negativeColor(ColorHelper.colorFromOpposite(activity.getResources().getColor(R.color.background_private), activity));
                dialogBuilder.onNegative(new RenameCancelCallback(activity, nameEditText, renameCallback));
                MaterialDialog renameDialog = dialogBuilder.build();
                // Validates the entered name while typing
                new InputValidationWatcher(activity, nameEditText, nameLayout, renameDialog.getActionButton(DialogAction.POSITIVE), new TextValidator(TextValidator.FILE_NAME));
                renameDialog.show();
                // Focus is posted to the field's message queue, so it runs after the current pass.
                // The keyboard request follows 200 ms later on a Handler bound to the current
                // thread's looper.
                nameEditText.post(new FocusRunnable(nameEditText));
                nameEditText.setText(oldName);

                final Handler handler = new Handler();
                ShowKeyboardRunnable keyboardRunnable = new ShowKeyboardRunnable(nameEditText, activity);
                handler.postDelayed(keyboardRunnable, 200L);
            } else if (menuItem == R.string.delete) {
                // Any exception while building the confirm dialog is only printed, and the file is
                // left in place.
                try {
                    String confirmTitle = activity.getResources().getString(R.string.delete);
                    String confirmMessage = activity.getResources().getString(R.string.delete_confirm_message);
                    // The callable does the deletion and the list update when the confirm dialog
                    // calls it; this branch itself deletes nothing.
                    DeleteFileCallable deleteFileCallable = new DeleteFileCallable(activity, document);
                    ConfirmDialog.show(activity, confirmTitle, confirmMessage, deleteFileCallable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (menuItem == R.string.share) {
                String path = document.path;
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                Intent sendIntent = new Intent("android.intent.action.SEND");
                File file = new File(path);
                // When the file is missing, share does nothing and shows no message.
                if (file.exists()) {
                    String shareTitle = activity.getResources().getString(R.string.share);
                    // guessContentTypeFromName returns null for unknown extensions. In that case
                    // the intent carries "*/*".
                    String contentType = URLConnection.guessContentTypeFromName(file.getName());
                    sendIntent.setType(contentType != null ? contentType : "*/*");
                    sendIntent.putExtra("android.intent.extra.STREAM", Uri.parse("file://" + path));
                    // The subject and the text both carry the localized share title.
                    sendIntent.putExtra("android.intent.extra.SUBJECT", shareTitle);
                    sendIntent.putExtra("android.intent.extra.TEXT", shareTitle);
                    activity.startActivity(Intent.createChooser(sendIntent, shareTitle));
                }
            } else if (menuItem == R.string.shortcut) {
                String docPath = document.path;
                String docName = document.name;
                int iconResource = document.getIconResource();
                try {
                    boolean isSupported = ShortcutManagerCompat.isRequestPinShortcutSupported(activity);
                    if (isSupported) {
                        // Tapping the pinned shortcut starts DocumentListActivity with the
                        // document path stored under "DOCUMENT_ITEM_URL_KEY".
                        Intent shortcutIntent = new Intent(activity, DocumentListActivity.class);
                        shortcutIntent.setAction("android.intent.action.MAIN");
                        shortcutIntent.putExtra("DOCUMENT_ITEM_URL_KEY", docPath);
                        // The document path is the shortcut id, so one document has one shortcut.
                        ShortcutInfoCompat.Builder shortcutInfoBuilder = new ShortcutInfoCompat.Builder(activity, docPath);
                        shortcutInfoBuilder.setShortLabel(docName);
                        shortcutInfoBuilder.setIntents(new Intent[]{shortcutIntent});
                        shortcutInfoBuilder.setLongLabel(docName);

                        Resources activityResources = activity.getResources();
                        String packageName = activity.getPackageName();
                        // The icon is the document's type icon, looked up in this app's own
                        // package.
                        IconCompat icon = IconCompat.createWithResource(activityResources, packageName, iconResource);
                        shortcutInfoBuilder.setIcon(icon);

                        // build() throws IllegalArgumentException for an empty label or no intent,
                        // which the catch below only prints, so no shortcut is pinned.
                        ShortcutManagerCompat.requestPinShortcut(activity, shortcutInfoBuilder.build(), null);
                    } else {

                        // When the launcher cannot pin shortcuts, the user gets a message instead.
                        int noSupportedResource = R.string.shortcut_not_supported;
                        activity.showMessage(noSupportedResource);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (menuItem == R.string.details) {

                // Shows the name, formatted size, date text and path in a read-only dialog.
                String dialogTitle = activity.getResources().getString(R.string.details);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(dialogTitle);

                View dialogView = activity.getLayoutInflater().inflate(R.layout.document_detail, null);

                TextView titleTextView = (TextView) dialogView.findViewById(R.id.titleTextView);
                TextView fileSizeTextView = (TextView) dialogView.findViewById(R.id.fileSizeTextView);
                TextView createdAtTextView = (TextView) dialogView.findViewById(R.id.createdAtTextView);
                TextView pathTextView = (TextView) dialogView.findViewById(R.id.filePathTextView);

                titleTextView.setText(document.name);
                fileSizeTextView.setText(document.formatSize());
                createdAtTextView.setText(document.dateText);
                pathTextView.setText(document.path);

                builder.setView(dialogView);
                // Back or an outside tap also closes the details dialog.
                builder.setCancelable(true);
                String okString = activity.getResources().getString(android.R.string.ok);
                // OK only closes the dialog.
                builder.setPositiveButton(okString, null);

                AlertDialog dialog = builder.create();

                Window dialogWindow = dialog.getWindow();
                // Clearing these window flags lets the dialog take focus and work with the input
                // method. The soft-input mode asks for the keyboard to be visible when the dialog
                // opens.
                dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

                dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                dialog.show();

            }
        }
        // Ids that match no branch fall through to here and do nothing.
        return Unit.INSTANCE;
    }

    public DocumentMenuHandler(DocumentListActivity activity, RecentDocument document) {
        this.activity = activity;
        this.document = document;
    }
}
