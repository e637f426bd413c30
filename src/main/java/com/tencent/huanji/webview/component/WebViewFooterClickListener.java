/*
 * Sends a footer click to the footer's current listener, chosen by the clicked view's id; clicks
 * are ignored while no listener is set.
 */
package com.tencent.huanji.webview.component;

import android.view.View;

import com.jpg.banma.R;

class WebViewFooterClickListener implements View.OnClickListener {
    final WebViewFooter footer;

    WebViewFooterClickListener(WebViewFooter footer) {
        this.footer = footer;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time, so one set after init still receives clicks.
        if (this.footer.listener != null) {
            switch(v.getId()) {
                case R.id.webview_back_img:
                    this.footer.listener.onBackClick();
                    break;
                case R.id.webview_forward_img:
                    this.footer.listener.onForwardClick();
                    break;
                case R.id.webview_fresh_img:
                    this.footer.listener.onRefreshClick();
            }
        }
    }
}
