/*
 * Decrypts a password-protected ODT archive on a background thread into a plain copy at the
 * activity's cache path, then hands that copy to the editor. doInBackground makes two passes over
 * the zip: the first parses the entry whose name contains manifest.xml and records each file's
 * encryption parameters under its full-path; the second writes every other entry into a new
 * archive, decrypting those whose record names an algorithm through OdtDecryptor. onPreExecute
 * shows progress first, and onPostExecute either opens the result or, on null, reports a wrong
 * password and prompts again.
 */
package editor.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import libreoffice.reader.odt.document.reader.odt.file.reader.R;

import app.recent.RecentDocument;
import com.google.gson.Gson;
import kotlin.io.ByteStreamsKt;
import manifest.ManifestEntry;
import org.sollerix.EditODTDocumentActivity;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Uses raw Object types; the result is the decrypted file path as a String, or null on any
 * failure.
 */
public final class DecryptFileTask extends AsyncTask {
  /**
   * Supplies the output cache path and the progress, load and password-prompt callbacks.
   */
  public final EditODTDocumentActivity activity;
  public final RecentDocument          document;
  /**
   * Passed unchanged to OdtDecryptor for every encrypted entry.
   */
  public final String                  password;

  public DecryptFileTask(EditODTDocumentActivity activity,
                         RecentDocument          document,
                         String                  password) {
    this.activity=activity;
    this.document=document;
    this.password=password;
  }

