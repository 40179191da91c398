/*
 * Models one drawable element of a weather scene: its depth, size, parallax shift and textures,
 * and the OpenGL ES 2.0 uniforms that place it on screen. A 3D position is projected to a 2D
 * screen position, through Camera3D when one is set, and parallax offsets are added to it. The
 * resulting rectangle is clipped to an optional visible area and then turned into a model matrix
 * and texture-coordinate matrices for the active program. Textures are shared through
 * addRef/release reference counts, and most setters return this so they can be chained. useProgram
 * must run before bindTexture or the uniform setters, because these read mActiveProgram.
 */
package com.ralsalia.launcher.weathereffect;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

class SceneObject {

    /**
     * Mutable point; z is both the depth that Camera3D projects with and the factor applied to
     * pixel parallax offsets.
     */
    static class Position3D {

        float x = 0, y = 0, z = 0;

        Position3D() {
        }

        @Override
        public String toString() {
            return "" +
                    "x: " + x +
                    ", y: " + y +
                    ", z: " + z;
        }

        Position3D(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }

    /**
     * Perspective projection onto the plane at mZNearPlane, seen from an eye at depth mZEye.
     */
    static class Camera3D {
        private float mZEye, mZNearPlane;

        Camera3D(float zEye, float zNearPlane) {
            super();
            mZEye = zEye;
            mZNearPlane = zNearPlane;
        }

        /**
         * f( x, z ) = center + (x - center) * ( (zNear - zEye) / (z - zEye) )
         *
         * where x is the 2D coordinate of the point on the plane, z the 3D
         * depth (looking toward z < z_near from z > z_near) and center the 2D
         * coordinate of the center of the plane.
         */
        float transformCoord(float center, float coord, float z) {
            // Example with eye 10 and near plane 0: at z = 0 the factor is -10/-10 = 1, so the
            // coordinate is unchanged. At z = -10 the factor is -10/-20 = 0.5, so a coordinate of
            // 740 around a center of 540 becomes 540 + 200 * 0.5 = 640. A z equal to mZEye divides
            // by zero in float arithmetic.
            return center + (coord - center) * ((mZNearPlane - mZEye) / (z - mZEye));
        }

        /**
         * Uses the same factor as transformCoord but no center, so a size of 200 at z = -10 (eye
         * 10, near 0) becomes 100.
         */
        float transformSize(float size, float z) {
            return size * (mZNearPlane - mZEye) / (z - mZEye);
        }
    }
    /**
     * Rebuilt from the identity matrix on every call to the matching set...TexCoordsMatrixUniform,
     * then uploaded; they hold no state between frames.
     */
    protected float[] mForegroundTexCoordsMatrix, mBackgroundTexCoordsMatrix;
    private float mAlpha;
    /**
     * When true, setModelMatrixUniform scales the mesh to the size of the target area;
     * disableMeshScale turns this off.
     */
    private boolean mAutomaticMeshScale;
    protected WeatherRenderer.BlendMode mBlendMode;
    protected Camera3D mCamera3D;
    protected ProgramCache.Program mActiveProgram;
    /**
     * Position and scale of each texture in the same pixel space as the screen area; they are used
     * when mapping a crop rectangle into texture coordinates.
     */
    protected PointF mBackgroundTextureScale,
            mBackgroundTexturePosition,
            mForegroundTextureScale,
            mForegroundTexturePosition;
    /**
     * Unprojected size in pixels; the 2D getters pass it through Camera3D when one is set.
     */
    protected PointF mIntrinsicResolution;
    protected float[] mModelMatrix;
    protected String mName;
    protected PointF mParallaxOffsetsPx;
    /**
     * Raw ratios as last passed to setParallaxOffsets; they are read only in ratio mode, where 0.5
     * means no shift.
     */
    protected PointF mParallaxOffsetsRatio;

    protected TextureCache.Texture mBackgroundTexture, mForegroundTexture;

