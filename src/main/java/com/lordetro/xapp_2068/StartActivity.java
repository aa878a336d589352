/*
 * Shows a splash layout for a configured number of milliseconds and then hands off to XAppActivity
 * through SplashLauncher, but only when the license check passes; otherwise it closes at once.
 */
package com.lordetro.xapp_2068;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.lordetro.xapp_2068.license.LicenseChecker;

public class StartActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LicenseChecker checker = new LicenseChecker(this)  ;
        if( ! checker.isValid()){
            finish();
        }else{
            setContentView(R.layout.activity_start);

            // 显示时间（毫秒）
            long gap = Long.parseLong(getResources().getString(R.string.gap_start));
            new Handler().postDelayed(new SplashLauncher(this), gap);
        }
    }

    // 屏蔽返回键的功能
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // 屏蔽返回键
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Consuming Back keeps the user on the splash until the timer fires.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
