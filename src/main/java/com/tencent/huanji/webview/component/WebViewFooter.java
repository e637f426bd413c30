/*
 * A footer bar with back, forward and refresh views inflated from webview_footer_layout. By
 * default all three share one WebViewFooterClickListener, which passes clicks on to the
 * WebViewFooterListener set here. Each setXxxListener replaces that default for one view, and
 * after that the view's clicks no longer reach the footer listener.
 */
package com.tencent.huanji.webview.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jpg.banma.R;

public class WebViewFooter extends LinearLayout {
   public View backView;
   public View forwardView;
   public View freshView;
   public Context context;

   public WebViewFooterListener listener;

   /**
    * Initialised before the constructor body runs, so init can attach it to the views.
    */
   public OnClickListener defaultListener = new WebViewFooterClickListener(this);

   public WebViewFooter(Context context) {
      super(context);
      this.init(context);
   }

   public WebViewFooter(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.init(context);
   }

   public void init(Context context) {
      this.context = context;
      View view = LayoutInflater.from(context).inflate(R.layout.webview_footer_layout, this);
      this.backView = view.findViewById(R.id.webview_back_img);
      this.forwardView = view.findViewById(R.id.webview_forward_img);
      this.freshView = view.findViewById(R.id.webview_fresh_img);
      this.backView.setOnClickListener(this.defaultListener);
      this.forwardView.setOnClickListener(this.defaultListener);
      this.freshView.setOnClickListener(this.defaultListener);
   }

   /**
    * Android does not deliver clicks to a disabled view, so this also blocks the back listener.
    */
   public void setBackEnable(boolean enable) {
      this.backView.setEnabled(enable);
   }

   public void setForwardEnable(boolean enable) {
      this.forwardView.setEnabled(enable);
   }

   public void setBackListener(OnClickListener clickListner) {
      this.backView.setOnClickListener(clickListner);
   }

   public void setForwardListener(OnClickListener clickListener) {
      this.forwardView.setOnClickListener(clickListener);
   }

   public void setFreshListener(OnClickListener clickListener) {
      this.freshView.setOnClickListener(clickListener);
   }

   public void setWebViewFooterListener(WebViewFooterListener l) {
      this.listener = l;
   }
}