  public final Object doInBackground(Object[] params) {
    // The source archive is opened twice from this path, once per pass.
    File                          file=new File(document.path);
    // Keyed by the manifest's full-path attribute, which the second pass must match exactly
    // against zip entry names.
    HashMap<String,ManifestEntry> manifestMap=new HashMap<>();

    // First pass: read the encryption parameters of every entry from the manifest
    try (ZipFile zipFile=new ZipFile(file)) {
      Enumeration<? extends ZipEntry> entries=zipFile.entries();
      ZipEntry                        manifestZipEntry=null;

      while (entries.hasMoreElements()) {
        ZipEntry entry=entries.nextElement();
        // The first matching entry wins, so META-INF/manifest.xml is found; this test is
        // case-sensitive, while the skip in the second pass lowercases the name.
        if (entry.getName().contains("manifest.xml")) {
          manifestZipEntry=entry;
          break;
        }
      }

      // Without a manifest the map stays empty and every entry is later copied unchanged.
      if (manifestZipEntry!=null) {
        InputStream          inputStream=zipFile.getInputStream(manifestZipEntry);
        XmlPullParserFactory factory=XmlPullParserFactory.newInstance();
        // Namespace awareness makes getName return local names such as file-entry instead of
        // prefixed ones.
        factory.setNamespaceAware(true);
        XmlPullParser parser=factory.newPullParser();
        parser.setInput(inputStream, null);

        int           eventType=parser.getEventType();
        // Child elements like algorithm and key-derivation write into the latest file-entry, so
        // their parameters attach to the file-entry before them.
        ManifestEntry current=null;

        while (eventType!=XmlPullParser.END_DOCUMENT) {
          String name=parser.getName();

          if (eventType==XmlPullParser.START_TAG) {
            Log.d("tagName", "START_TAG: "+name);

            // A repeated full-path replaces the earlier record.
            if (name.equals("file-entry")) {
              current=new ManifestEntry();
              String fullPath=parser.getAttributeValue(null, "full-path");
              Log.d("filePath",
                    "START_TAG=========================================: "+fullPath);
              manifestMap.put(fullPath, current);
            }

            // An exception from one element is logged and parsing carries on with the next event.
            try {
              if (name.equals("algorithm")) {
                Log.d("loadManifestFile", "loadManifestFile_algorithm:");
                String iv=parser.getAttributeValue(null, "initialisation-vector");
                String algorithmName=parser.getAttributeValue(null, "algorithm-name");
                current.initialisationVector=iv;
                current.algorithmName=algorithmName;
              }
              if (name.equals("start-key-generation")) {
                Log.d("loadManifestFile", "loadManifestFile_keyGeneration:");
                current.startKeyGenerationName=parser.getAttributeValue(null, "start-key-generation-name");
              }
              if (name.equals("key-derivation")) {
                Log.d("loadManifestFile", "loadManifestFile_keyDerivation:");
                String keySize=parser.getAttributeValue(null, "key-size");
                String iterationCount=parser.getAttributeValue(null, "iteration-count");
                String salt=parser.getAttributeValue(null, "salt");
                // key-size may be absent and then keeps ManifestEntry's default; a missing
                // iteration-count throws into the catch below, so salt is not set either.
                if (keySize!=null) {
                  current.keySize=Integer.parseInt(keySize.trim());
                }
                current.iterationCount=Integer.parseInt(iterationCount.trim());
                current.salt=salt;
              }
            }catch (Exception e) {
              e.printStackTrace();
            }
          }else if (eventType==XmlPullParser.END_TAG) {
            Log.d("tagName", "END_TAG: "+name);
          }
          eventType=parser.next();
        }

        Log.d("loadManifestFile", "loadManifestFile_DONE______");
        zipFile.close();
      }
    }catch (Exception e) {
      e.printStackTrace();
      return null;
    }

    // Second pass: copy the archive, decrypting the entries that the manifest marks as encrypted
    ZipFile         zipFile;
    Enumeration     entries;
    ZipOutputStream outputStream;

    try {
      zipFile=new ZipFile(file);
      entries=zipFile.entries();
      // FileOutputStream truncates any earlier copy at the cache path.
      outputStream=new ZipOutputStream(new FileOutputStream(activity.cacheFilePath));
      // Asks the VM to delete the plain copy when it exits.
      new File(activity.cacheFilePath).deleteOnExit();
    }catch (Exception e) {
      e.printStackTrace();
      return null;
    }

    // Both resources are closed on every exit from this block, including the early return after a
    // decryption error.
    try (zipFile; outputStream) {
      while (entries.hasMoreElements()) {
        ZipEntry entry=(ZipEntry)entries.nextElement();
        String   name=entry.getName();
        Log.d("createDecryptedFile", "createDecryptedFile_fileName: "+name);

        // Entries whose name contains manifest.xml in any letter case are left out of the output
        // archive.
        if (name.toLowerCase().contains("manifest.xml")) {
          continue;
        }

        ManifestEntry manifestEntry=manifestMap.get(name);
        Log.d("createDecryptedFile", "manifest_of: "+name+" : "+new Gson().toJson(manifestEntry));

        // Only entries with a recorded, non-empty algorithm are decrypted; the rest are copied
        // byte for byte.
        if (manifestEntry!=null
            && manifestEntry.algorithmName!=null
            && !manifestEntry.algorithmName.isEmpty()) {
          outputStream.putNextEntry(new ZipEntry(name));
          // The whole entry is read into memory because the cipher and inflater work on one
          // complete array.
          byte[] encryptedBytes=ByteStreamsKt.readBytes(zipFile.getInputStream(entry));
          byte[] decryptedBytes=new byte[0];

          try {
            // A null result here makes the write below throw, which the outer catch also turns
            // into a null task result.
            decryptedBytes=OdtDecryptor.decrypt(encryptedBytes,
                                                password,
                                                manifestEntry.algorithmName,
                                                manifestEntry.initialisationVector,
                                                manifestEntry.salt,
                                                manifestEntry.keySize,
                                                manifestEntry.iterationCount,
                                                manifestEntry.startKeyGenerationName);
          }catch (Exception e) {
            e.printStackTrace();
            // One failing entry abandons the whole archive.
            return null;
          }
          outputStream.write(decryptedBytes, 0, decryptedBytes.length);
        }else{
          outputStream.putNextEntry(new ZipEntry(name));
          InputStream inputStream=zipFile.getInputStream(entry);
          byte[]      buffer=new byte[1024];
          int         read;

          // read returns -1 at end of stream, so the greater-than-zero test ends the 1 KB copy
          // loop there.
          while ((read=inputStream.read(buffer))>0) {
            outputStream.write(buffer, 0, read);
          }
        }
      }
      zipFile.close();
      outputStream.close();
      // The cache path becomes the argument of onPostExecute.
      return activity.cacheFilePath;
    }catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Runs on the UI thread with the value returned by doInBackground.
   */
  public final void onPostExecute(Object obj) {
    String path=(String)obj;

    super.onPostExecute(
            path);
    // Any failure, not only a bad password, ends in the password message and a new prompt for the
    // same document.
    if (path!=null) {
      activity.loadEditor(path);
    }else{
      Context context=activity;
      String  message=context.getResources().getString(R.string.password_not_correct);

      try {
        Toast.makeText(context,message, Toast.LENGTH_LONG).show();
      }catch (Exception e) {
        e.printStackTrace();
      }
      activity.askPassword(document);
    }
  }

  /**
   * Runs on the UI thread before doInBackground, so progress shows for the whole decryption.
   */
  public final void onPreExecute() {
    super.onPreExecute();
    activity.showProgress();
  }
}
