/*
 * A custom Android view that draws an editable logo canvas and turns touches into edits of a
 * shared State of elements. onDraw paints the background, optional grid, every element, snap
 * guides and the lasso, then overlays selection frames and gradient or shadow handles;
 * createThumbnail reuses the same drawing without those editing overlays. onTouchEvent tries its
 * editing modes in a fixed order: lasso, eraser, 3D rotation, element gradient, background
 * gradient, image background, shadow, then the normal select-drag-pinch path. The flags for these
 * modes are set through public methods. Most edits change the elements held in mSelectedElements
 * and then push mState into History, and undo and redo feed states back through setState.
 */
package com.garretix.logo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garretix.logo.History;
import com.garretix.logo.MainActivity;
import com.garretix.logo.R;
import com.garretix.logo.model.AspectRatio;
import com.garretix.logo.model.Lasso;
import com.garretix.logo.model.Project;
import com.garretix.logo.model.State;
import com.garretix.logo.model.element.Element;
import com.garretix.logo.model.element.IconElement;
import com.garretix.logo.model.element.SelectedElements;
import com.garretix.logo.model.element.TextElement;
import com.garretix.logo.model.element.background.GradientColorBackground;
import com.garretix.logo.model.element.background.ImageBackground;
import com.garretix.logo.model.element.background.SolidColorBackground;
import com.garretix.logo.model.element.effect.BorderEffect;
import com.garretix.logo.model.element.effect.OpacityEffect;
import com.garretix.logo.model.element.effect.ShadowEffect;
import com.garretix.logo.model.element.transformation.Flip;
import com.garretix.logo.model.element.transformation.Transformation;
import com.garretix.logo.model.storage.ProjectFile;
import com.garretix.logo.statistics.CountlyLogger;
import com.garretix.logo.util.MathUtil;
import com.garretix.logo.util.PaintUtil;
import com.garretix.logo.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives taps from its own GestureDetectorCompat and pinch rotation and scale from
 * RotationScaleGestureDetector. Both detectors are fed from onTouchEvent in the normal editing
 * path, and the rotation-scale detector is also fed in the element-gradient and image-background
 * modes.
 */
public class EditorView extends View implements GestureDetector.OnGestureListener, RotationScaleGestureDetector.OnRotationScaleGestureListener {
    /**
     * Replaced as a whole by setState on load, undo, redo and resetTmpState, so a reference to it
     * kept elsewhere can point to a state that is no longer shown.
     */
    private State mState = new State();
    /**
     * Taken from the measure spec in onMeasure; used as the length of the snap guide lines.
     */
    private float mWidth;
    private float mHeight;
    private GestureDetectorCompat mDetector;
    private RotationScaleGestureDetector mRotationScaleGestureDetector;
    private Paint mSnapGridPaint;
    /**
     * Half of the 1dp snap line stroke, subtracted from the line position so the line is centred
     * on the snap coordinate.
     */
    private float mSnapGridLineOffset;
    /**
     * Capture range: a selection whose centre comes within 1.5dp of the view centre on an axis
     * counts as snapped on that axis.
     */
    private float mSnapOffset;
    /**
     * Release threshold: movement held back while snapped is applied only once it adds up to 22dp
     * on that axis.
     */
    private float mSnapDistanceLimit;
    /**
     * Previous touch position. The lasso-free drag modes use it in two ways: some update it on
     * every move to get step deltas, while others keep it from ACTION_DOWN so each move yields the
     * total offset since the press.
     */
    private float mLastX;
    private float mLastY;
    /**
     * Movement on each axis held back while the selection is snapped to the centre line on that
     * axis.
     */
    private float mHorizontalSnapDistance;
    private float mVerticalSnapDistance;
    private boolean mSnappingVertically;
    private boolean mSnappingHorizontally;
    private boolean mScaling;
    /**
     * Centre of the view, reset in onMeasure; the single point that drags snap to.
     */
    private PointF mSmartGridPosition;
    private Lasso mLasso;
    private boolean mLassoActive;
    private File mCurrentFile;
    private History mHistory;
    private SelectedElements mSelectedElements;
    private PopupWindow popupWindow;
    private AspectRatio mAspectRatio;
    /**
     * Screen coordinates stored at the end of each touch event; showPopup places the popup there.
     */
    private float mLastRawX;
    private float mLastRawY;
    private Paint mGridPaint;
    /**
     * Inset of 1dp from the view edges where every grid line starts and ends.
     */
    private float mGridOffset;
    private float mGridSizePx;
    private boolean mEraserActive;
    /**
     * Eraser diameter or radius already converted to pixels by setEraserSize; passed as is to each
     * element's erase call.
     */
    private int mEraserSize;
    private boolean m3dRotationActive;

    private boolean mIsMenuOpen;

    private boolean mGridEnabled;

    private int mGridColor;
    private int mMainGridColor;
    /**
     * Stored as three times the user-facing value; getGridSize divides it back.
     */
    private int mGridSize;
    /**
     * When false, the on-screen drawing shows a checkerboard instead of the state's background.
     */
    private boolean mBackgroundEnabled = true;

    /**
     * Set on ACTION_DOWN in element-gradient mode when any selected element reports a hit on its
     * primary handle, and cleared on ACTION_UP.
     */
    private boolean canMovePrimaryGradient = false;

    private boolean canMoveSecondaryGradient = false;

    private boolean mGradientActive;
    private boolean gradientBackgroundAlign;
    private boolean mShadowCircleEnabled = false;

    /**
     * Radius of the background gradient handles, 10dp; also the half-width of the square used to
     * hit-test them.
     */
    private float mCircleRadius;
    /**
     * Handle position at ACTION_DOWN; each move adds the total finger offset since the press to
     * this anchor.
     */
    private float originalStartX;
    private float originalStartY;

    private transient boolean mStartCircleMovable;

    private float originalEndX;
    private float originalEndY;

    private transient boolean mEndCircleMovable;
    private boolean mShadowCircleTouched = false;

    /**
     * Crop size last reported to the listener. Both start at 0, so the first state with a non-zero
     * crop size triggers a notification.
     */
    private int cropWidth;
    private int cropHeight;

    private boolean mImageBackgroundMoveActive;

    public EditorView(Context context) {
        // The context field is assigned before init because init reads that field to resolve the
        // snap line colour.
        super(context);
        this.context = context;
        init(null);
    }

