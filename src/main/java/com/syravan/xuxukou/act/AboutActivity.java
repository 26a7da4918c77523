/*
 * Shows the about screen inside the BaseActivity title bar and fills the version text with the
 * soft_ver string followed by the installed package's versionName.
 */
package com.syravan.xuxukou.act;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.syravan.xuxukou.R;

/**
 * 关于：应用名称和版本号
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        setTitle(R.string.about);
        TextView ver_tv = (TextView) findViewById(R.id.ver_tv);
        // If the package lookup throws NameNotFoundException, the version text keeps whatever the
        // layout gave it.
        try {
            ver_tv.setText(getString(R.string.soft_ver)
                    + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }
}
