/*
 * Drives XAppActivity's loading indicators from WebView progress callbacks by writing directly to
 * the activity's package-visible fields.
 */
package com.lordetro.xapp_2068;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressChromeClient extends WebChromeClient {
    final XAppActivity activity;

    ProgressChromeClient(XAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView view, int progress) {
        // The tip is hidden only once, the first time progress reaches 50; clearing tipPending
        // stops later callbacks from touching it again.
        if ( activity.tipPending && progress >= 50) {
            activity.tipView.setVisibility(View.INVISIBLE);
            activity.tipPending = false;
        }

        // 页面加载完毕需要隐藏进度条
        if(progress < 100){
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.progressBar.setProgress(progress + 1);
        }else{
            activity.progressBar.setVisibility(View.INVISIBLE);
        }
    }
}
