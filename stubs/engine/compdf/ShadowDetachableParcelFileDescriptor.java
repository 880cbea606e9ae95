// Stand-in for ParcelFileDescriptor.detachFd() on the Robolectric host, whose shadow lacks it: the
// core hands descriptors to the engine by detachFd(), and the engine stand-in reads them through
// /proc/self/fd. The descriptor stays open, owned by whoever took it.
package compdf;

import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

@Implements(ParcelFileDescriptor.class)
public class ShadowDetachableParcelFileDescriptor extends ShadowParcelFileDescriptor {

    @Implementation
    protected int detachFd() {
        return getFd();
    }
}
