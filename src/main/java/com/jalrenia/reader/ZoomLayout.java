/*
 * Zooms and pans its children as one page: dispatchDraw draws them translated by
 * translateX/translateY and scaled by mScaleFactor around focusX/focusY. ScaleListener sets the
 * scale and both scale matrices. The move handlers clamp panning to how far the scaled content
 * extends past each edge, and keep translateMatrix and its inverse in step. Touches passed to
 * children are mapped through the inverse matrices and invalidated rectangles are mapped forward,
 * so children work in their own unzoomed coordinates. Touch arrives on two paths: onTouchEvent for
 * the layout itself, and onTouch for views using it as listener, which works on raw screen
 * positions. The layout also starts and cancels the background task and the full-size tile task.
 */
package com.jalrenia.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.support.v4.view.MotionEventCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ZoomLayout extends RelativeLayout implements View.OnTouchListener {
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    /**
     * The pointer tracked for panning; both touch paths reset it to 1 when a gesture ends.
     */
    private int activePointerId = 1;
    /**
     * Last touch position used for pan offsets. onTouch stores raw screen values here and
     * onTouchEvent stores mapped event coordinates, so the two paths share it.
     */
    private float lastRawX;
    private float lastRawY;
    /**
     * Kept between 1 and 3 by ScaleListener; several checks compare it against exactly 1.0f to
     * mean not zoomed.
     */
    float mScaleFactor = 1.f;
    float focusX, focusY;
    /**
     * Static, so it applies to every ZoomLayout; while true, moves do not pan. onTouchEvent clears
     * it on each new down.
     */
    public static boolean touchLocked = false;
    private int touchCount = 0;
    private float pageWidth = 0;
    private float pageHeight = 0;

    public ZoomLayout(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new SingleTapListener(
                this));
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener(
                this));

        // initialize transform matrices
        translateMatrix.setTranslate(0, 0);
        scaleMatrix.setScale(1, 1);

        // A static field, so the most recently constructed layout replaces any earlier one as this
        // listener.
        HotspotManager.touchListener = this;
    }

    // picks another active pointer when the active one goes up
    private void reassignPointer(MotionEvent event) {
        // Used only by onTouch. When the tracked pointer lifts, tracking moves to index 1 if index
        // 0 lifted, otherwise to index 0. The last position is reset from the event's raw
        // coordinates so the next offset starts fresh.
        final int pointerIndex = MotionEventCompat.getActionIndex(event);
        final int pointerId = MotionEventCompat.getPointerId(event, pointerIndex);
        if (pointerId == activePointerId) {
            // This was our active pointer going up. Choose another active pointer and adjust.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastRawX = event.getRawX();
            lastRawY = event.getRawY();
            activePointerId = MotionEventCompat.getPointerId(event, newPointerIndex);

        }
    }

    private void disallowParentIntercept() {
        // Stops ancestors from intercepting the rest of the current gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    private void allowParentIntercept() {
        getParent().requestDisallowInterceptTouchEvent(false);
    }

    /**
     * Reused on every event; the mapping helpers write into the array they receive and return that
     * same array.
     */
    public float[] touchPoint = new float[2];
    private float[] eventPoint = new float[2];
    /**
     * Six values, so three point pairs. mapPoints maps all of them, but only the first two pairs,
     * the dirty rectangle's corners, are read back.
     */
    private float[] rectPoints = new float[4 + 2];

    // return page width and height
    public float getPageWidth() {
        return pageWidth;
    }

    public float getPageHeight() {
        return pageHeight;
    }

    public void setPageHeight(float y) {
        pageHeight = y;
    }

    public void setPageWidth(float x) {
        pageWidth = x;
    }

    public float getmScaleFactor() {
        return mScaleFactor;
    }

    public void setmScaleFactor(float x) {
        mScaleFactor = x;
    }

    private float translateX = 0;
    private float translateY = 0;
    // Canvas translation
    private Matrix translateMatrix = new Matrix();
    // Scale
    Matrix scaleMatrix = new Matrix();
    Matrix inverseScaleMatrix = new Matrix();
    // inverse translation
    private Matrix inverseTranslateMatrix = new Matrix();

    public void resetTranslation() {
        // translateMatrix holds only the translation (translateX, translateY), so pre-translating
        // by its negation returns it to identity; the inverse is rebuilt to keep touch mapping in
        // step.
        translateMatrix.preTranslate(-translateX, -translateY);
        translateMatrix.invert(inverseTranslateMatrix);
        translateX = 0;
        translateY = 0;
        invalidate();
    }

    // return the points on the contents as given by x,y points on the screen
    public float[] toContentPoints(float[] screenPoints) {
        // Maps in place: scale about the focus, then translate, in the order dispatchDraw uses, so
        // a point in child coordinates becomes the point where it is drawn. Example: scale 2 about
        // x 250 plus a translation of 100 sends x 300 to 250 + 2 * 50 + 100 = 450.
        float[] contentPoints = screenPoints;
        scaleMatrix.mapPoints(contentPoints);
        translateMatrix.mapPoints(contentPoints);
        return contentPoints;
    }

    // whether the bottom image is the full-size image so we know whether
    // we need to initiate another tiled load after scaling.
    boolean loadFullSize = false;

    public boolean isLoadFullSize() {
        return loadFullSize;
    }

    // opposite of above
    public float[] toScreenPoints(float[] contentPoints) {
        // Undoes toContentPoints in place: inverse translation first, then inverse scale. With the
        // example there, x 450 becomes 350, then 300.
        float[] screenPoints = contentPoints;
        inverseTranslateMatrix.mapPoints(screenPoints);
        inverseScaleMatrix.mapPoints(screenPoints);
        return screenPoints;
    }

    // clear bitmaps and loaded flag
    public void clearTableBitmaps() {
        // Finds the tile grid by its "table" tag; when no such view exists, only the flag is
        // reset.
        TaskHolderLayout holder = (TaskHolderLayout) findViewWithTag("table");
        if (holder != null) {
            int rowCount = holder.getChildCount();
            for (int i = 0; i < rowCount; i++) {
                ViewGroup row = (ViewGroup) holder.getChildAt(i);
                // The column loop also runs to the row count, so each row is expected to hold at
                // least as many image views as there are rows.
                for (int j = 0; j < rowCount; j++) {
                    ImageView childImage = (ImageView) row.getChildAt(j);
                    childImage.setImageBitmap(null);
                    childImage.destroyDrawingCache();
                }
            }
        }
        // Clearing the flag lets the next pinch end start a new full-size load.
        setLoadFullSize(false);
    }

    // load the full-size tiles for the current page
    public void startRegionLoad() {
        TaskHolderLayout holder = (TaskHolderLayout) findViewWithTag("table");
        ImageView overlay = (ImageView) findViewWithTag("overlay");
        // Reads the path given by setPath, so setPath has to come first. The task runs on the
        // thread pool rather than AsyncTask's default serial executor, so it does not queue behind
        // other tasks.
        TiledImageLoadTask task = new TiledImageLoadTask(holder, overlay);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, path);
        setRegionTask(task);
        // While this flag is set, ScaleListener.onScaleEnd starts no further load; only
        // clearTableBitmaps resets it.
        setLoadFullSize(true);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        // Translating before scaling keeps translateX/translateY in screen pixels rather than
        // multiplied by the zoom, while the scale pivots on the pinch focus.
        canvas.translate(translateX, translateY);
        canvas.scale(mScaleFactor, mScaleFactor, focusX, focusY);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    // make the hotspot layer visible
    public void showHotspots() {
        RelativeLayout hLayout = (RelativeLayout) findViewWithTag("hotspot");
        if (hLayout != null) {
            hLayout.setVisibility(View.VISIBLE);
        }
    }

    public void cancelRegionTask() {
        // cancelTiles runs before the task's own cancel, and the reference is dropped either way,
        // so a later setRegionTask starts from nothing.
        if (regionTask != null) {
            // cancel all tiles
            regionTask.cancelTiles();
            regionTask.cancel(true);
        }
        regionTask = null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // touch handling should be passed on to inner children with content's
        // coordinates
        touchPoint[0] = ev.getX();
        touchPoint[1] = ev.getY();
        // The event is moved in place into the unzoomed content's coordinates before any child
        // sees it, so children hit-test against their own layout positions.
        touchPoint = toScreenPoints(touchPoint);
        ev.setLocation(touchPoint[0], touchPoint[1]);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public ViewParent invalidateChildInParent(int[] location,
            Rect dirtyRect) {
        rectPoints[0] = dirtyRect.left;
        rectPoints[1] = dirtyRect.top;
        rectPoints[2] = dirtyRect.right;
        rectPoints[3] = dirtyRect.bottom;
        // The dirty rectangle arrives in child coordinates and is mapped to where it is drawn, so
        // the redraw covers the zoomed area.
        rectPoints = toContentPoints(rectPoints);
        dirtyRect.set(Math.round(rectPoints[0]), Math.round(rectPoints[1]),
                Math.round(rectPoints[2]), Math.round(rectPoints[3]));
        // The child's offset is scaled by the zoom as well.
        location[0] *= mScaleFactor;
        location[1] *= mScaleFactor;
        return super.invalidateChildInParent(location, dirtyRect);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        getParent().requestChildFocus(this, (View) getParent());

        // Returning false for downs and pointer changes leaves them unconsumed, so the view's own
        // onTouchEvent still runs. Moves and cancels fall through to the two-finger check below.
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchCount += 1;
                if (mScaleFactor == 1.0f) { // let the parent intercept while not zoomed in
                    allowParentIntercept();
                } else {
                    disallowParentIntercept();
                }
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                activePointerId = MotionEventCompat.getPointerId(event, 0);
                return false;
            // Compared against the masked action, this constant matches a down of any additional
            // pointer, and the up case below matches any additional pointer lifting.
            case MotionEvent.ACTION_POINTER_1_DOWN:
                touchCount += 1;
                activePointerId = MotionEventCompat.getPointerId(event, MotionEventCompat.getActionIndex(event));
                return false;
            case MotionEvent.ACTION_POINTER_1_UP:
                touchCount -= 1;
                reassignPointer(event);
                return false;
            case MotionEvent.ACTION_MOVE:

                // With no zoom, or while locked, there is nothing to pan, so the parent may take
                // the move.
                if (mScaleFactor == 1.0f || ZoomLayout.touchLocked) {
                    allowParentIntercept();
                    break;
                }
                // touchState is 1 after a down, 2 while panning, 3 after another finger comes
                // down, and 0 once fingers lift or the gesture is cancelled.
                touchState = 2;
                float currX = event.getRawX();
                float currY = event.getRawY();
                // adjust by to allow translation
                float offX = currX - lastRawX;
                float offY = currY - lastRawY;

                // these are only the translation coordinates
                float translatedX = offX + translateX;
                float translatedY = offY + translateY;

                // How far the scaled content extends past each edge depends on where the focus
                // sits. Example: width 1000, focusX 250 and scale 2 give leftPercent 0.25,
                // leftOverflow 250 and rightOverflow 750, so translateX is kept between -750 and
                // 250.
                float leftPercent = focusX / getWidth();
                float topPercent = focusY / getHeight();
                float leftOverflow = (mScaleFactor - 1)
                        * parentView.getWidth() * leftPercent;
                float rightOverflow = (1 - leftPercent)
                        * ((mScaleFactor - 1) * parentView.getWidth());
                float bottomOverflow = (mScaleFactor - 1)
                        * parentView.getHeight() * topPercent;
                float topOverflow = (1 - topPercent)
                        * ((mScaleFactor - 1) * parentView.getHeight());

                translatedX = Math.max(-rightOverflow,
                        Math.min(leftOverflow, translatedX));
                translatedY = Math.max(-topOverflow,
                        Math.min(bottomOverflow, translatedY));

                // calculate offset based on x or y being overflowed
                // in every direction
                float dX = translatedX - translateX;
                float dY = translatedY - translateY;
                translateX = translatedX;
                translateY = translatedY;

                // don't allow intercept from parent if we're
                // successfully translating anything, regardless of whether
                // image view is reaching an edge
                if (dX != 0) {
                    disallowParentIntercept();
                } else {
                    allowParentIntercept();
                }

                // The matrix moves only by the clamped step, so it stays a pure translation by
                // (translateX, translateY), which resetTranslation relies on.
                translateMatrix.postTranslate(dX, dY);
                translateMatrix.invert(inverseTranslateMatrix);

                lastRawX = currX;
                lastRawY = currY;

                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touchCount = 0;

                activePointerId = 1;
                return false;
            case MotionEvent.ACTION_CANCEL:
                touchCount = 0;

                final int pointerCount = event.getPointerCount();
                final int pointerIndex = MotionEventCompat.getActionIndex(event);
                activePointerId = MotionEventCompat.getPointerId(event, pointerIndex);
                final int activePointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);

                if (activePointerIndex < 0 || activePointerIndex >= pointerCount) {
                    return true;
                }

                allowParentIntercept();
                break;
        }

        boolean zoomReturn = false;
        // With two or more fingers, the detectors receive raw screen coordinates, so the pinch
        // focus is in screen pixels. The layout redraws at once with the new scale, and only these
        // events are consumed.
        if (event.getPointerCount() >= 2) {
            event.setLocation(event.getRawX(), event.getRawY());
            gestureDetector.onTouchEvent(event);
            scaleDetector.onTouchEvent(event);
            invalidate();
            zoomReturn = true;
        }
        return zoomReturn;
    }

    boolean loadPending = false;
    int pendingState = 0;
    int zoomMode = 0;
    float lastScaleFactor = 1.0f;
    /**
     * Kept so that detaching can cancel it.
     */
    private AsyncTask<String, Void, Bitmap> backgroundTask;

    public void setBackgroundTask(final AsyncTask<String, Void, Bitmap> task) {
        this.backgroundTask = task;
    }

    /**
     * Set on attach; the pan bounds read its size, so panning needs the layout to be attached.
     */
    private View parentView;
    private TiledImageLoadTask regionTask;
    private String path;

    @Override
    protected void onAttachedToWindow() {
        parentView = (View) getParent();
        super.onAttachedToWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // After RelativeLayout has measured, every child that is not GONE is measured again with
        // this layout's own specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both tasks are cancelled with interruption and dropped when the view leaves the window,
        // so a task still running will not reach its onPostExecute.
        if (backgroundTask != null) {
            backgroundTask.cancel(true);
        }
        if (regionTask != null) {
            // cancel all tiles
            regionTask.cancelTiles();
            regionTask.cancel(true);
        }

        backgroundTask = null;
        regionTask = null;
    }

    public void setRegionTask(TiledImageLoadTask regionTask) {
        this.regionTask = regionTask;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setLoadFullSize(boolean loadFullSize) {
        this.loadFullSize = loadFullSize;
    }

    // take actual hotspot/touch events at top level
    int touchState = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the table of contents is shown, a touch only hides it, and the event is still
        // consumed.
        if (ReaderActivity.tocShown) {
            ReaderActivity.hideToc();
        } else {

            // map all points to content coordinates for finer manipulation
            eventPoint[0] = event.getX();
            eventPoint[1] = event.getY();
            // Maps the event forward through scale and then translation, the reverse of
            // dispatchTouchEvent's mapping, before any offsets are taken.
            eventPoint = toContentPoints(eventPoint);

            event.setLocation(eventPoint[0], eventPoint[1]);

            final int action = event.getActionMasked();
            switch (action & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN: {
                    // Each new gesture clears touchLocked and claims the touch from ancestors; the
                    // move case gives it back when there is nothing to pan.
                    touchLocked = false;
                    touchState = 1;

                    final float x = event.getX();
                    final float y = event.getY();

                    lastRawX = x;
                    lastRawY = y;
                    disallowParentIntercept();

                    // Save the ID of this pointer
                    activePointerId = event.getPointerId(0);
                    break;
                }

                case MotionEvent.ACTION_POINTER_UP: {
                    touchState = 0;
                    final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = event.getPointerId(pointerIndex);
                    if (pointerId == activePointerId) {
                        // This was our active pointer going up. Choose another
                        // active
                        // pointer and adjust.
                        final int newPointerIndex = (pointerIndex == 0) ? 1 : 0;
                        lastRawX = event.getX(newPointerIndex);
                        lastRawY = event.getY(newPointerIndex);
                        activePointerId = event.getPointerId(newPointerIndex);
                    }
                    break;
                }
                case MotionEvent.ACTION_POINTER_DOWN: {
                    touchState = 3;
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    touchState = 0;
                    allowParentIntercept();
                    activePointerId = 1;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (mScaleFactor == 1.0f || ZoomLayout.touchLocked) {
                        allowParentIntercept();
                        break;
                    }
                    // Same bounds and clamping as the move case in onTouch, but measured with the
                    // mapped event coordinates instead of raw screen positions.
                    touchState = 2;
                    final float x = event.getX();
                    final float y = event.getY();
                    // adjust by to allow translation
                    float offX = x - lastRawX;
                    float offY = y - lastRawY;

                    // these are only the translation coordinates
                    float translatedX = offX + translateX;
                    float translatedY = offY + translateY;

                    // use the focus coordinates to calculate percentages of how
                    // much this content can exist out of bounds
                    float leftPercent = focusX / getWidth();
                    float topPercent = focusY / getHeight();
                    // distance between translations possible on sides of
                    // content
                    float leftOverflow = (mScaleFactor - 1)
                            * parentView.getWidth()
                            * leftPercent;
                    float rightOverflow = (1 - leftPercent)
                            * ((mScaleFactor - 1) * parentView.getWidth());
                    float bottomOverflow = (mScaleFactor - 1)
                            * parentView.getHeight()
                            * topPercent;
                    float topOverflow = (1 - topPercent)
                            * ((mScaleFactor - 1) * parentView.getHeight());

                    translatedX = Math.max(-rightOverflow,
                            Math.min(leftOverflow, translatedX));
                    translatedY = Math.max(-topOverflow,
                            Math.min(bottomOverflow, translatedY));

                    // calculate offset based on x or y being overflowed
                    // in every direction
                    float dX = translatedX - translateX;
                    float dY = translatedY - translateY;

                    translateX = translatedX;
                    translateY = translatedY;

                    // don't allow intercept from parent if we're
                    // successfully translating anything, regardless of whether
                    // image view is reaching an edge
                    if (dX != 0) {
                        disallowParentIntercept();
                    } else {
                        allowParentIntercept();
                    }

                    translateMatrix.postTranslate(dX, dY);
                    translateMatrix.invert(inverseTranslateMatrix);

                    lastRawX = x;
                    lastRawY = y;

                    invalidate();
                    break;
                }
            }
            // Every event, including ones that panned, also goes to the tap and pinch detectors in
            // mapped coordinates.
            gestureDetector.onTouchEvent(event);
            scaleDetector.onTouchEvent(event);
        }
        // Returning true from the down onward keeps the rest of the gesture's events coming to
        // this view.
        return true;
    }
}
