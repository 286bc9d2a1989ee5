/*
 * Builds a scrolling vertical pop-up menu on top of FloatingPopup. addItem inflates one row per
 * NavItem into the tracks container and gives it a MenuItemClickListener. showAtAnchor measures
 * the menu and opens it on the side of the anchor with more room. onDismiss forwards window
 * dismissals unless an item click set suppressDismiss. The width measured on the first show is
 * cached, so items added later do not widen the placement.
 */
package com.jalrenia.reader;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrenia.LayoutIds;
import com.jalrenia.StyleIds;
import com.jalrenia.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class VerticalPopupMenu extends FloatingPopup implements PopupWindow.OnDismissListener
{
    private LayoutInflater inflater;
    private View menuRoot;
    private ViewGroup tracksContainer;
    private ScrollView scroller;
    private List<NavItem> items;
    private int initialWidth;
    /**
     * Zero means not yet measured; showAtAnchor sets it once.
     */
    private int cachedViewWidth;
    private int animationMode;
    private boolean hasPendingAction;
    /**
     * itemPosition and insertIndex both start at 0 and rise by one per addItem, so the third row
     * added sits at child index 2 and its click reports pos 2.
     */
    private int itemPosition;
    private int insertIndex;

    /**
     * Set by MenuItemClickListener before it dismisses the menu and cleared on each show; while
     * set, onDismiss skips the dismiss listener.
     */
    boolean suppressDismiss;
    OnMenuItemSelectedListener itemSelectListener;
    private OnMenuDismissListener dismissListener;

    public VerticalPopupMenu(Context context, int initialWidth)
    {
        super(context);
        items = new ArrayList<NavItem>();
        hasPendingAction = false;
        cachedViewWidth = 0;
        this.initialWidth = initialWidth;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int menuId = LayoutIds.menu_vertical;

        initView(menuId);

        // 1 selects the pop-up/pop-down animation style
        animationMode = 1;
        itemPosition = 0;
    }

    /**
     * Only animationMode 1 is handled: a menu above the anchor uses the pop-up style, one below
     * uses the pop-down style; screenWidth and requestedX do not change the result.
     */
    private void applyAnimationStyle(int screenWidth, int requestedX,
            boolean onTop)
    {
        switch (animationMode)
        {
        case 1:
            popupWindow.setAnimationStyle(onTop ? StyleIds.Animations_PopUpMenu
                    : StyleIds.Animations_PopDownMenu);

            break;
        }
    }

    private void initView(int layout)
    {
        menuRoot = inflater.inflate(layout, null);
        tracksContainer = (ViewGroup) menuRoot.findViewById(ViewIds.tracks);
        scroller = (ScrollView) menuRoot.findViewById(ViewIds.scroller);

        menuRoot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(menuRoot);
    }

    public NavItem getItem(int position)
    {
        return items.get(position);
    }

    public void addItem(NavItem item)
    {
        items.add(item);
        String title = item.getTitle();
        Drawable icon = item.getIcon();

        View container = inflater.inflate(LayoutIds.menu_item, null);
        ImageView img = (ImageView) container.findViewById(ViewIds.iv_icon);
        TextView text = (TextView) container.findViewById(ViewIds.tv_title);

        // A null icon or title hides that part of the row rather than leaving an empty slot.
        if (icon != null)
        {
            img.setImageDrawable(icon);
        }
        else
        {
            img.setVisibility(View.GONE);
        }

        if (title != null)
        {
            text.setText(title);
        }
        else
        {
            text.setVisibility(View.GONE);
        }

        // pos is the row's index within this menu, while actionId comes from the NavItem;
        // ShareOptionListener switches on actionId.
        final int pos = itemPosition;
        final int actionId = item.getPosition();

        container.setOnClickListener(new MenuItemClickListener(this, pos, actionId));
        
        container.setFocusable(true);
        container.setClickable(true);
        tracksContainer.addView(container, insertIndex);
        itemPosition++;
        insertIndex++;
    }

    public void setOnItemSelectListener(OnMenuItemSelectedListener listener)
    {
        itemSelectListener = listener;
    }

    public void showAtAnchor(View anchor)
    {
        show();

        // Cleared on each show so a dismissal that no item click started reaches the dismiss
        // listener.
        suppressDismiss = false;

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        Rect anchorRect = new Rect(location[0], location[1], location[0]
                + anchor.getWidth(), location[1] + anchor.getHeight());
        menuRoot.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        int rootHeight = menuRoot.getMeasuredHeight();

        // The first measured width is cached and reused for every later placement.
        if (cachedViewWidth == 0)
        {
            cachedViewWidth = menuRoot.getMeasuredWidth();
        }

        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        @SuppressWarnings("deprecation")
        int screenHeight = windowManager.getDefaultDisplay().getHeight();

        int xPos;
        // Too wide to open rightward, so the menu's right edge is aligned with the anchor's:
        // screen 1080, anchor left 900 and width 100, menu 300 gives xPos 900 - (300 - 100) = 700,
        // and 0 is the lower bound.
        if ((anchorRect.left + cachedViewWidth) > screenWidth)
        {
            xPos = anchorRect.left - (cachedViewWidth - anchor.getWidth());
            xPos = (xPos < 0) ? 0 : xPos;

            
        }
        else
        {
            
            // An anchor wider than the menu centers it: anchor left 100 and width 400 give centerX
            // 300, and a 200-wide menu gets xPos 200.
            if (anchor.getWidth() > cachedViewWidth)
            {
                xPos = anchorRect.centerX() - (cachedViewWidth / 2);
            }
            else
            {
                xPos = anchorRect.left;
            }

            

        }

        int dyTop = anchorRect.top;
        int dyBottom = screenHeight - anchorRect.bottom;

        // Opens on the side with more room; equal room opens below.
        boolean onTop = dyTop > dyBottom;

        int yPos;
        if (onTop)
        {
            // Too tall for the space above: the window sits at y 15 and the scroller shrinks to
            // that space minus the anchor height, e.g. dyTop 400 and anchor 60 give 340 px. This
            // height stays on the scroller for later shows, since nothing in this class resets it.
            if (rootHeight > dyTop)
            {
                yPos = 15;
                ViewGroup.LayoutParams l = scroller.getLayoutParams();
                l.height = dyTop - anchor.getHeight();
            }
            else
            {
                yPos = anchorRect.top - rootHeight;
            }
        }
        else
        {
            // Below the anchor the menu starts at the anchor's bottom edge, and a menu too tall is
            // limited to the room left, e.g. screen 1920 and anchor bottom 1500 give 420 px.
            yPos = anchorRect.bottom;

            if (rootHeight > dyBottom)
            {
                ViewGroup.LayoutParams l = scroller.getLayoutParams();
                l.height = dyBottom;
            }
        }

        applyAnimationStyle(screenWidth, anchorRect.centerX(), onTop);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);

        
    }

    /**
     * Dismissals caused by an item click end here; others reach the dismiss listener if one is
     * set.
     */
    @Override
    public void onDismiss()
    {
        if (!suppressDismiss)
        {
            if (dismissListener != null)
            {
                dismissListener.onDismiss();
            }
        }
    }
}
