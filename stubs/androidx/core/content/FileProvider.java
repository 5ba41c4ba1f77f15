// Stand-in for androidx's FileProvider: the provider the manifest declares, the content URI it
// gives a file below a folder that its paths resource shares (root-path elements only), and the
// file it serves, read-only, for such a URI.
package androidx.core.content;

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
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FileProvider extends ContentProvider {
    private static final String META_DATA_PATHS = "android.support.FILE_PROVIDER_PATHS";

    public static Uri getUriForFile(Context context, String authority, File file) {
        try {
            String filePath = file.getCanonicalPath();
            for (Map.Entry<String, File> folder : sharedFolders(context, authority).entrySet()) {
                String root = folder.getValue().getPath();
                if (filePath.startsWith(root + "/")) {
                    return new Uri.Builder().scheme("content").authority(authority)
                            .appendPath(folder.getKey())
                            .appendEncodedPath(Uri.encode(filePath.substring(root.length() + 1), "/"))
                            .build();
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot resolve " + file, e);
        }
        throw new IllegalArgumentException("No shared folder holds " + file);
    }

    // The folders that the provider's paths resource shares, by the name its URIs begin with.
    private static Map<String, File> sharedFolders(Context context, String authority) {
        PackageManager packageManager = context.getPackageManager();
        ProviderInfo info = packageManager.resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null) {
            throw new IllegalArgumentException("No provider declared for " + authority);
        }
        Map<String, File> folders = new LinkedHashMap<>();
        try (XmlResourceParser paths = info.loadXmlMetaData(packageManager, META_DATA_PATHS)) {
            for (int type = paths.next(); type != XmlPullParser.END_DOCUMENT; type = paths.next()) {
                // Only root-path entries are read; androidx also reads files-path, cache-path,
                // external-path and the rest.
                if (type == XmlPullParser.START_TAG && "root-path".equals(paths.getName())) {
                    folders.put(paths.getAttributeValue(null, "name"),
                            new File("/", paths.getAttributeValue(null, "path")).getCanonicalFile());
                }
            }
        } catch (IOException | XmlPullParserException e) {
            throw new IllegalArgumentException("Cannot read the paths of " + authority, e);
        }
        return folders;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        File folder = segments.isEmpty() ? null : sharedFolders(getContext(), uri.getAuthority()).get(segments.get(0));
        if (folder == null) {
            throw new FileNotFoundException("No shared folder named by " + uri);
        }
        File file = new File(folder, String.join("/", segments.subList(1, segments.size())));
        // mode is ignored and the file always opens read-only, whereas androidx opens it in the
        // requested mode.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // This gives null, whereas androidx answers with a cursor holding the file's display name
        // and size.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // This gives null, whereas androidx gives a MIME type based on the file extension.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // androidx deletes the file here; this stub deletes nothing and gives 0.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
