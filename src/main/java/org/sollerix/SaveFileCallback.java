/*
 * Decision handler for writing edited bytes to a known file. onSave overwrites the file and
 * reports either success or the error message to the EditorHelper. onCancel hands the same bytes
 * to the helper's save-as path instead.
 */
package org.sollerix;

import java.io.File;
import java.io.FileOutputStream;

public final class SaveFileCallback implements DialogHelper.SaveDecisionListener {
        public final File file;
        public final byte[] bytes;
        public final EditorHelper helper;

        public SaveFileCallback(EditorHelper helper, File file, byte[] bytes){
            this.helper = helper;
            this.file = file;
            this.bytes = bytes;
        }

        @Override
        public final void onSave(){
            try {
                // FileOutputStream truncates an existing file, so the old contents are replaced,
                // and the finally block closes the stream even if the write fails.
                FileOutputStream fos = new FileOutputStream(file.getPath());
                try {
                    fos.write(bytes);
                } finally {
                    fos.close();
                }
                EditorHelper helper = this.helper;
                File file = this.file;
                // onSaved runs only after both the write and the close succeed; otherwise the
                // catch block reports the message through onError.
                helper.onSaved(file);
            } catch(Exception e){
                e.printStackTrace();
                String msg = e.getLocalizedMessage();
                helper.onError(msg);
            }
        }

        @Override
        public final void onCancel(){
            helper.saveAsOdtFileJava(bytes);
        }
    }
