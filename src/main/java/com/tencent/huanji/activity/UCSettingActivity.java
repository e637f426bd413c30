/*
 * Lays out the settings screen and gives its list view a new UserSettingAdapter bound to this
 * activity, which supplies every row. The activity keeps no state of its own.
 */
package com.tencent.huanji.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.jpg.banma.R;
import com.tencent.huanji.adapter.UserSettingAdapter;

/**
 * Settings (tsp://setting): the vibration, ringing and update switches of UserSettingAdapter.
 */
public class UCSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_uc_setting);
        ((ListView) findViewById(R.id.setting_list)).setAdapter(new UserSettingAdapter(this));
    }
}
