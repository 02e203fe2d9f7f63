/*
 * Records one eraser stroke as a list of points plus a stroke width, and keeps an Android Path
 * built from those points for drawing. The stroke can be placed with 3D X/Y and flat Z rotations
 * and a target bounds, which updateMatrix combines into a single Matrix. Gson stores points,
 * bounds, rotations, width and the pending flag, but skips the transient Camera, Path and
 * matrices. Because Gson uses the no-arg constructor, those are recreated empty, and refreshPath
 * must rebuild the path from the points after loading.
 */
package com.garretix.logo.model;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ErasePath {

    @SerializedName( "rotationX" )
    private float mRotationX;

    @SerializedName( "rotationY" )
    private float mRotationY;

    @SerializedName( "rotationZ" )
    private float mRotationZ;

    @SerializedName( "points" )
    private List<PointF> mPoints;

    @SerializedName( "bounds" )
    private RectF mBounds;

    @SerializedName( "initialBounds" )
    private RectF mInitialBounds;

    private transient Matrix m3dRotationMatrix;
    private transient Matrix mMatrix;

    private transient Path mPath;

    @SerializedName( "strokeWidth" )
    private float mStrokeWidth;

    @SerializedName( "pending" )
    private boolean mPending;

    private transient Camera mCamera;

    /**
     * The no-arg constructor is the one Gson uses, so it must create every transient helper; they
     * are not restored from JSON.
     */
    public ErasePath() {
        mCamera = new Camera();
        mPath = new Path();
        mPoints = new ArrayList<>();
        mMatrix = new Matrix();
        m3dRotationMatrix = new Matrix();
    }

    public ErasePath( float width ) {
        this();
        mStrokeWidth = width;
    }

    public void addPoint( float x, float y ) {
        mPoints.add( new PointF( x, y ) );

        // The first point also gets a 0.1 px segment so a single tap leaves something to stroke,
        // not just a bare moveTo.
        if ( mPoints.size() == 1 ) {
            mPath.moveTo( x, y );
            mPath.lineTo( x + 0.1f, y + 0.1f );
        } else {
            mPath.lineTo( x, y );
        }
    }

    /**
     * Rebuilds the path from mPoints, using the same single-point rule as addPoint. For an empty
     * list neither branch draws and the existing path is left untouched, not reset.
     */
    public void refreshPath() {
        if ( mPoints != null ) {
            if ( mPoints.size() == 1 ) {
                mPath.reset();
                PointF point = mPoints.get( 0 );
                mPath.moveTo( point.x, point.y );
                mPath.lineTo( point.x + 0.1f, point.y + 0.1f );
            } else {
                if ( !mPoints.isEmpty() ) {
                    mPath.reset();
                    PointF point = mPoints.get( 0 );
                    mPath.moveTo( point.x, point.y );
                }

                if ( mPoints.size() > 1 ) {
                    for ( int i = 1; i < mPoints.size(); i++ ) {
                        PointF point = mPoints.get( i );
                        mPath.lineTo( point.x, point.y );
                    }
                }
            }
        }
    }

    public void reset() {
        mPoints.clear();
        mPath.reset();
    }

    public Path getPath() {
        return mPath;
    }

    /**
     * Returns the live list; adding to it directly does not update the path until refreshPath
     * runs.
     */
    public List<PointF> getPoints() {
        return mPoints;
    }

    public RectF getBounds() {
        return mBounds;
    }

    /**
     * The rect is copied, so later changes to the caller's RectF do not move this stroke.
     */
    public void setBounds( RectF bounds ) {
        mBounds = new RectF( bounds );
    }

    public float getRotationX() {
        return mRotationX;
    }

    public void rotateXBy( float degree ) {
        mRotationX += degree;
    }

    public float getRotationY() {
        return mRotationY;
    }

    public void rotateYBy( float degree ) {
        mRotationY += degree;
    }

    public float getRotationZ() {
        return mRotationZ;
    }

    public void rotateZBy( float degree ) {
        mRotationZ += degree;
    }

    public void rotateZ( float degree ) {
        mRotationZ = degree;
    }

    public Matrix getMatrix() {
        return mMatrix;
    }

    /**
     * The given matrix is stored, not copied, so the next updateMatrix overwrites the caller's
     * object in place.
     */
    public void setMatrix( Matrix matrix ) {
        mMatrix = matrix;
    }

    public RectF getInitialBounds() {
        return mInitialBounds;
    }

    public void setInitialBounds( RectF bounds ) {
        mInitialBounds = new RectF( bounds );
    }

    public boolean isEmpty() {
        return ( mPoints == null || mPoints.isEmpty() );
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    public void setStrokeWidth( float width ) {
        mStrokeWidth = width;
    }

    public boolean isPending() {
        return mPending;
    }

    public void setPending( boolean pending ) {
        mPending = pending;
    }

    /**
     * Requires setBounds and setInitialBounds first, or the null rects throw. The order is: scale
     * initial bounds onto bounds, shift the bounds centre to the origin, apply the camera's X then
     * Y rotation, which pivots at the origin, shift back, then rotate Z about the centre. Example:
     * initial (0,0,100,100) to bounds (0,0,200,100) doubles x, and the tilt pivots at (100,50).
     */
    public void updateMatrix() {
        mCamera.save();
        mCamera.rotateX( mRotationX );
        mCamera.rotateY( mRotationY );
        mCamera.getMatrix( m3dRotationMatrix );
        mCamera.restore();

        mMatrix.reset();
        mMatrix.setRectToRect( mInitialBounds, mBounds, Matrix.ScaleToFit.FILL );
        mMatrix.postTranslate( -mBounds.left - mBounds.width() / 2f, -mBounds.top - mBounds.height() / 2f );
        mMatrix.postConcat( m3dRotationMatrix );
        mMatrix.postTranslate( mBounds.left + mBounds.width() / 2f, mBounds.top + mBounds.height() / 2f);
        mMatrix.postRotate( mRotationZ, mBounds.centerX(), mBounds.centerY() );
    }
}
