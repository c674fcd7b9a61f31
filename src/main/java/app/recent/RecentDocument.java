/*
 * Models a document entry (name, path, size, modified date, rank, count, page) and the storage
 * scanning and persistence around it. findDocuments walks external storage and, if one is found by
 * reflection on StorageManager, a removable volume, keeping files that match a fixed extension
 * list or MIME type; each becomes an entry, and the list is also kept in the static documentItems.
 * loadCachedDocuments, addToCache and saveCache keep a JSON list of entries under one
 * shared-preferences key through Gson, calling PreferenceHelper.init before each access. The
 * instance methods classify the path by its ending to choose an icon resource and format the size.
 */
package app.recent;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.util.Log;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;


import libreoffice.reader.odt.document.reader.odt.file.reader.R;

import tasks.PreferenceHelper;

public final class RecentDocument implements Serializable, Cloneable {
    /**
     * Replaced by each findDocuments call with that scan's entries, held as a raw list of
     * RecentDocument.
     */
    public static ArrayList documentItems = null;
    public static RecentDocument cachedInstance = null;
    public String name;
    public String path;
    public String dateText;
    public long size;
    public long timestamp;
    /**
     * New entries start at rank 1, count 0 and page 0; copyFrom carries these three over onto a
     * stored entry with the same path.
     */
    public int rank = 1;
    public int count = 0;
    public int page = 0;
    public boolean selected;

    public RecentDocument() {
    }

