/*
 * Shows an icon, loaded either as an SVG asset through Sharp or as a drawable resource, filled
 * with a solid, gradient or image background. onInitialize rasterizes the icon into mIconBitmap
 * and sizes the offscreen bitmap and bounds to it. onDraw fills that bitmap with the background
 * and then keeps it only where the icon is opaque. For gradient backgrounds, a further set of
 * methods draws the start and end handles, hit-tests touches against them and moves them. Each of
 * these maps touches back into unrotated element space through mTransformMatrix, with handle
 * positions stored relative to the bounds' top-left corner.
 */
package com.garretix.logo.model.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.garretix.logo.model.element.background.Background;
import com.garretix.logo.model.element.background.GradientColorBackground;
import com.garretix.logo.model.element.background.ImageBackground;
import com.garretix.logo.model.element.background.SolidColorBackground;
import com.garretix.logo.model.element.effect.Effect;
import com.garretix.logo.model.element.transformation.Transformation;
import com.garretix.logo.util.BitmapUtil;
import com.garretix.logo.util.PaintUtil;
import com.garretix.logo.util.ViewUtil;
import com.garretix.logo.view.EditorView;
import com.google.gson.annotations.SerializedName;
import com.pixplicity.sharp.Sharp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IconElement extends Element {

  private static final List<Transformation.Type> AVAILABLE_TRANSFORMATIONS = new ArrayList<>(
      Arrays.asList(Transformation.Type.FLIP, Transformation.Type.ROTATION_3D));
  private static final List<Effect.Type> AVAILABLE_EFFECTS = new ArrayList<>(
      Arrays.asList(Effect.Type.SHADOW, Effect.Type.OPACITY));
  /**
   * DST_IN keeps the destination, which is the background already drawn, only as far as the source
   * icon is opaque, so the background takes the icon's shape.
   */
  private static final PorterDuffXfermode XFERMODE = new PorterDuffXfermode(
      PorterDuff.Mode.DST_IN);
  @SerializedName("drawableName")
  private Integer mDrawableId;
  @SerializedName("assetName")
  private String mAssetName;
  @SerializedName("background")
  private Background mBackground;
  private transient Bitmap mIconBitmap;

  /**
   * These form a 400 x 400 box; onInitialize shrinks one side of it to match an asset's aspect
   * ratio.
   */
  private transient int mInitialWidth = 400;
  private transient int mInitialHeight = 400;

  private transient Paint mGradientStartPaint;
  private transient Paint mGradientEndPaint;

  private transient Matrix drawMatrix;
  /**
   * This is the radius of the gradient handles, used both for drawing them and for hit-testing.
   */
  private transient float mCircleRadius;

  /**
   * These hold the gradient point's position at the moment a handle touch is accepted.
   */
  private float originalStartX;
  private float originalStartY;
  private float originalEndX;
  private float originalEndY;

  public IconElement() {
    this.mCircleRadius = ViewUtil.dpToPx(mContext, CIRCLE_SIZE);
  }

  public IconElement(Integer drawableId) {
    this.mDrawableId = drawableId;
    this.mCircleRadius = ViewUtil.dpToPx(mContext, CIRCLE_SIZE);
  }

  public IconElement(final String assetName) {
    this.mAssetName = assetName;
    this.mCircleRadius = ViewUtil.dpToPx(mContext, CIRCLE_SIZE);
  }

  @Override
  protected Type getElementType() {
    return Type.ICON;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    float offsetX = 0f;
    float offsetY = 0f;

    // An image background is drawn at its own offset and size. Other backgrounds fill the unscaled
    // element area, bounds divided by scale, so bounds 200 wide at scale 2 fill 100 pixels, the
    // bitmap's width.
    if (mBackground instanceof ImageBackground) {
      offsetX = ((ImageBackground) mBackground).getOffsetX();
      offsetY = ((ImageBackground) mBackground).getOffsetY();

      mCanvas.save();
      mCanvas.translate(offsetX, offsetY);
      mCanvas.drawRect(0, 0, ((ImageBackground) mBackground).getWidth(),
          ((ImageBackground) mBackground).getHeight(), mBackground.getPaint());
      mCanvas.restore();
    } else {
      mCanvas.save();
      mCanvas.translate(offsetX, offsetY);
      mCanvas.drawRect(0, 0, mBounds.width() / mScaleX, mBounds.height() / mScaleY,
          mBackground.getPaint());
      mCanvas.restore();
    }

    // Mask the background with the icon's alpha
    mBackground.getPaint().setXfermode(XFERMODE);
    // The transfer mode is cleared afterwards so the shared background paint draws normally
    // elsewhere.
    mCanvas.drawBitmap(mIconBitmap, IDENTITY_MATRIX, mBackground.getPaint());
    mBackground.getPaint().setXfermode(null);
  }

  @Override
  public List<Effect.Type> getAvailableEffects() {
    return AVAILABLE_EFFECTS;
  }

  @Override
  public List<Transformation.Type> getAvailableTransformations() {
    return AVAILABLE_TRANSFORMATIONS;
  }

  @Override
  protected void onInitialize(Context context) {
    // An asset name takes priority over a drawable id. Either one must be set, or mIconBitmap
    // would be null below.
    if (mAssetName != null) {
      Drawable drawable = Sharp.loadAsset(context.getAssets(), "icons/" + mAssetName)
          .getSharpPicture()
          .createDrawable(null, (int) ViewUtil.dpToPx(context, mSize));
      float width = drawable.getIntrinsicWidth();
      float height = drawable.getIntrinsicHeight();
      // The longer side stays at 400 and the shorter side is scaled down by the aspect ratio. A
      // 200 x 100 SVG gives 400 x 200, and a square one stays at 400 x 400.
      if (width > height) {
        mInitialHeight = (int) (mInitialWidth / (width / height));
      } else if (height > width) {
        mInitialWidth = (int) (mInitialHeight / (height / width));
      }
      mIconBitmap = BitmapUtil.fromDrawable(drawable, mInitialWidth, mInitialHeight);
    } else if (mDrawableId != null) {
      // A resource drawable is converted at its own size rather than fitted to the 400 box.
      mIconBitmap = BitmapUtil.fromDrawable(context.getResources().getDrawable(mDrawableId));
    }

    mBitmap = Bitmap.createBitmap(mIconBitmap.getWidth(), mIconBitmap.getHeight(),
        Bitmap.Config.ARGB_8888);

    // The top-left corner is kept and the size is set to the unscaled bitmap.
    mBounds = new RectF(mBounds.left, mBounds.top, mBounds.left + mBitmap.getWidth(),
        mBounds.top + mBitmap.getHeight());
    mCanvas = new Canvas(mBitmap);
  }

  @Override
  public void update() {
    // update tolerates a missing background, but onDraw does not.
    if (mBackground != null) {
      mBackground.updatePaint();
    }

    if (mErasePath != null) {
      mErasePath.updateMatrix();
    }

    updateBounds();
    updateSelectionArea();
    initTranslation();
    updateTransformations();
    updateEffects();
  }

  @Override
  public void updateOnScale() {
    updateTransformations();
  }

  @Override
  public void release() {
    super.release();
    if (mIconBitmap != null) {
      mIconBitmap.recycle();
      mIconBitmap = null;
    }

    if (mBackground != null && mBackground.getPaint() != null) {
      mBackground.getPaint().reset();
      mBackground.setPaint(null);
    }
  }

  @Override
  public void updateBounds() {
    // The bounds size is the icon bitmap's size times the scale, anchored at left and top.
    mBounds.right = mBounds.left + (mIconBitmap.getWidth() * mScaleX);
    mBounds.bottom = mBounds.top + (mIconBitmap.getHeight() * mScaleY);
    mChanged = true;
  }

  public Background getBackground() {
    return mBackground;
  }

  public void setBackground(Background background) {
    this.mBackground = background;
  }

  public Bitmap getIconBitmap() {
    return mIconBitmap;
  }

  public void setIconBitmap(Bitmap iconBitmap) {
    this.mIconBitmap = iconBitmap;
  }

  public Integer getDrawableId() {
    return mDrawableId;
  }

  public void setDrawableId(Integer drawableId) {
    mDrawableId = drawableId;
  }

  /**
   * Draws the selection outline together with the gradient start and end handles.
   */
  public void drawSelectionForGradient(final Canvas canvas) {
    // The matrix is refreshed first, so the handle points map through the element's current
    // rotation and position.
    updateTransformMatrix();
    final GradientColorBackground gradientBackground = (GradientColorBackground) getBackground();
    // Fresh paints are built on every call from the gradient's current colors.
    mGradientStartPaint = PaintUtil.getSolidFillPaint(gradientBackground.getStartColor());
    mGradientEndPaint = PaintUtil.getSolidFillPaint(gradientBackground.getEndColor());

    if (mSelected) {
      if (mLocked) {
        mSelectionPaint.setColor(mSelectionColorLocked);
      } else {
        mSelectionPaint.setColor(mSelectionColorNormal);
      }

      // Stored handle positions are relative to the bounds' top-left corner, so they are offset by
      // it and then mapped to screen space.
      final PointF originalStartPoint =
          rotate(mBounds.left + gradientBackground.getStartX(), mBounds.top + gradientBackground.getStartY(),
              mTransformMatrix);
      final PointF originalEndPoint =
          rotate(mBounds.left + gradientBackground.getEndX(), mBounds.top + gradientBackground.getEndY(),
              mTransformMatrix);

      canvas.drawPath(mSelectionPath, mSelectionPaint);

      canvas.drawCircle(originalStartPoint.x, originalStartPoint.y, mCircleRadius,
          mGradientStartPaint);
      // The outline ring is white when the fill is black and black for every other color. It is
      // drawn as a 2-pixel stroke 1 pixel inside the fill circle.
      mGradientStartPaint.setColor(
          mGradientStartPaint.getColor() == Color.BLACK ? Color.WHITE : Color.BLACK);
      mGradientStartPaint.setStyle(Paint.Style.STROKE);
      mGradientStartPaint.setStrokeWidth(2);
      canvas.drawCircle(originalStartPoint.x, originalStartPoint.y, mCircleRadius - 1,
          mGradientStartPaint);

      canvas.drawCircle(originalEndPoint.x, originalEndPoint.y, mCircleRadius, mGradientEndPaint);

      mGradientEndPaint.setColor(
          mGradientEndPaint.getColor() == Color.BLACK ? Color.WHITE : Color.BLACK);
      mGradientEndPaint.setStyle(Paint.Style.STROKE);
      mGradientEndPaint.setStrokeWidth(2);
      canvas.drawCircle(originalEndPoint.x, originalEndPoint.y, mCircleRadius - 1, mGradientEndPaint);
      canvas.drawPath(mSelectedCornerPath, mSelectionCornerPaint);
    }
  }

  public boolean isPrimaryCircleTouched(final float touchX, final float touchY,
      final boolean otherTouched) {
    // The touch is mapped back into unrotated space and tested against an axis-aligned square of
    // side 2 x radius around the start handle. A true otherTouched accepts the touch without
    // testing.
    PointF originalPoint = rotateInverse(touchX, touchY, mTransformMatrix);
    final GradientColorBackground gradientBackground = (GradientColorBackground) getBackground();

    if (otherTouched
        || (originalPoint.x > mBounds.left + gradientBackground.getStartX() - mCircleRadius
        && originalPoint.x < mBounds.left + gradientBackground.getStartX() + mCircleRadius
        && originalPoint.y > mBounds.top + gradientBackground.getStartY() - mCircleRadius
        && originalPoint.y < mBounds.top + gradientBackground.getStartY() + mCircleRadius)) {
      originalStartX = gradientBackground.getStartX();
      originalStartY = gradientBackground.getStartY();
      return true;
    }
    return false;
  }

  public boolean isSecondaryCircleTouched(final float touchX, final float touchY,
      boolean otherTouched) {
    // This is the same square test as the primary handle, applied to the gradient's end point.
    PointF originalPoint = rotateInverse(touchX, touchY, mTransformMatrix);
    final GradientColorBackground gradientBackground = (GradientColorBackground) getBackground();

    if (otherTouched
        || (originalPoint.x > mBounds.left + gradientBackground.getEndX() - mCircleRadius
        && originalPoint.x < mBounds.left + gradientBackground.getEndX() + mCircleRadius
        && originalPoint.y > mBounds.top + gradientBackground.getEndY() - mCircleRadius
        && originalPoint.y < mBounds.top + gradientBackground.getEndY() + mCircleRadius)) {
      originalEndX = gradientBackground.getEndX();
      originalEndY = gradientBackground.getEndY();
      return true;
    }
    return false;
  }

  public void movePrimaryCircleTo(final float touchX, final float touchY) {
    // The handle moves only while the unrotated touch lies inside the element, and it is stored
    // relative to the bounds' top-left corner.
    PointF calculatedPoints = rotateInverse(touchX, touchY, mTransformMatrix);
    boolean inside = contains(calculatedPoints.x, calculatedPoints.y);

    if (inside) {
      final GradientColorBackground gradientBackground = (GradientColorBackground) getBackground();
      gradientBackground.setStartX(calculatedPoints.x - getBounds().left);
      gradientBackground.setStartY(calculatedPoints.y - getBounds().top);
    }
  }

  public void moveSecondaryCircleTo(final float touchX, final float touchY) {
    PointF calculatedPoints = rotateInverse(touchX, touchY, mTransformMatrix);
    boolean inside = contains(calculatedPoints.x, calculatedPoints.y);

    if (inside) {
      final GradientColorBackground gradientBackground = (GradientColorBackground) getBackground();

      gradientBackground.setEndX(calculatedPoints.x - getBounds().left);
      gradientBackground.setEndY(calculatedPoints.y - getBounds().top);
    }
  }

  /**
   * This builds a new icon from the same asset with a solid gray background, centered in the
   * editor view. posX is half the width minus 200, so a 1080-wide view gives 340. The new icon
   * uses this icon's initial size and context, so this element must already be initialized.
   */
  public IconElement drawableIconElement(final EditorView editorView) {

    IconElement iconElement = new IconElement(mAssetName);
    int posX = (editorView.getWidth() / 2) - 200;
    int posY = (editorView.getHeight() / 2) - 200;
    iconElement.setBackground(new SolidColorBackground(Color.parseColor("#46505a")));
    iconElement.setBounds(new RectF(posX, posY, mInitialWidth + posX, mInitialHeight + posY));
    iconElement.init(mContext);

    return iconElement;
  }

  public String getAssetName() {
    return mAssetName;
  }
}
