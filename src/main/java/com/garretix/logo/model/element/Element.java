/*
 * Keeps one canvas item's placement, which is an axis-aligned mBounds box plus X, Y and Z
 * rotations and scale factors measured against a reference size. From these it derives the draw
 * and shadow matrices and the rotated selection outline. Subclasses paint content into mBitmap in
 * onDraw, and draw() maps that bitmap onto the target canvas. When eraser strokes exist, draw()
 * first composites into a full-canvas offscreen bitmap so CLEAR strokes cut through both content
 * and shadow. Every move, scale or rotation updates mBounds or an angle, resyncs the erase paths,
 * then calls updateMatrix before updateSelectionArea, because the outline reuses the 3D rotation
 * matrix that updateMatrix builds. init(Context) must run before any of this, since it creates
 * mMatrix and the paints; fields marked transient are excluded from Gson serialization and rebuilt
 * there.
 */
package com.garretix.logo.model.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.Log;

import com.garretix.logo.R;
import com.garretix.logo.model.ErasePath;
import com.garretix.logo.model.Lasso;
import com.garretix.logo.model.Quadrilateral;
import com.garretix.logo.model.element.effect.Effect;
import com.garretix.logo.model.element.effect.ShadowEffect;
import com.garretix.logo.model.element.transformation.Transformation;
import com.garretix.logo.util.BitmapUtil;
import com.garretix.logo.util.MathUtil;
import com.garretix.logo.util.PaintUtil;
import com.garretix.logo.util.ViewUtil;
import com.garretix.logo.view.EditorView;
import com.google.gson.annotations.SerializedName;
import com.itextpdf.awt.geom.AffineTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 *
 * An abstract class that represents a base element on the working logo canvas.
 * Handles drawing, selection, transformations...
 *
 */
public abstract class Element implements Transformable {

    protected static final Matrix IDENTITY_MATRIX = new Matrix();

    /**
     * Scaling limits checked by scaleBy and scaleCenterBy. Growth is allowed only while the scale
     * is below MAX_SCALE and shrinking only while it is above MIN_SCALE. The check uses the scale
     * from before the step, so a single step can end slightly past a limit.
     */
    public static final float MAX_SCALE = 2.6f;
    public static final float MIN_SCALE = 0.2f;
    public static int CIRCLE_SIZE = 30;

    /**
     * Kind of element, stored in mElementType from the subclass's getElementType() and serialized
     * as "elementType".
     */
    public enum Type {
        HAND_DRAWN,
        ICON,
        IMAGE,

        TEXT,

        DRAWN
    }

    /**
     * Set to a fresh random UUID in the constructor; the field is not transient, so it is part of
     * the serialized state.
     */
    private UUID uuid;

    public UUID getUUID() {
        return uuid;
    }


    /**
     * Rebuilds the dashed selection outline from the four corners of mSelectionArea. rewind()
     * clears the path but keeps its storage. updateSelectionArea calls this last, so the outline
     * always matches the corners it just computed.
     */
    protected void boundsToPath() {
        mSelectionPath.rewind();
        mSelectionPath.moveTo(mSelectionArea.x1, mSelectionArea.y1);
        mSelectionPath.lineTo(mSelectionArea.x2, mSelectionArea.y2);
        mSelectionPath.lineTo(mSelectionArea.x3, mSelectionArea.y3);
        mSelectionPath.lineTo(mSelectionArea.x4, mSelectionArea.y4);
        mSelectionPath.close();
    }


    /**
     * Frees the content, shadow and eraser bitmaps and clears initialization, so init must run
     * again before the element is used. The eraser bitmap is recreated lazily by draw, and a null
     * shadow bitmap simply means no shadow is drawn.
     */
    public void release() {
        if (mBitmap != null) {
            if (!mBitmap.isRecycled()) {
                mBitmap.recycle();
            }
            mBitmap = null;
        }
        if (mShadowBitmap != null) {
            if (!mShadowBitmap.isRecycled()) {
                mShadowBitmap.recycle();
            }
            mShadowBitmap = null;
        }
        if (mFinalBitmap != null) {
            if (!mFinalBitmap.isRecycled()) {
                mFinalBitmap.recycle();
            }
            mFinalBitmap = null;
        }
        setInitialized( false );
    }

    private transient float mScaleSize;

    /**
     * Reference size that scale is measured against, captured on the first draw while it is still
     * 0. For example, with an initial width of 200 and a current bounds width of 300, the scale
     * becomes 1.5. updateMatrix stretches 0..mInitialWidth onto the current bounds width.
     */
    @SerializedName("initialWidth")
    protected float mInitialWidth;

    @SerializedName("initialHeight")
    protected float mInitialHeight;

    /**
     * Transient runtime state: Gson skips these fields, and init supplies the context and paints
     * again.
     */
    protected transient Context mContext;
    protected transient EditorView mEditorView;
    protected transient boolean mInitialized;

    // origin position of the element
    protected float mInitialX;
    protected float mInitialY;

    /**
     * Current unrotated box in canvas coordinates. Its size divided by the initial size gives the
     * scale, and every rotation pivots around its centre.
     */
    @SerializedName("bounds")
    protected RectF mBounds;

    /**
     * Width ratio, recomputed from mBounds after each scale step. The constructor sets it to 1
     * while it is 0.
     */
    @SerializedName("scaleX")
    protected float mScaleX;

    @SerializedName("scaleY")
    protected float mScaleY;
    
    // scale translation x, y 
    @SerializedName("scaleTranslationX")
    protected float mScaleTranslationX;

    @SerializedName("scaleTranslationY")
    protected float mScaleTranslationY;

    // rotation x, y, z
    @SerializedName("rotationZ")
    protected float mRotationZ;

    /**
     * Degrees fed to Camera.rotateX and rotateY to build m3dRotationMatrix.
     */
    @SerializedName("rotationX")
    protected float mRotationX;

    @SerializedName("rotationY")
    protected float mRotationY;

    /**
     * Limited to 1..1000 through setSize.
     */
    @SerializedName("size")
    protected int mSize;

    protected transient Canvas mCanvas;
    /**
     * Content painted by the subclass in its own unscaled coordinates. draw clears it when it is
     * mutable and maps it onto the screen with mMatrix.
     */
    protected transient Bitmap mBitmap;
    protected transient Paint mBitmapPaint;

    // Canvas for the final drawings for the eraser
    protected transient Canvas mFinalCanvas;
    protected transient Bitmap mFinalBitmap;

    /**
     * Uses the CLEAR transfer mode, so every pixel a stroke covers becomes fully transparent.
     */
    protected transient Paint mErasePaint;

    @SerializedName("previousErases")
    protected List<ErasePath> mPreviousErases;

    /**
     * Stroke currently being drawn; null when no erase stroke is open.
     */
    protected ErasePath mErasePath;

    @SerializedName("elementType")
    protected Element.Type mElementType;

    /**
     * Rotated corners of mBounds. The first corner (x1, y1) carries the handle circle and is used
     * by isCircleTouch.
     */
    @SerializedName("selectionArea")
    protected Quadrilateral mSelectionArea;

