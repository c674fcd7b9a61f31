/*
 * Wraps a Storage Access Framework document as a tree-scoped URI plus the display name, MIME type
 * and size read from its content provider. The constructors and createFile settle on a URI and
 * then call loadMetadata, which fills those fields, and exists reads a null mimeType as a sign
 * that no metadata was found. getChild builds a child URI by string concatenation and checks that
 * it exists, findFile lists the folder through the provider and matches display names, and
 * findDescendant walks a path by calling getChild once per segment.
 */
package app.saf;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;

import app.annotation.Analytics;
import app.annotation.FileUtils;
import app.log.SpecialEffectsUtils;

import java.util.ArrayList;
import java.util.Objects;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class SafFile implements Cloneable {
	/**
	 * Set by the constructor, createFile and findFile to the folder this document was reached
	 * from.
	 */
	public SafFile parent;
	public Context context;

	public Uri uri;

	public String name;
	public String mimeType;
	/**
	 * Stays -1 until loadMetadata or findFile reads the provider's size column.
	 */
	public long size = -1;

	public SafFile(Context context) {
		this.context = context;
	}

	/**
	 * Queries the provider through loadMetadata, so name, mimeType and size are filled in on
	 * return when the document can be found.
	 */
	public SafFile(Context context, SafFile parent, Uri uri) {
		this.context = context;
		this.parent = parent;

		if (parent != null) {
			// Takes the document ID from the given URI and places it under the parent's tree URI,
			// so later child and tree calls stay inside the granted tree.
			this.uri = DocumentsContract.buildDocumentUriUsingTree(parent.uri, DocumentsContract.getDocumentId(uri));
		} else {
			// With no parent, the URI is treated as a tree URI and this object points at its root
			// document.
			this.uri = DocumentsContract.buildDocumentUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri));
		}
		loadMetadata();
	}

	@Override
	public final Object clone() throws CloneNotSupportedException {
		try {
			return super.clone();
		} catch(CloneNotSupportedException exception) {
			return null;
		}
	}

	/**
	 * A parent ending in "root%3A" decodes to end with ":", so "a b" gives "root%3Aa%20b", while
	 * "root%3Adocs" gives "root%3Adocs%2Fa%20b", with %2F being an encoded slash.
	 */
	public static Uri buildChildUri(Uri parentUri, String name) {
		String decoded = Uri.decode(parentUri.toString());
		String separator = decoded.endsWith(":") ? "" : "%2F";
		return Uri.parse(parentUri.toString() + separator + Uri.encode(name));
	}

	/**
	 * All column indices are looked up before any field is set, so a missing column throws and
	 * leaves every field unchanged, as do a null resolver and an empty cursor.
	 */
	public final void loadMetadata() {
		ContentResolver resolver = FileUtils.getContentResolver(context);
		if (resolver == null) {
			return;
		}
		
		Cursor fileData  = null;
		try {
			fileData = resolver.query(uri, null, null, null, null);
			if (fileData != null && fileData.moveToFirst() && fileData.getCount() > 0 && fileData.getColumnCount() > 0) {
				int displayNameIndex = fileData.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME);
				int lastModifiedIndex = fileData.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_LAST_MODIFIED);
				int sizeIndex = fileData.getColumnIndexOrThrow(OpenableColumns.SIZE);
				int mimeTypeIndex = fileData.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_MIME_TYPE);

				name = fileData.getString(displayNameIndex);
				fileData.getLong(lastModifiedIndex);
				size = fileData.getLong(sizeIndex);
				mimeType = fileData.getString(mimeTypeIndex);
			}
		} catch(Exception e) {
			// metadata is left unset when the query fails
		} finally {
			if (fileData != null) {
				fileData.close();
			}
		}
	}

	/**
	 * Document URIs count as existing when a query for the ID column returns at least one row.
	 * Other URIs fall back to a read check, and any exception gives false.
	 */
	public boolean exists() {
		if (mimeType == null) {
			return false;
		}
		Cursor fileData = null;
		boolean exists = false;
		
		try {
			if (DocumentsContract.isDocumentUri(context, uri)) {
				ContentResolver resolver = FileUtils.getContentResolver(context);
				if (resolver == null) {
					return exists;
				}
				fileData = resolver.query(uri, new String[] { DocumentsContract.Document.COLUMN_DOCUMENT_ID }, null, null, null);
				if (fileData != null && fileData.getCount() > 0 && fileData.getColumnCount() > 0) {
					exists = true;
				}
			} else {
				exists = FileUtils.canRead(context, uri, "r");
			}
		} catch(Exception e) {
		} finally {
			if (fileData != null) {
				fileData.close();
			}
		}

		return exists;
	}

	public SafFile getChild(String name) {
		SafFile file = null;

		Uri childUri = buildChildUri(uri, name);
		try {
			file = new SafFile(context, this, childUri);

			// A made-up child URI that matches no document leaves mimeType null, so exists rejects
			// it here.
			if (file.exists()) {
				return file;
			}
		} catch(Exception e) {
			SpecialEffectsUtils.reportException(e);
		}
		return null;
	}

	/**
	 * Compares document IDs by prefix. With a folder ID "root:docs" and a target "root:docs/a/b",
	 * the suffix "/a/b" becomes "a/b", which is resolved as getChild("a") and then getChild("b").
	 * Equal IDs return this.
	 */
	public final SafFile findDescendant(Uri treeUri) {
		String fileDocumentId = "";
		String folderDocumentId = "";
		
		try {
			folderDocumentId = DocumentsContract.getDocumentId(uri);
		} catch(IllegalArgumentException e) {
		}
		try {
			fileDocumentId = DocumentsContract.getDocumentId(treeUri);
		} catch(IllegalArgumentException e) {
		}
		
		// A target whose ID does not start with this folder's ID lies outside the folder.
		if (!fileDocumentId.startsWith(folderDocumentId)) {
			return null;
		}
		String suffix = fileDocumentId.substring(folderDocumentId.length());

		if (FileUtils.isNullOrEmpty(suffix)) {
			return this;
		} else {
			if (suffix.startsWith("/")) {
				suffix = suffix.substring(1);
			}
			if (suffix.endsWith("/")) {
				suffix = suffix.substring(0, suffix.length() - 1);
			}

			// stays null when the path has no segments
			SafFile result = null;
			SafFile child = this;
			// Stops at the first segment that cannot be found, so a broken path returns null and
			// not a partial match.
			for(String segment : suffix.split("/")) {
				child = child.getChild(segment);
				result = child;
				if (child == null) break;
			}
			return result;
		}
	}

	/**
	 * Returns null when there is no resolver, when the provider returns no URI, or when creation
	 * throws, and the error is reported in that last case.
	 */
	public SafFile createFile(String mimeType, String displayName) {
		SafFile file = null;

		ContentResolver resolver = FileUtils.getContentResolver(context);
		if (resolver == null) {
			return null;
		}
		try {
			Uri newFile = DocumentsContract.createDocument(resolver, uri, mimeType, displayName);
			if (newFile != null) {
				// createDocument already returns a full document URI, so the single-argument
				// constructor is used to avoid rebuilding it from the tree.
				file = new SafFile(context);
				file.uri = newFile;
				file.parent = this;
				file.loadMetadata();
			}
		} catch(Exception e) {
			SpecialEffectsUtils.reportException(e);
		}
		return file;
	}

	@Override
	public boolean equals(Object file) {
		if (this == file) {
			return true;
		}

		if (file == null || !(file instanceof SafFile)) {
			return false;
		}

		SafFile otherFile = (SafFile) file;
		return Objects.equals(mimeType, otherFile.mimeType) && (uri.toString().equals(otherFile.uri.toString()));
	}

	@Override
	public int hashCode() {
		// Hashes only the URI, which is enough because equal objects always share the same URI
		// string.
		return uri.toString().hashCode();
	}

	public String getName() {
		return name == null ? "" : name;
	}

	/**
	 * Children are filled from one listing query without a query per child. The first child whose
	 * display name matches exactly, with case counted, is returned. The result is null when
	 * nothing matches or the query fails.
	 */
	public SafFile findFile(String name) {
		ArrayList<SafFile> children = new ArrayList<>();
		Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getDocumentId(uri));
		String[] projection = {
				DocumentsContract.Document.COLUMN_DOCUMENT_ID,
				OpenableColumns.DISPLAY_NAME,
				DocumentsContract.Document.COLUMN_LAST_MODIFIED,
				OpenableColumns.SIZE,
				DocumentsContract.Document.COLUMN_MIME_TYPE
		};

		Cursor fileData = null;

		ContentResolver resolver = FileUtils.getContentResolver(context);
		if (resolver != null) {
			try {
				fileData = resolver.query(childrenUri, projection, null, null, null);

				if (fileData != null && fileData.getCount() > 0 && fileData.getColumnCount() > 0) {
					int documentIdIndex = fileData.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_DOCUMENT_ID);
					int displayNameIndex = fileData.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME);
					int lastModifiedIndex = fileData.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_LAST_MODIFIED);
					int sizeIndex = fileData.getColumnIndexOrThrow(OpenableColumns.SIZE);
					int mimeTypeIndex = fileData.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_MIME_TYPE);

					// The cursor starts before the first row, so moveToNext visits every row,
					// including the first.
					while (fileData.moveToNext()) {
						SafFile file = new SafFile(context);
						String documentId = fileData.getString(documentIdIndex);
						file.uri = DocumentsContract.buildDocumentUriUsingTree(uri, documentId);
						file.parent = this;

						file.name = fileData.getString(displayNameIndex);

						fileData.getLong(lastModifiedIndex);

						file.size = fileData.getLong(sizeIndex);

						file.mimeType = fileData.getString(mimeTypeIndex);

						children.add(file);
					}
				}
			} catch(Exception e) {
				Analytics.getInstance().logException(e);
			} finally {
				if (fileData != null) {
					fileData.close();
				}
			}
		}

		for (SafFile file : children) {
			if (name.equals(file.getName())) {
				return file;
			}
		}
		
		return null;
	}
}
