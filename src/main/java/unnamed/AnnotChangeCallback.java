/*
 * Callback that receives an annotation together with the undo change record for it.
 */
package unnamed;

import com.bririzo.core.undo.CPDFAnnotationChange;
import com.bririzo.ui.proxy.CPDFBaseAnnotImpl;

public interface AnnotChangeCallback {
    void onAnnotChanged(CPDFBaseAnnotImpl annot, CPDFAnnotationChange change);
}
