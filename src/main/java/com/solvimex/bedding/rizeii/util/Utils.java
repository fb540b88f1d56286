package com.solvimex.bedding.rizeii.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class Utils {
    /**
     * Opens the store page of the Google app, which brings speech recognition.
     */
    public static void redirectUserToGoogleAppOnPlayStore(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.google.android.googlequicksearchbox")));
    }
}
