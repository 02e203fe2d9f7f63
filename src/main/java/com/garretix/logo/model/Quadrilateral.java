/*
 * Holds eight corner coordinates as public fields and transforms them in place. translate and
 * rotate build an android Matrix and pass it to concat, which maps all four corners at once.
 * isInside tests a point against the current corners, so hit tests follow every transform applied
 * so far.
 */
package com.garretix.logo.model;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Four corners in drawing order, the on-screen outline of a transformed element. Saved as the
 * element's "selectionArea".
 */
public class Quadrilateral {

    public float x1, y1, x2, y2, x3, y3, x4, y4;

    /**
     * Corners clockwise from the top left.
     */
    public static Quadrilateral fromRect(RectF rect) {
        Quadrilateral q = new Quadrilateral();
        q.set(new float[]{rect.left, rect.top, rect.right, rect.top, rect.right, rect.bottom, rect.left, rect.bottom});
        return q;
    }

    /**
     * Packs the corners as x, y pairs, the layout that Matrix.mapPoints expects.
     */
    private float[] points() {
        return new float[]{x1, y1, x2, y2, x3, y3, x4, y4};
    }

    private void set(float[] p) {
        x1 = p[0]; y1 = p[1];
        x2 = p[2]; y2 = p[3];
        x3 = p[4]; y3 = p[5];
        x4 = p[6]; y4 = p[7];
    }

    public void translate(float dx, float dy) {
        Matrix matrix = new Matrix();
        matrix.setTranslate(dx, dy);
        concat(matrix);
    }

    /**
     * Rotates about the pivot px, py rather than about the origin.
     */
    public void rotate(float degrees, float px, float py) {
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, px, py);
        concat(matrix);
    }

    /**
     * Maps every corner through the matrix.
     */
    public void concat(Matrix matrix) {
        float[] p = points();
        matrix.mapPoints(p);
        set(p);
    }

    /**
     * Even-odd ray casting over the four edges, as Lasso.contains does over its points.
     */
    public boolean isInside(float x, float y) {
        float[] p = points();
        boolean inside = false;
        // j trails i, starting at the last corner, so each pass tests the edge from corner j to
        // corner i and the loop closes the outline.
        for (int i = 0, j = 3; i < 4; j = i++) {
            float xi = p[2 * i], yi = p[2 * i + 1], xj = p[2 * j], yj = p[2 * j + 1];
            // Counts crossings of a ray running right from the point. The first test skips
            // horizontal edges, so the division never has a zero denominator. For the square from
            // 0 to 10, the point (5, 5) crosses only the right edge, so it is inside.
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside;
    }
}
