// Stand-in for the native half of com.bririzo.core.document.CPDFSdk (library "compdf"). The
// licence check refuses every licence, key, file and setting: nativeInit never reports
// VERIFY_SUCCESS.
package compdf;

import android.content.Context;

import com.bririzo.core.document.CPDFSdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = CPDFSdk.class, isInAndroidSdk = false)
public class ShadowCPDFSdk {

    @Implementation
    protected static int nativeInit(Context context, String licenseFileOrContent, boolean isFile,
                                    boolean enableOnlineVerify, String userFontPath, String onlineLicenseCachePath) {
        return CPDFSdk.LICENSE_INVALID;
    }
}
