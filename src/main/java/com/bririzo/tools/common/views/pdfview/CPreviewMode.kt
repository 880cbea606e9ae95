package com.bririzo.tools.common.views.pdfview

/**
 * What the reader is used for: reading, annotating, editing content, filling forms or editing
 * pages.
 */
enum class CPreviewMode {
    Viewer,
    Annotation,
    Edit,
    Form,
    PageEdit
}
