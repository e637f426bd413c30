/*
 * A full-width popup, anchored at the bottom, that shows a QR code for a fixed download-page URL
 * along with a close button. The constructor builds the content view first, then sets size, focus,
 * background and animation. Building the view wires the close button to QrCodeDismissListener and
 * posts a QrCodeLoadTask to the main handler, carrying the network state read at that moment.
 * showOnActivity is the usual entry point for display.
 */
package com.tencent.huanji.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.jpg.banma.R;
import com.tencent.huanji.component.iconfont.SingleIconFontView;
import com.tencent.huanji.net.NetworkUtils;
import com.tencent.huanji.utils.DensityUtils;
import com.tencent.huanji.utils.HandlerUtils;
import com.tencent.huanji.utils.LogUtil;
import com.tencent.qbar.QbarNative;

public class QrCodePopupWindow extends PopupWindow
{

    private ImageView qrCodeImage;
    private SingleIconFontView deleteButton;

    protected Context context;
    private WindowManager windowManager;

    public QrCodePopupWindow(Context context)
    {
        super(context);
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        //装载新界面
        setContentView(createContentView());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background is set alongside outside-touchable because older PopupWindow
        // versions need one for taps outside the popup to dismiss it.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
        setAnimationStyle(R.style.Animations_BottomPush);
    }

    protected View createContentView()
    {

        boolean networkState = NetworkUtils.isNetworkAvailable();
        // Inflated with the application context held by LogUtil, not with the context passed to
        // the constructor.
        View contentView = View.inflate(LogUtil.appContext, R.layout.popup_window, null);
        qrCodeImage = (ImageView) contentView.findViewById(R.id.pop_download_qrcode_img);
        deleteButton = (SingleIconFontView) contentView.findViewById(R.id.pop_download_delete);
        deleteButton.setOnClickListener(new QrCodeDismissListener(this));
        // Posting to the main handler runs the QR work in a later main-thread message, not during
        // construction; qrCodeImage is already assigned by then.
        HandlerUtils.getMainHandler().post(new QrCodeLoadTask(this, networkState));
        return contentView;
    }

    void loadQrCode(boolean networkState)
    {
        //加载二维码
        String qrCodeUrl = "http://download.example/switch_phone/html/style1.html?phoneType=2";
        // The code is rendered as a square 200dp per side, converted to pixels; for example, at
        // density 3.0 the bitmap is 600 by 600 pixels.
        Bitmap viewBitmap = QbarNative.a(qrCodeUrl, DensityUtils.dip2px(context,200.0F), DensityUtils.dip2px(context,200.0F), 0, 0, "UTF-8", Color.WHITE);
        qrCodeImage.setImageBitmap(viewBitmap);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y)
    {
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff)
    {
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
    }

    public void showOnActivity(Activity parent)
    {
        // Uses the activity's decor view as the parent, with bottom-center gravity and zero
        // offsets, so the full-width popup sits at the bottom of the screen.
        showAtLocation(((Activity) parent).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
