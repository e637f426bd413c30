/*
 * Converts the number typed in the input field between dp and px in place, using the screen
 * density; the id of the clicked button picks the direction.
 */
package com.tencent.huanji.test;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;

import com.jpg.banma.R;

class Dp2PixClickListener implements View.OnClickListener {
    final Dp2Pix activity;

    Dp2PixClickListener(Dp2Pix activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DisplayMetrics metrics = activity.getApplicationContext().getResources().getDisplayMetrics();
        float density = metrics.density;
        switch (v.getId()) {
            case R.id.px2dp:
                EditText m = (EditText) activity.findViewById(R.id.input);
                float px = Float.parseFloat(m.getText().toString());
                px /= density;
                // Adding 0.5 before the int cast rounds positive results to the nearest whole
                // number, e.g. 100 px at density 2.75 gives 36.36, then 36.86, then 36.
                m.setText(String.valueOf((int) (px + 0.5f)));
                break;
            case R.id.dp2px:
                EditText dp = (EditText) activity.findViewById(R.id.input);
                // Reuses px as the working variable; 100 dp at density 2.75 becomes 275.5 before
                // the cast and is stored as 275.
                px = Float.parseFloat(dp.getText().toString());
                px *= density;
                dp.setText(String.valueOf((int) (px + 0.5f)));
        }
    }
}
