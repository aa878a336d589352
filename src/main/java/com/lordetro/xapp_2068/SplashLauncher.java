/*
 * Posted by StartActivity after the splash delay, it opens XAppActivity and finishes the splash,
 * so Back cannot return to it.
 */
package com.lordetro.xapp_2068;

import android.content.Intent;

final class SplashLauncher implements Runnable {
    final StartActivity activity;

    SplashLauncher(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(activity, XAppActivity.class);
        activity.startActivity( intent );
        activity.finish();
    }
}
