package com.bririzo.core.document;

import android.content.Context;

import com.bririzo.core.common.CPDFDocumentException;
import com.bririzo.core.utils.TFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns a license path into a readable file: a file that exists is used as it is, anything else
 * is taken as an asset and copied under the files dir.
 */
final class CPDFLicenseFileResolver {

    static String resolve(Context context, String licenseFilePath) throws IOException {
        File file = new File(licenseFilePath);
        if (file.isFile()) {
            return file.getAbsolutePath();
        }
        File copy = new File(context.getFilesDir(), file.getName());
        try {
            TFileUtils.copyByStream(context.getAssets().open(licenseFilePath), new FileOutputStream(copy));
        } catch (CPDFDocumentException e) {
            throw new IOException(e);
        }
        return copy.getAbsolutePath();
    }
}
