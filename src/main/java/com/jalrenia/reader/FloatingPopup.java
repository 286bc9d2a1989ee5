/*
 * Wraps a PopupWindow and its content view. setContentView must come before show, which otherwise
 * throws IllegalStateException; show then fixes the background, wrap-content size and touch flags
 * on the window. The PopupTouchListener set at construction dismisses the window on touches
 * outside it.
 */
package com.jalrenia.reader;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class FloatingPopup {

  protected Context context;
  protected PopupWindow popupWindow;
  protected Drawable background = null;
  protected WindowManager windowManager;
  protected View contentView;

  public FloatingPopup(Context context) {
    this.context = context;
    popupWindow = new PopupWindow(context);
    popupWindow.setTouchInterceptor(new PopupTouchListener(this));
    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
  }

  protected void show() {
    if (contentView == null) {
      throw new IllegalStateException("setContentView was not called with a view to display.");
    }
    // With no background set, an empty BitmapDrawable is used so the window still gets a non-null
    // background.
    if (background == null) {
      popupWindow.setBackgroundDrawable(new BitmapDrawable());
    } else {
      popupWindow.setBackgroundDrawable(background);
    }

    popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
    popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    popupWindow.setTouchable(true);
    popupWindow.setFocusable(true);
    // Outside-touchable lets the window receive ACTION_OUTSIDE, which PopupTouchListener turns
    // into a dismiss.
    popupWindow.setOutsideTouchable(true);

    popupWindow.setContentView(contentView);
  }

  protected void onDismiss() {
  }

  public void setContentView(View view) {
    contentView = view;
    popupWindow.setContentView(view);
  }

  public void dismiss() {
    popupWindow.dismiss();
  }
}
