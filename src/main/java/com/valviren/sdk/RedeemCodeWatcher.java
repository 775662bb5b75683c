/*
 * Ties the redeem button to the code field. The constructor runs afterTextChanged once, so the
 * button matches any text already in the field before the first edit, and each later edit checks
 * it again.
 */
package com.valviren.sdk;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps the code-redeem button enabled only while the code field holds a code (trimmed, non-empty).
 */
class RedeemCodeWatcher implements TextWatcher {
    final OfferWallCodeRedeemOfferActivity activity;

    RedeemCodeWatcher(OfferWallCodeRedeemOfferActivity activity, EditText codeEditText) {
        this.activity = activity;
        afterTextChanged(codeEditText.getText());
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    public void afterTextChanged(Editable s) {
        // Text of only spaces, such as "  ", trims to length 0 and disables the button; " ab "
        // trims to "ab", length 2, and enables it.
        activity.findViewById(R.id.OfferWallCodeRedeemOfferRedeemButton).setEnabled(s.toString().trim().length() > 0);
    }
}
