/*
 * A title bar for a Wi-Fi transfer screen that switches among connection-state displays: reset,
 * creating a hotspot, waiting for a client, retry, sending a file, and an online-user summary.
 * Each show method sets the state layout, its text, the user-list row and the retry button
 * together, and all of them except showUserListView also close the user-list popup. updateUserList
 * loads users into the adapter and chooses between the waiting and user-list states based on list
 * size. The other methods restyle the bar and toggle its back, skip and download-center controls;
 * onResume and onPause forward to the download-center button.
 */
package com.tencent.huanji.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.adapter.WifiTransferOnlineUserListAdapter;
import com.tencent.huanji.component.download.DownloadCenterButton;
import com.tencent.huanji.component.iconfont.SingleIconFontView;
import com.tencent.huanji.wifihotspot.wifisocket.jce.UserInfo;

import java.util.ArrayList;

public class WifiTransferTitleView extends RelativeLayout
{
  private View mGoBackImage;
  private TextView mTitleView;
  private TextView mBackImg;
  /**
   * Built by initPopuptWindow and set back to null by closePopupWindow, but only if it was showing
   * at that time.
   */
  PopupWindow popupWindow = null;
  LinearLayout mUserListLayout;
  private TextView mUserListTextView;
  /**
   * Created in initView before any state method runs; it holds the users that showUserListView
   * summarizes.
   */
  WifiTransferOnlineUserListAdapter mOnlineUserAdapter;
  /**
   * Non-null only after initPopuptWindow; updateUserList rebinds the adapter to it when present,
   * and closePopupWindow always clears it.
   */
  ListView mOnlinUserListView = null;
  TitleActionListener mListener;

  private LinearLayout mConnectionStateLayout;
  private TextView mConnectionStateTextView;
  private Button mTryAgainButton;
  private RelativeLayout rlContainer = null;
  private View vBottomLine = null;
  private Context mContext = null;
  private SingleIconFontView mBackFont;
  public DownloadCenterButton downloadCenterButton = null;
  public TextView skipBtn = null;

  /**
   * Both constructors store the context and build the children through initView.
   */
  public WifiTransferTitleView(Context context) {
    super(context);
    this.mContext = context;
    initView(context);
  }