    /**
     * Keyed by effect type, so adding a second effect of the same type replaces the first.
     */
    @SerializedName("effects")
    protected HashMap<Effect.Type, Effect> mEffects;

    @SerializedName("transformations")
    protected List<Transformation> mTransformations;

    /**
     * Selection colours and handle sizes, filled in by init from resources and dp conversions.
     */
    protected transient int mSelectionCircleColor;
    protected transient int mSelectionColorNormal;
    protected transient int mSelectionColorLocked;
    protected transient float mSelectionCircleRadius;
    protected transient float mSelectionCornerDistance;


    /**
     * Handle position, placed on the first selection corner by updateSelectionArea.
     */
    protected transient PointF mSelectionCircleCenter;
    protected transient Paint mSelectionPaint;

    protected transient Paint mSelectionCornerPaint;
    protected transient Paint mSelectionCirclePaint;

    protected transient float originalRotateX, originalRotateY, originalRotateZ;

    public float getOriginalRotateX() {
        return originalRotateX;
    }

    public void setOriginalRotateX(float originalRotateX) {
        this.originalRotateX = originalRotateX;
    }

    public float getOriginalRotateY() {
        return originalRotateY;
    }

    public void setOriginalRotateY(float originalRotateY) {
        this.originalRotateY = originalRotateY;
    }

    public float getOriginalRotateZ() {
        return originalRotateZ;
    }

    public void setOriginalRotateZ(float originalRotateZ) {
        this.originalRotateZ = originalRotateZ;
    }

    /**
     * Allocates helper objects only. mMatrix is created in init, so the element must be
     * initialized before any move, scale or draw call reaches updateMatrix.
     */
    public Element() {
        mSelectionArea = new Quadrilateral();
        mSelectionCircleCenter = new PointF();
        mCanvas = new Canvas();
        mSelectionPath = new Path();
        mSelectedCornerPath = new Path();
        mEffects = new HashMap<Effect.Type, Effect>();
        mTransformations = new ArrayList<Transformation>();
        mBitmapPaint = PaintUtil.getBitmapPaint();
        mDebugPaint = PaintUtil.getTextPaint(Color.RED);
        mDebugPaint.setStyle(Paint.Style.FILL);
        mDebugPaint.setAlpha(128);
        // Calls the subclass's getElementType during construction, before the subclass's field
        // initializers have run, so an override should return a constant.
        mElementType = getElementType();
        // Starts the scale at 1 rather than the field default of 0, which would make a zero-sized
        // element.
        if(mScaleX == 0) {
            mScaleX = 1;
        }
        if(mScaleY == 0) {
            mScaleY = 1;
        }
        uuid = UUID.randomUUID();
        mFinalCanvas = new Canvas();

        mScaleSize = Math.max(mScaleX, mScaleY);
    }

    protected transient boolean mSelected;
    protected transient Bitmap mShadowBitmap;

    protected transient Matrix mTransformMatrix;

    /**
     * Rebuilds transient drawing state in a fixed order: selection colours and paints, then
     * mMatrix and handle sizes, then the subclass's onInitialize, then update(). Only after that
     * is the element marked initialized and the erase paint created. update() runs after
     * onInitialize so that subclass resources already exist.
     */
    public final void init(Context context) {
        mContext = context;
        mSelectionColorNormal = context.getResources().getColor(R.color.selection_normal);
        mSelectionColorLocked = context.getResources().getColor(R.color.selection_locked);
        mSelectionCircleColor = context.getResources().getColor(R.color.primary);
        mSelectionPaint = PaintUtil.getSolidStrokePaint(mSelectionColorNormal);
        mSelectionCornerPaint = PaintUtil.getSolidStrokePaint(mSelectionColorNormal);
        mSelectionCirclePaint = PaintUtil.getSolidFillPaint(mSelectionCircleColor);
        mSelectionPaint.setStrokeWidth(ViewUtil.dpToPx(context, 2));
        mSelectionCornerPaint.setStrokeWidth(ViewUtil.dpToPx(context, 2));
        // Dashed outline: 4dp drawn, then a 2dp gap, repeating.
        mSelectionPaint.setPathEffect(new DashPathEffect(new float[]{ViewUtil.dpToPx(context, 4), ViewUtil.dpToPx(context, 2)}, 0));

        mMatrix = new Matrix();
        mSelectionCircleRadius = ViewUtil.dpToPx(context, 6);
        mSelectionCornerDistance = ViewUtil.dpToPx(context, 4);

        onInitialize(context);

        update();
        setInitialized(true);
        createErasePaint(context);

        // Asks the open stroke and every stored stroke to rebuild its path, and the stored ones
        // their matrices, so restored erases line up with the current bounds.
        if (mErasePath != null) {
            mErasePath.refreshPath();
        }

        if (mPreviousErases != null) {
            for (ErasePath erasePath : mPreviousErases) {
                erasePath.refreshPath();
                erasePath.updateMatrix();
            }
        }
    }