    // rotation in degrees (around Z)
    private float mRotationAngle;
    /**
     * Scratch objects reused by the no-argument uniform setters, so each call overwrites what the
     * previous one left.
     */
    protected RectF mTmpRectF;
    protected PointF mTmpPointF;
    /**
     * Raw pixel offsets from the previous setParallaxOffsets call; they are used only in
     * compensation mode to compute per-call movement.
     */
    protected PointF mPrevParallaxOffsetsPx;
    protected WeatherRenderer mRenderer;
    /**
     * Null means no clipping in getScreenVisibleIntersection.
     */
    protected RectF mVisibleArea;
    /**
     * Taken from the static counter sUID, which is incremented once per construction, so ids start
     * at 1.
     */
    long mUID;
    /**
     * Stays null until the first setParallaxOffsets call after startWithNullParallaxOffsets; then
     * it holds the offset still to be absorbed on each axis.
     */
    protected PointF mParallaxCompensationOffsetsPx;
    protected Context mContext;
    protected float mParallaxIntensity;
    Position3D mPosition3D;
    /**
     * Derived from mPosition3D only by updatePosition2D, so writing mPosition3D directly leaves
     * this value stale.
     */
    PointF mPosition2D;
    private static long sUID;
    /**
     * Static scratch matrices shared by every instance; each setTexCoordsMatrixUniform call
     * overwrites them.
     */
    protected static float[] mTmpTexCoordsMatrix = new float[16];

    protected static float[] mTmpTexCoordsMatrix2 = new float[16];

    /**
     * Returns null so a caller can clear its field in one statement: field =
     * releaseTexture(field).
     */
    protected static TextureCache.Texture releaseTexture(TextureCache.Texture texture) {
        if (texture != null)
            texture.release();
        return null;
    }

    /**
     * Projects around the surface center. On a 1080-wide surface, with eye 10, near plane 0 and z
     * = -10, x = 740 maps to 540 + 200 * 0.5 = 640. Without a camera the 3D x and y are copied
     * unchanged.
     */
    private void updatePosition2D() {
        if (mCamera3D != null) {
            mPosition2D.x = mCamera3D.transformCoord(mRenderer.getSurfaceWidth() / 2,
                    mPosition3D.x,
                    mPosition3D.z);
            mPosition2D.y = mCamera3D.transformCoord(mRenderer.getSurfaceHeight() / 2,
                    mPosition3D.y,
                    mPosition3D.z);
        } else {
            mPosition2D.x = mPosition3D.x;
            mPosition2D.y = mPosition3D.y;
        }
    }

    /**
     * Leaves reference counts untouched when both arguments are the same instance; otherwise it
     * releases the old texture and takes a reference on the new one. The caller assigns the return
     * value back to its field.
     */
    protected static TextureCache.Texture updateTexture(TextureCache.Texture oldTexture, TextureCache.Texture newTexture) {
        if (newTexture != oldTexture) {
            releaseTexture(oldTexture);
            if (newTexture != null)
                newTexture.addRef();
        }
        return newTexture;
    }
    private boolean mParallaxRatioEnabled;
    private boolean mStartWithNullParallaxOffsets;
    private PointF mParallaxRatioExtent;
    private boolean mUseWallpaperOffsets;
    private boolean mVisible;
    private boolean mParallaxEnabled;
    /**
     * Needs a non-null renderer because its context is read here. Only z is set, and
     * updatePosition2D is not called, so mPosition2D stays at (0, 0) until setPosition3D or setZ
     * runs.
     */
    SceneObject(WeatherRenderer renderer, String name, float z) {
        mPosition3D = new Position3D();
        mPosition2D = new PointF();
        mParallaxOffsetsPx = new PointF(0, 0);
        mPrevParallaxOffsetsPx = new PointF();
        mParallaxOffsetsRatio = new PointF(0, 0);
        mIntrinsicResolution = new PointF(0, 0);
        mVisible = true;
        mParallaxRatioEnabled = false;
        mStartWithNullParallaxOffsets = false;
        mParallaxRatioExtent = new PointF();
        mParallaxIntensity = 1.0f;
        mAutomaticMeshScale = true;
        mUseWallpaperOffsets = false;
        mBlendMode = WeatherRenderer.BlendMode.NORMAL;
        mParallaxEnabled = true;
        mVisibleArea = null;
        mTmpRectF = new RectF();
        mTmpPointF = new PointF();
        mRotationAngle = 0f;
        mModelMatrix = new float[16];
        mAlpha = 1.0f;
        mUID = ++sUID;
        mBackgroundTexturePosition = new PointF();
        mForegroundTexturePosition = new PointF();
        mBackgroundTextureScale = new PointF(1.0f, 1.0f);
        mForegroundTextureScale = new PointF(1.0f, 1.0f);
        mForegroundTexCoordsMatrix = new float[16];
        mBackgroundTexCoordsMatrix = new float[16];
        mRenderer = renderer;
        mName = name;
        mContext = mRenderer.mContext;
        mPosition3D.z = z;
    }

