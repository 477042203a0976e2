// Stand-in for the Lanvatia speech-evaluation engine (a vendor SDK with a native engine and a cloud
// service, neither to be had here). Finds the app's files folder and copies the engine's provision
// (licence) file out of the assets. None is shipped, so the file extractProvisionOnce gives is absent
// here, and creating the engine reports it not available.
package com.lanvatia.cube.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelper {

    public static File getFilesDir(Context context) {
        return context.getFilesDir();
    }

    /** Copies the asset to the files folder unless it is there already; the file stays absent when there is no such asset. */
    public static File extractProvisionOnce(Context context, String assetName) {
        File file = new File(getFilesDir(context), assetName);
        if (file.exists()) {
            return file;
        }
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException e) {
            file.delete();
            return file;
        }
    }
}
