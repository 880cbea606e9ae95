/*
 * Worker job whose background step runs CPDFPageView.setupAttachHelperOf on its owning page view
 * and returns no result.
 */
package com.bririzo.ui.reader;

import com.bririzo.ui.utils.CPDFWorker;

class SetupAttachHelperJob extends CPDFWorker.Job<Void> {

    final CPDFPageView owner;

    public SetupAttachHelperJob(CPDFPageView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public Void doInBackground() {
        CPDFPageView.setupAttachHelperOf(owner);
        return null;
    }
}
