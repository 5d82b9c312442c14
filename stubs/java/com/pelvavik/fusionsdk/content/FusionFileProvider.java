// Stand-in for the host SDK (com.pelvavik.fusionsdk): the host's file provider, which hands out content Uris for files.
package com.pelvavik.fusionsdk.content;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FusionFileProvider {

    /** content://{authority}{absolute path of the file}, e.g. content://a.b.AdxFileProvider/sdcard/x.apk. */
    public static Uri getUriForFile(Context context, String authority, File file) {
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(authority)
                .path(file.getAbsolutePath())
                .build();
    }
}