    public EditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public EditorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(attrs);
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle state) {
    }

    /**
     * Order matters here: the old state is released first, the new one is bound to this view, the
     * selection and every element are refreshed, and the crop listener is told about a changed
     * size last.
     */
    public void setState(State state) {
        if (mState != null) {
            mState.release();
        }

        mState = state;
        // Binds the new state to the context and to this view before any of its elements are
        // updated or drawn.
        mState.init(getContext(), this);

        // With an empty selection there is nothing to match, and the toolbar refresh is skipped
        // too.
        if (!mSelectedElements.isEmpty()) {
            updateSelectedElement();
        }

        List<Element> elements = mState.getElements();
        for (Element element : elements) {
            element.update();
        }

        invalidate();

        // Runs after invalidate; it compares the new state's crop size with the cached one, so
        // undoing a crop also notifies the listener.
        updateCropState();
    }

    private void updateSelectedElement() {
        // Update the selected elements to match the current state
        mSelectedElements.update(mState);
        updateToolbar();
    }

    /**
     * Expects init to have run, since mHistory is used at the end. The loaded state becomes a
     * history entry, so undo can later return to the file's contents.
     */
    public void setProjectFile(ProjectFile projectFile) {
        // Set reference to the project file so we can save to it directly
        mCurrentFile = projectFile.asFile();
        mAspectRatio = projectFile.getProject().getAspectRatio();

        // Set the state from the project file so we'll display the loaded version.
        State state = projectFile.getProject().getCurrentState();
        setState(state);

        // Push the loaded state to the history as well
        mHistory.addState(state);
    }

    /**
     * Combines the aspect ratio and file reference from the last setProjectFile call with the live
     * state. If setProjectFile was never called, both of those values are null.
     */
    public ProjectFile getProjectFile() {
        // Recreate a Project and a ProjectFile to be saved.
        Project project = new Project(mAspectRatio);
        project.setCurrentState(mState);
        return new ProjectFile(project, mCurrentFile);
    }

    public State getState() {
        return mState;
    }

    public void setLassoEnabled(boolean enabled) {
        mLassoActive = enabled;
    }

    /**
     * Only elements rotated on both the X and Y axes get their current X, Y and Z rotations copied
     * into the original-rotation fields and are re-updated; all others are left as they are.
     */
    public void setEraserActive(boolean active) {
        mEraserActive = active;
        for (Element element : mState.getElements()) {
            if (element.getRotationX() != 0F && element.getRotationY() != 0F) {
                element.setOriginalRotateX(element.getRotationX());
                element.setOriginalRotateY(element.getRotationY());
                element.setOriginalRotateZ(element.getRotationZ());
                element.update();
            }
        }
        invalidate();
    }

    public boolean isEraserActive() {
        return mEraserActive;
    }

    /**
     * Creates the detectors, the snap and grid paints, the lasso, the history and the selection.
     * It must run before any other method, since nearly all of them use these objects.
     */
    private void init(AttributeSet attrs) {
        mDetector = new GestureDetectorCompat(getContext(), this);
        mRotationScaleGestureDetector = new RotationScaleGestureDetector(this);

        setClickable(true);

        // Every snap measure is given in dp and converted once here, so snapping feels the same on
        // every screen density.
        mSnapGridPaint = PaintUtil.getSolidStrokePaint(ContextCompat.getColor(context, R.color.blue), ViewUtil.dpToPx(getContext(), 1.0f));
        mSnapGridLineOffset = ViewUtil.dpToPx(getContext(), 0.5f);
        mSnapOffset = ViewUtil.dpToPx(getContext(), 1.5f);
        mSnapDistanceLimit = ViewUtil.dpToPx(getContext(), 22.0f);
        mSmartGridPosition = new PointF();

        mLasso = new Lasso(getContext());
        mHistory = new History();
        mSelectedElements = new SelectedElements();

        mMainGridColor = getResources().getColor(R.color.grid_main_line);
        mGridColor = getResources().getColor(R.color.grid_line);
        mGridPaint = PaintUtil.getSolidStrokePaint(mMainGridColor, ViewUtil.dpToPx(getContext(), 0.75f));
        // Gives a stored mGridSize of 120 and a grid pixel size of 120dp converted to pixels.
        setGridSize(40);
        mGridOffset = ViewUtil.dpToPx(getContext(), 1.0f);

        mCircleRadius = ViewUtil.dpToPx(getContext(), 10);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The requested sizes are taken whatever the spec mode is, so the view fills whatever its
        // parent offers.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);

        // The snap target is recomputed on every measure so that it stays at the centre after a
        // resize.
        mSmartGridPosition.x = mWidth / 2f;
        mSmartGridPosition.y = mHeight / 2f;

        setMeasuredDimension((int) mWidth, (int) mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws in the order of the later calls: content, then selection frames, then gradient
        // handles, then shadow handles, each on top of the one before.
        drawInternal(canvas, true, false);
        drawSelections(canvas);
        drawGradientCircles(canvas);
        drawShadowCircles(canvas);
    }

    private void drawGrid(Canvas canvas) {
        // Thin lines a tenth of the grid size apart, then a main line after every nine thin line spacings.
        int width = getWidth();
        int height = getHeight();

        float thickLineWidth = mGridPaint.getStrokeWidth();
        // The grid's pixel size divided by ten is used as the gap between lines, and the stroke
        // width is added to get the step.
        float thinLineWidth = mGridSizePx / 10;

        float thickLineSpacing = ((thinLineWidth + thickLineWidth) * 9);
        float thinLineSpacing = (thinLineWidth + thickLineWidth);

        mGridPaint.setColor(mGridColor);

        // Both passes start at the 1dp inset. Each main line therefore falls on every ninth thin
        // line.
        for (float i = mGridOffset; i < height; i += thinLineSpacing) {
            canvas.drawLine(mGridOffset, i, width - mGridOffset, i, mGridPaint);
        }

        for (float i = mGridOffset; i < width; i += thinLineSpacing) {
            canvas.drawLine(i, mGridOffset, i, height - mGridOffset, mGridPaint);
        }

        // The main lines are drawn second, in the darker colour, so they cover the thin lines they
        // sit on.
        mGridPaint.setColor(mMainGridColor);

        for (float i = mGridOffset; i < height; i += thickLineSpacing) {
            canvas.drawLine(mGridOffset, i, width - mGridOffset, i, mGridPaint);
        }

        for (float i = mGridOffset; i < width; i += thickLineSpacing) {
            canvas.drawLine(i, mGridOffset, i, height - mGridOffset, mGridPaint);
        }
    }

    private Context context;

    private void drawBackground(Canvas canvas, Paint paint) {
        canvas.drawPaint(paint);
    }

    /**
     * Each element draws its own selection frame, so this pass can run for every element;
     * unselected elements decide for themselves what to draw.
     */
    private void drawSelections(Canvas canvas) {
        if (mState != null) {
            List<Element> elements = mState.getElements();
            for (Element element : elements) {
                element.drawSelection(canvas);
            }
        }
    }

    private State tmpState;

    public void setCrop(float[] matrix) {
        // The matrix format is up to State. History is saved before the crop size check, so the
        // crop appears in undo even when the size is unchanged.
        mState.setCrop(matrix);
        saveStateToHistory();
        updateCropState();
        invalidate();
    }

    private void updateCropState() {
        // Compares the cached crop size with the state's crop size and notifies only on a change,
        // so repeated calls with an unchanged crop stay silent.
        if (cropHeight != mState.getCropHeight() || cropWidth != mState.getCropWidth()) {
            cropHeight = mState.getCropHeight();
            cropWidth = mState.getCropWidth();
            notifyCropChangeResult();
        }
    }

    public void setCropChangeListener(CropChangeListener listener) {
        this.cropChangeListener = listener;
    }

    private CropChangeListener cropChangeListener;

    private void notifyCropChangeResult() {
        // A listener is optional; without one, crop changes are only cached.
        if (cropChangeListener != null) {
            cropChangeListener.onCropChanged();
        }
    }

    /**
     * The selections flag marks on-screen drawing, which adds the checkerboard, grid, snap guides
     * and lasso. The watermark flag adds a tiled overlay between the background and the elements.
     */
    private void drawInternal(Canvas canvas, boolean selections, boolean watermark) {
        if (mState != null) {

            if (mBackgroundEnabled && mState.getBackground() != null) {
                // The paint is rebuilt before every draw so that background edits show up without
                // a separate refresh step.
                mState.getBackground().updatePaint();
                drawBackground(canvas, mState.getBackground().getPaint());
            } else if (selections) {
                mBackgroundEnabled = false;
                mState.setBackground(null);
                drawBackground(canvas, createCheckerBoard(50));
            }

            if (watermark) {
                // Drawn after the background and before the elements, so elements stay readable
                // above the pattern.
                canvas.drawPaint(createWaterMark());
            }

            if (selections && mGridEnabled) {
                drawGrid(canvas);
            }

            // List order is the stacking order: later elements are drawn over earlier ones, which
            // the popup's forward and backward buttons rely on.
            List<Element> elements = mState.getElements();
            for (Element element : elements) {
                element.draw(canvas);
            }
        }

        if (selections) {
            // A horizontal guide through the centre shows that vertical movement is being held;
            // the vertical guide does the same for horizontal movement.
            if (mSnappingHorizontally)
                canvas.drawLine(0, mSmartGridPosition.y - mSnapGridLineOffset, mWidth, mSmartGridPosition.y - mSnapGridLineOffset, mSnapGridPaint);

            if (mSnappingVertically)
                canvas.drawLine(mSmartGridPosition.x - mSnapGridLineOffset, 0, mSmartGridPosition.x - mSnapGridLineOffset, mHeight, mSnapGridPaint);

            if (mLassoActive)
                mLasso.draw(canvas);
        }
    }

    public Bitmap createThumbnail(boolean watermark) {
        // Needs a laid-out view, since a bitmap cannot be created with zero width or height. The
        // new bitmap starts transparent, which is what shows where no background was drawn.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Passing false for selections leaves out the grid, checkerboard, snap guides and lasso,
        // so only the content and optional watermark end up in the thumbnail.
        drawInternal(canvas, false, watermark);

        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any open edit popup is dismissed on each new touch before that touch is handled.
        if (popupWindow != null) {
            hidePopup();
        }

        // Lasso mode takes priority over every other mode.
        if (mLassoActive) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Transform matrices are refreshed at the start of the stroke so isInLasso
                    // tests against the elements' current positions.
                    for (Element element : mState.getElements()) {
                        element.updateTransformMatrix();
                    }
                    mLasso.addPoint(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The selection is rebuilt from scratch on every move, so it always matches
                    // the lasso path drawn so far and never keeps elements the path no longer
                    // encloses.
                    mSelectedElements.clear();
                    mLasso.addPoint(event.getX(), event.getY());

                    boolean changed = false;
                    for (Element element : mState.getElements()) {
                        // Locked elements are never picked up by the lasso.
                        if (element.isInLasso(mLasso) && !element.isLocked()) {
                            mSelectedElements.addToSelection(element);
                            changed = true;
                        }
                    }

                    if (changed) {
                        updateToolbar();
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    // Lasso mode ends by itself only if the stroke selected something; an empty
                    // stroke leaves the mode on for another try.
                    mLasso.reset();

                    if (!mSelectedElements.isEmpty()) {
                        setLassoEnabled(false);
                        if (getContext() instanceof MainActivity) {
                            ((MainActivity) getContext()).finishSelecting();
                        }
                    }
                    break;
            }
        } else if (mEraserActive) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // Lifting the finger closes the current stroke on all elements and records it
                    // in history.
                    closeCurrentErase();
                    break;
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    boolean eraseOnTop = false;
                    // Every element, from top to bottom, gets the erase point at the touch
                    // position; each element decides whether the point affects it.
                    for (int i = mState.getElements().size() - 1; i >= 0; i--) {
                        mState.getElements().get(i).applyErasePoint(event.getX(), event.getY(), eraseOnTop, mEraserSize);
                    }
                    invalidate();
                    break;
            }
        } else if (m3dRotationActive) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastX = event.getX();
                    mLastY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mSelectedElements != null && mSelectedElements.getElements() != null) {
                        // Deltas are step-wise because mLastX and mLastY move with each event.
                        // Horizontal drag turns around the Y axis and vertical drag around the X
                        // axis, by a quarter of the pixel delta; a 40px drag to the right calls
                        // rotateYBy(10).
                        float deltaX = event.getX() - mLastX;
                        float deltaY = event.getY() - mLastY;
                        for (Element selectedEl : mSelectedElements.getElements()) {
                            selectedEl.rotateXBy(deltaY / 4);
                            selectedEl.rotateYBy(deltaX / 4);
                        }
                        mLastX = event.getX();
                        mLastY = event.getY();
                    }
                    break;
            }
        } else if (mGradientActive && !mRotationScaleGestureDetector.onTouchEvent(event)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastX = event.getX();
                    mLastY = event.getY();
                    for (Element element : getSelectedElements()) {
                        if (element instanceof TextElement) {
                            TextElement textElement = (TextElement) element;
                            // The flags are OR-ed across all selected elements and kept until
                            // ACTION_UP, so one handle hit on any element enables that handle for
                            // all of them.
                            canMovePrimaryGradient |= textElement.isPrimaryCircleTouched(mLastX, mLastY, canMovePrimaryGradient);
                            canMoveSecondaryGradient |= textElement.isSecondaryCircleTouched(mLastX, mLastY, canMoveSecondaryGradient);
                        } else if (element instanceof IconElement) {
                            IconElement iconElement = (IconElement) element;
                            canMovePrimaryGradient |= iconElement.isPrimaryCircleTouched(mLastX, mLastY, canMovePrimaryGradient);
                            canMoveSecondaryGradient |= iconElement.isSecondaryCircleTouched(mLastX, mLastY, canMoveSecondaryGradient);
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!canMovePrimaryGradient && !canMoveSecondaryGradient) {
                        break;
                    }
                    for (Element element : getSelectedElements()) {
                        if (element instanceof TextElement) {
                            TextElement textElement = (TextElement) element;
                            if (canMovePrimaryGradient) {
                                textElement.movePrimaryCircleTo(event.getX(), event.getY());
                            }
                            // When both handles were hit, only the primary one moves, so
                            // overlapping handles never move together.
                            if (canMoveSecondaryGradient && !canMovePrimaryGradient) {
                                textElement.moveSecondaryCircleTo(event.getX(), event.getY());
                            }
                        } else if (element instanceof IconElement) {
                            IconElement iconElement = (IconElement) element;
                            if (canMovePrimaryGradient) {
                                iconElement.movePrimaryCircleTo(event.getX(), event.getY());
                            }
                            if (canMoveSecondaryGradient && !canMovePrimaryGradient) {
                                iconElement.moveSecondaryCircleTo(event.getX(), event.getY());
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Both flags are cleared so the next press starts a fresh hit test.
                    canMovePrimaryGradient = false;
                    canMoveSecondaryGradient = false;
                    saveStateToHistory();
                    break;
            }
        } else if (gradientBackgroundAlign) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastX = event.getX();
                    mLastY = event.getY();
                    // Each test sets or clears its own movable flag and stores the handle's
                    // starting position for the moves that follow.
                    isPrimaryCircleTouched(mLastX, mLastY);
                    isSecondaryCircleTouched(mLastX, mLastY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // mLastX and mLastY stay at the press point, so these are total offsets since
                    // ACTION_DOWN, added to the stored starting positions.
                    movePrimaryCircle(event.getX() - mLastX, event.getY() - mLastY);
                    moveSecondaryCircle(event.getX() - mLastX, event.getY() - mLastY);
                    break;
                case MotionEvent.ACTION_UP:
                    saveStateToHistory();
                    break;
            }
        } else if (mImageBackgroundMoveActive && !mRotationScaleGestureDetector.onTouchEvent(event)) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastX = event.getX();
                    mLastY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    for (Element element : getSelectedElements()) {
                        if (element instanceof TextElement) {
                            TextElement textElement = (TextElement) element;
                            if (textElement.getBackground() instanceof ImageBackground) {
                                ((ImageBackground) textElement.getBackground()).offset(event.getX() - mLastX, event.getY() - mLastY);
                            }
                        } else if (element instanceof IconElement) {
                            IconElement iconElement = (IconElement) element;
                            if (iconElement.getBackground() instanceof ImageBackground) {
                                ((ImageBackground) iconElement.getBackground()).offset(event.getX() - mLastX, event.getY() - mLastY);
                            }
                        }
                        // Runs for every selected element, including those without an image
                        // background.
                        element.update();
                    }
                    mLastX = event.getX();
                    mLastY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    saveStateToHistory();
                    break;

            }

        } else if (mShadowCircleEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastX = event.getX();
                    mLastY = event.getY();
                    for (Element element : getSelectedElements()) {
                        // Any selected element reporting a hit on its shadow handle enables
                        // dragging for the whole gesture.
                        if (element.shadowCircleTouched(mLastX, mLastY))
                            mShadowCircleTouched = true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mShadowCircleTouched) {
                        for (Element element : getSelectedElements()) {
                            // Each element gets both the total offset since the press and the
                            // absolute finger position and uses whichever it needs.
                            element.moveShadowCircle(event.getX() - mLastX, event.getY() - mLastY, event.getX(), event.getY());
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    mShadowCircleTouched = false;
                    saveStateToHistory();
                    break;
            }
        } else {

            // The tap detector runs first. Because onSingleTapUp returns true, the ACTION_UP of a
            // tap is consumed here and never reaches the drag code below.
            if (!mDetector.onTouchEvent(event)) {

                // A pinch consumed by the rotation-scale detector also skips the single-finger
                // drag.
                if (!mRotationScaleGestureDetector.onTouchEvent(event)) {

                    if (!mIsMenuOpen) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                mLastX = event.getX();
                                mLastY = event.getY();
                                if (!mSelectedElements.isEmpty()) {
                                    // A press on the selection's scale handle turns this drag into
                                    // a scale, and it stays a scale until the next ACTION_DOWN.
                                    mScaling = mSelectedElements.isCircleTouch(mLastX, mLastY);
                                Log.d("ZZz", "Zzz circle: " + mScaling);
                                }
                                break;
                            case MotionEvent.ACTION_MOVE:
                                if (!mSelectedElements.isEmpty()) {
                                    float dx = event.getX() - mLastX;
                                    float dy = event.getY() - mLastY;

                                    // Selections rotated in 3D never snap. Otherwise each axis
                                    // counts as snapped while the selection's centre lies within
                                    // mSnapOffset of the view centre on that axis.
                                    if (mSelectedElements.is3dRotated()) {
                                        mSnappingVertically = false;
                                        mSnappingHorizontally = false;
                                    } else {
                                        RectF bounds = mSelectedElements.getBounds();
                                        mSnappingVertically = Math.abs(bounds.centerX() - mSmartGridPosition.x) < mSnapOffset;
                                        mSnappingHorizontally = Math.abs(bounds.centerY() - mSmartGridPosition.y) < mSnapOffset;
                                    }

                                    if (mScaling) {
                                        mSelectedElements.scaleBy(dx, dy);
                                    } else {
                                        // While snapped on an axis, movement on that axis is
                                        // stored instead of applied. When snapped on both axes,
                                        // the selection does not move at all.
                                        if (mSnappingVertically && mSnappingHorizontally) {
                                            mVerticalSnapDistance += dx;
                                            mHorizontalSnapDistance += dy;
                                        } else if (mSnappingHorizontally) {
                                            mHorizontalSnapDistance += dy;
                                            mSelectedElements.moveBy(dx, 0f);
                                        } else if (mSnappingVertically) {
                                            mVerticalSnapDistance += dx;
                                            mSelectedElements.moveBy(0f, dy);
                                        } else {
                                            // Leaving both snap zones discards any held movement,
                                            // so it is never applied later.
                                            mVerticalSnapDistance = 0f;
                                            mHorizontalSnapDistance = 0f;
                                            mSelectedElements.moveBy(dx, dy);
                                        }

                                        // Held movement is released in one jump once it reaches
                                        // the limit. For example, with a 44px limit and 5px steps,
                                        // the ninth step brings the total to 45px and the
                                        // selection jumps 45px.
                                        if (Math.abs(mVerticalSnapDistance) >= mSnapDistanceLimit) {
                                            mSelectedElements.moveBy(mVerticalSnapDistance, 0f);
                                            mVerticalSnapDistance = 0;
                                        }

                                        if (Math.abs(mHorizontalSnapDistance) >= mSnapDistanceLimit) {
                                            mSelectedElements.moveBy(0f, mHorizontalSnapDistance);
                                            mHorizontalSnapDistance = 0;
                                        }
                                    }

                                    // Same as storing the current event position, since dx and dy
                                    // were measured from the old values.
                                    mLastX += dx;
                                    mLastY += dy;
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                // The end of a drag clears the snap guides and any held movement,
                                // so the next drag starts fresh, and the result is saved to
                                // history.
                                mSnappingVertically = false;
                                mSnappingHorizontally = false;
                                mVerticalSnapDistance = 0f;
                                mHorizontalSnapDistance = 0f;
                                saveStateToHistory();
                                break;
                        }
                    }
                }
            }
        }

        // Redrawn after every event in every mode, whether or not anything changed.
        invalidate();

        // Stored after handling, so a popup opened during this event is placed at the previous
        // event's screen position, which for a tap is its ACTION_DOWN.
        mLastRawX = event.getRawX();
        mLastRawY = event.getRawY();

        // The view is made clickable in init, so the base class reports the event as handled and
        // later events of the gesture keep arriving.
        return super.onTouchEvent(event);
    }

    private void checkSelection(float x, float y) {
        // An open menu blocks selection changes from taps entirely.
        if (!mIsMenuOpen) {
            List<Element> elements = mState.getElements();

            boolean found = false;
            int count = elements.size() - 1;
            // Hit testing runs from the last element to the first, so the topmost element under
            // the finger wins.
            for (int i = count; i >= 0; i--) {
                Element element = elements.get(i);
                if (element.getSelectionArea().isInside(x, y)) {
                    found = true;

                    // onTouchEvent has already dismissed any popup by the time a tap arrives, so
                    // tapping an element that is already selected opens the edit popup.
                    if (element.isSelected()) {
                        if (popupWindow == null) {

                            showPopup();
                        } else {
                            hidePopup();
                        }
                    }

                    // A tap replaces the selection with this one element, even after a
                    // multi-element lasso selection.
                    mSelectedElements.setSelected(element);

                    updateToolbar();
                    break;
                }
            }

            // Tapping empty canvas clears the selection and the snap guides.
            if (!found) {
                if (popupWindow != null) {
                    hidePopup();
                }

                mSelectedElements.clear();

                mSnappingVertically = false;
                mSnappingHorizontally = false;
            }

            updateToolbar();

            invalidate();
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false here leaves ACTION_DOWN unconsumed, so onTouchEvent's own drag code
        // still records the press.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Selection is decided only on a completed tap, not on press, so starting a drag does not
        // change the selection.
        checkSelection(e.getX(), e.getY());
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onRotatedBy(float angleDegrees) {
        // Rotation gestures apply only in the normal editing path: a non-empty selection, no
        // gradient or image-background mode, and no open menu.
        if (!mSelectedElements.isEmpty() && !mGradientActive && !mImageBackgroundMoveActive && !mIsMenuOpen) {
            mSelectedElements.rotateZBy(angleDegrees);
            invalidate();
        }
    }

    public void rotateFromMenu(float angleDegrees) {
        // Skips the gesture-mode checks so that a menu control can rotate while the menu is open.
        if (!mSelectedElements.isEmpty()) {
            mSelectedElements.rotateZBy(angleDegrees);
            invalidate();
        }
    }

    @Override
    public void onScaledBy(float scaleFactor) {
        // In image-background mode, a pinch scales each selected element's image background evenly
        // on both axes instead of the element.
        if (mImageBackgroundMoveActive) {
            for (Element element : getSelectedElements()) {
                if (element instanceof IconElement) {
                    IconElement iconElement = (IconElement) element;
                    if (iconElement.getBackground() instanceof  ImageBackground) {
                        ((ImageBackground) iconElement.getBackground()).scale(scaleFactor, scaleFactor);
                    }
                } else if (element instanceof TextElement) {
                    TextElement textElement = (TextElement) element;
                    if (textElement.getBackground() instanceof  ImageBackground) {
                        ((ImageBackground) textElement.getBackground()).scale(scaleFactor, scaleFactor);
                    }
                }
                element.update();
            }
        } else if (!mGradientActive && !mIsMenuOpen && mSelectedElements != null && mSelectedElements.getElements() != null && !mSelectedElements.getElements().isEmpty()) {
            // Scales the selection about its own centre, then passes the negated factor to the
            // activity.
            mSelectedElements.scaleCenterBy(scaleFactor, scaleFactor);
            if (getContext() instanceof MainActivity) {
                ((MainActivity) getContext()).scaleByTouch(-scaleFactor);
            }
        }
        invalidate();
    }

    public void scaleFromToolbar(float scaleFactor) {
        if (mSelectedElements != null && mSelectedElements.getElements() != null && !mSelectedElements.getElements().isEmpty()) {
            // A separate scale path for toolbar input. It has no menu or mode checks and does not
            // notify the activity.
            mSelectedElements.scaleCenterByFromToolbar(scaleFactor, scaleFactor);
        }
        invalidate();
    }

    @Override
    public void onMovedBy(float startX, float startY, float endX, float endY) {

    }

    @Override
    public void onDown(float x1, float y1, float x2, float y2) {

    }

    @Override
    public void onUp() {
    }

    public void addElement(Element element) {
        // The element is bound to this view and added to the state first. History is saved next,
        // then the new element becomes the only selection.
        element.setEditorView(this);
        mState.addElement(getContext(), element);
        saveStateToHistory();
        mSelectedElements.setSelected(element);
        updateToolbar();
        invalidate();
    }

    public void setTextBorder(BorderEffect effect) {
        // Only text elements take a border; other selected elements are skipped.
        for (Element element : getSelectedElements()) {
            if (element instanceof TextElement) {
                ((TextElement) element).setBorder(effect);
            }
        }
        saveStateToHistory();
        invalidate();
    }

    public void setShadow(ShadowEffect effect) {
        for (Element element : getSelectedElements()) {
            element.addEffect(effect);
            element.update();
            // The transform matrix is rebuilt as well as the element itself.
            element.updateTransformMatrix();
        }
        saveStateToHistory();
        invalidate();
    }

    public void addOpacityEffect(OpacityEffect opacityEffect) {
        // Marks the effect active before adding it to each selected element. This method leaves
        // History untouched.
        opacityEffect.setActive(true);
        for (Element element : getSelectedElements()) {
            element.addEffect(opacityEffect);
            element.update();
        }
        invalidate();
    }

    public void updateTextElements(String text) {
        for (Element element : getSelectedElements()) {
            if (element instanceof TextElement) {
                ((TextElement) element).setText(text);
                // Re-lays out the element after the text change, since the text changes its size.
                element.update();
            }
        }

        saveStateToHistory();
        invalidate();
    }

    public void alignTexts(int align) {
        for (Element element : getSelectedElements()) {
            if (element instanceof TextElement) {
                ((TextElement) element).setTextAlign(align);
            }
        }

        saveStateToHistory();
        invalidate();
    }

    public void saveStateToHistory() {
        // Every recorded step goes through here. undo and redo can return only to states pushed by
        // this method or by setProjectFile.
        mHistory.addState(mState);
    }

    public void setLineSpacing(float value, boolean cache) {
        for (Element element : getSelectedElements()) {
            if (element instanceof TextElement) {
                ((TextElement) element).setLineSpacing(value, cache);
            }
        }
        // A false cache value only previews the spacing; passing true also records the step in
        // history.
        if (cache) {
            saveStateToHistory();
        }
        invalidate();
    }

    /**
     * Updates spacing live without recording it; onLetterSpacingFinished records the result once
     * the adjustment ends.
     */
    public void setLetterSpacing(float value) {
        for (Element element : getSelectedElements()) {
            if (element instanceof TextElement) {
                ((TextElement) element).setLetterSpacing(value);
            }
        }
        invalidate();
    }

    public void onLetterSpacingFinished() {
        saveStateToHistory();
    }

    public void setTypeFacePath(String typefacePath) {
        for (Element element : getSelectedElements()) {
            if (element instanceof TextElement) {
                ((TextElement) element).setTypefacePath(typefacePath, getContext());
                element.update();
            }
        }

        saveStateToHistory();
        invalidate();
    }

    /**
     * Updates the arc live without a history entry; onHorizontalArcFinished records the result.
     */
    public void setHorizontalArc(int value) {
        for (Element element : getSelectedElements()) {
            if (element instanceof TextElement) {
                ((TextElement) element).setTextArc(value);
                element.update();
            }
        }
        invalidate();
    }

    public void onHorizontalArcFinished() {
        saveStateToHistory();
    }

    public void flipElementsVertical() {
        for (Element element : getSelectedElements()) {
            boolean found = false;
            // Reuses the element's first Flip transformation by inverting its vertical flag and
            // applying it again. An element without one gets a new Flip with only the vertical
            // flag set.
            if (element.getTransformations() != null && !element.getTransformations().isEmpty()) {
                for (Transformation transformation : element.getTransformations()) {
                    if (transformation instanceof Flip) {
                        Flip flip = (Flip) transformation;
                        flip.setVertical(!flip.isVertical());
                        flip.apply(element);
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                Flip flip = new Flip();
                flip.setVertical(true);
                element.addTransformation(flip);
            }
            element.update();
        }
        logFlip("vertical");
        saveStateToHistory();
        invalidate();
    }

    private void logFlip(String direction) {
        // Sends a flip event with the direction as its one segment and a count of 1 to the
        // statistics logger.
        Map<String, String> segments = new HashMap<>();
        segments.put("direction", direction);
        CountlyLogger.getInstance().recordEvent("Act_flip", segments, 1);
    }

    public void flipElementsHorizontal() {
        // Same as the vertical flip, but inverts the horizontal flag of the first Flip found or
        // adds one with only that flag set.
        for (Element element : getSelectedElements()) {
            boolean found = false;
            if (element.getTransformations() != null && !element.getTransformations().isEmpty()) {
                for (Transformation transformation : element.getTransformations()) {
                    if (transformation instanceof Flip) {
                        Flip flip = (Flip) transformation;
                        flip.setHorizontal(!flip.isHorizontal());
                        flip.apply(element);
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                Flip flip = new Flip();
                flip.setHorizontal(true);
                element.addTransformation(flip);
            }
            element.update();
        }
        logFlip("horizontal");
        saveStateToHistory();
        invalidate();
    }

    public void alignTop() {
        // Each element is moved by its own bounds rather than as a group, so several selected
        // elements all end up touching the same edge. These alignments and the nudges below do not
        // push a history entry.
        for (Element element : getSelectedElements()) {
            RectF rectF = element.getBounds();
            element.moveTo(rectF.left, 0);
        }
        invalidate();
    }

    public void alignBottom() {
        for (Element element : getSelectedElements()) {
            RectF rectF = element.getBounds();
            // The top-left target is the view height minus the element height, so the bottom edge
            // lands on the view's bottom edge.
            element.moveTo(rectF.left, getHeight() - rectF.height());
        }
        invalidate();
    }

    public void alignLeft() {
        for (Element element : getSelectedElements()) {
            RectF rectF = element.getBounds();
            element.moveTo(0, element.getBounds().top);
        }
        invalidate();
    }

    public void alignRight() {
        for (Element element : getSelectedElements()) {
            RectF rectF = element.getBounds();
            element.moveTo(getWidth() - rectF.width(), rectF.top);
        }
        invalidate();
    }

    public void alignCenterVertical() {
        for (Element element : getSelectedElements()) {
            RectF rectF = element.getBounds();
            // getHeight() / 2 is integer division: with a height of 801 and an element 100 high,
            // the top goes to 400 - 50 = 350.
            element.moveTo(rectF.left, getHeight() / 2 - rectF.height() / 2f);
        }
        invalidate();
    }

    public void alignCenterHorizontal() {
        for (Element element : getSelectedElements()) {
            RectF rectF = element.getBounds();
            element.moveTo(getWidth() / 2 - rectF.width() / 2f, rectF.top);
        }
        invalidate();
    }

    public void nudgeLeft() {
        // Moves the selection by one pixel, not one dp.
        mSelectedElements.moveBy(-1f, 0f);
        invalidate();
    }

    public void nudgeRight() {
        mSelectedElements.moveBy(1f, 0f);
        invalidate();
    }

    public void nudgeUp() {
        mSelectedElements.moveBy(0f, -1f);
        invalidate();
    }

    public void nudgeDown() {
        mSelectedElements.moveBy(0f, 1f);
        invalidate();
    }

    public void onDestroy() {
        // Releases the current state when the editor is destroyed; the view does not release it
        // anywhere else apart from setState.
        if (mState != null) {
            mState.release();
        }
    }

    public void undo() {
        // Past the oldest or newest entry these calls do nothing. Each step loads a state through
        // setState, which also refreshes the selection and crop.
        if (mHistory.isBackEnabled()) {
            setState(mHistory.back());
        }
    }

    public void redo() {
        if (mHistory.isForwardEnabled()) {
            setState(mHistory.forward());
        }
    }

    public void setHistoryListener(History.HistoryListener listener) {
        mHistory.setHistoryListener(listener);
    }

    public boolean hasBack() {
        return mHistory.isBackEnabled();
    }

    public boolean hasFwd() {
        return mHistory.isForwardEnabled();
    }

    /**
     * Closes the open stroke on every element, not only the selected ones, and records it in
     * history.
     */
    public void closeCurrentErase() {
        if (mState != null) {
            for (Element element : mState.getElements()) {
                element.closeCurrentErase(true);
            }
        }

        saveStateToHistory();
        invalidate();
    }

    /**
     * finishErase commits the erasing and records history. cancelErase tells each element to
     * cancel and leaves History untouched. Both turn eraser mode off.
     */
    public void finishErase() {
        mEraserActive = false;
        if (mState != null) {
            for (Element element : mState.getElements()) {
                element.finishErase();
            }
        }

        saveStateToHistory();
        invalidate();
    }

    public void cancelErase() {
        mEraserActive = false;
        if (mState != null) {
            for (Element element : mState.getElements()) {
                element.cancelErase();
            }
        }

        invalidate();
    }

    private void removeElement(Element element) {
        // Removes the element from the selection before removing it from the state, then records
        // history. Snap guides are cleared once nothing is left selected.
        mSelectedElements.removeFromSelection(element);
        mState.removeElement(element);
        saveStateToHistory();

        if (mSelectedElements.isEmpty()) {
            mSnappingVertically = false;
            mSnappingHorizontally = false;
        }
        updateToolbar();
        invalidate();
    }

    public void showPopup() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View popupView = inflater.inflate(R.layout.popup, null);

        // The popup does not take focus, and it closes on the next touch on this view because
        // onTouchEvent dismisses it.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);

        initPopupButtons(popupView);

        // The window is positioned with raw screen coordinates and no gravity, so its top-left
        // corner sits at the last touch point.
        popupWindow.showAtLocation(getRootView(), Gravity.NO_GRAVITY, (int) mLastRawX, (int) mLastRawY);

        CountlyLogger.getInstance().recordEvent("ACT_editmenu_open");
    }

    private void initPopupButtons(View popupView) {
        popupView.findViewById(R.id.forward).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each selected element moves one place up the list, and so one layer up in
                // drawing order; an element already last stays put.
                for (Element e : mSelectedElements.getElements()) {
                    int i = getState().getElements().indexOf(e);
                    if (i < getState().getElements().size() - 1) {
                        getState().getElements().remove(e);
                        getState().getElements().add(i + 1, e);
                    }
                }

                hidePopup();
                invalidate();

                CountlyLogger.getInstance().recordEvent("ACT_front");
            }
        });

        popupView.findViewById(R.id.backward).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each selected element moves one place down the list, and so one layer down in
                // drawing order; the first element stays put.
                for (Element e : mSelectedElements.getElements()) {
                    int i = getState().getElements().indexOf(e);
                    if (i > 0) {
                        getState().getElements().remove(e);
                        getState().getElements().add(i - 1, e);
                    }
                }

                hidePopup();
                invalidate();

                CountlyLogger.getInstance().recordEvent("ACT_back");
            }
        });

        popupView.findViewById(R.id.delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            for (Element e : mSelectedElements.getElements()) {
                    removeElement(e);
                }

                hidePopup();

                CountlyLogger.getInstance().recordEvent("ACT_delete");
            }
        });

        final TextView lock = ((TextView) popupView.findViewById(R.id.lock));
        // The label shows the action a tap will perform: unlock when every selected element is
        // locked, otherwise lock.
        if (isSelectedLocked()) {
            lock.setText(R.string.popup_item_unlock);
        } else {
            lock.setText(R.string.lock);
        }
        popupView.findViewById(R.id.lock).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locks all elements unless every selected element is already locked, in which
                // case it unlocks them all. A mixed selection therefore becomes fully locked.
                boolean lock = !isSelectedLocked();

                for (Element e : mSelectedElements.getElements()) {
                    e.setLocked(lock);
                }

                if (lock) {
                    ((TextView) v).setText(R.string.popup_item_unlock);
                } else {
                    ((TextView) v).setText(R.string.lock);
                }

                updateToolbar();
                invalidate();
                hidePopup();

                CountlyLogger.getInstance().recordEvent("ACT_lock");
            }
        });
    }

    private void hidePopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // Cleared in every case, so a null popupWindow always means no popup is shown.
        popupWindow = null;
    }

    private boolean isSelectedLocked() {
        // An empty selection counts as locked, because no element fails the check.
        for (Element e : mSelectedElements.getElements()) {
            if (!e.isLocked()) {
                return false;
            }
        }
        return true;
    }

    private void updateToolbar() {
        // Only a MainActivity host gets its bottom toolbar refreshed; with any other context this
        // does nothing.
        if (getContext() instanceof MainActivity) {
            ((MainActivity) getContext()).updateBottomToolbar();
        }
    }

    public List<Element> getSelectedElements() {
        // Returns a copy, so callers can loop over it while the loop body changes the selection.
        return new ArrayList<>(mSelectedElements.getElements());
    }

    public RectF getSelectedRect() {
        RectF selectedRect = new RectF();
        for (Element e : getSelectedElements()) {
            RectF r = new RectF(e.getBounds());
            Matrix matrix = new Matrix();
            // Each element's bounds are rotated about their own centre by its Z rotation, and
            // mapRect then takes the axis-aligned box around the result. A 100x50 element turned
            // 90 degrees contributes a 50x100 box.
            matrix.setRotate(e.getRotationZ(), r.centerX(), r.centerY());
            matrix.mapRect(r);
            selectedRect.union(r);
        }
        // With no selected elements the rectangle stays empty at (0, 0, 0, 0).
        return selectedRect;
    }

    public void setEraserSize(int size) {
        // The size is given in dp and stored in whole pixels; at density 2, a size of 15 becomes
        // 30.
        mEraserSize = (int) ViewUtil.dpToPx(getContext(), size);
    }

    public void set3dRotationActive(boolean rotate) {
        m3dRotationActive = rotate;
    }

    public boolean shouldHandleTouch() {
        // True when any selected element reports itself selected, or when the lasso, 3D rotation,
        // eraser, open menu, background gradient or shadow mode is active.
        if (mSelectedElements != null && mSelectedElements.getElements() != null) {
            for (Element e : mSelectedElements.getElements()) {
                if (e.isSelected()) {
                    return true;
                }
            }
        }

        return mLassoActive || m3dRotationActive || mEraserActive || mIsMenuOpen || gradientBackgroundAlign || mShadowCircleEnabled;
    }

    public boolean isBackgroundEnabled() {
        return mBackgroundEnabled;
    }

    public int getGridSize() {
        // Returns the user-facing value. setGridSize(40) stores 120, and this method returns 40.
        return mGridSize / 3;
    }

    public void setGridSize(int size) {
        // The value is clamped to 20 to 80, so setGridSize(100) acts as 80 and stores 240.
        mGridSize = MathUtil.clamp(size, 20, 80) * 3;
        mGridSizePx = ViewUtil.dpToPx(getContext(), mGridSize);

        invalidate();
    }

    public boolean isGridEnabled() {
        return mGridEnabled;
    }

    public void setGridEnabled(boolean visible) {
        mGridEnabled = visible;
        invalidate();
    }

    public boolean isGridBackgroundEnabled() {
        return mBackgroundEnabled;
    }

    public void setGridBackground(boolean show) {
        mBackgroundEnabled = show;

        // Showing restores the last hidden background if there is one, or otherwise a white solid
        // background. Hiding first remembers the current background so showing it again brings it
        // back.
        if (show) {
            if (mState.getBackground() == null) {
                if (mState.getLastBackground() != null) {
                    mState.setBackground(mState.getLastBackground());
                } else {
                    mState.setBackground(new SolidColorBackground(getResources().getColor(R.color.white)));
                }
            }
        } else {
            if (mState.getBackground() != null) {
                mState.setLastBackground(mState.getBackground());
            }
            mState.setBackground(null);
        }

        saveStateToHistory();
        invalidate();
    }

    public int getBackgroundColor() {
        int color;
        // Without a solid background this returns the thin grid line colour rather than a
        // background colour.
        if (mState.getBackground() == null || !(mState.getBackground() instanceof SolidColorBackground)) {
            color = mGridColor;
        } else {
            SolidColorBackground solidColorBackground = (SolidColorBackground) mState.getBackground();
            color = solidColorBackground.getColor();
        }
        return color;
    }

    public int[] getBackgroundGradientColors() {
        int colors[];
        if (mState.getBackground() == null || !(mState.getBackground() instanceof GradientColorBackground)) {
            // Without a gradient background this returns white for both ends.
            colors = new int[] {Color.WHITE, Color.WHITE};
        } else {
            GradientColorBackground gradientColorBackground = (GradientColorBackground) mState.getBackground();
            colors = new int[] {gradientColorBackground.getStartColor(), gradientColorBackground.getEndColor()};
        }
        return colors;
    }

    public void setGridBackgroundColor(int color) {
        // An existing solid background is recoloured in place; any other background, or none, is
        // replaced by a new solid one.
        if (mState.getBackground() != null && mState.getBackground() instanceof SolidColorBackground) {
            ((SolidColorBackground) mState.getBackground()).setColor(color);
        } else {
            mState.setBackground(new SolidColorBackground(color));
        }

        saveStateToHistory();

        invalidate();
    }

    public void setGradientBackGround(int startColor, int endColor) {
        if (mState.getBackground() != null && mState.getBackground() instanceof GradientColorBackground) {
            ((GradientColorBackground) mState.getBackground()).setStartColor(startColor);
            ((GradientColorBackground) mState.getBackground()).setEndColor(endColor);
        } else {
            // A new gradient runs from the top centre to near the bottom centre. For a 1080x1500
            // view with a 20px handle radius, it starts at (540, 10) and ends at (540, 1290).
            mState.setBackground(
                    new GradientColorBackground(
                            startColor,
                            endColor,
                            getWidth() / 2,
                            0 + mCircleRadius / 2,
                            getWidth() / 2,
                            getHeight() - 200 - mCircleRadius / 2
                    )
            );
        }

        saveStateToHistory();

        invalidate();
    }

    public void onColorPicked(int color) {
        // Every selected text or icon element gets a new solid fill. Other element types are only
        // updated.
        for (Element element : getSelectedElements()) {
            if (element instanceof TextElement) {
                ((TextElement) element).setBackground(new SolidColorBackground(color));
            } else if (element instanceof IconElement) {
                ((IconElement) element).setBackground(new SolidColorBackground(color));
            }
            element.update();
        }

        saveStateToHistory();

        invalidate();
    }

    public void onGradientColorPicked(int colorPrimary, int colorSecondary) {
        for (Element element : getSelectedElements()) {
            if (element instanceof TextElement) {
                // An existing gradient keeps its handle positions and only changes colours. A new
                // one spans the element from its local origin to its bounds' width and height, and
                // text elements also get the bounds themselves.
                if (((TextElement) element).getBackground() instanceof GradientColorBackground) {
                    ((GradientColorBackground)((TextElement) element).getBackground()).setStartColor(colorPrimary);
                    ((GradientColorBackground)((TextElement) element).getBackground()).setEndColor(colorSecondary);
                } else {
                    ((TextElement) element).setBackground(new GradientColorBackground(
                            colorPrimary,
                            colorSecondary,
                            0,
                            0,
                            element.getBounds().width(),
                            element.getBounds().height(),
                            element.getBounds()
                    ));
                }
            } else if (element instanceof IconElement) {
                if (((IconElement) element).getBackground() instanceof GradientColorBackground) {
                    ((GradientColorBackground)((IconElement) element).getBackground()).setStartColor(colorPrimary);
                    ((GradientColorBackground)((IconElement) element).getBackground()).setEndColor(colorSecondary);
                } else {
                    ((IconElement) element).setBackground(new GradientColorBackground(
                            colorPrimary,
                            colorSecondary,
                            0,
                            0,
                            element.getBounds().width(),
                            element.getBounds().height()
                    ));
                }
            }
            element.update();
        }

        saveStateToHistory();

        invalidate();
    }

    private void drawGradientCircles(Canvas canvas) {
        // Draws handles either for the selection's gradient or for the background gradient; in
        // background mode the state's background must be a GradientColorBackground.
        if (mGradientActive || gradientBackgroundAlign) {
            if (!gradientBackgroundAlign) {
                // Only the first element with a gradient gets its handles drawn
                if (getSelectedElements() != null && getSelectedElements().size() > 0) {
                    for (Element element : getSelectedElements()) {
                        if (element instanceof TextElement) {
                            ((TextElement) element).drawSelectionForGradient(canvas);
                            return;
                        } else if (element instanceof IconElement) {
                            ((IconElement) element).drawSelectionForGradient(canvas);
                            return;
                        }
                    }
                }
            } else {
                GradientColorBackground background = (GradientColorBackground) mState.getBackground();
                Paint gradientStartPaint = PaintUtil.getSolidFillPaint(background.getStartColor());
                Paint gradientEndPaint = PaintUtil.getSolidFillPaint(background.getEndColor());
                canvas.drawCircle(background.getStartX(), background.getStartY(), mCircleRadius, gradientStartPaint);

                // Each handle is a filled circle in its own colour with a 2px ring inside its
                // edge. The ring is white for a black fill and black for every other colour, so it
                // stays visible.
                gradientStartPaint.setColor(gradientStartPaint.getColor() == Color.BLACK ? Color.WHITE : Color.BLACK);
                gradientStartPaint.setStyle(Paint.Style.STROKE);
                gradientStartPaint.setStrokeWidth(2.0f);
                canvas.drawCircle(background.getStartX(), background.getStartY(), mCircleRadius - 1, gradientStartPaint);

                canvas.drawCircle(background.getEndX(), background.getEndY(), mCircleRadius, gradientEndPaint);

                gradientEndPaint.setColor(gradientEndPaint.getColor() == Color.BLACK ? Color.WHITE : Color.BLACK);
                gradientEndPaint.setStyle(Paint.Style.STROKE);
                gradientEndPaint.setStrokeWidth(2.0f);
                canvas.drawCircle(background.getEndX(), background.getEndY(), mCircleRadius - 1, gradientEndPaint);
            }
        }
    }

    public void finishGradientChange() {
        // These methods only set or clear mode flags and redraw; onTouchEvent reads the flags to
        // route later touches.
        mGradientActive = false;
        invalidate();
    }

    public void setGradientElement() {
        mGradientActive = true;
        invalidate();
    }

    public void gradientBackGroundAlign() {
        gradientBackgroundAlign = true;
        invalidate();
    }

    public void finishGradientBackgroundAlign() {
        gradientBackgroundAlign = false;
        invalidate();
    }

    public void moveBackgroundImage() {
        // Turns on the image-background mode; finishBackgroundImageMove turns it off and lets each
        // image background finish its scaling.
        mImageBackgroundMoveActive = true;
    }

    public void finishBackgroundImageMove() {
        mImageBackgroundMoveActive = false;
        for (Element element : getSelectedElements()) {
            if (element instanceof TextElement) {
                if (((TextElement) element).getBackground() instanceof  ImageBackground) {
                    ((ImageBackground) ((TextElement) element).getBackground()).onFinishedScaling();
                }
            } else if (element instanceof IconElement) {
                if (((IconElement) element).getBackground() instanceof  ImageBackground) {
                    ((ImageBackground) ((IconElement) element).getBackground()).onFinishedScaling();
                }
            }
            element.update();
        }
        invalidate();
    }

    public void setMenuOpen(boolean isOpen) {
        // While the menu is open, taps, drags and gesture rotation or scaling are ignored in the
        // normal editing path, and shouldHandleTouch returns true.
        this.mIsMenuOpen = isOpen;
    }


    public void isPrimaryCircleTouched(float x, float y) {
        GradientColorBackground background = (GradientColorBackground) mState.getBackground();

        // A hit is a square of twice the handle radius, not a circle. With a 20px radius and a
        // start handle at (100, 50), a touch at (115, 65) counts, and one at (125, 50) does not.
        if (x > background.getStartX() - mCircleRadius &&
                x < background.getStartX() + mCircleRadius &&
                y > background.getStartY() - mCircleRadius &&
                y < background.getStartY() + mCircleRadius) {
            originalStartX = background.getStartX();
            originalStartY = background.getStartY();
            mStartCircleMovable = true;
        } else {
            mStartCircleMovable = false;
        }
    }

    public void isSecondaryCircleTouched(float x, float y) {
        GradientColorBackground background = (GradientColorBackground) mState.getBackground();

        if (x > background.getEndX() - mCircleRadius &&
                x < background.getEndX() + mCircleRadius &&
                y > background.getEndY() - mCircleRadius &&
                y < background.getEndY() + mCircleRadius) {
            originalEndX = background.getEndX();
            originalEndY = background.getEndY();
            mEndCircleMovable = true;
        } else {
            mEndCircleMovable = false;
        }
    }

    public void movePrimaryCircle(float distanceX, float distanceY) {
        // Moves relative to the position saved at the press and clamps to the view. A handle at
        // (100, 50) dragged by (25, -12) goes to (125, 38), and a drag of (-150, 0) stops at x =
        // 0.
        if (mStartCircleMovable) {
            GradientColorBackground background = (GradientColorBackground) mState.getBackground();
            background.setStartX(originalStartX + distanceX);
            background.setStartY(originalStartY + distanceY);

            if (background.getStartX() < 0) {
                background.setStartX(0);
            }
            if (background.getStartX() > getWidth()) {
                background.setStartX(getWidth());
            }
            if (background.getStartY() < 0) {
                background.setStartY(0);
            }
            if (background.getStartY() > getHeight()) {
                background.setStartY(getHeight());
            }

            invalidate();
        }
    }

    public void moveSecondaryCircle(float distanceX, float distanceY) {
        // The end handle moves only when the start handle is not being dragged, so overlapping
        // handles never move together.
        if (mEndCircleMovable && !mStartCircleMovable) {
            GradientColorBackground background = (GradientColorBackground) mState.getBackground();
            background.setEndX(originalEndX + distanceX);
            background.setEndY(originalEndY + distanceY);

            if (background.getEndX() < 0) {
                background.setEndX(0);
            }
            if (background.getEndX() > getWidth()) {
                background.setEndX(getWidth());
            }
            if (background.getEndY() < 0) {
                background.setEndY(0);
            }
            if (background.getEndY() > getHeight()) {
                background.setEndY(getHeight());
            }

            invalidate();
        }
    }

    public void startShadowAlign() {
        // Enables the shadow-handle mode that onTouchEvent and drawShadowCircles check.
        mShadowCircleEnabled = true;
        invalidate();
    }

    public void finishShadowAlign() {
        mShadowCircleEnabled = false;
        invalidate();
    }

    private void drawShadowCircles(Canvas canvas) {
        if (mShadowCircleEnabled) {
            if (getSelectedElements() != null && getSelectedElements().size() > 0) {
                // Only the first selected element gets its effect handle drawn.
                Element element = getSelectedElements().get(0);
                element.drawEffectSelection(canvas);
            }
        }
    }

    public void saveTmpState() {
        // Both methods read the history's current entry. resetTmpState loads it back into the view
        // through setState, replacing the live state and any edits made since that entry was
        // saved.
        tmpState = mHistory.getCurrent();
    }

    public void resetTmpState() {
        tmpState = mHistory.getCurrent();
        setState(tmpState);
    }

    public Paint createCheckerBoard(int squareSize)
    {
        // The tile is twice the square size, with two squares in faint translucent black on one
        // diagonal. For a size of 50, the 100px tile has squares from (0, 0) to (50, 50) and from
        // (50, 50) to (100, 100), which repeat as a checkerboard.
        Bitmap b =
                Bitmap.createBitmap(squareSize * 2, squareSize * 2, Bitmap.Config.ARGB_8888);
        Paint tilePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tilePaint.setStyle(Paint.Style.FILL);
        tilePaint.setColor(0x22000000);
        Canvas c= new Canvas(b);
        Rect r = new Rect(0, 0, squareSize, squareSize);
        c.drawRect(r, tilePaint);
        r.offset(squareSize, squareSize);
        c.drawRect(r, tilePaint);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader bs = new BitmapShader(b, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        paint.setShader(bs);
        return paint;
    }

    public Paint createWaterMark() {
        // The pattern is decoded again on every call, tiled in both directions and drawn at an
        // alpha of 20 out of 255.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.watermark_pattern);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        paint.setShader(bitmapShader);
        paint.setAlpha(20);

        return paint;
    }

    public void removeSelection() {
        // Clears the selection without touching the toolbar or the snap guides.
        mSelectedElements.clear();
        invalidate();
    }

    public void rotateTo(int degree) {
        if (!mSelectedElements.isEmpty()) {
            // Sets an absolute Z rotation on the selection, unlike the relative rotateZBy used by
            // gestures; onRotateFinished records the result in history.
            mSelectedElements.setRotationZ(degree);
            invalidate();
        }
    }

    public void onRotateFinished() {
        saveStateToHistory();
    }
}
