package co.valmera.app.ui.common.pdfview

import android.app.Activity

/** Shows a document by its URL (extra PARAM_DOC_URL). The viewer itself is not part of this code. */
class PdfViewerActivity : Activity()
