/*
 * Stand-in for the Android support library's FileProvider (served only by Google's repository).
 * It shares files under the files-path roots of the paths file that the provider's
 * android.support.FILE_PROVIDER_PATHS meta-data names, as content://<authority>/<root name>/<path>
 * URIs, and opens them again for the app that was granted the URI. Without that meta-data the
 * provider refuses to be attached.
 */
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileProvider extends ContentProvider {
    private static final String META_DATA_FILE_PROVIDER_PATHS = "android.support.FILE_PROVIDER_PATHS";

    private Map<String, File> mRoots;

    public static Uri getUriForFile(Context context, String authority, File file) {
        ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
        String path = canonicalPath(file);
        for (Map.Entry<String, File> root : readRoots(context, info).entrySet()) {
            String rootPath = canonicalPath(root.getValue());
            if (path.startsWith(rootPath + File.separator))
                return new Uri.Builder().scheme("content").authority(authority).appendPath(root.getKey())
                        .appendEncodedPath(Uri.encode(path.substring(rootPath.length() + 1), "/")).build();
        }
        throw new IllegalArgumentException("Failed to find configured root that contains " + path);
    }

    /** The files-path roots of the paths file that the provider's meta-data names, by their names. */
    private static Map<String, File> readRoots(Context context, ProviderInfo info) {
        XmlResourceParser parser = info == null ? null : info.loadXmlMetaData(context.getPackageManager(), META_DATA_FILE_PROVIDER_PATHS);
        if (parser == null)
            throw new IllegalArgumentException("Missing " + META_DATA_FILE_PROVIDER_PATHS + " meta-data");
        Map<String, File> roots = new LinkedHashMap<>();
        try {
            // Only files-path entries become roots; the support library also reads cache-path,
            // external-path and the other root kinds.
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next())
                if (type == XmlPullParser.START_TAG && "files-path".equals(parser.getName()))
                    roots.put(parser.getAttributeValue(null, "name"), new File(context.getFilesDir(), parser.getAttributeValue(null, "path")));
        } catch (Exception e) {
            throw new IllegalArgumentException("Failed to parse " + META_DATA_FILE_PROVIDER_PATHS + " meta-data", e);
        } finally {
            parser.close();
        }
        return roots;
    }

    private static String canonicalPath(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
    }

    /**
     * The support library throws SecurityException for an exported provider or one without
     * grantUriPermissions; this stub checks neither.
     */
    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        mRoots = readRoots(context, info);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String name = uri.getPathSegments().get(0);
        if (!mRoots.containsKey(name))
            throw new FileNotFoundException("No configured root named " + name);
        // Always opens read-only, whatever the mode; the support library honours the mode.
        return ParcelFileDescriptor.open(new File(mRoots.get(name), uri.getPath().substring(name.length() + 2)), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return uri.getLastPathSegment().endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
    }

    /**
     * Null here; the support library returns a cursor with display name and size.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    /**
     * Deletes nothing here; the support library deletes the file and returns 1 on success.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }
}
