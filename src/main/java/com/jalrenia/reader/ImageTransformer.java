package com.jalrenia.reader;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Applies pan and zoom to a target view inside its content view, either through
 * the image matrix of a matrix-scaled ImageView or through the target's layout params.
 */
class ImageTransformer {
    /**
     * scale stays in [1, 8] once scaleAround() has run. translation is in content pixels, and flip
     * alternates between 0 and 1.
     */
    final PanZoomListener owner;
    int flip;
    PointF translation;
    float scale;

    View content;
    View target;
    Matrix matrix;
    int fitMode;

    /**
     * Construct an ImageTransformer which applies pan and zoom to a view
     *
     * @param owner             the touch listener driving this transformer
     * @param contentView       the view which contains the target view. usually just target's immediate parent
     * @param targetView        the target view to pan and zoom (usually any ImageView-derived widget)
     * @param fitMode           0 clamps panning symmetrically around the centre, otherwise towards the top-left origin
     */
    ImageTransformer(PanZoomListener owner, View contentView, View targetView, int fitMode) {
        this.owner = owner;
        this.flip = 0;
        this.translation = new PointF(0.0f, 0.0f);
        this.scale = 1.0f;

        this.content= contentView;
        this.target = targetView;
        this.matrix = new Matrix();

        this.fitMode = fitMode;

        // This can run before layout. With a content size of 0, the translation clamps to 0
        // whatever the scale.
        this.applyTransform();

        this.target.addOnLayoutChangeListener(
                new TargetLayoutChangeListener(this, owner));
    }

    /**
     * Lower zoom bound; the image never shrinks below its fitted size.
     */
    private float minScale() {
        return 1.0f;
    }

    /**
     * Apply a transform matrix based on instance fields
     */
    public void applyTransform() {

        float w=content.getWidth();
        float h=content.getHeight();

        // At a scale of 1 or below there is nothing to pan, so the translation resets to 0.
        if(scale<=1.0f) {
            this.translation.x = 0.0f;
            this.translation.y = 0.0f;
        }
        else if(fitMode==0) {
            // The zoomed content overhangs both edges equally, so the translation is limited to
            // half the overflow. Width 400 at scale 2 gives a range of -200 to 200.
            float startX = (scale-1.0f)*this.content.getWidth()*0.5f;
            float startY = (scale-1.0f)*this.content.getHeight()*0.5f;

            this.translation.x = Math.max(-startX,
                    Math.min(startX,
                            this.translation.x));

            this.translation.y = Math.max(-startY,
                    Math.min(startY,
                            this.translation.y));
        }
        else {
            // The content is anchored at the top-left, so the translation stays in
            // [-(scale-1)*size, 0]. Width 400 at scale 2 gives -400 to 0.
            float startX = (scale-1.0f)*this.content.getWidth();
            float startY = (scale-1.0f)*this.content.getHeight();

            this.translation.x = Math.max(-startX,
                    Math.min(0,
                            this.translation.x));

            this.translation.y = Math.max(-startY,
                    Math.min(0,
                            this.translation.y));
        }

        // The matrix path applies only to MATRIX-scaled ImageViews. Their drawable must be a
        // BitmapDrawable, or the cast fails.
        if (this.target instanceof ImageView &&
                ((ImageView) this.target).getScaleType() == ImageView.ScaleType.MATRIX) {
            Drawable drawable = ((ImageView) this.target).getDrawable();
            if (drawable != null) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null) {

                    float bw = bitmap.getWidth();
                    float bh = bitmap.getHeight();
                    // Fits the whole bitmap inside the content. For content 800x600 and bitmap
                    // 1600x800, the fit scale is min(0.5, 0.75) = 0.5, giving 800x400 with
                    // offsetY = 100.
                    float fitScale = Math.min(w / bw, h / bh);

                    float offsetX = (w - bw*fitScale)*.5f;
                    float offsetY = (h - bh*fitScale)*.5f;

                    // The centring offsets grow with the zoom: offsetY = 100 at scale 2 becomes 200.
                    offsetX = offsetX * this.scale;
                    offsetY = offsetY * this.scale;

                    // The matrix is rebuilt from scratch, so repeated calls never compound.
                    this.matrix.reset();

                    this.matrix.postScale(fitScale*this.scale, fitScale*this.scale);

                    this.matrix.postTranslate(offsetX + this.translation.x, offsetY + this.translation.y);

                    ((ImageView)this.target).setImageMatrix(this.matrix);
                }
            }
        }
        else {

            // Otherwise the target must carry MarginLayoutParams. Its margins hold the
            // translation, and its size is the content size times the scale.
            ViewGroup.MarginLayoutParams prms = (ViewGroup.MarginLayoutParams) this.target.getLayoutParams();

            prms.leftMargin = (int) this.translation.x + this.flip;
            prms.topMargin = (int) this.translation.y;


            // A content width of 400 at scale 1.5 gives 600.
            prms.width = (int) (this.content.getWidth() * this.scale);
            prms.height = (int) (this.content.getHeight() * this.scale);

            // alternate a 1px offset so each call changes the layout params
            this.flip ^= 1;

            this.target.setLayoutParams(prms);
        }
    }

    /**
     * Translate the target view by <tx,ty>
     *
     * @param tx the delta for target x position
     * @param ty the delta for target y position
     */
    public void translate(float tx, float ty) {
        // Deltas accumulate here and are clamped afterwards in applyTransform().
        this.translation.x += tx;
        this.translation.y += ty;
        this.applyTransform();
    }

    /**
     * Scale the target view by the factor "s"
     *
     * @param s the delta for target scale
     *
     * @param midPoint mid point
     */
    public void scaleAround(float s, PointF midPoint) {
        // The result is clamped to [1, 8]: a scale of 7 multiplied by 1.5 gives 10.5, which
        // becomes 8.
        float oldScale = scale;
        scale *= s;

        scale=Math.max(minScale(), scale);
        scale=Math.min(8, scale);

        float oldSize = this.content.getWidth(),
                oldHeight = this.content.getHeight();
        float oldVisibleSize = oldScale*oldSize,
                oldVisibleHeight = oldScale*oldHeight;
        float newVisibleSize = scale*oldSize,
                newVisibleHeight = scale*oldHeight;

        // Keeps the content point under the pinch midpoint in place. With width 400, scale 1 to 2,
        // midpoint x 100 and translation 0, mode 0 shifts by +100 and the other mode by -100.
        if(fitMode==0) {
            float rateX = ((oldVisibleSize-oldSize)*0.5f+midPoint.x-translation.x) / oldVisibleSize;
            float rateY = ((oldVisibleHeight-oldHeight)*0.5f+midPoint.y-translation.y) / oldVisibleHeight;
            float newRateX = ((newVisibleSize-oldSize)*0.5f+midPoint.x-translation.x) / newVisibleSize;
            float newRateY = ((newVisibleHeight-oldHeight)*0.5f+midPoint.y-translation.y) / newVisibleHeight;

            translation.x += (newRateX-rateX)*newVisibleSize;
            translation.y += (newRateY-rateY)*newVisibleHeight;
        }
        else {
            float rateX = (midPoint.x-translation.x) / oldVisibleSize;
            float rateY = (midPoint.y-translation.y) / oldVisibleHeight;
            float newRateX = (midPoint.x-translation.x) / newVisibleSize;
            float newRateY = (midPoint.y-translation.y) / newVisibleHeight;

            translation.x += (newRateX-rateX)*newVisibleSize;
            translation.y += (newRateY-rateY)*newVisibleHeight;
        }

        // Near the edges, the clamp in applyTransform() can override this shift.
        this.applyTransform();
    }


}
