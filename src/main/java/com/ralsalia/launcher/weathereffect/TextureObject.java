/*
 * Draws one textured quad per frame as a scene object, optionally cropped by a mask texture,
 * progressively masked, tinted by an overlay color or drawn with brightness as alpha. The enable
 * and set methods store flags and textures and return this for chaining; render() then picks a GL
 * program from those flags, sends the uniforms, binds the textures and draws a shared 1x1 mesh.
 * The program is chosen only when none is cached, and only setBlendMode with a different mode
 * clears it, so the flags that select it must be set before the first render or before such a
 * change. setTexCoordsMatrix maps the on-screen part of the object to the matching region of the
 * texture.
 */
package com.ralsalia.launcher.weathereffect;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.util.Log;

class TextureObject
    extends SceneObject {

    protected TextureCache.Texture mTexture;
    protected TextureCache.Texture mMaskTexture;
    /**
     * Read only by render() when it picks a program; turning it on after mTextureProgram is set
     * has no effect until setBlendMode clears the cached program.
     */
    protected boolean mUseProgressiveMasking = false;
    protected boolean mUseMonochromeProgressiveMasking = false;

    private MeshCache.Mesh mMesh;
    private ProgramCache.Program mTextureProgram;
    /**
     * RGBA color sent as uColor; only enableMonochromeProgressiveMasking fills it.
     */
    private float[] mColor = new float[4];
    private RectF mMaskTextureRect = new RectF();
    private PointF mFlip = new PointF(1f, 1f);
    private RectF mTextureRect = new RectF();
    private boolean mBrightnessIsAlpha = false;
    private boolean mUseOverlayColor = false;
    private float[] mOverlayColor = new float[4];
    /**
     * Scratch buffer that lets render() send the intensity-scaled overlay color without allocating
     * on each frame.
     */
    private float[] mTmpOverlayColor = new float[4];
    private float mOverlayColorIntensity = 0f;
    private float mTextureRotation = 0f;

    TextureObject(WeatherRenderer renderer, String name, float zScaleFactor) {
        super(renderer, name, zScaleFactor);
    }

    @Override
    void destroy() {
        if (WeatherUtils.sDebugRenderer) {
            Log.i("WeatherEffect", "TextureObject.destroy(){");
        }
        // Each field takes the value releaseTexture returns, so later checks such as mMaskTexture
        // != null in render() see that value.
        mTexture = releaseTexture(mTexture);
        mMaskTexture = releaseTexture(mMaskTexture);
        super.destroy();
        if (WeatherUtils.sDebugRenderer) {
            Log.i("WeatherEffect", "} TextureObject.destroy()");
        }
    }

    protected TextureObject enableMonochromeProgressiveMasking(int color) {
        mUseMonochromeProgressiveMasking = true;
        WeatherUtils.colorIntegerToFloatArray(color, mColor);
        return this;
    }

    protected TextureObject enableProgressiveMasking() {
        mUseProgressiveMasking = true;
        return this;
    }

    protected TextureObject enableRandomFlipping() {
        // Each axis factor is the sign of a value drawn from [-0.5, 0.5), so each axis is mirrored
        // with even odds; mFlip feeds both the texture and the mask coordinate matrices.
        mFlip.x = (float)Math.signum(Math.random() - 0.5);
        mFlip.y = (float)Math.signum(Math.random() - 0.5);
        if (WeatherUtils.sDebugRenderer) {
            Log.i("WeatherEffect", "TextureObject.enableRandomFlipping()"
                + " => mFlip: " + mFlip);
        }
        return this;
    }

    @Override
    void render() {
        if (WeatherUtils.sVerboseRenderer) {
            Log.i("WeatherEffect", "TextureObject.render(" + mName + "){");
        }
        // Only one program is chosen even when several flags are set, in a fixed order: monochrome
        // progressive masking, then progressive masking, then a mask texture, then brightness as
        // alpha, then overlay color, else the plain program.
        if (mTextureProgram == null) {
            if (mUseMonochromeProgressiveMasking) {
                mTextureProgram = mRenderer.mProgramCache
                    .getTextureWithMonochromeProgressiveMaskingProgram(mContext);
            } else if (mUseProgressiveMasking) {
                mTextureProgram = mRenderer.mProgramCache
                    .getTextureWithProgressiveMaskingProgram(mContext);
            } else if (mMaskTexture != null) {
                mTextureProgram = mRenderer.mProgramCache
                    .getTextureWithMaskingProgram(mContext);
            } else if (mBrightnessIsAlpha) {
                mTextureProgram = mRenderer.mProgramCache
                    .getTextureBrightnessIsAlphaProgram(mContext);
            } else if (mUseOverlayColor) {
                mTextureProgram = mRenderer.mProgramCache
                    .getTextureWithOverlayColorProgram(mContext);
            } else {
                mTextureProgram = mRenderer.mProgramCache.getTextureProgram(mContext);
            }
        }
        useProgram(mTextureProgram);
        if (mMesh == null) {
            mMesh = mRenderer.mMeshCache.getMesh(1, 1);
        }
        setModelMatrixUniform();
        if (mUseOverlayColor) {
            for (int i = 0; i < 4; ++i) {
                // Intensity scales all four channels, alpha included: color (1, 0.5, 0, 1) at
                // intensity 0.5 gives (0.5, 0.25, 0, 0.5).
                mTmpOverlayColor[i] = mOverlayColor[i]*mOverlayColorIntensity;
            }
            GLES20.glUniform4fv(mActiveProgram.getUniformLocation("uOverlayColor"), 1,
                mTmpOverlayColor, 0);
        }
        setTexCoordsMatrix();
        // The object's alpha is sent as the effect intensity uniform.
        GLES20.glUniform1f(mActiveProgram.getUniformLocation("uEffectIntensity"), getAlpha());
        if (mUseMonochromeProgressiveMasking) {
            GLES20.glUniform4fv(mActiveProgram.getUniformLocation("uColor"), 1, mColor, 0);
        }
        // The main texture uses unit 0 and the mask uses unit 1.
        bindTexture(mTexture, "sTexture", 0);
        if (mMaskTexture != null) {
            // The mask rect spans the whole mask texture, so the mask is not cropped to the
            // visible area as the main texture is, though it shares the same flip and rotation.
            mMaskTextureRect.left = 0f;
            mMaskTextureRect.top = 0f;
            mMaskTextureRect.right = mMaskTexture.getWidth();
            mMaskTextureRect.bottom = mMaskTexture.getHeight();
            setTexCoordsMatrixUniform("uMaskTexCoordsMatrix", mMaskTexture, mFlip,
                mTextureRotation, mMaskTextureRect);
            bindTexture(mMaskTexture, "sMaskTexture", 1);
        }
        drawTriangles(mMesh);
        if (WeatherUtils.sVerboseRenderer) {
            Log.i("WeatherEffect", "} TextureObject.render()");
        }
    }

    @Override
    protected SceneObject setBlendMode(WeatherRenderer.BlendMode mode) {
        // A changed mode clears the cached program, so render() selects one again on the next
        // frame.
        if (mode != mBlendMode) {
            mTextureProgram = null; // force program update
        }
        super.setBlendMode(mode);
        return this;
    }

    protected TextureObject setBrightnessIsAlphaMode() {
        mBrightnessIsAlpha = true;
        return this;
    }

    TextureObject setNormalMapMaskTexture(TextureCache.Texture texture) {
        if (WeatherUtils.sDebugRenderer) {
            Log.i("WeatherEffect", "TextureObject.setMaskTexture(" + texture + ")");
        }
        updateTexture(mMaskTexture, texture);
        mMaskTexture = texture;
        return this;
    }

    TextureObject setOverlayColor(float[] color) {
        if (WeatherUtils.sDebugRenderer) {
            Log.i("WeatherEffect", "TextureObject.setOverlayColor()");
        }
        mUseOverlayColor = true;
        // Copies exactly four floats, so color must hold at least four entries; later changes to
        // the caller's array do not reach this object.
        System.arraycopy(color, 0, mOverlayColor, 0, mOverlayColor.length);
        return this;
    }

    TextureObject setOverlayColorIntensity(float intensity) {
        // Setting only an intensity also turns the overlay on, with whatever color was set before,
        // or all zeros if none was.
        mUseOverlayColor = true;
        mOverlayColorIntensity = intensity;
        return this;
    }

    protected void setTexCoordsMatrix() {
        RectF visible = mTmpRectF;
        getScreenVisibleIntersection(visible);
        // left and top are the object's top-left corner: its center position minus half its actual
        // size.
        float left = getActualPositionX() - getActualWidth2D()/2f;
        float top = getActualPositionY() - getActualHeight2D()/2f;
        // texture visible rect
        mTextureRect.left = mTexture.getWidth()*(visible.left - left)/getActualWidth2D();
        mTextureRect.right = mTexture.getWidth()*(visible.right - left)/getActualWidth2D();
        mTextureRect.top = mTexture.getHeight()*(visible.top - top)/getActualHeight2D();
        mTextureRect.bottom = mTexture.getHeight()*(visible.bottom - top)/getActualHeight2D();
        // update shader variable
        setTexCoordsMatrixUniform("uTexCoordsMatrix", mTexture, mFlip, mTextureRotation,
            mTextureRect);
    }

    TextureObject setTexture(TextureCache.Texture texture) {
        // The intrinsic resolution follows the texture's size, or 0x0 when the texture is null.
        updateTexture(mTexture, texture);
        mTexture = texture;
        if (mTexture != null) {
            mIntrinsicResolution.x = mIntrinsicResolution.x = mTexture.getWidth();
            mIntrinsicResolution.y = mIntrinsicResolution.y = mTexture.getHeight();
        } else {
            mIntrinsicResolution.x = mIntrinsicResolution.y = 0;
            mIntrinsicResolution.y = mIntrinsicResolution.x = 0;
        }
        return this;
    }

    protected TextureObject setTextureRotation(float rad) {
        Log.i("WeatherEffect", "TextureObject.setTextureRotation(" + rad + ")");
        mTextureRotation = rad;
        return this;
    }

    @Override
    public String toString() {
        return "TextureObject { " + mName + ", z: " + mPosition3D.z + " }";
    }
}
