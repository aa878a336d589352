/*
 * Hosts the app's single WebView: after the license check it wires PageWebViewClient and
 * ProgressChromeClient, configures the settings and loads the configured start URL. progressBar,
 * tipView and tipPending are package-visible so ProgressChromeClient can update them during loads.
 * Back becomes history navigation plus a two-step exit, and the screen stays awake only while the
 * activity is resumed.
 */
package com.lordetro.xapp_2068;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lordetro.xapp_2068.license.LicenseChecker;

import java.util.Date;

public class XAppActivity extends Activity {
    private WebView webView;

    ProgressBar progressBar;
    TextView tipView;

    boolean tipPending = true;

    private long lastBackTime = 0;
    private boolean exitPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LicenseChecker checker = new LicenseChecker(this)  ;
        if( ! checker.isValid()){
            // finish() only schedules closing, so the rest of onCreate still runs.
            finish();
        }

        setContentView(R.layout.activity_xapp);
        progressBar = findViewById(R.id.webviewProgressBar);
        // Stays hidden until the first progress callback below 100 shows it.
        progressBar.setVisibility(View.INVISIBLE);

        tipView = findViewById(R.id.tip_msg);

        webView = findViewById(R.id.webView);
        webView.setWebViewClient(new PageWebViewClient(this));
        webView.setWebChromeClient(new ProgressChromeClient(this));

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);    // 是否使用页面既定缩放
        String userAgent = webSettings.getUserAgentString();
        String appendAgent = getResources().getString(R.string.app_ua_suffix);
        // Keeps the WebView's default agent string and appends app_ua_suffix after a single space.
        webSettings.setUserAgentString(userAgent + " " + appendAgent);

        // 打开 HTML5 的离线存储功能
        webSettings.setDomStorageEnabled(true);   // 是否开启数据存储
        webSettings.setAllowFileAccess(true);  // 是否开启文件访问权限
        webSettings.setDatabaseEnabled(true);    // 是否开启数据库
        webSettings.setGeolocationEnabled(true);  // 开启地理定位

        // Every load goes to the network instead of the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        String defaultUrl = getResources().getString(R.string.app_url);
        webView.loadUrl(defaultUrl);
    }

    // 屏蔽返回键的功能
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // 屏蔽返回键
        if(keyCode == KeyEvent.KEYCODE_BACK){
            long nowTime = new Date().getTime();

            // 当前时间与最后点击时间隔
            long tipOverGap = Long.parseLong(getResources().getString(R.string.gap_exitTip));
            // 弹窗显示后可以退出的间隔
            long hitTipGap = Long.parseLong(getResources().getString(R.string.gap_exitAfterTip));

            // With both gaps at 1000 ms and presses at t, t+300 and t+500: the first press falls
            // through and goes back, the second shows the quit toast and sets exitPending, and the
            // third is within hitTipGap, so it exits. lastBackTime starts at 0, so the first press
            // always falls through.
            if(exitPending && (nowTime - lastBackTime) <= hitTipGap) {
                // 在弹窗期间且距离提醒的时间可以快速退出
                finish();
            }else if((nowTime - lastBackTime) <= tipOverGap) {
                // 点击的频率不超过间隔,提示是否退出
                Toast.makeText(this, getResources().getString(R.string.text_quit), Toast.LENGTH_SHORT).show();

                // 设置等待标示符
                exitPending = true;
                lastBackTime = nowTime;
                return true;
            }

            // Reached when neither branch above returned; it records this press and clears any
            // pending exit.
            lastBackTime = nowTime;
            exitPending = false;

            // 回到上一个页面
            if(webView.canGoBack()){
                webView.goBack();
            }
            // Back is consumed even with no history, so it never closes the activity through the
            // default handling.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Paired with onResume, so the screen is kept on only while this activity is in the
        // foreground.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume(){
        super.onResume();
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
