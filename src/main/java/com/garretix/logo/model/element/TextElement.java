/*
 * Renders an editable block of text into the element's own off-screen bitmap, either as a wrapped
 * multi-line DynamicLayout or, when an arc angle is set, along a circular path, with an optional
 * stroke outline drawn over the fill. Changes flow through update(), which recomputes paints, the
 * arc path, bounds, selection area, bitmap size, transformations, effects and layouts in that
 * order. Setters such as setText, setLetterSpacing and setTypefacePath re-measure the text before
 * entering that chain. Widths and heights measured with the fill paint drive the bitmap size, the
 * bounds and the arc radius, so the fill background must exist before any measuring. Gradient
 * fills expose two draggable handle circles whose positions are stored relative to the bounds'
 * top-left corner.
 */
package com.garretix.logo.model.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.DynamicLayout;
import android.text.Layout.Alignment;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;

import com.garretix.logo.model.Quadrilateral;
import com.garretix.logo.model.element.background.Background;
import com.garretix.logo.model.element.background.GradientColorBackground;
import com.garretix.logo.model.element.background.ImageBackground;
import com.garretix.logo.model.element.background.SolidColorBackground;
import com.garretix.logo.model.element.effect.BorderEffect;
import com.garretix.logo.model.element.effect.Effect;
import com.garretix.logo.model.element.transformation.TextAlign;
import com.garretix.logo.model.element.transformation.Transformation;
import com.garretix.logo.statistics.CountlyLogger;
import com.garretix.logo.storage.StorageUtils;
import com.garretix.logo.util.MathUtil;
import com.garretix.logo.util.PaintUtil;
import com.garretix.logo.util.ViewUtil;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextElement extends Element {
	private static final float TOUCH_TOLERANCE = 4f;
	private static final SolidColorBackground DEFAULT_BACKGROUND = new SolidColorBackground(Color.GRAY);
	/**
	 * getAvailableEffects and getAvailableTransformations return these lists directly, so every
	 * caller shares the same mutable ArrayList instance.
	 */
	private static final List<Effect.Type> AVAILABLE_EFFECTS = new ArrayList<>(Arrays.asList(Effect.Type.BORDER, Effect.Type.SHADOW, Effect.Type.OPACITY));
	private static final List<Transformation.Type> AVAILABLE_TRANSFORMATIONS = new ArrayList<>(Arrays.asList(Transformation.Type.TEXT_ALIGN,
			Transformation.Type.FLIP,
			Transformation.Type.ROTATION_3D,
			Transformation.Type.LETTER_SPACING,
			Transformation.Type.LINE_SPACING,
			Transformation.Type.HORIZONTAL_ARC));

	/**
	 * DST_IN keeps destination pixels only where the source is opaque; onDraw uses it to cut the
	 * image background down to the shape of the glyphs.
	 */
	private static final PorterDuffXfermode XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

	public static final int DEFAULT_TEXT_SIZE = 100;

	@SerializedName("text")
	private String mText;

	@SerializedName("textAlign")
	private int mTextAlign;

	@SerializedName("lineSpacing")
	private float mLineSpacing = 1;

	@SerializedName("letterSpacing")
	private float mLetterSpacing = 0;

	@SerializedName("background")
	private Background mBackground;

	/**
	 * Null means no outline is drawn; setBorder sets or clears it from the border effect.
	 */
	@SerializedName("strokeBackground")
	private Background mStrokeBackground;

	/**
	 * Arc sweep in degrees: 0 draws the straight layout, a positive value bends the text over the
	 * top of a circle, a negative value along the bottom of one.
	 */
	@SerializedName("textArc")
	private float textArc;

	/**
	 * Relative font path, looked up under the font storage root first and then under "fonts/" in
	 * the assets.
	 */
	@SerializedName("typefacePath")
	private String mTypefacePath;

	/**
	 * Radius in pixels of the gradient handle circles, also used as half the hit box size in the
	 * touch tests.
	 */
	private transient float mCircleRadius = ViewUtil.dpToPx(mContext, CIRCLE_SIZE);
    /**
     * Text source shared by both layouts; setText edits it in place so layouts built on it reflow.
     */
    private transient SpannableStringBuilder mSpannableStringBuilder;
	private transient DynamicLayout mTextLayout;
	private transient DynamicLayout mStrokeLayout;
	private transient Paint mGradientStartPaint;
	private transient Paint mGradientEndPaint;
	/**
	 * Handle positions captured when a hit test succeeds; the move methods add the drag delta to
	 * these, so each delta is measured from where the drag started.
	 */
	private float originalStartX;
	private float originalStartY;
	private float originalEndX;
	private float originalEndY;

    /**
     * Scratch surface the same size as mBitmap that holds the glyph mask for an image background.
     */
    private transient Bitmap mImageBackgroundBitmap;
    private transient Canvas mImageBackgroundCanvas;

	/**
	 * Built by updateArc and left untouched while textArc is 0.
	 */
	private transient Path arc;
	private transient RectF arcOval;
	private transient RectF tmpArcBounds;
	private float radius;
	private transient FontMetrics mFontMetrics;

	private transient Typeface mTypeface;

	/**
	 * Text padded with non-breaking spaces for letter spacing below API 21; when non-null it
	 * replaces mText for measuring and layout, and setText resets it to null.
	 */
	private transient String stringWithSpaces;
	
	@Override
	protected Type getElementType() {
		return Type.TEXT;
	}

	@Override
	protected void onInitialize(Context context) {
		readTypeFace(context, mTypefacePath);

		// Padding produced before initialization is kept by building the spannable from the padded
		// string.
		mSpannableStringBuilder = new SpannableStringBuilder(stringWithSpaces == null ? mText : stringWithSpaces);

		mCanvas = new Canvas();
		mImageBackgroundCanvas = new Canvas();

        mFontMetrics = new FontMetrics();
    }
	
	@Override
	protected void onDraw(Canvas canvas) {
	    // For an image background, the image rectangle is painted at its offset, the glyphs are
	    // drawn into the cleared scratch bitmap, and that bitmap is composited with DST_IN so only
	    // image pixels under the glyphs remain.
	    if (mBackground instanceof ImageBackground) {
            float offsetX = ((ImageBackground) mBackground).getOffsetX();
            float offsetY = ((ImageBackground) mBackground).getOffsetY();

            mCanvas.save();
            mCanvas.translate(offsetX, offsetY);
            mCanvas.drawRect(0, 0, ((ImageBackground)mBackground).getWidth(), ((ImageBackground)mBackground).getHeight(), mBackground.getPaint());
            mCanvas.restore();

            mImageBackgroundBitmap.eraseColor(Color.TRANSPARENT);
            if (textArc == 0) {
				mTextLayout.draw(mImageBackgroundCanvas);
			} else {
                // For a downward arc the glyphs are shifted off the path by half the magnitude of
                // the paint's ascent.
                mImageBackgroundCanvas.drawTextOnPath(mText, arc, 0, (textArc < 0) ?  Math.abs(mBackground.getPaint().ascent()/2) : 0, mBackground.getPaint());
            }

            mBackground.getPaint().setXfermode(XFERMODE);
            mCanvas.drawBitmap(mImageBackgroundBitmap, IDENTITY_MATRIX, mBackground.getPaint());
            // The paint is shared with the text drawing calls, so the transfer mode is removed
            // right after the composite.
            mBackground.getPaint().setXfermode(null);
        } else {
			if (textArc == 0) {
				mTextLayout.draw(mCanvas);
			} else {
				mCanvas.drawTextOnPath(mText, arc, 0, (textArc < 0) ?  Math.abs(mBackground.getPaint().ascent()/2) : 0, mBackground.getPaint());
			}
        }

		// The outline is drawn after the fill so it sits on top of it.
		if (mStrokeLayout != null) {
			if (textArc == 0) {
				mStrokeLayout.draw(mCanvas);
			} else {
				mCanvas.drawTextOnPath(mText, arc, 0, (textArc < 0) ?  Math.abs(mStrokeBackground.getPaint().ascent()/2) : 0, mStrokeBackground.getPaint());
			}
		}
    }
	
	@Override
	public void update() {
		updatePaints();
		updateArc();
		updateBounds();
		updateSelectionArea();
		updateBitmap();
		initTranslation();
		updateTransformations();
		updateEffects();
		updateTextLayouts();
	}

	/**
	 * Same chain as update(), except the flag is passed on to the effects.
	 */
	public void update(boolean fullResolution) {
		updatePaints();
		updateArc();
		updateBounds();
		updateSelectionArea();
		updateBitmap();
		initTranslation();
		updateTransformations();
		updateEffects(fullResolution);
		updateTextLayouts();
	}
	
	@Override
	public void updateOnScale() {
		updateTransformations();
	}

	public void updateTextLayouts() {
		Alignment align = Alignment.ALIGN_NORMAL;
		// Anything other than right or center is left.
        if (mTextAlign == TextAlign.RIGHT) {
            align = Alignment.ALIGN_OPPOSITE;
        } else if (mTextAlign == TextAlign.CENTER) {
            align = Alignment.ALIGN_CENTER;
        }

        // The wrap width is the initial width truncated to an int, so lines break at the widest
        // measured line.
        int width = (int)getInitialWidth();
        mTextLayout = new DynamicLayout(mSpannableStringBuilder, mSpannableStringBuilder, mBackground.getPaint(), width, align,  mLineSpacing, 0, false);
		
		if (mStrokeBackground != null) {
			// The outline layout shares the fill layout's text, width, alignment and spacing so
			// its glyphs land on the same positions.
			mStrokeLayout = new DynamicLayout(mSpannableStringBuilder, mSpannableStringBuilder, mStrokeBackground.getPaint(), width, align,  mLineSpacing, 0, false);
		}
	}

    /**
     * Recycles the previous bitmap and allocates one sized from the initial size; an arc adds 30
     * px of width (the 15 px shift in updateArc on each side) and its path height. Example:
     * initial 200.7 x 120 with a 40 px tall arc gives 230 x 160. When the truncated initial width
     * is below 1 the width is 1 and the arc padding is not added.
     */
    public void updateBitmap() {
		if (mBitmap != null) {
		    mBitmap.recycle();
        }

		float width = 0f;
		float height = 0f;

		if (textArc != 0) {
			RectF bounds = getPathBounds(arc);
			height = bounds.height();
			width += 30;
		}

    	mBitmap = Bitmap.createBitmap((int) getInitialWidth() < 1 ? 1 : (int)((int) getInitialWidth() + width), (int)((int) getInitialHeight() + height), Config.ARGB_8888);
		// The scratch bitmap matches mBitmap's size so the DST_IN composite lines up pixel for
		// pixel.
		mImageBackgroundBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Config.ARGB_8888);
		mImageBackgroundBitmap.eraseColor(Color.TRANSPARENT);
		mCanvas.setBitmap(mBitmap);
		mImageBackgroundCanvas.setBitmap(mImageBackgroundBitmap);
    }

    /**
     * The fill paint uses FILL and the outline paint STROKE; both take the typeface and mSize as
     * text size. Below API 21 letter spacing is carried by the padded text instead of the paints.
     */
    public void updatePaints() {
        if (mBackground != null) {
            mBackground.getPaint().setStyle(Style.FILL);
            mBackground.getPaint().setTypeface(mTypeface);
            mBackground.getPaint().setTextSize(mSize);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                useLetterSpacing();
            }

            mBackground.updatePaint();
        }
		if (mStrokeBackground != null){
			mStrokeBackground.getPaint().setStyle(Style.STROKE);
			mStrokeBackground.getPaint().setTypeface(mTypeface);
			mStrokeBackground.getPaint().setTextSize(mSize);
			mStrokeBackground.updatePaint();
		}
    }

    /**
     * Lowers the fill paint's text size one unit at a time until the widest line fits within size
     * pixels, then gives the outline paint the final size once; mSize itself is left for the
     * caller to set. Text that already fits keeps mSize.
     */
    private int getFontsizeForBounds(int size) {
        int textsize = mSize;
        if (getMaxWidth() > size) {
            while (getMaxWidth() > size) {
                textsize = textsize - 1;
                mBackground.getPaint().setTextSize(textsize);
                mBackground.updatePaint();
            }
			if (mStrokeBackground != null) {
				mStrokeBackground.getPaint().setTextSize(textsize);
				mStrokeBackground.updatePaint();
			}
        }
        return textsize;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void useLetterSpacing() {
        mBackground.getPaint().setLetterSpacing(mLetterSpacing);
		if (mStrokeBackground != null) {
			mStrokeBackground.getPaint().setLetterSpacing(mLetterSpacing);
		}
    }

    private void useLetterSpacingBelowAPI21() {
		// The spacing is truncated to whole spaces and capped at 10 per character. Example: 0.05
		// gives 5, so "ab" becomes 'a', five spaces, 'b', five spaces; newlines get none so line
		// breaks stay where they were.
		int realSpacing = (int) (mLetterSpacing * 100);
		if (mText != null) {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < mText.length(); i++) {
				final char currentChar = mText.charAt(i);
				builder.append(currentChar);

				if (currentChar == '\n') continue;
				for (int j = 0; j < realSpacing && j < 10; j++) {
					builder.append("\u00A0");
				}
			}
			setTextLetterSpacingBelowAPI21(builder.toString());
		}
    }

    @Override
    public void release() {
        super.release();
        if (mBackground != null) {
            if (mBackground instanceof ImageBackground) {
                Bitmap bitmap = ((ImageBackground) mBackground).getBitmap();
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
			if (mBackground.getPaint() != null) {
            	mBackground.getPaint().reset();
			}
        }
        if (mImageBackgroundBitmap != null) {
            mImageBackgroundBitmap.recycle();
            mImageBackgroundBitmap = null;
        }
    }
	
	/**
	 * The widest line is taken as the arc length, so radius = width * 360 / (2π * |arc|). Example:
	 * width 314 and arc 180 give a radius of about 100. Requires mText and the fill background to
	 * be set.
	 */
	public void updateArc() {
		if (textArc != 0) {
			Paint paint = mBackground.getPaint();
			Rect textBounds = new Rect();
			paint.getTextBounds(mText, 0, mText.length(), textBounds);

			final float width = getMaxWidth();
			radius = (float) ((width * 360) / (Math.PI * 2 * Math.abs(textArc)));
			final float bottom = getMaxHeight() - paint.descent();

			// The oval is centred on the text width and shifted 15 px right, half of the 30 px
			// padding added in updateBitmap and getBounds.
			final float left = width / 2 - radius + 15;
			final float right = width / 2 + radius + 15;
			if (textArc > 0) {
				// The oval's top edge depends on |textArc| through MathUtil.scaleValue, with 0–180
				// as the input range.
				float top = MathUtil.scaleValue(bottom, textBounds.height(), 0f, 180f, Math.abs(textArc));
				arcOval = new RectF(left, top, right, top + 2 * radius);
				arc = new Path();
				// Android angles grow clockwise with -90 at the top, so starting at -90 - arc/2
				// centres the sweep on the top. Example: arc 60 runs from -120 to -60.
				arc.addArc(arcOval, -90 - textArc / 2, textArc);
			} else {
				arcOval = new RectF(left, bottom - 2 * radius, right, bottom);
				arc = new Path();
				// Starting at 90 + |arc|/2 and sweeping a negative angle runs along the bottom
				// from left to right. Example: arc -60 runs from 120 back to 60.
				arc.addArc(arcOval, 90 + Math.abs(textArc) / 2, textArc);

				RectF bounds = getPathBounds(arc);
				// The path is moved down by its height minus the ascent plus the descent, so the
				// curve's glyphs stay inside the bitmap.
				arc.offset(0, bounds.height() - Math.abs(mBackground.getPaint().ascent()) + mBackground.getPaint().descent());
			}

		}
	}
	
	@Override
	public void updateBounds() {
	    float width = getMaxWidth();
	    float height = getMaxHeight();

		if (mBounds == null) {
			mBounds = new RectF();

			if (getEditorView() != null) {
				mBounds.left = getEditorView().getWidth() / 2 - width / 2;
				mBounds.top = getEditorView().getHeight() / 2 - height / 2;
			} else {
				mBounds.left = 0;
				mBounds.top = 0;
			}
			mBounds.right = mBounds.left + width * mScaleX;
			mBounds.bottom = mBounds.top + height * mScaleY;
		}

		mBounds.right = mBounds.left + width * mScaleX;
		mBounds.bottom = mBounds.top + height * mScaleY;

		mChanged = true;
	}

    /**
     * Measures each line with the fill paint and keeps the widest. String.split drops trailing
     * empty strings, so a trailing newline adds no line.
     */
    private float getMaxWidth() {
        final String[] lines = (stringWithSpaces == null) ? mText.split("\n") : stringWithSpaces.split("\n");

        float max = 0;
        for (String line : lines) {
            final float lineLength = mBackground.getPaint().measureText(line);
            if (lineLength > max) max = lineLength;
        }
        return max;
    }

	private float getMaxHeight() {
		final String[] lines = (stringWithSpaces == null) ? mText.split("\n") : stringWithSpaces.split("\n");

		TextPaint paint = mBackground.getPaint();
		// Extra height per gap is (multiplier - 1) times the line height. Example: 3 lines of
		// height 117 at 1.5 give 351 + 2 * 58.5 = 468.
		float lineSpacingHeight = (paint.descent() - paint.ascent()) * mLineSpacing - (paint.descent() - paint.ascent());
		float lineHeight = (paint.descent() - paint.ascent());
		float oneLineHeight = lines.length * lineHeight;

		// The guard covers text made only of newlines, which split turns into an empty array.
		return oneLineHeight + (lines.length > 0 ? ((lines.length -1) * lineSpacingHeight) : 0);
    }

	public int getLinesCount() {
		// Counts lines of mText without padding, and trailing newlines are not counted.
		return (mText == null) ? 0 : mText.split("\n").length;
	}
	
	public float getLineSpacing() {
        return mLineSpacing;
    }

	public float getLetterSpacing() {
	    return mLetterSpacing;
    }

	public void setOpacity(int value) {
		// Sets the same alpha, in the 0–255 range of Paint.setAlpha, on the fill and outline
		// paints.
		mBackground.getPaint().setAlpha(value);
		if (mStrokeBackground != null) {
			mStrokeBackground.getPaint().setAlpha(value);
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
	
	public String getText() {
		return mText;
	}
	
	public void setText(String text) {
        // Clears the padded text; once initialized, the spannable is edited in place, the initial
        // size re-measured and a full update run. Below API 21 the text is padded again
        // afterwards, which runs a second update when initialized.
        mText = text;
        stringWithSpaces = null;
        if (mInitialized) {
            mSpannableStringBuilder.clear();
            mSpannableStringBuilder.insert(0, text);
            mInitialWidth = getMaxWidth();
            mInitialHeight = getMaxHeight();
            update();
        }
		mChanged = true;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			useLetterSpacingBelowAPI21();
		}
	}

	public void setTextLetterSpacingBelowAPI21(String text) {
	    // mText stays unpadded; only measuring and layout use the padded string.
	    stringWithSpaces = text;
        if (mInitialized) {
            mSpannableStringBuilder.clear();
            mSpannableStringBuilder.insert(0, text);
            mInitialWidth = getMaxWidth();
            mInitialHeight = getMaxHeight();
            update();
        }
        mChanged = true;
    }
	
	public void setTextAlign(int textAlign) {
        // Only the layouts are rebuilt, since alignment does not change the widest line or the
        // bitmap size.
        mTextAlign = textAlign;
        updateTextLayouts();
        mChanged = true;
	}

	public void setBorder(Effect border) {
		// An active border must be a BorderEffect, whose colour background becomes the outline
		// paint; an inactive one drops the outline. The chain that follows is update() with
		// effects moved to the front.
		addEffect(border);
		if (!border.isActive()) {
			mStrokeBackground = null;
			mStrokeLayout = null;
		} else {
			mStrokeBackground = ((BorderEffect) border).getColorBackground();
		}
		updateEffects();
		updatePaints();
		updateArc();
		updateBounds();
		updateSelectionArea();
		updateBitmap();
		initTranslation();
		updateTransformations();
		updateTextLayouts();
		mChanged = true;
	}
	
	public void setLineSpacing(float value) {
		setLineSpacing(value, true);
	}

	public void setLineSpacing(float value, boolean fullResolution) {
		// Stores the flag on the shared field, then re-measures the initial size and runs the full
		// update at that resolution.
		this.fullResolution = fullResolution;
        mLineSpacing = value;
        updateTextLayouts();
        mChanged = true;

        mInitialWidth = getMaxWidth();
        mInitialHeight = getMaxHeight();
        update(fullResolution);
	}

	public void setLetterSpacing(float value) {
        mLetterSpacing = value;
        // Below API 21 the padding call already runs an update when initialized, before the one at
        // the end.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            useLetterSpacing();
        } else {
            useLetterSpacingBelowAPI21();
        }

        mChanged = true;

        mInitialWidth = getMaxWidth();
        mInitialHeight = getMaxHeight();
        update();
	}
	
	public Background getBackground() {
		return mBackground;
	}
	
	public void setBackground(Background background) {
		mBackground = background;
	}
	
    public String getTypefacePath() {
		return mTypefacePath;
	}
	
	public void setTypefacePath(String path, Context context) {
		// Loads the typeface and logs the change, then re-applies letter spacing and line spacing,
		// each of which re-measures and runs a full update; line spacing runs at full resolution.
		mTypefacePath = path;
		readTypeFace(context, mTypefacePath);
		
		sendEventToCountly();

		mInitialWidth = getMaxWidth();
		mInitialHeight = getMaxHeight();
		setLetterSpacing(mLetterSpacing);
		setLineSpacing(mLineSpacing);
	}

	private void sendEventToCountly() {
		Map<String, String> segmentation = new HashMap<>();
		// The event's "type" value is the string form of the loaded typeface, or "null" if none
		// loaded.
		segmentation.put("type", String.valueOf(mTypeface));

		CountlyLogger.getInstance().recordEvent("ACT_change_font", segmentation, 1);
	}

	/**
	 * Tries the storage font directory first; a RuntimeException there falls through to the
	 * assets. If both fail mTypeface stays null, which gives the paints the default typeface.
	 */
	private void readTypeFace(Context context, String typefacePath) {
		try {
			mTypeface = Typeface.createFromFile(StorageUtils.getFontRootPathFile(context) + "/" + typefacePath);
		} catch (RuntimeException error) {
			mTypeface = null;
		}
		if (mTypeface == null) {
			try {
				mTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + typefacePath);
			} catch (RuntimeException error) {
				// font is neither in storage nor in the assets
			}
		}
	}
	
	public Background getStrokeBackground() {
		return mStrokeBackground;
	}

	public void setStrokeBackground(Background strokeBackground) {
		mStrokeBackground = strokeBackground;
	}
	
	public SpannableStringBuilder getSpannableStringBuilder() {
		return mSpannableStringBuilder;
	}
	
	public void setSpannableStringBuilder(SpannableStringBuilder spannableStringBuilder) {
		this.mSpannableStringBuilder = spannableStringBuilder;
	}
	
	public DynamicLayout getTextLayout() {
		return mTextLayout;
	}
	
	public void setTextLayout(DynamicLayout textLayout) {
		this.mTextLayout = textLayout;
	}
	
	public DynamicLayout getStrokeLayout() {
		return mStrokeLayout;
	}
	
	public void setStrokeLayout(DynamicLayout strokeLayout) {
		this.mStrokeLayout = strokeLayout;
	}

	/**
	 * Requires a gradient background. New handle paints are created on each call, so the colour
	 * swap below only affects this frame's rings.
	 */
	public void drawSelectionForGradient(Canvas canvas) {
    	updateTransformMatrix();
		GradientColorBackground gradientBG = ((GradientColorBackground)getBackground());
		mGradientStartPaint = PaintUtil.getSolidFillPaint(gradientBG.getStartColor());
		mGradientEndPaint = PaintUtil.getSolidFillPaint(gradientBG.getEndColor());
		
		if (mSelected) {
			if (mLocked) {
				mSelectionPaint.setColor(mSelectionColorLocked);
			} else {
				mSelectionPaint.setColor(mSelectionColorNormal);
			}
			
			// Handle positions are stored relative to the bounds' top-left corner and mapped
			// through the element's transform to screen space.
			PointF startPointRotated = rotate(gradientBG.getStartX() + mBounds.left, gradientBG.getStartY() + mBounds.top, mTransformMatrix);
			PointF endPointRotated = rotate(gradientBG.getEndX() + mBounds.left, gradientBG.getEndY() + mBounds.top, mTransformMatrix);

			canvas.drawPath(mSelectionPath, mSelectionPaint);

			// Draw color pick circle
			canvas.drawCircle(startPointRotated.x, startPointRotated.y, mCircleRadius, mGradientStartPaint);
			// The ring around each handle is white when the gradient colour is exactly black and
			// black otherwise, so it stays visible.
			mGradientStartPaint.setColor((mGradientStartPaint.getColor() == Color.BLACK) ? Color.WHITE : Color.BLACK);
			mGradientStartPaint.setStyle(Style.STROKE);
			mGradientStartPaint.setStrokeWidth(2);
			canvas.drawCircle(startPointRotated.x, startPointRotated.y, mCircleRadius - 1, mGradientStartPaint);

			canvas.drawCircle(endPointRotated.x, endPointRotated.y, mCircleRadius, mGradientEndPaint);
			mGradientEndPaint.setColor((mGradientEndPaint.getColor() == Color.BLACK) ? Color.WHITE : Color.BLACK);
			mGradientEndPaint.setStyle(Style.STROKE);
			mGradientEndPaint.setStrokeWidth(2);
			canvas.drawCircle(endPointRotated.x, endPointRotated.y, mCircleRadius - 1, mGradientEndPaint);

			// Draw corner lines
			canvas.drawPath(mSelectedCornerPath, mSelectionCornerPaint);
		}
	}
	
	/**
	 * Size is set to 100 before measuring so the fit search starts from a known size; setText
	 * before initialization only stores the text. A positive size is the maximum line width in
	 * pixels the text is shrunk to fit.
	 */
	public static TextElement create(String text, int size) {
		TextElement element = new TextElement();
		element.setSize(DEFAULT_TEXT_SIZE);
		element.setText(text);
		element.setBackground(new SolidColorBackground(Color.GRAY));
		
		if (size > 0) {
		    element.updatePaints();
		    element.setSize(element.getFontsizeForBounds(size));
		}
		
		return element;
	}

	public boolean isPrimaryCircleTouched(float x, float y, boolean touched) {
		// The touch is mapped back into untransformed space, and the hit box is a square of
		// half-side twice the circle radius. Example: radius 12, handle at (50, 40), bounds at
		// (100, 200) hits for x in (126, 174) and y in (216, 264). Passing touched as true forces
		// a hit.
		PointF rotatedPoint = rotateInverse(x, y, mTransformMatrix);

		boolean isPrimaryCircleTouched = false;
		GradientColorBackground gradientBG = ((GradientColorBackground)getBackground());
		if (touched || (rotatedPoint.x > getBounds().left + gradientBG.getStartX() - mCircleRadius * 2 &&
				rotatedPoint.x < getBounds().left + gradientBG.getStartX() + mCircleRadius * 2 &&
				rotatedPoint.y > getBounds().top + gradientBG.getStartY() - mCircleRadius * 2 &&
				rotatedPoint.y < getBounds().top + gradientBG.getStartY() + mCircleRadius * 2)) {

			isPrimaryCircleTouched = true;
			originalStartX = gradientBG.getStartX();
			originalStartY = gradientBG.getStartY();
		}
		return isPrimaryCircleTouched;
	}

	public boolean isSecondaryCircleTouched(float x, float y, boolean touched) {
		// Same test as the primary handle, against the gradient's end point.
		PointF rotatedPoint = rotateInverse(x, y, mTransformMatrix);

		boolean isSecondaryCircleTouched = false;
		GradientColorBackground gradientBG = ((GradientColorBackground)getBackground());
		if (touched || (rotatedPoint.x > getBounds().left + gradientBG.getEndX() - mCircleRadius * 2 &&
				rotatedPoint.x < getBounds().left + gradientBG.getEndX() + mCircleRadius * 2 &&
				rotatedPoint.y > getBounds().top + gradientBG.getEndY() - mCircleRadius * 2 &&
				rotatedPoint.y < getBounds().top + gradientBG.getEndY() + mCircleRadius * 2)) {

			isSecondaryCircleTouched = true;
			originalEndX = gradientBG.getEndX();
			originalEndY = gradientBG.getEndY();
		}
		return isSecondaryCircleTouched;
	}

	public void movePrimaryCircle(float dx, float dy) {
		// Adds the drag delta to the position captured at the hit, then clamps to 0..width and
		// 0..height of getBounds(), which includes the arc's extension.
		GradientColorBackground gradientBG = ((GradientColorBackground)getBackground());
		final float newX = originalStartX + dx;
		final float newY = originalStartY + dy;

		gradientBG.setStartX(newX);
		gradientBG.setStartY(newY);

		if (gradientBG.getStartX() < 0) {
			gradientBG.setStartX(0);
		}
		if (gradientBG.getStartX() > getBounds().width()) {
			gradientBG.setStartX(getBounds().width());
		}
		if (gradientBG.getStartY() < 0) {
			gradientBG.setStartY(0);
		}
		if (gradientBG.getStartY() > getBounds().height()) {
			gradientBG.setStartY(getBounds().height());
		}
	}

	public void movePrimaryCircleTo(float x, float y) {
		// The handle jumps only when the mapped point lies inside the element, and is stored
		// relative to the bounds' top-left corner.
		PointF rotatedPoint = rotateInverse(x, y, mTransformMatrix);

		if (contains(rotatedPoint.x, rotatedPoint.y)) {
			GradientColorBackground gradientBG = ((GradientColorBackground)getBackground());
			gradientBG.setStartX(rotatedPoint.x - getBounds().left);
			gradientBG.setStartY(rotatedPoint.y - getBounds().top);
		}
	}

	public void moveSecondaryCircle(float dx, float dy) {
		// Same drag and clamping as the primary handle, for the gradient's end point.
		GradientColorBackground gradientBG = ((GradientColorBackground)getBackground());
		final float newX = originalEndX + dx;
		final float newY = originalEndY + dy;

		gradientBG.setEndX(newX);
		gradientBG.setEndY(newY);

		if (gradientBG.getEndX() < 0) {
			gradientBG.setEndX(0);
		}
		if (gradientBG.getEndX() > getBounds().width()) {
			gradientBG.setEndX(getBounds().width());
		}
		if (gradientBG.getEndY() < 0) {
			gradientBG.setEndY(0);
		}
		if (gradientBG.getEndY() > getBounds().height()) {
			gradientBG.setEndY(getBounds().height());
		}
	}

	public void moveSecondaryCircleTo(float x, float y) {
		// Same jump as the primary handle, for the gradient's end point.
		PointF rotatedPoint = rotateInverse(x, y, mTransformMatrix);

		if (contains(rotatedPoint.x, rotatedPoint.y)) {
			GradientColorBackground gradientBG = ((GradientColorBackground) getBackground());
			gradientBG.setEndX(rotatedPoint.x - getBounds().left);
			gradientBG.setEndY(rotatedPoint.y - getBounds().top);
		}
	}

	public void flipBackgroundHorizontally() {
		if (mBackground != null) {
			if (mBackground instanceof ImageBackground) {

			}
		}
	}

	public float getTextArc() {
		return textArc;
	}

	public void setTextArc(float textArc) {
		// Only stores the angle; the path, bitmap and bounds follow on the next update().
		this.textArc = textArc;
	}

	@Override
    public void updateSelectionArea() {

    	RectF selectionBounds = new RectF(mBounds);
		// For arc text the area grows by the arc path's height and by the 30 px padding, matching
		// getBounds.
		if (textArc != 0) {
			RectF bounds = getPathBounds(arc);

			if (textArc > 0) {
				selectionBounds.bottom = mBounds.top + (this.getMaxHeight() * mScaleY + bounds.height() * mScaleY);

			} else {
				selectionBounds.bottom = mBounds.top + (this.getMaxHeight() * mScaleY + bounds.height() * mScaleY);
			}
			selectionBounds.right = mBounds.left + getMaxWidth() * mScaleX + 30;
		}

        mSelectionArea = Quadrilateral.fromRect(selectionBounds);
        // The 3D rotation is applied around the bounds' centre by moving it to the origin,
        // concatenating the matrix and moving back, then the Z rotation is applied around the same
        // centre.
        mSelectionArea.translate(-mBounds.left - (mBounds.width() / 2), -mBounds.top - (mBounds.height() / 2));
        mSelectionArea.concat(m3dRotationMatrix);
        mSelectionArea.translate(mBounds.left + mBounds.width() / 2, mBounds.top + mBounds.height() / 2);
        mSelectionArea.rotate(mRotationZ, mBounds.centerX(), mBounds.centerY());
        
        // The selection circle sits on the area's first corner.
        mSelectionCircleCenter.x = mSelectionArea.x1;
        mSelectionCircleCenter.y = mSelectionArea.y1;
        Matrix matrix = new Matrix();
		// The corner brackets are built unrotated around the circle, then turned by the Z rotation
		// minus 45 degrees about the circle's centre.
		matrix.postRotate(mRotationZ - 45, mSelectionCircleCenter.x, mSelectionCircleCenter.y);
        
        mSelectedCornerPath.rewind();
        mSelectedCornerPath.moveTo(mSelectionCircleCenter.x - mSelectionCornerDistance - mSelectionCircleRadius, mSelectionCircleCenter.y);
        mSelectedCornerPath.lineTo(mSelectionCircleCenter.x - mSelectionCornerDistance - mSelectionCircleRadius, mSelectionCircleCenter.y - mSelectionCircleRadius - mSelectionCornerDistance);
        mSelectedCornerPath.lineTo(mSelectionCircleCenter.x - mSelectionCornerDistance, mSelectionCircleCenter.y - mSelectionCircleRadius - mSelectionCornerDistance);
        
        mSelectedCornerPath.moveTo(mSelectionCircleCenter.x + mSelectionCornerDistance, mSelectionCircleCenter.y - mSelectionCircleRadius - mSelectionCornerDistance);
        mSelectedCornerPath.lineTo(mSelectionCircleCenter.x + mSelectionCornerDistance + mSelectionCircleRadius, mSelectionCircleCenter.y - mSelectionCircleRadius - mSelectionCornerDistance);
        mSelectedCornerPath.lineTo(mSelectionCircleCenter.x + mSelectionCornerDistance + mSelectionCircleRadius, mSelectionCircleCenter.y);

		mSelectedCornerPath.transform(matrix);

        boundsToPath();
    }

	@Override
	public RectF getBounds() {
		if (textArc == 0)
			return mBounds;
		RectF bounds = getPathBounds(arc);
		Rect textBounds = new Rect();
		mBackground.getPaint().getTextBounds(mText, 0, mText.length(), textBounds);
		RectF rect = new RectF(mBounds);
		rect.bottom = mBounds.top + (this.getMaxHeight() * mScaleY + bounds.height() * mScaleY);
		rect.right = mBounds.left + getMaxWidth() * mScaleX + 30;
		return rect;
	}

	/**
	 * Samples the path at each whole pixel of its length with PathMeasure and keeps the extremes;
	 * a null or empty path gives an all-zero rectangle. Example: length 157.3 samples distances 0
	 * to 157, so the last fraction of a pixel is not sampled.
	 */
	protected RectF getPathBounds(Path path) {
		if (path == null || path.isEmpty()) {
			return new RectF();
		} else {
			RectF bounds = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, Float.MIN_VALUE, Float.MIN_VALUE);
			PathMeasure measure = new PathMeasure(path, false);
			float len = measure.getLength();
			for (int i = 0; i < len; i++) {
				float [] point = new float[2];
				measure.getPosTan(i, point, null);
				if (bounds.left > point[0])
					bounds.left = point[0];
				if (bounds.right < point[0])
					bounds.right = point[0];
				if (bounds.top > point[1])
					bounds.top = point[1];
				if (bounds.bottom < point[1])
					bounds.bottom = point[1];
			}
			return bounds;
		}
	}
}