    /**
     * Recursively walks from rootPath, or from the external storage directory when rootPath is
     * null, appending matches to foundFiles. A file matches when its name ends with any listed
     * extension, compared case-insensitively; only otherwise is the content resolver's MIME type
     * for its file URI looked up in mimeTypes. A directory whose listFiles returns null adds
     * nothing.
     */
    public static void scanFiles(Context context, File rootPath, ArrayList extensionList, ArrayList mimeTypes, ArrayList foundFiles) {
        File current = rootPath == null ? Environment.getExternalStorageDirectory() : rootPath;
        File[] files = current.listFiles();

        for (int i = 0; files != null && i < files.length; ++i) {
            if (files[i].isDirectory()) {
                scanFiles(context, files[i], extensionList, mimeTypes, foundFiles);
            } else {
                File file = files[i];
                boolean matchesExtension = false;
                Iterator iterator = extensionList.iterator();

                while (iterator.hasNext()) {
                    String extension = (String) iterator.next();
                    if (file.getName().toLowerCase().endsWith(extension.toLowerCase())) {
                        matchesExtension = true;
                        break;
                    }
                }

                boolean matchesMime = matchesExtension;
                if (!matchesExtension) {
                    // If getType throws, type stays empty; a null type from the resolver is looked
                    // up as it is.
                    String type = "";

                    try {
                        Uri uri = Uri.fromFile(files[i]);
                        type = context.getContentResolver().getType(uri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    matchesMime = mimeTypes.contains(type);
                }

                if (matchesMime) {
                    foundFiles.add(files[i]);
                }
            }
        }

    }

    /**
     * Updates the stored entry whose path equals the item's, or appends the item when none does
     * and its path does not contain ODFCache, then writes the whole list back. A null path returns
     * before anything is read or written.
     */
    public static void addToCache(Context context, RecentDocument documentItem) {
        Log.d("addToCache", "addToCache : " + documentItem.path);
        if (null == documentItem.path) {
            return;
        }

        boolean exists = false;
        List documents = loadCachedDocuments(context);
        Iterator iterator = documents.iterator();

        while (iterator.hasNext()) {
            RecentDocument cached = (RecentDocument) iterator.next();
            if (null != cached.path && !cached.path.isEmpty() && cached.path.equals(documentItem.path)) {
                // Fields flow from documentItem into the stored entry, which stays in its list
                // position.
                copyFrom(cached, documentItem);
                exists = true;
                break;
            }
        }

        if (!exists && !documentItem.path.contains("ODFCache")) {
            documents.add(documentItem);
        }

        PreferenceHelper.init(context);
        String serialized = new Gson().toJson(documents);
        // commit writes synchronously before returning, so a following loadCachedDocuments sees
        // the new list.
        PreferenceHelper.preferences.edit().putString("DOCUMENT_LIST_KEY", serialized).commit();
    }

    /**
     * Copies every field except path and selected from from into thisDoc.
     */
    public static void copyFrom(RecentDocument thisDoc, RecentDocument from) {
        thisDoc.name = from.name;
        thisDoc.size = from.size;
        thisDoc.timestamp = from.timestamp;
        thisDoc.dateText = from.dateText;
        thisDoc.rank = from.rank;
        thisDoc.count = from.count;
        thisDoc.page = from.page;
    }

    public static List<RecentDocument> findDocuments(Context context) {
        ArrayList extensions = new ArrayList();
        ArrayList mimeTypes = new ArrayList();
        extensions.add(".odt");
        extensions.add(".ods");
        extensions.add(".odp");
        extensions.add(".doc");
        extensions.add(".docx");
        extensions.add(".ppt");
        extensions.add(".pptx");
        extensions.add(".xls");
        extensions.add(".xlsx");
        extensions.add(".pdf");
        extensions.add(".txt");
        extensions.add(".rtf");
        mimeTypes.add("application/vnd.oasis.opendocument.text");
        mimeTypes.add("application/msword");
        mimeTypes.add("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        mimeTypes.add("application/vnd.ms-excel");
        mimeTypes.add("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        mimeTypes.add("application/vnd.ms-powerpoint");
        mimeTypes.add("application/vnd.openxmlformats-officedocument.presentationml.presentation");
        mimeTypes.add("application/pdf");
        mimeTypes.add("text/plain");
        mimeTypes.add("text/rtf");
        ArrayList foundFiles = new ArrayList();
        // The primary external storage pass comes first; a removable volume found below is scanned
        // into the same foundFiles list, so both sets end up in one result.
        scanFiles(context, null, extensions, mimeTypes, foundFiles);
        String microSdCardPath = null;
        StorageManager sm = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);

        // Look up a removable volume through the hidden StorageVolume API
        try {
            boolean removable = false;
            Class volume = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = sm.getClass().getMethod("getVolumeList", new Class[0]);
            Method getPath = volume.getMethod("getPath", new Class[0]);
            Method isRemovable = volume.getMethod("isRemovable", new Class[0]);
            Object result = getVolumeList.invoke(sm, new Object[0]);
            int length = Array.getLength(result);

            // The first volume reporting isRemovable wins and its path string becomes
            // microSdCardPath; any reflection failure is printed and leaves it null.
            for (int i = 0; i < length; ++i) {
                Object storageVolumeElement = Array.get(result, i);
                String volumePath = (String)getPath.invoke(storageVolumeElement, new Object[0]);
                removable = ((Boolean)isRemovable.invoke(storageVolumeElement, new Object[0])).booleanValue();
                if (true == removable) {
                    microSdCardPath = volumePath;
                    break;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fallback for when the first lookup failed or found no removable volume: the same walk,
        // but each volume's location comes from getDirectory, which returns a File, so getPath is
        // called on it.
        if (null == microSdCardPath || microSdCardPath.trim().isEmpty()) {
            microSdCardPath = null;
            StorageManager storageManager = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);

            try {
                boolean removable = false;
                Class volume = Class.forName("android.os.storage.StorageVolume");
                Method getVolumeList = storageManager.getClass().getMethod("getVolumeList", new Class[0]);
                Method getPath = volume.getMethod("getDirectory", new Class[0]);
                Method isRemovable = volume.getMethod("isRemovable", new Class[0]);
                Object result = getVolumeList.invoke(storageManager, new Object[0]);
                int length = Array.getLength(result);

                for (int i = 0; i < length; ++i) {
                    Object storageVolumeElement = Array.get(result, i);
                    String volumePath = ((File)getPath.invoke(storageVolumeElement, new Object[0])).getPath();
                    removable = ((Boolean)isRemovable.invoke(storageVolumeElement, new Object[0])).booleanValue();
                    if (true == removable) {
                        microSdCardPath = volumePath;
                        Log.d("SD_CARD", "microSdCardPath_FOUND: " + microSdCardPath);
                        break;
                    }
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Log.d("microSdCardPath", "microSdCardPath: " + microSdCardPath);
        if (null != microSdCardPath && !microSdCardPath.trim().isEmpty()) {
            scanFiles(context, new File(microSdCardPath.trim()), extensions, mimeTypes, foundFiles);
        }

        documentItems = new ArrayList();

        // Each found file becomes an entry with its length in bytes and its last-modified time
        // formatted by the day, month-name, year and time pattern below in the default locale; the
        // constructor leaves timestamp at 0.
        for (int i = 0; i < foundFiles.size(); ++i) {
            String path = ((File)foundFiles.get(i)).getPath();
            String name = ((File)foundFiles.get(i)).getName();
            long length = ((File)foundFiles.get(i)).length();
            long date = ((File)foundFiles.get(i)).lastModified();
            String dateText = "";

            try {
                Date modified = new Date(date);
                SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy, HH:mm:ss");
                dateText = format.format(modified);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            RecentDocument documentItem = new RecentDocument(name, length, path, dateText);
            documentItems.add(documentItem);
        }

        Log.d("check", "found_file_length_documentItems: " + documentItems.size());
        return documentItems;
    }

    /**
     * Returns the list stored under DOCUMENT_LIST_KEY, or a new empty list when nothing is stored,
     * parsing throws or the result is null. Gson returns null for null input, which covers a key
     * that was never written.
     */
    public static List<RecentDocument> loadCachedDocuments(Context context) {
        ArrayList documents = new ArrayList();

        try {
            PreferenceHelper.init(context);
            String cached = PreferenceHelper.preferences.getString("DOCUMENT_LIST_KEY", null);
            Gson converter = new Gson();
            Type type = (new TypeToken<List<RecentDocument>>() {
            }).getType();
            List data = (List) converter.fromJson(cached, TypeToken.get(type));
            if (data != null) {
                return data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return documents;
    }

    /**
     * Replaces the stored list wholesale with documents, under the same key that addToCache uses.
     */
    public static void saveCache(Context context, List<RecentDocument> documents) {
        Log.d("saveToCache", "saveToCache : " + documents.size());
        PreferenceHelper.init(context);
        String serialized = new Gson().toJson(documents);
        PreferenceHelper.preferences.edit().putString("DOCUMENT_LIST_KEY", serialized).commit();
    }

    /**
     * Uses powers of 1024 and integer division, so values are truncated: 1536 bytes gives 1 KB and
     * 5,000,000 gives 4 MB. Sizes 0 and 1 read as Byte, other sizes under 1024 as Bytes, and
     * anything from 1024^4 up is shown in TB.
     */
    public final String formatSize() {
        if (this.size < 1024L) {
            return "" + (this.size < 2L ? this.size + " Byte" : this.size + " Bytes");
        } else {
            return this.size < 1048576L ? "" + this.size / 1024L + " KB" : (this.size < 1073741824L ? "" + this.size / 1024L / 1024L + " MB" : (this.size < 1099511627776L ? "" + this.size / 1024L / 1024L / 1024L + " GB" : "" + this.size / 1024L / 1024L / 1024L / 1024L + " TB"));
        }
    }

    /**
     * Checks run in order and the first match wins; path must be non-null. The spreadsheet and
     * PowerPoint tests match suffixes without a leading dot, while the others include it. Anything
     * unmatched, .csv included, gets ic_file_empty.
     */
    public final int getIconResource() {
        int icon = 0;
        if (this.isOpenDocumentText()) {
            icon = R.drawable.new_ic_odt;
        } else if (this.isOpenDocumentSpreadsheet()) {
            icon = R.drawable.new_ic_ods;
        } else if (this.isOpenDocumentPresentation()) {
            icon = R.drawable.new_ic_odp;
        } else if (this.path.toLowerCase().endsWith(".pdf")) {
            icon = R.drawable.new_ic_pdf;
        } else if (this.isWordDocument()) {
            icon = R.drawable.new_ic_doc;
        } else if (!this.path.toLowerCase().endsWith("xls") && !this.path.toLowerCase().endsWith("xlsx") && !this.path.toLowerCase().endsWith("xlt") && !this.path.toLowerCase().endsWith("xltx") && !this.path.toLowerCase().endsWith("xltm") && !this.path.toLowerCase().endsWith("xlsm")) {
            if (this.isPowerPoint()) {
                icon = R.drawable.new_ic_ppt;
            } else if (this.path.toLowerCase().endsWith(".csv")) {
                icon = R.drawable.ic_file_empty;
            } else if (this.path.toLowerCase().endsWith(".txt")) {
                icon = R.drawable.new_ic_txt;
            } else if (this.path.toLowerCase().endsWith(".rtf")) {
                icon = R.drawable.new_ic_rtf;
            } else {
                if (!this.path.toLowerCase().endsWith(".epub") && !this.path.toLowerCase().endsWith(".mobi") && !this.path.toLowerCase().endsWith(".fb2") && !this.path.toLowerCase().endsWith(".djvu") && !this.path.toLowerCase().endsWith(".html") && !this.path.toLowerCase().endsWith(".xml") && !this.path.toLowerCase().endsWith(".json") && !this.path.toLowerCase().endsWith(".log") && !this.path.toLowerCase().endsWith(".cbr")) {
                    this.path.toLowerCase().endsWith(".cbz");
                }
                icon = R.drawable.ic_file_empty;
            }
        } else {
            icon = R.drawable.new_ic_xls;
        }

        return icon;
    }

    /**
     * Returns the text after the last dot, lowercased; with no dot lastIndexOf gives -1, so the
     * whole path is returned, e.g. notes gives notes and a/b.Docx gives docx. A null path throws
     * inside the try and yields an empty string.
     */
    public final String getExtension() {
        String extension = "";

        try {
            extension = this.path.substring(this.path.lastIndexOf(".") + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return extension != null ? extension.toLowerCase() : "";
    }

    /**
     * Like the other type checks, lowercases the path first, so case is ignored.
     */
    public final boolean isWordDocument() {
        return this.path.toLowerCase().endsWith(".doc") || this.path.toLowerCase().endsWith(".docx");
    }

    public final boolean isOpenDocumentPresentation() {
        return this.path.toLowerCase().endsWith(".odp") || this.path.toLowerCase().endsWith(".fodp") || this.path.toLowerCase().endsWith(".otp");
    }

    public final boolean isOpenDocumentSpreadsheet() {
        return this.path.toLowerCase().endsWith(".ods") || this.path.toLowerCase().endsWith(".fods") || this.path.toLowerCase().endsWith(".ots");
    }

    /**
     * The .fodt and .ott endings count as well, in the same way as the spreadsheet and
     * presentation checks above.
     */
    public final boolean isOpenDocumentText() {
        return this.path.toLowerCase().endsWith(".odt") || this.path.toLowerCase().endsWith(".fodt") || this.path.toLowerCase().endsWith(".ott");
    }

    public final boolean isPowerPoint() {
        return this.path.toLowerCase().endsWith("ppt") || this.path.toLowerCase().endsWith("pptx") || this.path.toLowerCase().endsWith("pot") || this.path.toLowerCase().endsWith("pptm") || this.path.toLowerCase().endsWith("potx") || this.path.toLowerCase().endsWith("potm");
    }

    /**
     * Used for scan results: timestamp is set to 0, while rank, count and page keep their
     * defaults.
     */
    public RecentDocument(String name, long size, String path, String date) {
        this.name = name;
        this.path = path;
        this.dateText = date;
        this.size = size;
        this.timestamp = 0L;
    }

    /**
     * Entry for a document at path with the name fixed to New.odt; size, date text and timestamp
     * stay unset.
     */
    public RecentDocument(String path) {
        this.name = "New.odt";
        this.path = path;
    }
}
