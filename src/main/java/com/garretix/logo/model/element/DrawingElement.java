/*
 * Renders a freehand drawing made of strokes, each with its own points, solid color and width.
 * onInitialize rebuilds every stroke's Path from its points, shifts the paths so their padded
 * union starts at the origin, and sizes the offscreen bitmap to that union. update then rebuilds
 * the paints, bounds, selection area, bitmap, transformations and effects. onDraw draws each path
 * with the paint at the same index. moveBy and moveTo also shift the stored points, so paths
 * rebuilt later land at the element's new position.
 */
package com.garretix.logo.model.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.garretix.logo.model.PathCoordinates;
import com.garretix.logo.model.Stroke;
import com.garretix.logo.model.element.background.Background;
import com.garretix.logo.model.element.effect.Effect;
import com.garretix.logo.model.element.transformation.Transformation;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DrawingElement extends Element {

  private static final List<Effect.Type> AVAILABLE_EFFECTS = new ArrayList<>(
      Arrays.asList(Effect.Type.SHADOW, Effect.Type.OPACITY));
  private static final List<Transformation.Type> AVAILABLE_TRANSFORMATIONS = new ArrayList<>(
      Arrays.asList(Transformation.Type.FLIP, Transformation.Type.ROTATION_3D));
  @SerializedName("strokeList")
  private List<Stroke> mStrokeList = new ArrayList<>();
  /**
   * This list is transient and runs parallel to mStrokeList; updatePaint refills it, and it must
   * run before onDraw after any change to the strokes.
   */
  private transient List<Paint> mPaintList = new ArrayList<>();

  @Override
  protected Type getElementType() {
    return Type.DRAWN;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // This draws into the element's own mCanvas rather than the canvas argument, and it indexes
    // both lists with the same i.
    for (int i = 0; i < mStrokeList.size(); i++) {
      mCanvas.drawPath(mStrokeList.get(i).getPath(), mPaintList.get(i));
    }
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
  protected void onInitialize(final Context context) {
    this.mContext = context;
    updatePaths();
    // Math.max keeps each side at least 1 pixel, because Bitmap.createBitmap rejects a zero width
    // or height, as happens with an empty stroke list.
    mBitmap = Bitmap
        .createBitmap((int) Math.max(1f, mBounds.width()), (int) Math.max(1f, mBounds.height()),
            Bitmap.Config.ARGB_8888);

    mCanvas = new Canvas(mBitmap);
  }

  @Override
  public void update() {
    // Bounds are recomputed before the selection area and the bitmap, which depend on the
    // element's size.
    updatePaint();
    updateBounds();
    updateSelectionArea();
    updateBitmap();
    initTranslation();
    updateTransformations();
    updateEffects();
  }

  @Override
  public void updateOnScale() {
    updateTransformations();
  }

  private void updatePaths() {
    for (final Stroke stroke : mStrokeList) {
      final Path path = new Path();
      final List<PathCoordinates> coords = stroke.getPathCoordinates();
      // A stroke with no points keeps an empty Path. Otherwise the first point is both the moveTo
      // target and the first lineTo target.
      if (coords != null && coords.size() > 0) {
        path.moveTo(coords.get(0).getX(), coords.get(0).getY());
        for (final PathCoordinates coordinate : coords) {
          path.lineTo(coordinate.getX(), coordinate.getY());
        }
      }
      stroke.setPath(path);
    }

    final RectF bounds = new RectF();
    for (final Stroke stroke : mStrokeList) {
      final RectF rectF = new RectF();
      // Paths are first shifted by the scale translation, so the bounds are measured where the
      // strokes will sit.
      stroke.getPath().offset(mScaleTranslationX, mScaleTranslationY);
      stroke.getPath().computeBounds(rectF, false);
      // Each side is padded by half the stroke width, because the stroke extends that far past its
      // centerline. A width of 10 on path bounds 0 to 100 gives -5 to 105.
      rectF.top -= stroke.getWidth() / 2;
      rectF.left -= stroke.getWidth() / 2;
      rectF.right += stroke.getWidth() / 2;
      rectF.bottom += stroke.getWidth() / 2;
      bounds.union(rectF);
    }
    for (final Stroke stroke : mStrokeList) {
      // Moving every path by the union's top-left puts the drawing at the bitmap's origin, while
      // mBounds keeps the union's position in editor coordinates.
      stroke.getPath().offset(-bounds.left, -bounds.top);
    }
    mBounds = bounds;
    mChanged = true;
  }

  /**
   * Every stroke needs a background, or this throws. The list is refilled in stroke order to
   * match onDraw's indexing.
   */
  public void updatePaint() {
    mPaintList.clear();
    for (final Stroke stroke : mStrokeList) {
      final Background background = stroke.getBackground();
      background.updatePaint();
      final Paint paint = background.getPaint();
      getDefaultPaintSettings(paint, stroke.getWidth());
      paint.setStrokeWidth(stroke.getWidth());
      mPaintList.add(paint);
    }
  }

  public static Paint getDefaultPaintSettings(final Paint paint, final float width) {
    paint.setAntiAlias(true);
    paint.setDither(true);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeJoin(Paint.Join.ROUND);
    paint.setStrokeCap(Paint.Cap.ROUND);
    // The corner radius equals the stroke width, so wider strokes get rounder joins.
    paint.setPathEffect(new CornerPathEffect(width));
    return paint;
  }

  /**
   * After this call mPaintList is null, so the element must not be drawn or updated again.
   */
  @Override public void release() {
    super.release();
    for (final Stroke stroke : mStrokeList) {
      final Background background = stroke.getBackground();
      if (background != null && background.getPaint() != null) {
        background.getPaint().reset();
        background.setPaint(null);
      }
    }
    mPaintList = null;
  }

  /**
   * Left and top stay fixed. The size is the exact union of the paths times the scale, plus the
   * widest stroke. A 100 x 50 union at scale 2 with a widest stroke of 8 sets right to left + 208
   * and bottom to top + 108.
   */
  @Override public void updateBounds() {
    final RectF finalBounds = new RectF();
    float strokeWidth = 0;
    for (Stroke stroke : mStrokeList) {
      final Path path = stroke.getPath();
      if (stroke.getWidth() > strokeWidth) {
        strokeWidth = stroke.getWidth();
      }
      final RectF bounds = new RectF();
      path.computeBounds(bounds, true);
      finalBounds.union(bounds);
    }
    mBounds.right = mBounds.left + finalBounds.width() * mScaleX + strokeWidth;
    mBounds.bottom = mBounds.top + finalBounds.height() * mScaleY + strokeWidth;
    mChanged = true;
  }

  private void updateBitmap() {
    // The old bitmap is recycled before it is replaced, and the canvas from onInitialize is
    // pointed at the new one, so onInitialize must have run first.
    if (mBitmap != null) {
      mBitmap.recycle();
    }
    mBitmap = Bitmap
        .createBitmap((int) getInitialWidth(), (int) getInitialHeight(), Bitmap.Config.ARGB_8888);
    mCanvas.setBitmap(mBitmap);
  }

  public List<Stroke> getStrokeList() {
    return mStrokeList;
  }

  public void setStrokeList(List<Stroke> strokeList) {
    this.mStrokeList = strokeList;
  }

  /**
   * The stored points move too, so a later updatePaths rebuilds the paths at the new place.
   */
  public void moveBy(float deltaX, float deltaY) {
    super.moveBy(deltaX, deltaY);
    for (Stroke stroke : mStrokeList) {
      if (stroke.getPathCoordinates() == null) {
        continue;
      }
      for (PathCoordinates pathCoordinates : stroke.getPathCoordinates()) {
        pathCoordinates.setX(pathCoordinates.getX() + deltaX);
        pathCoordinates.setY(pathCoordinates.getY() + deltaY);
      }
    }
  }

  public void moveTo(float stationaryX, float stationaryY) {
    for (Stroke stroke : mStrokeList) {
      if (stroke.getPathCoordinates() == null) {
        continue;
      }
      for (PathCoordinates pathCoordinates : stroke.getPathCoordinates()) {
        // mBounds.left and top are read before super.moveTo changes them. Moving from left 50 to
        // 20 shifts every x by -30.
        pathCoordinates.setX(pathCoordinates.getX() - (mBounds.left - stationaryX));
        pathCoordinates.setY(pathCoordinates.getY() - (mBounds.top - stationaryY));
      }
    }
    super.moveTo(stationaryX, stationaryY);
  }
}
