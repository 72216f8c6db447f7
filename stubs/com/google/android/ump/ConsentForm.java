// Stand-in for the User Messaging Platform's consent form: a plain dialog whose one button records consent.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;

public class ConsentForm {
    public interface OnConsentFormDismissedListener { void onConsentFormDismissed(FormError formError); }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        // Unlike the real User Messaging Platform form, this dialog offers only consent, with no
        // refusal or cancel.
        new AlertDialog.Builder(activity)
                .setMessage("This app shows ads. Do you consent to the use of your data for them?")
                .setCancelable(false)
                .setPositiveButton("Consent", (dialog, which) -> {
                    UserMessagingPlatform.getConsentInformation(activity).consentStatus =
                            ConsentInformation.ConsentStatus.OBTAINED;
                    listener.onConsentFormDismissed(null);
                })
                .show();
    }
}
