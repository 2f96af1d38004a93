/*
 * Passes every edit of a report's email field on to its ReportActivity, which then enables or
 * disables the send action; only the after-change callback does any work.
 */
package de.alratia.osmlocator.base.activities;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Re-checks whether a report can be sent each time its email changes.
 */
public class EmailTextWatcher implements TextWatcher {
    public final ReportActivity activity;

    public EmailTextWatcher(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This runs once the text is final, so canSubmit() reads the new email and not the old
        // one.
        activity.updateSubmitState();
    }
}
