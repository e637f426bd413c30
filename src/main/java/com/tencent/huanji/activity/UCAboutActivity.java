/*
 * Only sets the about layout and puts an AboutLinkClickListener, which holds this activity, on the
 * announce text.
 */
package com.tencent.huanji.activity;

import android.os.Bundle;

import com.jpg.banma.R;

/**
 * About (tsp://abort): its announce text opens the user protocol page in the browser.
 */
public class UCAboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_uc_about);
        findViewById(R.id.tv_announce).setOnClickListener(new AboutLinkClickListener(this));
    }
}
