/*
 * Contract for an annotation that exposes its undo attributes and type, can undo or redo against
 * an attribute set on a page while reporting to a callback, and can be closed.
 */
package unnamed;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFAnnotationUndoAttr;

public interface UndoableAnnotation {
    CPDFAnnotationUndoAttr getAnnotAttr();
    
    boolean undo(CPDFAnnotationUndoAttr attr, int pageIndex, boolean flag, AnnotChangeCallback callback);

    boolean redo(CPDFAnnotationUndoAttr attr, int pageIndex, boolean flag, AnnotChangeCallback callback);
    CPDFAnnotation.Type getAnnotType();

    void close();
}