  public WifiTransferTitleView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.mContext = context;
    initView(context);
  }
  /**
   * Inflates the layout into this view itself, looks up its children by id and attaches the click
   * listeners.
   */
  private void initView(Context context) {
    this.mOnlineUserAdapter = new WifiTransferOnlineUserListAdapter(context);
    LayoutInflater inflater = LayoutInflater.from(context);
    inflater.inflate(R.layout.wifitransfer_title_view, this);

    this.mTitleView = ((TextView)findViewById(R.id.title_txt));
    this.mGoBackImage = findViewById(R.id.title_back);
    this.mBackImg = ((TextView)findViewById(R.id.back_img));
    this.mBackFont = ((SingleIconFontView)findViewById(R.id.back_font));

    this.mConnectionStateLayout = ((LinearLayout)findViewById(R.id.wifitransfer_title_connstate));
    this.mConnectionStateTextView = ((TextView)findViewById(R.id.wifitransfer_title_connstate_textview));
    this.mTryAgainButton = ((Button)findViewById(R.id.wifitransfer_title_tryagainbtn));

    this.mUserListLayout = ((LinearLayout)findViewById(R.id.wifitransfer_title_userlist_layout));
    this.mUserListTextView = ((TextView)findViewById(R.id.wifitransfer_title_userlist_textview));
    rlContainer = ((RelativeLayout)findViewById(R.id.rl_container));
    vBottomLine = findViewById(R.id.bottom_line);
    this.downloadCenterButton = ((DownloadCenterButton)findViewById(R.id.download_page_area));
    this.skipBtn = ((TextView)findViewById(R.id.skipBtn));

    this.mGoBackImage.setOnClickListener(new TitleBackClickListener(this));
    this.mTryAgainButton.setOnClickListener(new TryAgainClickListener(this));
    this.mUserListLayout.setOnClickListener(new UserListClickListener(this));

    // Runs last because it touches the views looked up above; the bar therefore starts with every
    // state element hidden.
    showResetView();
  }

  public void setTitle(String title) {
    if (this.mTitleView != null) {
      this.mTitleView.setText(title);
      // Setting a title always makes it visible.
      this.mTitleView.setVisibility(View.VISIBLE);
    }
  }

  public void setBackBtnText(String text) {
    if (this.mBackImg != null)
      this.mBackImg.setText(text);
  }

  public void setBackFontShow()
  {
    // Shows the icon-font back glyph and hides the text back button, so only one back control
    // shows.
    if (this.mBackFont != null)this.mBackFont.setVisibility(View.VISIBLE);

    if (this.mBackImg != null) this.mBackImg.setVisibility(View.GONE);
  }

  public void setBackFontColor(int pColor)
  {
    if (this.mBackFont != null) this.mBackFont.setTextColor(pColor);
  }

  public void setTitleVisable(int visable) {
    this.mTitleView.setVisibility(visable);
  }

  /**
   * Hides the state text, user row and retry button and closes the popup.
   */
  public void showResetView()
  {
    this.mConnectionStateLayout.setVisibility(View.GONE);
    this.mConnectionStateTextView.setVisibility(View.GONE);

    this.mUserListLayout.setVisibility(View.GONE);
    closePopupWindow();
    this.mTryAgainButton.setVisibility(View.GONE);
  }

  /**
   * Hotspot-creation and client-waiting states differ only in the string shown in the state text.
   */
  public void showCreateAPWifiView()
  {
    this.mConnectionStateLayout.setVisibility(View.VISIBLE);
    this.mConnectionStateTextView.setVisibility(View.VISIBLE);

    this.mUserListLayout.setVisibility(View.GONE);
    closePopupWindow();
    this.mTryAgainButton.setVisibility(View.GONE);

    this.mConnectionStateTextView.setText(getContext().getString(R.string.wifi_connection_wifiap));
  }

  public void showWaitClientConnView()
  {
    this.mConnectionStateLayout.setVisibility(View.VISIBLE);
    this.mConnectionStateTextView.setVisibility(View.VISIBLE);

    this.mUserListLayout.setVisibility(View.GONE);
    closePopupWindow();
    this.mTryAgainButton.setVisibility(View.GONE);

    this.mConnectionStateTextView.setText(getContext().getString(R.string.wifi_waiting_userconn));
  }

  public void showTryAgainView() {
    this.mConnectionStateLayout.setVisibility(View.GONE);
    this.mConnectionStateTextView.setVisibility(View.GONE);

    this.mUserListLayout.setVisibility(View.GONE);
    closePopupWindow();
    this.mTryAgainButton.setVisibility(View.VISIBLE);
  }

  /**
   * Leaves the popup open, so a visible user list stays up while the summary text is refreshed.
   */
  public void showUserListView() {
    this.mConnectionStateLayout.setVisibility(View.GONE);
    this.mConnectionStateTextView.setVisibility(View.GONE);

    this.mUserListLayout.setVisibility(View.VISIBLE);

    if (this.mOnlineUserAdapter != null) {
      int count = this.mOnlineUserAdapter.getCount();

      // Three users format wifi_onlineuser_count with 3; a single user reads item 0 and formats
      // its deviceName; with zero users the text is left as it was.
      if (count > 0) {
        if (count > 1)
          this.mUserListTextView.setText(getContext().getString(R.string.wifi_onlineuser_count, new Object[] { Integer.valueOf(count) }));
        else {
          UserInfo userinfo = (UserInfo)this.mOnlineUserAdapter.getItem(0);
          this.mUserListTextView.setText(getContext().getString(R.string.wifi_onlineser_info, new Object[] { userinfo.deviceName }));
        }
      }
    }

    this.mTryAgainButton.setVisibility(View.GONE);
  }

  private void showSendingFileView() {
    this.mConnectionStateLayout.setVisibility(View.VISIBLE);
    this.mConnectionStateTextView.setVisibility(View.VISIBLE);

    this.mUserListLayout.setVisibility(View.GONE);
    closePopupWindow();
    this.mTryAgainButton.setVisibility(View.GONE);

    this.mConnectionStateTextView.setText(getContext().getString(R.string.wifi_file_sending));
  }

  /**
   * A null list is ignored entirely. Otherwise an empty list leads to the waiting view and a
   * non-empty one to the user summary; for example, size 2 shows the count text.
   */
  public void updateUserList(ArrayList<UserInfo> userlist)
  {
    if (userlist != null)
    {
      if (this.mOnlineUserAdapter != null)
      {
        this.mOnlineUserAdapter.setUsers(userlist);

        // Rebinding only when the popup list exists lets an open popup reflect the new users.
        if (this.mOnlinUserListView != null) this.mOnlinUserListView.setAdapter(this.mOnlineUserAdapter);
      }

      if (userlist.size() == 0)
        showWaitClientConnView();
      else
        showUserListView();
    }
  }

  public void setListener(TitleActionListener listener) {
    this.mListener = listener;
  }

  /**
   * Builds the popup but does not show it.
   */
  protected void initPopuptWindow()
  {
    LayoutInflater lay = LayoutInflater.from(getContext());
    LinearLayout listLayout = (LinearLayout)lay.inflate(R.layout.wifitransfer_online_userlist_view, null, false);
    this.mOnlinUserListView = ((ListView)listLayout.findViewById(R.id.wifitransfer_online_userlistview));
    this.mOnlinUserListView.setDivider(null);
    // A ColorDrawable with value 0 is fully transparent, so list rows show no press highlight.
    this.mOnlinUserListView.setSelector(new ColorDrawable(0));

    // Three quarters of this view's current width; for example, 1080 px gives 810. Before layout,
    // getWidth is 0, so the popup would be 0 px wide.
    int width = (int)(0.75F * getWidth());
    // The last argument makes the popup focusable.
    this.popupWindow = new PopupWindow(listLayout, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);

    listLayout.setOnTouchListener(new UserListPopupTouchListener(this));
  }

  /**
   * Only a showing popup is dismissed and released; a popup that was built but never shown stays
   * referenced.
   */
  public void closePopupWindow()
  {
    if ((this.popupWindow != null) && (this.popupWindow.isShowing())) {
      this.popupWindow.dismiss();
      this.popupWindow = null;
    }

    this.mOnlinUserListView = null;
  }

  /**
   * true shows the sending-file text; false returns to the user-list summary.
   */
  public void setSendFileState(boolean isVideo)
  {
    if (isVideo) {
      showSendingFileView();
    }
    else
      showUserListView();
  }

  public void setBackImageColor(int color) {
    this.mBackImg.setTextColor(color);
  }

  public void setTitleTextColor(int color) {
    this.mTitleView.setTextColor(color);
  }

  public void onResume()
  {
    if (this.downloadCenterButton != null)
      this.downloadCenterButton.onResume();
  }

  public void onPause()
  {
    if (this.downloadCenterButton != null)
      this.downloadCenterButton.onPause();
  }

  public void showBottomLine(boolean result)
  {
    // 0 and 8 are View.VISIBLE and View.GONE.
    if (this.vBottomLine != null)
      this.vBottomLine.setVisibility(result ? 0 : 8);
  }

  public void setTitleBgColor(int color) {
    if (this.rlContainer != null)
      this.rlContainer.setBackgroundColor(color);
  }

  /**
   * Makes the container background invisible by setting its alpha to 0 instead of removing it.
   */
  public void setTitleTransparent()
  {
    if (this.rlContainer != null) {
      Drawable drawable = this.rlContainer.getBackground();
      // On API 21 and above, mutate() is called first, so the alpha change applies to this
      // drawable's own state rather than to state shared with other drawables from the same
      // resource.
      if (drawable != null)
        if (Build.VERSION.SDK_INT >= 21)
          drawable.mutate().setAlpha(0);
        else
          drawable.setAlpha(0);
    }
  }

  public void showDownloadArea()
  {
    // Visibility is only changed when the button is not already visible.
    if ((this.downloadCenterButton != null) && (this.downloadCenterButton.getVisibility() != View.VISIBLE))
      this.downloadCenterButton.setVisibility(View.VISIBLE);
  }

  public void hideDownloadArea()
  {
    if (this.downloadCenterButton != null)
      this.downloadCenterButton.setVisibility(View.GONE);
  }

  public void showSkipBtn(View.OnClickListener ps) {
    // The listener is attached only when the button was hidden, so calling this again while the
    // button shows keeps the first listener.
    if ((this.skipBtn != null) && (this.skipBtn.getVisibility() != View.VISIBLE)) {
      this.skipBtn.setVisibility(View.VISIBLE);
      this.skipBtn.setOnClickListener(ps);
    }
  }

  public void setRightBtnText(String title) {
    if (this.skipBtn != null)
      this.skipBtn.setText(title);
  }

  public void hideSkipBtn()
  {
    if (this.skipBtn != null)
      this.skipBtn.setVisibility(View.GONE);
  }

  public void hideBackBtn()
  {
    if (this.mGoBackImage != null)
      this.mGoBackImage.setVisibility(View.GONE);
  }
}