    /**
     * Width, corner rounding and round caps smooth the stroke. draw and the erase loop reset the
     * width to each path's own stroke width before drawing.
     */
    private void createErasePaint(Context context) {
        mErasePaint = PaintUtil.getTextPaint(Color.TRANSPARENT);
        mErasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mErasePaint.setStyle(Paint.Style.STROKE);
        mErasePaint.setStrokeWidth(ViewUtil.dpToPx(context, 10));
        mErasePaint.setPathEffect(new CornerPathEffect(ViewUtil.dpToPx(context, 10)));
        mErasePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Builds the frame in a fixed order. The bitmap is cleared, the reference size is captured,
     * the subclass paints into mBitmap, and effects and matrices are rebuilt from it if marked
     * changed. Only then is the result composited, so every step before must leave the matrices
     * matching mBounds.
     */
    public final void draw(Canvas canvas) {
        // Only a mutable bitmap can be cleared in place; eraseColor on an immutable bitmap throws.
        if (mBitmap != null && mBitmap.isMutable()) {
            mBitmap.eraseColor(Color.TRANSPARENT);
        }

        // The first draw fixes the reference size. For example, bounds of 120x80 at that moment
        // give an initial size of 120x80, and the scale stays 1 until the bounds change.
        if (mInitialWidth == 0) {
            mInitialWidth = mBounds.width();
            mInitialHeight = mBounds.height();

            mInitialX = mBounds.left;
            mInitialY = mBounds.top;
            updateMatrix();
            updateSelectionArea();
        }
        onDraw(canvas);
        // mChanged starts true and is set by addEffect, so the first draw and every draw after an
        // effect change re-run the effects before rebuilding the matrices and selection.
        if (mChanged) {
            mChanged = false;
            updateEffects(fullResolution);
            updateMatrix();
            this.updateSelectionArea();
        }

        // The offscreen bitmap is allocated only once some erase stroke exists, using the target
        // canvas size at that moment.
        if (mFinalBitmap == null && isEraserValid()) {
            mFinalBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            mFinalCanvas.setBitmap(mFinalBitmap);
        }

        // Without erasing, the shadow is painted straight onto the target beneath the content.
        if (mShadowBitmap != null && !isEraserValid()) {
            canvas.drawBitmap(mShadowBitmap, mShadowMatrix, mBitmapPaint);
        }

        // The offscreen bitmap is cleared, then shadow and content are drawn into it, then each
        // stroke is drawn with CLEAR through its own matrix, and finally the result is drawn at
        // (0,0). Strokes therefore remove shadow pixels as well as content.
        if (isEraserValid() && mFinalBitmap != null) {
            mFinalCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            if (mShadowBitmap != null) {
                mFinalCanvas.drawBitmap(mShadowBitmap, mShadowMatrix, mBitmapPaint);
            }
            mFinalCanvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
            if (mErasePath != null && !mErasePath.isEmpty()) {
                mFinalCanvas.save();
                mFinalCanvas.concat(mErasePath.getMatrix());
                mErasePaint.setStrokeWidth(mErasePath.getStrokeWidth());
                mFinalCanvas.drawPath(mErasePath.getPath(), mErasePaint);
                mFinalCanvas.restore();
            }
            // The stored list counts only when its first path is non-empty, the same test
            // isEraserValid uses.
            if (mPreviousErases != null && !mPreviousErases.isEmpty() && !mPreviousErases.get(0).isEmpty()) {
                for (ErasePath erasePath : mPreviousErases) {
                    mFinalCanvas.save();
                    mFinalCanvas.concat(erasePath.getMatrix());
                    mErasePaint.setStrokeWidth(erasePath.getStrokeWidth());
                    mFinalCanvas.drawPath(erasePath.getPath(), mErasePaint);
                    mFinalCanvas.restore();
                }
            }
            canvas.drawBitmap(mFinalBitmap, 0, 0, mBitmapPaint);
        } else {
            canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
        }
    }
    
    /**
     * Draws nothing unless the element is selected. The dashed outline switches to the locked
     * colour for locked elements, and the handle circle and corner bracket follow.
     */
    public void drawSelection(Canvas canvas) {
        if (mSelected) {
            if (mLocked) {
                mSelectionPaint.setColor(mSelectionColorLocked);
            } else {
                mSelectionPaint.setColor(mSelectionColorNormal);
            }

            canvas.drawPath(mSelectionPath, mSelectionPaint);
            canvas.drawCircle(mSelectionCircleCenter.x, mSelectionCircleCenter.y, mSelectionCircleRadius, mSelectionCirclePaint);
            canvas.drawPath(mSelectedCornerPath, mSelectionCornerPaint);

        }
    }

    public Canvas getCanvas() {
        return mCanvas;
    }

    public void setCanvas(Canvas canvas) {
        mCanvas = canvas;
    }

    /**
     * Returns null when no effect of that type was added.
     */
    public Effect getEffect(Effect.Type type) {
        return mEffects.get(type);
    }

    /**
     * Adds an effect to the element.
     *
     * @param effect effect to be added
     */
    public void addEffect(Effect effect) {
        if (mEffects == null) {
            mEffects = new HashMap<Effect.Type, Effect>();
        }
        // put replaces any effect of the same type, and mChanged makes the next draw re-run
        // updateEffects and the matrix updates.
        mEffects.put(effect.getEffectType(), effect);
        mChanged = true;
    }

    /**
     * Returns the transformations of the element.
     *
     * @return transformations of the element
     */
    public List<Transformation> getTransformations() {
        return mTransformations;
    }

    /**
     * Sets the transformations of the element.
     *
     * @param transformations transformations to be set
     */
    public void setTransformations(List<Transformation> transformations) {
        mTransformations = transformations;
    }

    /**
     * Adds an transformation to the element.
     *
     * @param transformation transformation to be added
     */
    public void addTransformation(Transformation transformation) {
        if (mTransformations == null) {
            mTransformations = new ArrayList<Transformation>();
        }
        // The transformation is applied immediately when added; updateTransformations later
        // re-applies the whole list in insertion order.
        mTransformations.add(transformation);
        transformation.apply(this);
    }

    /**
     * Returns size of the element.
     *
     * @return element size
     */
    public int getSize() {
        return mSize;
    }

    public void setSize(int size) {
        // Values outside 1..1000 are passed to MathUtil.clamp with those bounds.
        mSize = MathUtil.clamp(size, 1, 1000);
    }

    @Override
    public RectF getBounds() {
        return mBounds;
    }

    public RectF getmBounds() {
        return mBounds;
    }

    /**
     * Stores the given object itself without rebuilding anything; callers must run updateMatrix
     * and updateSelectionArea to see the change.
     */
    public void setBounds(RectF bounds) {
        mBounds = bounds;
    }

    public Matrix getMatrix() {
        return mMatrix;
    }

    public void setMatrix(Matrix matrix) {
        mMatrix = matrix;
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    /**
     * Becomes true at the end of init and false in release.
     */
    private void setInitialized(boolean initialized) {
        mInitialized = initialized;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public Quadrilateral getSelectionArea() {
        return mSelectionArea;
    }

    public Paint getBitmapPaint() {
        return mBitmapPaint;
    }

    public void setBitmapPaint(Paint bitmapPaint) {
        mBitmapPaint = bitmapPaint;
    }

    /**
     * Adds the bounds' top-left to the current matrix. The next updateMatrix resets mMatrix, so
     * this lasts only until then.
     */
    public void initTranslation() {
        mMatrix.postTranslate(mBounds.left, mBounds.top);
    }

    public EditorView getEditorView() {
        return mEditorView;
    }

    public void setEditorView(EditorView editorView) {
        mEditorView = editorView;
    }

    protected transient boolean mChanged = true;

    /**
     * Runs the effects at full resolution, so every active effect is applied.
     */
    public void updateEffects() {
        updateEffects(true);
    }

    /**
     * An effect is applied only when it is active and the pass is full resolution. Otherwise
     * removeEffect is called, so a low-resolution pass strips even active effects.
     */
    public void updateEffects(boolean fullResolution) {
        Log.i("RESOLUTION",""+fullResolution);
        if (mEffects != null) {
            for (Effect effect : mEffects.values()) {
                if (effect.isActive() && fullResolution) {
                    effect.apply(this, fullResolution);
                } else {
                    effect.removeEffect(this);
                }
            }
        }

    }

    public void updateTransformations() {
        if (mTransformations != null) {
            for (Transformation transformation : mTransformations) {
                transformation.apply(this);
            }
        }
    }

    /**
     * Builds the corners the same way updateMatrix places content: the rect is centred on the
     * origin, put through the 3D rotation, moved back, then rotated by mRotationZ about the
     * centre. It reads m3dRotationMatrix, so updateMatrix must run first.
     */
    public void updateSelectionArea() {

        mSelectionArea = Quadrilateral.fromRect(mBounds);
        mSelectionArea.translate(-mBounds.left - (mBounds.width() / 2), -mBounds.top - (mBounds.height() / 2));
        mSelectionArea.concat(m3dRotationMatrix);
        mSelectionArea.translate(mBounds.left + (mBounds.width() / 2), mBounds.top + (mBounds.height() / 2));
        mSelectionArea.rotate(mRotationZ, mBounds.centerX(), mBounds.centerY());
        mSelectionCircleCenter.x = mSelectionArea.x1;
        mSelectionCircleCenter.y = mSelectionArea.y1;

        // The corner bracket is two L shapes around the handle, each arm ending at radius plus
        // distance from it (10dp with the 6dp and 4dp set in init). It is then turned by
        // mRotationZ - 45 degrees about the handle so it follows the element's rotation.
        Matrix rotation = new Matrix();
        rotation.postRotate(mRotationZ - 45.0f, mSelectionCircleCenter.x, mSelectionCircleCenter.y);

        mSelectedCornerPath.rewind();
        mSelectedCornerPath.moveTo(mSelectionCircleCenter.x - mSelectionCornerDistance - mSelectionCircleRadius, mSelectionCircleCenter.y);
        mSelectedCornerPath.lineTo(mSelectionCircleCenter.x - mSelectionCornerDistance - mSelectionCircleRadius, mSelectionCircleCenter.y - mSelectionCircleRadius - mSelectionCornerDistance);
        mSelectedCornerPath.lineTo(mSelectionCircleCenter.x - mSelectionCornerDistance, mSelectionCircleCenter.y - mSelectionCircleRadius - mSelectionCornerDistance);

        mSelectedCornerPath.moveTo(mSelectionCircleCenter.x + mSelectionCornerDistance, mSelectionCircleCenter.y - mSelectionCircleRadius - mSelectionCornerDistance);
        mSelectedCornerPath.lineTo(mSelectionCircleCenter.x + mSelectionCornerDistance + mSelectionCircleRadius, mSelectionCircleCenter.y - mSelectionCircleRadius - mSelectionCornerDistance);
        mSelectedCornerPath.lineTo(mSelectionCircleCenter.x + mSelectionCornerDistance + mSelectionCircleRadius, mSelectionCircleCenter.y);

        mSelectedCornerPath.transform(rotation);

        boundsToPath();
    }

    @Override
    public void moveBy(float x, float y) {
        // The open stroke is resynced only when it has points; every stored stroke takes the new
        // bounds, then the matrices and the outline follow.
        mBounds.offset(x, y);
        if (mErasePath != null && !mErasePath.isEmpty()) {
            mErasePath.setBounds(mBounds);
            mErasePath.updateMatrix();
        }
        if (mPreviousErases != null) {
            for (ErasePath erase : mPreviousErases) {
                erase.setBounds(mBounds);
                erase.updateMatrix();
            }
        }

        updateMatrix();
        updateSelectionArea();
    }

    @Override
    public void moveTo(float x, float y) {
        // offsetTo moves the top-left to (x, y) and keeps the width and height.
        mBounds.offsetTo(x, y);
        if (mErasePath != null && !mErasePath.isEmpty()) {
            mErasePath.setBounds(mBounds);
            mErasePath.updateMatrix();
        }
        if (mPreviousErases != null) {
            for (ErasePath erase : mPreviousErases) {
                erase.setBounds(mBounds);
                erase.updateMatrix();
            }
        }
        updateMatrix();
        updateSelectionArea();
    }

    @Override
    public void rotateZBy(float rotation) {
        // Wraps the angle into [0, 360). For example, 10 + (-30) = -20 becomes 360 + (-20 % 360) =
        // 340. Exactly -360 becomes 360 + (-0) = 360, which the second test turns into 0.
        mRotationZ += rotation;
        if(mRotationZ < 0) {
            mRotationZ = 360 + mRotationZ % 360;
        }
        if(mRotationZ >= 360) {
            mRotationZ = mRotationZ % 360;
        }

        if (mPreviousErases != null) {
            for (ErasePath erase : mPreviousErases) {
                // Stored strokes receive the raw delta, not the wrapped angle.
                erase.rotateZBy(rotation);
                erase.setBounds(mBounds);
                erase.updateMatrix();
            }
        }


        updateMatrix();
        updateSelectionArea();
    }

    @Override
    public void rotateXBy(float rotation) {
        // This method wraps the previous angle before adding the delta, so right after the call
        // the stored angle can lie outside [0, 360) until the next call.
        if(mRotationX < 0) {
            mRotationX = 360 + mRotationX % 360;
        }
        if(mRotationX >= 360) {
            mRotationX = mRotationX % 360;
        }
        mRotationX += rotation;

        if (mPreviousErases != null) {
            for (ErasePath erase : mPreviousErases) {
                erase.rotateXBy(rotation);
                erase.setBounds(mBounds);
                erase.updateMatrix();
            }
        }
        updateMatrix();
        updateSelectionArea();
    }

    @Override
    public void rotateYBy(float rotation) {
        // Wrapped into [0, 360) the same way as rotateZBy.
        mRotationY += rotation;
        if(mRotationY < 0) {
            mRotationY = 360 + mRotationY % 360;
        }
        if(mRotationY >= 360) {
            mRotationY = mRotationY % 360;
        }
        if (mPreviousErases != null) {
            for (ErasePath erase : mPreviousErases) {
                erase.rotateYBy(rotation);
                erase.setBounds(mBounds);
                erase.updateMatrix();
            }
        }

        updateMatrix();
        updateSelectionArea();
    }

    /**
     * Moves only the top-left corner by (x, y), so negative values grow the box and positive
     * values shrink it. A step that would push left past right, or top past bottom, is ignored.
     */
    @Override
    public void scaleBy(float x, float y) {
        // controlling width before changing
        if(mBounds.left + x > mBounds.right) {
            return;
        }
        if(mBounds.top + y > mBounds.bottom) {
            return;
        }
        float prevScaleTranslationX = mScaleTranslationX;
        float prevScaleTranslationY = mScaleTranslationY;
        mScaleTranslationX += x;
        mScaleTranslationY += y;


        // Both axes must pass: a decreasing translation (growing) is allowed while the scale is
        // below MAX_SCALE, an increasing one (shrinking) while it is above MIN_SCALE. When the
        // step passes, the new scale is bounds size divided by the reference size.
        if (((mScaleX < MAX_SCALE && prevScaleTranslationX > mScaleTranslationX) || (mScaleX > MIN_SCALE && prevScaleTranslationX < mScaleTranslationX))
                && ((mScaleY < MAX_SCALE && prevScaleTranslationY > mScaleTranslationY)
                || (mScaleY > MIN_SCALE && prevScaleTranslationY < mScaleTranslationY))) {
            mBounds.left += x;
            mBounds.top += y;
            mScaleX = mBounds.width() / mInitialWidth;
            mScaleY = mBounds.height() / mInitialHeight;

            if (mErasePath != null && !mErasePath.isEmpty()) {
                mErasePath.setBounds(mBounds);
                mErasePath.updateMatrix();
            }
            if (mPreviousErases != null) {
                for (ErasePath erase : mPreviousErases) {
                    erase.setBounds(mBounds);
                    erase.updateMatrix();
                }
            }

            // updateOnScale runs before updateMatrix so that subclass changes are included in the
            // rebuilt matrices.
            updateOnScale();
            updateMatrix();
            updateSelectionArea();
        }


    }

    /**
     * Resizes symmetrically around the centre by half of -x and -y on each side. For example, a
     * width of 200 with x = 20 becomes 180 (left +10, right -10). There is no MIN/MAX check and no
     * updateOnScale call, and only stored strokes are resynced.
     */
    public void scaleAtImport(float x, float y) {
        float scaleX = -x;
        float scaleY = -y;
        // controlling width before changing
        if(mBounds.left - scaleX * 0.5f > mBounds.right + scaleX * 0.5f) {
            return;
        }
        if(mBounds.top - scaleY * 0.5f > mBounds.bottom + scaleY * 0.5f) {
            return;
        }
        mScaleTranslationX -= scaleX * 0.5f;
        mScaleTranslationY -= scaleY * 0.5f;
        mBounds.top -= scaleY * 0.5f;
        mBounds.bottom += scaleY * 0.5f;
        mBounds.left -= scaleX * 0.5f;
        mBounds.right += scaleX *0.5f;

        mScaleX = mBounds.width() / mInitialWidth;
        mScaleY = mBounds.height() / mInitialHeight;

        if (mPreviousErases != null) {
            for (ErasePath erase : mPreviousErases) {
                erase.setBounds(mBounds);
                erase.updateMatrix();
            }
        }

        updateMatrix();
        updateSelectionArea();
    }

    @Override
    public void scaleCenterBy(float x, float y) {

        // The vertical change is x-driven in spirit: y is multiplied by height/width, so aspect is
        // kept. Example: bounds 200x100 with x = y = -10 give scaleX 10 and scaleY 5, so the box
        // becomes 210x105 and stays 2:1.
        float scaleX = -x;

        float cWidth = mBounds.right - mBounds.left;
        float cHeight = mBounds.bottom - mBounds.top;
        float ratio = cHeight / cWidth;
        float scaleY = (-y * ratio);
        // controlling width before changing
        if(mBounds.left - scaleX * 0.5f > mBounds.right + scaleX * 0.5f) {
            return;
        }
        if(mBounds.top - scaleY * 0.5f > mBounds.bottom + scaleY * 0.5f) {
            return;
        }

        float prevScaleTranslationX = mScaleTranslationX;
        mScaleTranslationX -= scaleX * 0.5f;
        mScaleTranslationY -= scaleY * 0.5f;

        Log.d("Ssscale ", scaleY + " || " + scaleX );

        // Only the horizontal direction and scale decide whether this step is within the MIN/MAX
        // limits; the vertical change just follows it.
        if ((mScaleX < MAX_SCALE && prevScaleTranslationX > mScaleTranslationX) || (mScaleX > MIN_SCALE && prevScaleTranslationX < mScaleTranslationX)) {
            mBounds.top -= scaleY * 0.5f;
            mBounds.bottom += scaleY * 0.5f;
            mBounds.left -= scaleX * 0.5f;
            mBounds.right += scaleX *0.5f;

                mScaleX = mBounds.width() / mInitialWidth;
                mScaleY = mBounds.height() / mInitialHeight;
                if (mErasePath != null && !mErasePath.isEmpty()) {
                    mErasePath.setBounds(mBounds);
                    mErasePath.updateMatrix();
                }
                if (mPreviousErases != null) {
                    for (ErasePath erase : mPreviousErases) {
                        erase.setBounds(mBounds);
                        erase.updateMatrix();
                    }
                }

                updateOnScale();
                updateMatrix();
                updateSelectionArea();

        }
    }

    @Override
    public void scaleCenterByFromToolbar(float x, float y) {
        // Passes MIN_SCALE, MAX_SCALE and the 0..999 range to MathUtil.scaleValue, and stores the
        // results. Bounds and matrices are not touched, and the next scale gesture recomputes the
        // scale from the bounds.
        float scaleX = MathUtil.scaleValue(MIN_SCALE, MAX_SCALE, 0, 999, x);

        float scaleY = MathUtil.scaleValue(MIN_SCALE, MAX_SCALE, 0, 999, y);
        setScaleX(scaleX);
        setScaleY(scaleY);
    }

    @Override
    public boolean isCircleTouch(float x, float y) {
        // Compares the squared distance with 8·r², so the touch radius is r·√8, about 2.83r. With
        // a 6px handle, touches up to about 17px from the first corner count.
        double distance = Math.pow(x - mSelectionArea.x1, 2f) + Math.pow(y - mSelectionArea.y1, 2f);
        return distance < mSelectionCircleRadius * mSelectionCircleRadius * 8;
    }

    /**
     * Before the reference size is captured, falls back to the current bounds size, never below 1,
     * so divisions by it stay finite.
     */
    protected float getInitialHeight() {
        return mInitialHeight > 0 ? mInitialHeight : Math.max(1, mBounds.height());
    }

    protected float getInitialWidth() {
        return mInitialWidth > 0 ? mInitialWidth : Math.max(1, mBounds.width());
    }

    /**
     * Composition order for content: stretch the reference size to the bounds size, apply the
     * optional flip, centre on the origin, apply the 3D rotation, move to the bounds centre, then
     * rotate by Z. Example: reference 100x50 and bounds (10,20,210,120) map point (0,0) to (0,0),
     * then (-100,-50), then (10,20). Camera save/restore keeps rotations from accumulating across
     * calls.
     */
    public void updateMatrix() {
        mCamera.save();
        mCamera.rotateX(mRotationX);
        mCamera.rotateY(mRotationY);
        mCamera.getMatrix(m3dRotationMatrix);
        mCamera.restore();
        mMatrix.reset();
        mMatrix.setRectToRect(new RectF(0, 0, mInitialWidth, mInitialHeight), new RectF(0, 0, mBounds.width(), mBounds.height()), Matrix.ScaleToFit.FILL);
        if(mFlipMatrix != null) {
            mMatrix.postConcat(mFlipMatrix);
        }
        mMatrix.postTranslate(-mBounds.width() / 2.0f, -mBounds.height() / 2.0f);
        mMatrix.postConcat(m3dRotationMatrix);
        mMatrix.postTranslate(mBounds.left + (mBounds.width() / 2.0f),  mBounds.top + (mBounds.height() / 2.0f));
        mMatrix.postRotate(mRotationZ, mBounds.centerX(), mBounds.centerY());

        mShadowMatrix.reset();
        mShadowMatrix.setRectToRect(new RectF(0, 0, mInitialWidth, mInitialHeight), new RectF(0, 0, mBounds.width(), mBounds.height()), Matrix.ScaleToFit.FILL);
        if(mFlipMatrix != null) {
            mShadowMatrix.postConcat(mFlipMatrix);
        }
        mShadowMatrix.postTranslate(-mBounds.width() / 2.0f, -mBounds.height() / 2.0f);

        // The shadow bitmap carries mAdditionalShadowOffset of padding on each side. Shifting back
        // by that padding times the scale lines the shadow up with the content before rotation.
        mShadowMatrix.postTranslate(-(mAdditionalShadowOffset.x * mScaleX), -(mAdditionalShadowOffset.y * mScaleY));

        mShadowMatrix.postConcat(m3dRotationMatrix);
        mShadowMatrix.postTranslate(mBounds.left + (mBounds.width() / 2.0f),  mBounds.top + (mBounds.height() / 2.0f));
        mShadowMatrix.postRotate(mRotationZ, mBounds.centerX(), mBounds.centerY());
    }

    /**
     * Applied after the size stretch and before centring; null means no flip.
     */
    public void setFlipMatrix(Matrix matrix) {
        mFlipMatrix = matrix;
    }

    /**
     * Same placement as mMatrix but without the size stretch: it maps unrotated canvas coordinates
     * inside mBounds to their rotated positions. Lasso and shadow-handle hit tests invert it. It
     * is created lazily here, so those tests need this to have run.
     */
    public void updateTransformMatrix() {
        mCamera.save();
        mCamera.rotateX(mRotationX);
        mCamera.rotateY(mRotationY);
        mCamera.getMatrix(m3dRotationMatrix);
        mCamera.restore();
        if (mTransformMatrix == null) {
            mTransformMatrix = new Matrix();
        }
        mTransformMatrix.reset();
        mTransformMatrix.postTranslate(-mBounds.left - (mBounds.width() / 2.0f),  -mBounds.top - (mBounds.height() / 2.0f));
        mTransformMatrix.postConcat(m3dRotationMatrix);
        mTransformMatrix.postTranslate(mBounds.left + (mBounds.width() / 2.0f),  mBounds.top + (mBounds.height() / 2.0f));
        mTransformMatrix.postRotate(mRotationZ, mBounds.centerX(), mBounds.centerY());
    }

    public abstract void updateBounds();

    public float getScaleY() {
        return mScaleY;
    }

    /**
     * Only the stored value changes; bounds and matrices stay as they are.
     */
    public void setScaleY(float scaleY) {
        mScaleY = scaleY;
    }

    public float getScaleX() {
        return mScaleX;
    }

    public void setScaleX(float scaleX) {
        mScaleX = scaleX;
    }

    public float getRotationZ() {
        return mRotationZ;
    }

    @Override
    public void setRotationZ(float rotationZ) {
        // Wrapped into [0, 360) like rotateZBy. Stored strokes, however, receive the unwrapped
        // argument through rotateZ.
        mRotationZ = rotationZ;
        if(mRotationZ < 0) {
            mRotationZ = 360 + mRotationZ % 360;
        }
        if(mRotationZ >= 360) {
            mRotationZ = mRotationZ % 360;
        }
        if (mPreviousErases != null) {
            for (ErasePath erase : mPreviousErases) {
                erase.rotateZ(rotationZ);
                erase.setBounds(mBounds);
                erase.updateMatrix();
            }
        }

        updateMatrix();
        updateSelectionArea();
    }

    public float getRotationX() {
        return mRotationX;
    }

    @Override
    public void setRotationX(float rotationX) {
        // Stored as given, with no wrapping and no matrix rebuild; updateMatrix must run before
        // the new angle has any effect.
        mRotationX = rotationX;
    }

    public float getRotationY() {
        return mRotationY;
    }

    @Override
    public void setRotationY(float rotationY) {
        mRotationY = rotationY;
    }

    protected transient TextPaint mDebugPaint;
    protected transient Path mSelectionPath;

    protected transient Path mSelectedCornerPath;

    /**
     * Frees the old shadow first. An IconElement always uses its icon bitmap at full resolution;
     * other elements use mBitmap, and when that is null the shadow stays null and draw skips it.
     */
    public void updateShadow(float x, float y, int color, float blur, boolean fullResolution) {
        if (this.mShadowBitmap != null) {
            this.mShadowBitmap.recycle();
            this.mShadowBitmap = null;
        }
        if (this instanceof IconElement) {
            this.mShadowBitmap = createShadow(color, blur, x, y, ((IconElement)this).getIconBitmap(), true);
        } else if(this.mBitmap != null) {
            this.mShadowBitmap = createShadow(color, blur, x, y, this.mBitmap, fullResolution);
        }
    }

    /**
     * Passed by draw to updateEffects; while false, effects are removed instead of applied.
     */
    protected transient boolean fullResolution = true;

    /**
     * Padding around the content inside the shadow bitmap, set by createShadow and used by
     * updateMatrix.
     */
    protected transient PointF mAdditionalShadowOffset = new PointF();

    /**
     * Scratch bitmap reused across createShadow calls while the requested size is unchanged.
     */
    private transient Bitmap shadowTempBitmap;
    private transient float shadowWidth;
    private transient float shadowHeight;

    private transient Canvas shadowCanvas;

    public Bitmap createShadow(int color, float blur, float x, float y, Bitmap bitmap, boolean fullResolution) {
        // The shadow canvas is 2.5 times mBitmap in each axis, times the scale, and the padding is
        // half of the extra. Example: a 100x40 bitmap at scale 1 gives 250x100 with padding (75,
        // 30).
        float newWidth = mBitmap.getWidth() * 2.5f * mScaleX;
        float newHeight = mBitmap.getHeight() * 2.5f * mScaleY;
        mAdditionalShadowOffset.x = (newWidth - mBitmap.getWidth()) / 2.0f;
        mAdditionalShadowOffset.y = (newHeight - mBitmap.getHeight()) / 2.0f;

        Paint paint = new Paint();
        // SRC_IN with a solid colour keeps each source pixel's alpha but replaces its colour,
        // producing a flat silhouette.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));

        if (shadowTempBitmap == null || shadowTempBitmap.isRecycled() || newWidth != shadowWidth || newHeight != shadowHeight) {
            if (shadowTempBitmap != null) {
                shadowTempBitmap.recycle();
                shadowTempBitmap = null;
            }
            shadowTempBitmap = Bitmap.createBitmap((int)(newWidth), (int)(newHeight), Bitmap.Config.ARGB_8888);
            shadowWidth = newWidth;
            shadowHeight = newHeight;
        }


        Canvas canvas = new Canvas(shadowTempBitmap);
        canvas.drawBitmap(bitmap, mAdditionalShadowOffset.x + x, mAdditionalShadowOffset.y + y, paint);

        if (mPreviousErases != null && !mPreviousErases.isEmpty() && !mPreviousErases.get(0).isEmpty()) {
            // The erase paint may not exist yet when init has not run, so it is built from the
            // editor view's context.
            if (mErasePaint == null) {
                createErasePaint(getEditorView().getContext());
            }
            for (ErasePath erasePath : mPreviousErases) {
                Path path = new Path(erasePath.getPath());
                // Each stored stroke is shifted from its initial bounds origin to where the
                // content was drawn, so the holes land on the same pixels as in the content.
                path.offset((mAdditionalShadowOffset.x + x) - erasePath.getInitialBounds().left, (mAdditionalShadowOffset.y + y) - erasePath.getInitialBounds().top);
                canvas.drawPath(path, mErasePaint);
            }
        }

        // The padded silhouette is blurred by the requested amount and returned as the new shadow
        // bitmap.
        return BitmapUtil.blur(mContext, shadowTempBitmap, blur);
    }

    /**
     * Frees the scratch bitmap and the shadow. With mShadowBitmap null, draw paints no shadow
     * until one is created again.
     */
    public void removeShadow() {
        if(shadowTempBitmap != null) {
            shadowTempBitmap.recycle();
            shadowTempBitmap = null;
        }
        if(mShadowBitmap != null) {
            mShadowBitmap.recycle();
            mShadowBitmap = null;
        }

    }

    @Override
    public boolean is3dRotated() {
        // Camera produces an identity matrix when both the X and Y angles are 0, so any X or Y
        // tilt makes this true.
        return !m3dRotationMatrix.isIdentity();
    }

    /**
     * Each lasso point is mapped back through the inverse of mTransformMatrix into unrotated space
     * and tested against the bounds. If none hits, every rotated corner must lie inside the lasso.
     * A null or empty lasso never selects.
     */
    public boolean isInLasso2(Lasso lasso) {
        List<PointF> lassoPoints = lasso.getPoints();
        if (lassoPoints == null || lassoPoints.isEmpty()) {
            return false;
        }
        // any lasso point inside the element selects it
        for (PointF point : lassoPoints) {
            PointF newPoint = rotateInverse(point.x, point.y, mTransformMatrix);
            if (contains(newPoint.x, newPoint.y)) {
                return true;
            }
        }

        // otherwise all corners have to be inside the lasso
        return lasso.contains(mSelectionArea.x1, mSelectionArea.y1) &&
                lasso.contains(mSelectionArea.x2, mSelectionArea.y2) &&
                lasso.contains(mSelectionArea.x3, mSelectionArea.y3) &&
                lasso.contains(mSelectionArea.x4, mSelectionArea.y4);
    }

    public boolean isInLasso(Lasso lasso) {
        return isInLasso2(lasso);
    }
    protected transient boolean mLocked;
    public boolean isLocked() {
        return mLocked;
    }


    public void setLocked(boolean locked) {
        this.mLocked = locked;
    }

    /**
     * A change of stroke width closes the open stroke as pending and starts a new one. The new
     * stroke copies the current rotations and bounds, both as current and as initial bounds. The
     * touch point is mapped into element space and added even when it is outside the bounds; the
     * return value only reports whether it was inside.
     */
    public boolean applyErasePoint(float eventX, float eventY, boolean finish, float strokeWidth) {
        if (mErasePath != null && mErasePath.getStrokeWidth() != strokeWidth) {
            closeCurrentErase(true);
        }
        if (mErasePath == null) {
            mErasePath = new ErasePath(strokeWidth);
            mErasePath.setPending(true);
            mErasePath.rotateXBy(mRotationX);
            mErasePath.rotateYBy(mRotationY);
            mErasePath.rotateZBy(mRotationZ);
            mErasePath.setBounds(mBounds);
            mErasePath.setInitialBounds(mBounds);
            mErasePath.updateMatrix();

        }

        PointF newPoint = rotateInverse(eventX, eventY, mErasePath.getMatrix());
        boolean inside =  contains(newPoint.x, newPoint.y);
        mErasePath.addPoint(newPoint.x, newPoint.y);

        return inside;
    }

    /**
     * Moves a non-empty open stroke into the stored list with the given pending flag; an empty
     * stroke stays open. Pending strokes are the ones cancelErase drops.
     */
    public void closeCurrentErase(boolean pending) {
        if (mErasePath != null && !mErasePath.isEmpty()) {
            if (mPreviousErases == null) {
                mPreviousErases = new ArrayList<ErasePath>();
            }
            mErasePath.setPending(pending);

            mPreviousErases.add(mErasePath);
            mErasePath = null;
        }
    }

    /**
     * Commits every stroke by clearing its pending flag, so cancelErase no longer removes them. It
     * then re-applies the shadow so the shadow picks up the new holes.
     */
    public void finishErase() {
        closeCurrentErase(false);
        if (mPreviousErases != null) {
            for (ErasePath erasePath : mPreviousErases) {
                erasePath.setPending(false);
            }
        }

        if( mEffects.containsKey( Effect.Type.SHADOW ) ) {
            ShadowEffect shadowEffect = (ShadowEffect) mEffects.get( Effect.Type.SHADOW );
            shadowEffect.apply(this, true);
        }
    }

    /**
     * Drops the open stroke and every pending stroke while keeping committed ones. Matches are
     * collected first and removed afterwards, because removing from the list while iterating over
     * it would throw.
     */
    public void cancelErase() {
        mErasePath = null;
        if (mPreviousErases != null) {
            List<ErasePath> remove = new ArrayList<ErasePath>();
            for (ErasePath erasePath : mPreviousErases) {
                if (erasePath.isPending()) {
                    remove.add(erasePath);
                }
            }
            mPreviousErases.removeAll(remove);
        }
    }

    public List<ErasePath> getPreviousErases() {
        return mPreviousErases;
    }

    public ErasePath getErasePath() {
        return mErasePath;
    }

    private boolean isEraserValid() {
        // && binds tighter than ||, so this is true when the open stroke has points, or when the
        // stored list is non-empty and its first stroke has points.
        return mErasePath != null && !mErasePath.isEmpty() || mPreviousErases != null && !mPreviousErases.isEmpty() && !mPreviousErases.get(0).isEmpty();
    }

    protected transient Matrix mShadowMatrix = new Matrix();
    /**
     * Created in init. updateMatrix resets and rebuilds it, and draw uses it to place mBitmap.
     */
    protected transient Matrix mMatrix;
    protected transient Matrix mFlipMatrix;
    protected transient Camera mCamera = new Camera();
    /**
     * Shared by updateMatrix and updateTransformMatrix; each call overwrites it from the current X
     * and Y angles.
     */
    protected transient Matrix m3dRotationMatrix = new Matrix();

    /**
     * Handle offset and shadow alignment recorded when a drag starts, so moveShadowCircle applies
     * deltas from that starting point.
     */
    private transient float originalStartX;
    private transient float originalStartY, originalStartShadowX, originalStartShadowY;

    /**
     * Refreshes mTransformMatrix on every call, then draws only for a selected element that has a
     * shadow effect. While the shadow handle sits exactly at the centre, the alignment is reset to
     * 0 and the shadow reapplied. The handle is a black disc with a white ring, offset from the
     * bounds centre by circlePosX and circlePosY.
     */
    public void drawEffectSelection(Canvas canvas) {

        updateTransformMatrix();
        if( mEffects.containsKey( Effect.Type.SHADOW ) ) {

            float circleRadius = ViewUtil.dpToPx(mContext, 10);
            if (mSelected) {
                if (mLocked) {
                    mSelectionPaint.setColor(mSelectionColorLocked);
                } else {
                    mSelectionPaint.setColor(mSelectionColorNormal);
                }

                ShadowEffect shadowEffect = (ShadowEffect) mEffects.get( Effect.Type.SHADOW );

                if(circlePosX == 0 && circlePosY == 0) {
                    shadowEffect.setAlignmentX(0f);
                    shadowEffect.setAlignmentY(0f);
                    shadowEffect.apply(this, true);
                }

                canvas.drawPath(mSelectionPath, mSelectionPaint);
                canvas.drawCircle(mSelectionCircleCenter.x, mSelectionCircleCenter.y, mSelectionCircleRadius, mSelectionCirclePaint);

                Paint shadowCirclePaint = PaintUtil.getSolidFillPaint(Color.BLACK);
                canvas.drawCircle(getBounds().left + getBounds().width() / 2 + circlePosX, getBounds().top + getBounds().height() / 2 + circlePosY, circleRadius, shadowCirclePaint);
                shadowCirclePaint.setColor(Color.WHITE);
                shadowCirclePaint.setStyle(Paint.Style.STROKE);
                shadowCirclePaint.setStrokeWidth(2);
                canvas.drawCircle(getBounds().left + getBounds().width() / 2 + circlePosX, getBounds().top + getBounds().height() / 2  + circlePosY, circleRadius - 1, shadowCirclePaint);

                canvas.drawPath(mSelectedCornerPath, mSelectionCornerPaint);

            }
        }
    }

    /**
     * Last handle offset accepted while the drag point was inside the element.
     */
    float lastOkPosX, lastOkPosY;
    /**
     * Shadow handle offset from the bounds centre, in canvas pixels.
     */
    transient float circlePosY, circlePosX;

    public boolean shadowCircleTouched(float x, float y) {
        Log.d("zzz", "shadowCircleTouched");
        if( mEffects.containsKey( Effect.Type.SHADOW )) {

            float circleRadius = ViewUtil.dpToPx(mContext, 10);
        ShadowEffect shadowEffect = (ShadowEffect) mEffects.get( Effect.Type.SHADOW );

        RectF bounds = getBounds();

        // Hit box is a square of side 2 × 10dp around the handle. A hit records the handle and
        // alignment values that the drag starts from.
        if (    x > bounds.left + bounds.width() / 2 + circlePosX - circleRadius && x < bounds.left + bounds.width() / 2 + circlePosX + circleRadius &&
                y > bounds.top + bounds.height() / 2 + circlePosY  - circleRadius && y < bounds.top + bounds.height() / 2 + circlePosY + circleRadius ) {
            originalStartX = circlePosX;
            originalStartY = circlePosY;

            originalStartShadowX = shadowEffect.getAlignmentX();
            originalStartShadowY = shadowEffect.getAlignmentY();
            return true;
        }
        }
        return false;

    }

    /**
     * x and y are drag deltas since the touch; eventX and eventY are the raw touch. The handle
     * follows the delta, while the alignment moves the opposite way at 1/1.5 the rate: a 30px drag
     * right lowers alignment X by 20. If the touch falls outside the element, the handle snaps
     * back to its last accepted offset and the alignment is unchanged. The shadow is reapplied in
     * both cases.
     */
    public void moveShadowCircle(float x, float y, float eventX, float eventY) {
        Log.d("zzz", "moveShadowCircle");
        if( mEffects.containsKey( Effect.Type.SHADOW )) {
        ShadowEffect shadowEffect = (ShadowEffect) mEffects.get( Effect.Type.SHADOW );
            Log.d("PosZZ", "originalStartShadowX: " + originalStartShadowX  +  " originalStartShadowY: " + originalStartShadowY + " deltaX: " + x + " deltaY: " + y + " origX: " + eventX + " origY: " + eventY);
            circlePosX = originalStartX + x;
            circlePosY = originalStartY + y;
        Log.d("PosZZ", "circlePosX: " + circlePosX  +  " circlePosY: " + circlePosY );

        PointF newPoint = rotateInverse(eventX, eventY, mTransformMatrix);
        boolean isInside =  contains(newPoint.x, newPoint.y);
            Log.d("isin", "boolean" + ": " + isInside);
        if( isInside ) {


            float finalAlignmentX = originalStartShadowX - (x / 1.5f);
            float finalAlignmentY = originalStartShadowY - (y / 1.5f);

            shadowEffect.setAlignmentX(finalAlignmentX);
            shadowEffect.setAlignmentY(finalAlignmentY);
            lastOkPosX = circlePosX;
            lastOkPosY = circlePosY;
        } else {
            // keep the circle at the last position inside the element
            circlePosX = lastOkPosX;
            circlePosY = lastOkPosY;
        }
            shadowEffect.apply(this, true);
        }
        }

    /**
     * Maps a point through the matrix and returns the result as a new PointF.
     */
    public PointF rotate(float x, float y, Matrix matrix) {
        float[] pts = {x, y};
        matrix.mapPoints(pts);
        return new PointF(pts[0], pts[1]);
    }

    /**
     * When the matrix cannot be inverted, invert returns false and leaves the inverse as the
     * identity, so the point comes back unchanged.
     */
    public PointF rotateInverse(float x, float y, Matrix matrix) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] pts = {x, y};
        inverse.mapPoints(pts);
        return new PointF(pts[0], pts[1]);
    }

    private boolean isInside(float x, float y, float scaleSize) {
        double newX = x;
        double newY = y;
        if (m3dRotationMatrix != null) {
            PointF newPoint = rotateInverse((float) newX, (float) newY, m3dRotationMatrix);
            newX = newPoint.x;
            newY = newPoint.y;
        } else if (mRotationZ != 0) {
            double[] pt = {x, y};
            AffineTransform.getRotateInstance(Math.toRadians(360 - mRotationZ), mBounds.centerX(), mBounds.centerY()).transform(pt, 0, pt, 0, 1);
            newX =  pt[0];
            newY =  pt[1];
        }
        return contains((float)(newX + scaleSize), (float)(newY  +scaleSize)) || contains((float)(newX + scaleSize), (float)(newY - scaleSize)) ||
                contains((float)(newX - scaleSize), (float)(newY + scaleSize)) || contains((float)(newX - scaleSize), (float)(newY - scaleSize));
    }

    /**
     * Edges count as inside, and an empty or inverted box contains nothing. It goes through
     * getBounds, so a subclass override of the bounds is what gets tested.
     */
    protected boolean contains(float x,  float y) {
        RectF bounds = getBounds();
        return bounds.left < bounds.right && bounds.top < bounds.bottom
                && x >= bounds.left && x <= bounds.right
                && y >= bounds.top && y <= bounds.bottom;
    }

    private boolean contains(float x,  float y, float scaleSize) {
        return mBounds.left < mBounds.right && mBounds.top < mBounds.bottom
                && x - scaleSize >= mBounds.left && x + scaleSize <= mBounds.right
                && y - scaleSize >= mBounds.top && y + scaleSize <= mBounds.bottom;
    }

    public void setInitialWidth(float width) {
        mInitialWidth = width;
    }

    public void setInitialHeight(float height) {
        mInitialHeight = height;
    }

    /**
     * Larger of the two scale factors, recomputed on each call.
     */
    public float getScaleSize() {
        return Math.max(mScaleX, mScaleY);
    }

    /**
     * update runs from init after onInitialize, onDraw from draw before effects are refreshed, and
     * updateOnScale from the scale gestures just before updateMatrix.
     */
    public abstract void update();
    protected abstract void onDraw(Canvas canvas);
    protected abstract void onInitialize(Context context);
    protected abstract Type getElementType();

    public abstract List<Effect.Type> getAvailableEffects();
    public abstract List<Transformation.Type> getAvailableTransformations();
    public abstract void updateOnScale();

    /**
     * Truncates to int, and uses the reference size while the bounds are still null.
     */
    public int getWidth() {
        return (int) (mBounds != null ? mBounds.width() : mInitialWidth);
    }

    public int getHeight() {
        return  (int) (mBounds != null ? mBounds.height() : mInitialHeight);
    }

}
