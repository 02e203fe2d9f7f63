package com.pixplicity.sharp;

import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.view.View;

import com.caverock.androidsvg.SVG;

/**
 * Stand-in for Sharp's parsed picture (see Sharp): androidsvg records the drawing.
 */
public class SharpPicture {

    private final SVG mSvg;

    SharpPicture(SVG svg) {
        mSvg = svg;
    }

    /**
     * The picture is recorded with its longer side at size pixels (at its document size when size
     * is not positive) and drawn scaled to the drawable's bounds. A view that shows it is switched
     * to software drawing, which pictures need.
     */
    public Drawable createDrawable(View view, int size) {
        float width = mSvg.getDocumentWidth();
        float height = mSvg.getDocumentHeight();
        if (width <= 0 || height <= 0) {
            width = mSvg.getDocumentViewBox().width();
            height = mSvg.getDocumentViewBox().height();
        }
        float scale = size > 0 ? size / Math.max(width, height) : 1;
        if (view != null) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // androidsvg draws a document that gives its own size at that size, so the recording
        // canvas is scaled instead.
        Picture picture = new Picture();
        Canvas recording = picture.beginRecording(Math.round(width * scale), Math.round(height * scale));
        recording.scale(scale, scale);
        mSvg.renderToCanvas(recording, new RectF(0, 0, width, height));
        picture.endRecording();
        return new PictureDrawable(picture) {
            @Override
            public void draw(Canvas canvas) {
                canvas.drawPicture(getPicture(), getBounds());
            }
        };
    }
}