    /**
     * Selects texture unit binding, binds the texture there, lets it apply its own parameters, and
     * points the sampler uniform name at that unit. Both texture and mActiveProgram must be
     * non-null. The first error check separates earlier GL errors from errors raised here.
     */
    protected void bindTexture(TextureCache.Texture texture, String name, int binding) {
        WeatherUtils.checkGlError();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + binding);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getGpuTextureId());
        texture.configure();
        GLES20.glUniform1i(mActiveProgram.getUniformLocation(name), binding);
        WeatherUtils.checkGlError();
    }

    /**
     * Drops this object's references to both textures; the fields end up null.
     */
    void destroy() {
        releaseForegroundTexture();
        releaseBackgroundTexture();
    }

    protected void disableMeshScale() {
        mAutomaticMeshScale = false;
    }

    /**
     * Makes both parallax getters return 0. setParallaxOffsets still records offsets while
     * parallax is disabled.
     */
    SceneObject disableParallax() {
        mParallaxEnabled = false;
        return this;
    }

    /**
     * The blend mode is applied before every draw because other objects may have changed it since
     * the last one.
     */
    protected void drawPoints(MeshCache.Mesh mesh) {
        mRenderer.applyBlendMode(mBlendMode);
        mesh.drawPoints(mActiveProgram);
        WeatherUtils.checkGlError();
    }

    protected void drawTriangles(MeshCache.Mesh mesh) {
        mRenderer.applyBlendMode(mBlendMode);
        mesh.drawTriangles(mActiveProgram);
        WeatherUtils.checkGlError();
    }

    /**
     * Centers a rectangle of the projected size on the position plus parallax. Example: position
     * (640, 360), projected size 200x100, no parallax gives left 540, top 310, right 740, bottom
     * 410.
     */
    protected void getActualArea2D(RectF rect) {
        float scaledWidth = getActualWidth2D(),
                scaledHeight = getActualHeight2D();
        rect.left = mPosition2D.x + getParallaxOffsetX() - scaledWidth / 2;
        rect.top = mPosition2D.y + getParallaxOffsetY() - scaledHeight / 2;
        rect.right = mPosition2D.x + getParallaxOffsetX() + scaledWidth / 2;
        rect.bottom = mPosition2D.y + getParallaxOffsetY() + scaledHeight / 2;
    }

    float getActualHeight2D() {
        return (mCamera3D != null ? mCamera3D.transformSize(mIntrinsicResolution.y, mPosition3D.z)
                : mIntrinsicResolution.y);
    }

    /**
     * Returns the intrinsic size with no camera projection.
     */
    float getActualHeight3D() {
        return mIntrinsicResolution.y;
    }

    /**
     * Fills the caller's point so that no object is allocated per frame.
     */
    void getActualPosition(PointF result) {
        result.x = mPosition2D.x + getParallaxOffsetX();
        result.y = mPosition2D.y + getParallaxOffsetY();
    }

    float getActualPositionX() {
        return mPosition2D.x + getParallaxOffsetX();
    }

    float getActualPositionY() {
        return mPosition2D.y + getParallaxOffsetY();
    }

    void getActualResolution2D(PointF result) {
        if (mCamera3D != null) {
            result.x = mCamera3D.transformSize(mIntrinsicResolution.x, mPosition3D.z);
            result.y = mCamera3D.transformSize(mIntrinsicResolution.y, mPosition3D.z);
        } else {
            result.x = mIntrinsicResolution.x;
            result.y = mIntrinsicResolution.y;
        }
    }

    void getActualResolution3D(PointF result) {
        result.x = mIntrinsicResolution.x;
        result.y = mIntrinsicResolution.y;
    }

    float getActualWidth2D() {
        return (mCamera3D != null ? mCamera3D.transformSize(mIntrinsicResolution.x, mPosition3D.z)
                : mIntrinsicResolution.x);
    }

    float getActualWidth3D() {
        return mIntrinsicResolution.x;
    }

    float getAlpha() {
        return mAlpha;
    }

    /**
     * Same value as getIntrinsicHeight.
     */
    float getHeight() {
        return mIntrinsicResolution.y;
    }

    float getIntrinsicHeight() {
        return mIntrinsicResolution.y;
    }

    float getIntrinsicWidth() {
        return mIntrinsicResolution.x;
    }

    /**
     * In ratio mode, extent 100 and intensity 1 give -50 at ratio 0, 0 at ratio 0.5 and +50 at
     * ratio 1. In pixel mode the offset scales with depth: 20 px, intensity 0.5 and z = 2 give 20,
     * and z = 0 gives no shift.
     */
    float getParallaxOffsetX() {
        if (mParallaxEnabled) {
            if (mParallaxRatioEnabled)
                return (mParallaxOffsetsRatio.x - 0.5f) * mParallaxRatioExtent.x * mParallaxIntensity;
            else
                return mParallaxOffsetsPx.x * mParallaxIntensity * mPosition3D.z;
        } else
            return 0;
    }

    float getParallaxOffsetY() {
        if (mParallaxEnabled) {
            if (mParallaxRatioEnabled)
                return (mParallaxOffsetsRatio.y - 0.5f) * mParallaxRatioExtent.y * mParallaxIntensity;
            else
                return mParallaxOffsetsPx.y * mParallaxIntensity * mPosition3D.z;
        } else
            return 0;
    }

    /**
     * Intersects the on-screen area with mVisibleArea. If the two do not overlap, the result has
     * left > right or top > bottom, and this method does not check for that.
     */
    protected void getScreenVisibleIntersection(RectF rect) {
        getActualArea2D(rect);
        if (mVisibleArea != null) {
            rect.left = Math.max(rect.left, mVisibleArea.left);
            rect.top = Math.max(rect.top, mVisibleArea.top);
            rect.right = Math.min(rect.right, mVisibleArea.right);
            rect.bottom = Math.min(rect.bottom, mVisibleArea.bottom);
        }

    }

    float getWidth() {
        return mIntrinsicResolution.x;
    }

    boolean isVisible() {
        return mVisible;
    }

    /**
     * Sets the field to null after release, so a second call only logs.
     */
    protected void releaseBackgroundTexture() {
        if (WeatherUtils.sVerboseRenderer)
            Log.i("WeatherEffect", "SceneObject.releaseBackgroundTexture(" + mBackgroundTexture + ")");
        if (mBackgroundTexture != null) {
            mBackgroundTexture.release();
            mBackgroundTexture = null;
        }
    }

    protected void releaseForegroundTexture() {
        if (WeatherUtils.sVerboseRenderer)
            Log.i("WeatherEffect", "SceneObject.releaseForegroundTexture(" + mForegroundTexture + ")");
        if (mForegroundTexture != null) {
            mForegroundTexture.release();
            mForegroundTexture = null;
        }
    }

    /**
     * Empty body here, like updateState.
     */
    void render() {
    }

    SceneObject setAlpha(float alpha) {
        mAlpha = alpha;
        return this;
    }

    /**
     * Maps a crop rectangle in screen pixels to background texture coordinates. The translation
     * comes from the crop center relative to the texture position, and the scale from the crop
     * extent, both divided by the texture size times its scale. Example: texture width 1000, scale
     * 1, position 500, crop 250..750 gives a centre offset of 0 and a scale of 0.5, which selects
     * the middle half. Needs a background texture and an active program.
     */
    protected void setBackgroundTexCoordsMatrixUniform(RectF visibleArea) {
        final float cropRight = visibleArea.right,
                cropLeft = visibleArea.left,
                cropBottom = visibleArea.bottom,
                cropTop = visibleArea.top;

        // Move tex coords from [ -0.5, 0.5 ] to [ 0, 1 ]
        Matrix.setIdentityM(mBackgroundTexCoordsMatrix, 0);
        Matrix.translateM(mBackgroundTexCoordsMatrix, 0,
                0.5f + (((cropRight + cropLeft) / 2 - mBackgroundTexturePosition.x) * 1.f / (mBackgroundTexture.getWidth() * mBackgroundTextureScale.x)),
                0.5f + (((cropTop + cropBottom) / 2 - mBackgroundTexturePosition.y) * 1.f / (mBackgroundTexture.getHeight() * mBackgroundTextureScale.y)),
                0f);
        // Apply crop
        Matrix.scaleM(mBackgroundTexCoordsMatrix, 0,
                (cropRight - cropLeft) * 1.f / (mBackgroundTexture.getWidth() * mBackgroundTextureScale.x),
                (cropBottom - cropTop) * 1.f / (mBackgroundTexture.getHeight() * mBackgroundTextureScale.y),
                0f);
        // Move final tex coords to [ -0.5, 0.5 ]
        Matrix.translateM(mBackgroundTexCoordsMatrix, 0,
                -0.5f, -0.5f, 0f);
        GLES20.glUniformMatrix4fv(mActiveProgram.getUniformLocation("uBackgroundTexCoordsMatrix"),
                1, false, mBackgroundTexCoordsMatrix, 0);
    }

    /**
     * Releases the held reference before taking one on the new texture; passing null leaves no
     * texture.
     */
    SceneObject setBackgroundTexture(TextureCache.Texture texture) {
        if (WeatherUtils.sVerboseRenderer)
            Log.i("WeatherEffect", "SceneObject.setBackgroundTexture(" + texture + ")");
        releaseBackgroundTexture();
        mBackgroundTexture = texture;
        if (mBackgroundTexture != null)
            mBackgroundTexture.addRef();
        return this;
    }

    SceneObject setBackgroundTexturePosition(float x, float y) {
        mBackgroundTexturePosition.x = x;
        mBackgroundTexturePosition.y = y;
        return this;
    }

    SceneObject setBackgroundTextureScale(float x, float y) {
        mBackgroundTextureScale.x = x;
        mBackgroundTextureScale.y = y;
        return this;
    }

    /**
     * Stored here and applied by the renderer on each drawPoints or drawTriangles call.
     */
    protected SceneObject setBlendMode(WeatherRenderer.BlendMode blendMode) {
        mBlendMode = blendMode;
        return this;
    }

    /**
     * Replaces any camera but does not reproject; mPosition2D keeps its old value until
     * setPosition3D or setZ runs.
     */
    SceneObject setCamera3D(float zEye, float zNearPlane) {
        mCamera3D = new Camera3D(zEye, zNearPlane);
        return this;
    }

    /**
     * Same mapping as the background version, using the foreground texture, position and scale.
     */
    protected void setForegroundTexCoordsMatrixUniform(RectF visibleArea) {
        final float cropRight = visibleArea.right,
                cropLeft = visibleArea.left,
                cropBottom = visibleArea.bottom,
                cropTop = visibleArea.top;

        // Move tex coords from [ -0.5, 0.5 ] to [ 0, 1 ]
        Matrix.setIdentityM(mForegroundTexCoordsMatrix, 0);
        Matrix.translateM(mForegroundTexCoordsMatrix, 0,
                0.5f + (((cropRight + cropLeft) / 2 - mForegroundTexturePosition.x) * 1.f / (mForegroundTexture.getWidth() * mForegroundTextureScale.x)),
                0.5f + (((cropTop + cropBottom) / 2 - mForegroundTexturePosition.y) * 1.f / (mForegroundTexture.getHeight() * mForegroundTextureScale.y)),
                0f);
        // Apply crop
        Matrix.scaleM(mForegroundTexCoordsMatrix, 0,
                (cropRight - cropLeft) * 1.f / (mForegroundTexture.getWidth() * mForegroundTextureScale.x),
                (cropBottom - cropTop) * 1.f / (mForegroundTexture.getHeight() * mForegroundTextureScale.y),
                0f);
        // Move final tex coords to [ -0.5, 0.5 ]
        Matrix.translateM(mForegroundTexCoordsMatrix, 0,
                -0.5f, -0.5f, 0f);
        GLES20.glUniformMatrix4fv(mActiveProgram.getUniformLocation("uForegroundTexCoordsMatrix"),
                1, false, mForegroundTexCoordsMatrix, 0);
    }

    /**
     * Releases the held reference before taking one on the new texture; passing null leaves no
     * texture.
     */
    SceneObject setForegroundTexture(TextureCache.Texture texture) {
        if (WeatherUtils.sVerboseRenderer)
            Log.i("WeatherEffect", "SceneObject.setForegroundTexture(" + texture + ")");
        releaseForegroundTexture();
        mForegroundTexture = texture;
        if (mForegroundTexture != null)
            mForegroundTexture.addRef();
        return this;
    }

    SceneObject setForegroundTexturePosition(float x, float y) {
        mForegroundTexturePosition.x = x;
        mForegroundTexturePosition.y = y;
        return this;
    }

    SceneObject setForegroundTextureScale(float x, float y) {
        mForegroundTextureScale.x = x;
        mForegroundTextureScale.y = y;
        return this;
    }

    /**
     * Keeps the aspect ratio: 400x200 with height 100 becomes 200x100. If the current height is
     * not positive, both sides become 0, so a resolution must be set first.
     */
    protected SceneObject setIntrinsicHeight(float height) {
        if (WeatherUtils.sDebugRenderer)
            Log.i("WeatherEffect", "SceneObject.setIntrinsicHeight("
                    + "mIntrinsicResolution: " + mIntrinsicResolution
                    + ", height: " + height + "){");
        if (mIntrinsicResolution.y > 0) {
            mIntrinsicResolution.x = mIntrinsicResolution.x * height / mIntrinsicResolution.y;
            mIntrinsicResolution.y = height;
        } else {
            mIntrinsicResolution.x = 0;
            mIntrinsicResolution.y = 0;
        }
        if (WeatherUtils.sDebugRenderer)
            Log.i("WeatherEffect", "} SceneObject.setIntrinsicHeight()"
                    + " => mIntrinsicResolution: " + mIntrinsicResolution);
        return this;
    }

    /**
     * Sets both sides with no aspect ratio kept; the log label reads setResolution.
     */
    protected SceneObject setIntrinsicResolution(float width, float height) {
        if (WeatherUtils.sDebugRenderer)
            Log.i("WeatherEffect", "SceneObject.setResolution(" + width + "x" + height + ")");
        mIntrinsicResolution.x = width;
        mIntrinsicResolution.y = height;
        return this;
    }

    /**
     * Keeps the aspect ratio: 400x200 with width 100 becomes 100x50. If the current width is not
     * positive, both sides become 0.
     */
    protected SceneObject setIntrinsicWidth(float width) {
        if (WeatherUtils.sDebugRenderer)
            Log.i("WeatherEffect", "SceneObject.setIntrinsicWidth(" + mName + ", "
                    + "mIntrinsicResolution: " + mIntrinsicResolution
                    + ", width: " + width + "){");
        if (mIntrinsicResolution.x > 0) {
            mIntrinsicResolution.y = mIntrinsicResolution.y * width / mIntrinsicResolution.x;
            mIntrinsicResolution.x = width;
        } else {
            mIntrinsicResolution.y = 0;
            mIntrinsicResolution.x = 0;
        }
        if (WeatherUtils.sDebugRenderer)
            Log.i("WeatherEffect", "} SceneObject.setIntrinsicWidth()"
                    + " => mIntrinsicResolution: " + mIntrinsicResolution);
        return this;
    }

    /**
     * Builds translate * rotate * scale, so vertices are scaled first, then rotated, then moved to
     * the area center. A vertex at x = 1 lands width/2 right of the center, and y is negated to
     * flip the vertical axis. The z scale of 0 flattens depth, and the angle is negated before
     * rotation.
     */
    protected void setModelMatrixUniform(RectF area) {
        final float width = area.right - area.left,
                height = area.bottom - area.top;
        Matrix.setIdentityM(mModelMatrix, 0);
        Matrix.translateM(mModelMatrix, 0,
                (area.right + area.left) / 2,
                (area.bottom + area.top) / 2,
                0f);
        if (mRotationAngle != 0)
            Matrix.rotateM(mModelMatrix, 0, -mRotationAngle, 0f, 0f, 1f);
        if (mAutomaticMeshScale)
            Matrix.scaleM(mModelMatrix, 0, 0.5f * width, -0.5f * height, 0f);
        GLES20.glUniformMatrix4fv(mActiveProgram.getUniformLocation("uModelMatrix"),
                1, false, mModelMatrix, 0);
        WeatherUtils.checkGlError();
    }

    /**
     * Clamps to [0, 1]: 1.5 becomes 1 and -0.2 becomes 0.
     */
    protected SceneObject setParallaxIntensity(float intensity) {
        mParallaxIntensity = Math.max(0f, Math.min(1f, intensity));
        return this;
    }

    /**
     * In compensation mode the first call stores the offsets as compensation and zeroes the pixel
     * offsets, so the object starts unshifted. After that, each axis with compensation left
     * applies only half of any move against the compensation's sign, capped by what remains.
     * Example: first x = 100 gives comp 100, px 0; then x = 60 is a move of -40, applied as -20,
     * giving comp 80, px -20. Once an axis's compensation reaches exactly 0, that axis takes the
     * raw value. Ratios are stored in every mode.
     */
    SceneObject setParallaxOffsets(float xPx, float yPx, float xRatio, float yRatio) {
        if (mStartWithNullParallaxOffsets) {
            if (mParallaxCompensationOffsetsPx == null) {
                mParallaxCompensationOffsetsPx = new PointF(xPx, yPx);
                mParallaxOffsetsPx.x = 0;
                mParallaxOffsetsPx.y = 0;
            } else {
                if (mParallaxCompensationOffsetsPx.x != 0) {
                    float xMove = xPx - mPrevParallaxOffsetsPx.x;
                    if (mParallaxCompensationOffsetsPx.x * xMove < 0) {
                        xMove = Math.signum(xMove)
                                * Math.min(
                                Math.abs(xMove / 2),
                                Math.abs(mParallaxCompensationOffsetsPx.x));
                        mParallaxCompensationOffsetsPx.x += xMove;
                        mParallaxOffsetsPx.x += xMove;
                    } else
                        mParallaxOffsetsPx.x += xMove;
                } else
                    mParallaxOffsetsPx.x = xPx;
                if (mParallaxCompensationOffsetsPx.y != 0) {
                    float yMove = yPx - mPrevParallaxOffsetsPx.y;
                    if (mParallaxCompensationOffsetsPx.y * yMove < 0) {
                        yMove = Math.signum(yMove)
                                * Math.min(
                                Math.abs(yMove / 2),
                                Math.abs(mParallaxCompensationOffsetsPx.y));
                        mParallaxCompensationOffsetsPx.y += yMove;
                        mParallaxOffsetsPx.y += yMove;
                    } else
                        mParallaxOffsetsPx.y += yMove;
                } else
                    mParallaxOffsetsPx.y = yPx;
            }
            // Logs only when parallax is enabled and verbose parallax logging is on.
            if (mParallaxEnabled)
                if (WeatherUtils.sVerboseParallax)
                    Log.i("WeatherEffect", "SceneObject.setParallaxOffsets("
                            + mName + ", "
                            + "new px offsets: " + xPx + ", " + yPx
                            + ")"
                            + " => mParallaxCompensationOffsetsPx: " + mParallaxCompensationOffsetsPx
                            + ", mParallaxOffsetsPx : " + mParallaxOffsetsPx);
            // Recorded after the deltas are computed, so the next call measures movement from this
            // call's raw input.
            mPrevParallaxOffsetsPx.x = xPx;
            mPrevParallaxOffsetsPx.y = yPx;
        } else {
            mParallaxOffsetsPx.x = xPx;
            mParallaxOffsetsPx.y = yPx;
        }
        mParallaxOffsetsRatio.x = xRatio;
        mParallaxOffsetsRatio.y = yRatio;
        return this;
    }

    /**
     * Keeps z and reprojects x and y.
     */
    SceneObject setPosition3D(float x, float y) {
        mPosition3D.x = x;
        mPosition3D.y = y;
        updatePosition2D();
        return this;
    }

    /**
     * Angle in degrees around Z, applied negated by setModelMatrixUniform.
     */
    protected SceneObject setRotation(float angle) {
        mRotationAngle = angle;
        return this;
    }

    /**
     * Builds the matrix in the shared scratch array. It translates to the visible-area center in
     * texture-normalized units, optionally multiplies by initialMatrix, scales by area size over
     * texture size, then applies the optional scale and rotation and a -0.5 shift. Example: a
     * 512-px texture with center 256 and width 256 gives 0.5 + 0.5 * (u - 0.5), mapping u in [0,
     * 1] to [0.25, 0.75]. The uniform is skipped when no program is active.
     */
    protected void setTexCoordsMatrixUniform(String uniformName, TextureCache.Texture texture, float[] initialMatrix, PointF scale, float rotationAngle, RectF visibleArea) {
        final float texSizeX = texture.getWidth(),
                texSizeY = texture.getHeight();
        float[] matrix = mTmpTexCoordsMatrix;

        // Initial matrix
        Matrix.setIdentityM(matrix, 0);
        Matrix.translateM(matrix, 0, 1.f * visibleArea.centerX() / texSizeX, 1.f * visibleArea.centerY() / texSizeY, 0.f);
        if (initialMatrix != null) {
            // Android's Matrix.multiplyMM gives undefined results if the output overlaps an input,
            // so the product goes into the second scratch array.
            Matrix.multiplyMM(mTmpTexCoordsMatrix2, 0, matrix, 0, initialMatrix, 0);
            matrix = mTmpTexCoordsMatrix2;
        }

        // Scale to visible area
        Matrix.scaleM(matrix, 0, 1.f * visibleArea.width() / texSizeX, 1.f * visibleArea.height() / texSizeY, 0.f);

        // Scale
        if (scale != null)
            Matrix.scaleM(matrix, 0, scale.x, scale.y, 0.f);

        // Rotate
        if (rotationAngle != 0f)
            Matrix.rotateM(matrix, 0, rotationAngle, 0.0f, 0.0f, 1.0f);

        // Translate back to origin
        Matrix.translateM(matrix, 0, -0.5f, -0.5f, 0f);
        if (mActiveProgram != null)
            GLES20.glUniformMatrix4fv(mActiveProgram.getUniformLocation(uniformName),
                    1, false, matrix, 0);
    }

    /**
     * Only stores the flag; isVisible is its only reader in this class.
     */
    protected SceneObject setVisible(boolean visible) {
        mVisible = visible;
        return this;
    }

    /**
     * Allocates the rectangle once and reuses it on later calls; no shown setter sets it back to
     * null.
     */
    SceneObject setVisibleArea(float left, float top, float right, float bottom) {
        if (mVisibleArea == null)
            mVisibleArea = new RectF();
        mVisibleArea.left = left;
        mVisibleArea.top = top;
        mVisibleArea.right = right;
        mVisibleArea.bottom = bottom;
        return this;
    }

    /**
     * Reprojects the 2D position. It also changes pixel-mode parallax, which is multiplied by z.
     */
    SceneObject setZ(float z) {
        mPosition3D.z = z;
        updatePosition2D();
        return this;
    }

    /**
     * Takes effect at the next setParallaxOffsets call made while no compensation is stored; that
     * call is treated as the first.
     */
    SceneObject startWithNullParallaxOffsets() {
        mStartWithNullParallaxOffsets = true;
        return this;
    }

    @Override
    public String toString() {
        return "SceneObject { " + mName + ", z: " + mPosition3D.z + " }";
    }

    void updateState(long ms_since_start) {
    }

    /**
     * Switches both parallax getters to ratio mode; no shown method switches back to pixel mode.
     */
    SceneObject useParallaxRatio(float widthPx, float heightPx) {
        Log.i("WeatherEffect", "SceneObject.useParallaxRatio(" + widthPx + "x" + heightPx + ")");
        mParallaxRatioEnabled = true;
        mParallaxRatioExtent.x = widthPx;
        mParallaxRatioExtent.y = heightPx;
        return this;
    }

    /**
     * Must be called before bindTexture or the uniform setters in this class, which read
     * mActiveProgram.
     */
    protected void useProgram(ProgramCache.Program program) {
        mActiveProgram = program;
        mRenderer.useProgram(mActiveProgram);
        WeatherUtils.checkGlError();
    }

    /**
     * Only stores the flag; in this class it is read only by usesWallpaperOffsets.
     */
    protected SceneObject useWallpaperOffsets(boolean doUseWallpaperOffsets) {
        mUseWallpaperOffsets = doUseWallpaperOffsets;
        return this;
    }

    boolean usesWallpaperOffsets() {
        return mUseWallpaperOffsets;
    }

    /**
     * Sets all three coordinates before reprojecting, so the projection uses the new depth.
     */
    SceneObject setPosition3D(float x, float y, float z) {
        mPosition3D.x = x;
        mPosition3D.y = y;
        mPosition3D.z = z;
        updatePosition2D();
        return this;
    }

    /**
     * Computes the clipped on-screen area into mTmpRectF, overwriting it, and uploads the model
     * matrix for it.
     */
    protected void setModelMatrixUniform() {
        getScreenVisibleIntersection(mTmpRectF);
        setModelMatrixUniform(mTmpRectF);
    }

    protected void setBackgroundTexCoordsMatrixUniform() {
        getScreenVisibleIntersection(mTmpRectF);
        setBackgroundTexCoordsMatrixUniform(mTmpRectF);
    }

    protected void setForegroundTexCoordsMatrixUniform() {
        getScreenVisibleIntersection(mTmpRectF);
        setForegroundTexCoordsMatrixUniform(mTmpRectF);
    }

    /**
     * Same as the full form with no initial matrix.
     */
    protected void setTexCoordsMatrixUniform(String uniformName, TextureCache.Texture texture, PointF scale, float rotationAngle, RectF visibleArea) {
        setTexCoordsMatrixUniform(uniformName, texture, null, scale, rotationAngle, visibleArea);
    }

    /**
     * Same as the full form with no initial matrix, no extra scale and no rotation.
     */
    protected void setTexCoordsMatrixUniform(String uniformName,
                              TextureCache.Texture texture,
                              RectF visibleArea) {
        setTexCoordsMatrixUniform(uniformName, texture,
                null, 0f, visibleArea);
    }
}
