/*
 * Draws an accumulated-snow layer as one quad whose shader blends a blurred snow base texture,
 * supplied by the caller, with two fractal noise textures picked by the object's alpha. render
 * loads the noise textures, the shader program and the 1x1 mesh on first use. It then derives the
 * smoothing, mix and threshold uniforms from alpha and draws. The base texture is
 * reference-counted: setBlurredSnowBaseTexture takes a reference, and a non-null texture must be
 * set before render because render reads its size. destroy releases the base and noise textures
 * before the parent's cleanup runs.
 */
package com.ralsalia.launcher.weathereffect;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.util.Log;

import com.ralsalia.launcher.R;

class AccumulatedSnowObject extends SceneObject {
    /**
     * Holds one reference, taken in setBlurredSnowBaseTexture and dropped when the texture is
     * replaced or the object is destroyed.
     */
    protected TextureCache.Texture mBlurredSnowBaseTexture;
    private ProgramCache.Program mAccumulatedSnowProgram;
    private MeshCache.Mesh mMesh;
    /**
     * Loaded lazily by render; null means the textures are not loaded yet or were released, so the
     * next render loads them again.
     */
    protected TextureCache.Texture[] mFractalNoiseTextures;

    /**
     * Eleven noise stages in ascending order; render binds two neighbouring entries chosen by
     * effect intensity, so the order matters.
     */
    private int[] mFractalNoiseResources = {
            R.drawable.weather_effect_fractal_noise_000,
            R.drawable.weather_effect_fractal_noise_010,
            R.drawable.weather_effect_fractal_noise_020,
            R.drawable.weather_effect_fractal_noise_030,
            R.drawable.weather_effect_fractal_noise_040,
            R.drawable.weather_effect_fractal_noise_050,
            R.drawable.weather_effect_fractal_noise_060,
            R.drawable.weather_effect_fractal_noise_070,
            R.drawable.weather_effect_fractal_noise_080,
            R.drawable.weather_effect_fractal_noise_090,
            R.drawable.weather_effect_fractal_noise_100,
    };

    private RectF mBlurredSnowBaseTextureRect = new RectF();
    private RectF mFractalNoiseTextureRect = new RectF();
    /**
     * Random offset into the first noise texture, chosen again on each load so the repeating noise
     * starts at a different spot.
     */
    private PointF mFractalNoiseTexturePosition = new PointF();
    private float [] mShadowTexOffsetScale = new float[2];
    private float mColorGradingIntensity = 1f;

    /**
     * Scales both blur thresholds in render and is also sent to the shader as uNormalizeGradient.
     */
    private float mBlurNormalizationCoef = 1f;

    // Tuning coefficients
    private float mBlackFractalMargin = 0.1f;
    /**
     * The two margins keep effect intensity away from both ends of the noise stages: it runs from
     * 0.1 at alpha 0 to 0.85 at alpha 1.
     */
    private float mWhiteFractalMargin = 0.15f;

    AccumulatedSnowObject(WeatherRenderer renderer, String name, float weight) {
        super(renderer, name, weight);
    }

    private void initFractalNoiseTextures() {
        Log.i("WeatherEffect", "AccumulatedSnowObject.initFractalNoiseTextures(){");
        // Each texture is cached under a name carrying its index and uses repeat wrapping, so the
        // shifted noise rectangle in render may run past the texture edge.
        mFractalNoiseTextures = new TextureCache.Texture[mFractalNoiseResources.length];
        for (int i = 0; i < mFractalNoiseResources.length; i++) {
            mFractalNoiseTextures[i] = mRenderer.mTextureCache.getTexture(
                    "fractal-noise-" + i,
                    mContext,
                    mFractalNoiseResources[i],
                    TextureCache.WrapMode.REPEAT,
                    TextureCache.FilteringMode.NEAREST
            );
        }

        mFractalNoiseTexturePosition.x = (float) Math.random() * mFractalNoiseTextures[0].getWidth();
        mFractalNoiseTexturePosition.y = (float) Math.random() * mFractalNoiseTextures[0].getHeight();

        Log.i("WeatherEffect", "} AccumulatedSnowObject.initFractalNoiseTextures()");
    }

    private void releaseBlurredSnowBaseTexture() {
        Log.i("WeatherEffect", "AccumulatedSnowObject.releaseBlurredSnowBaseTexture(" + mBlurredSnowBaseTexture + ")");
        if (mBlurredSnowBaseTexture != null) {
            mBlurredSnowBaseTexture.release();
            mBlurredSnowBaseTexture = null;
        }
    }

    private void releaseFractalNoiseTextures() {
        Log.i("WeatherEffect", "AccumulatedSnowObject.releaseFractalNoiseTextures()");
        if (mFractalNoiseTextures != null) {
            // Loops by resource count, which equals the array length set in
            // initFractalNoiseTextures; nulling the array afterwards makes render reload the
            // textures.
            for (int i = 0; i < mFractalNoiseResources.length; i++) {
                mFractalNoiseTextures[i].release();
            }
            mFractalNoiseTextures = null;
        }
    }

    @Override
    void destroy() {
        if (WeatherUtils.sDebugRenderer) Log.i("WeatherEffect", "AccumulatedSnowObject.destroy(){");
        releaseBlurredSnowBaseTexture();
        releaseFractalNoiseTextures();
        super.destroy();
        if (WeatherUtils.sDebugRenderer) Log.i("WeatherEffect", "} AccumulatedSnowObject.destroy()");
    }

    @Override
    void render() {
        if (WeatherUtils.sVerboseRenderer) Log.i("WeatherEffect", "AccumulatedSnowObject.render(" + mName + "){");

        // Noise textures, program and mesh are each fetched once and then kept for later frames.
        if (mFractalNoiseTextures == null) {
            initFractalNoiseTextures();
        }

        if (mAccumulatedSnowProgram == null) {
            mAccumulatedSnowProgram = mRenderer.mProgramCache.getAccumulatedSnowProgram(mContext);
        }
        useProgram(mAccumulatedSnowProgram);

        if (mMesh == null) {
            mMesh = mRenderer.mMeshCache.getMesh(1, 1);
        }

        setModelMatrixUniform();

        // The base rectangle covers the whole base texture, from its origin to its full width and
        // height.
        mBlurredSnowBaseTextureRect.left = 0;
        mBlurredSnowBaseTextureRect.top = 0;
        mBlurredSnowBaseTextureRect.right = mBlurredSnowBaseTexture.getWidth();
        mBlurredSnowBaseTextureRect.bottom = mBlurredSnowBaseTexture.getHeight();
        setTexCoordsMatrixUniform("uBlurredSnowBaseTexCoordsMatrix", mBlurredSnowBaseTexture, mBlurredSnowBaseTextureRect);

        mFractalNoiseTextureRect.left = mFractalNoiseTexturePosition.x;
        mFractalNoiseTextureRect.top = mFractalNoiseTexturePosition.y;
        // The noise rectangle starts at the random offset and spans the object's 2D size scaled by
        // 480 over the display density.
        mFractalNoiseTextureRect.right = mFractalNoiseTextureRect.left + getActualWidth2D() * 480f / WeatherUtils.getDisplayDensity(mContext);
        mFractalNoiseTextureRect.bottom = mFractalNoiseTexturePosition.y + getActualHeight2D() * 480f / WeatherUtils.getDisplayDensity(mContext);
        setTexCoordsMatrixUniform("uFractalNoiseTexCoordsMatrix", mFractalNoiseTextures[0], mFractalNoiseTextureRect);

        // Five base-texture rows expressed in texture coordinates; for example, a base texture 500
        // pixels high gives 0.01.
        GLES20.glUniform1f(mActiveProgram.getUniformLocation("uBlurredSnowBaseTexCoordsOffset"), 5f / mBlurredSnowBaseTexture.getHeight());

        float alpha = getAlpha();
        float effectIntensity;

        int minFractalNoiseTextureIndex;
        int maxFractalNoiseTextureIndex;
        float fractalNoiseTextureMix;

        // Maps alpha 0..1 onto 0.1..0.85. For example, alpha 0.5 gives about 0.475, which over ten
        // steps is 4.75, so stages 4 and 5 are bound with a mix of about 0.75.
        effectIntensity = mBlackFractalMargin + (1f - mBlackFractalMargin - mWhiteFractalMargin) * alpha;

        minFractalNoiseTextureIndex = (int) Math.floor((mFractalNoiseTextures.length - 1) * effectIntensity);
        maxFractalNoiseTextureIndex = (int) Math.ceil((mFractalNoiseTextures.length - 1) * effectIntensity);
        // When the scaled intensity falls on a whole number, floor and ceiling agree, so the same
        // stage is bound twice and the mix is zero.
        if (minFractalNoiseTextureIndex != maxFractalNoiseTextureIndex) {
            fractalNoiseTextureMix = effectIntensity * (mFractalNoiseTextures.length - 1) - minFractalNoiseTextureIndex;
        } else {
            // Exact fractal noise texture selected by effectIntensity
            // We use the first one for mix
            fractalNoiseTextureMix = 0f;
        }

        // Smoothing rises from 0.05 at alpha 0 to 0.2 at alpha 0.5, then falls back to 0.15 at
        // alpha 1.
        float accumulatedSnowSmoothing = 0.5f * alpha * (1 - 0.8f * alpha) + 0.05f;
        GLES20.glUniform1f(mActiveProgram.getUniformLocation("uAccumulatedSnowSmoothing"), accumulatedSnowSmoothing);
        GLES20.glUniform1f(mActiveProgram.getUniformLocation("uFractalNoiseMix"), fractalNoiseTextureMix);

        float shadowPaddingMm = 1.f;
        mShadowTexOffsetScale[0] = 0;
        // One millimetre of shadow padding as a fraction of the object's height; the x offset
        // stays zero.
        mShadowTexOffsetScale[1] = WeatherUtils.mmToPx(shadowPaddingMm) * 1.f / getActualHeight2D();
        GLES20.glUniform2fv(mActiveProgram.getUniformLocation("uShadowTexOffsetScale"), 1, mShadowTexOffsetScale, 0);

        // Units 0 to 3 hold the base texture, the two selected noise stages and the middle stage,
        // index 5 of 11, as a fixed third input.
        bindTexture(mBlurredSnowBaseTexture, "sBlurredSnowBaseTexture", 0);
        bindTexture(mFractalNoiseTextures[minFractalNoiseTextureIndex], "sFractalNoiseTexture1", 1);
        bindTexture(mFractalNoiseTextures[maxFractalNoiseTextureIndex], "sFractalNoiseTexture2", 2);
        bindTexture(mFractalNoiseTextures[mFractalNoiseTextures.length / 2], "sFractalNoiseTexture3", 3);
        GLES20.glUniform1f(mActiveProgram.getUniformLocation("uColorGradingIntensity"), mColorGradingIntensity);

        float minNoiseThreshold;
        float maxNoiseThreshold;

        float mediumAlpha = alpha * 2f;
        float mediumAlphaPower2 = mediumAlpha * mediumAlpha;
        // The threshold decays as exp(-(2*alpha)^2): the full coefficient at alpha 0, about 0.37
        // of it at alpha 0.5 and about 0.018 of it at alpha 1.
        float blurThreshold = mBlurNormalizationCoef * (float) Math.exp(-mediumAlphaPower2);
        // The minimum fractal noise threshold value when snow appears on the main app surface
        float darkAlphaCoef = 1.0f;
        // The maximum fractal noise threshold value when snow what's really accumulated
        float lightAlphaCoef = 1.1f;
        // The floors keep the two thresholds apart at high alpha; for example, with coefficient 1
        // at alpha 1 the decayed 0.018 becomes 0.02 and 0.03.
        minNoiseThreshold = Math.max(0.02f, darkAlphaCoef * blurThreshold);
        maxNoiseThreshold = Math.max(0.03f, blurThreshold * lightAlphaCoef);

        GLES20.glUniform1f(mActiveProgram.getUniformLocation("uMinBlurThreshold"), minNoiseThreshold);
        GLES20.glUniform1f(mActiveProgram.getUniformLocation("uMaxBlurThreshold"), maxNoiseThreshold);
        GLES20.glUniform1f(mActiveProgram.getUniformLocation("uNormalizeGradient"), mBlurNormalizationCoef);

        drawTriangles(mMesh);
        if (WeatherUtils.sVerboseRenderer) Log.i("WeatherEffect", "} AccumulatedSnowObject.render()");
    }

    /**
     * The setters return this so that calls can be chained while the object is being set up.
     */
    protected AccumulatedSnowObject setBlurNormalizationCoef(float blurNormalizationCoef) {
        mBlurNormalizationCoef = blurNormalizationCoef;
        return this;
    }

    /**
     * Drops the reference on the previous base texture, then takes one on the new texture; passing
     * null only clears it.
     */
    AccumulatedSnowObject setBlurredSnowBaseTexture(TextureCache.Texture blurredSnowBaseTexture) {
        Log.i("WeatherEffect", "AccumulatedSnowObject.setBlurredSnowBaseTexture(" + blurredSnowBaseTexture + ")");
        releaseBlurredSnowBaseTexture();
        mBlurredSnowBaseTexture = blurredSnowBaseTexture;
        if (mBlurredSnowBaseTexture != null) {
            mBlurredSnowBaseTexture.addRef();
        }
        return this;
    }

    protected AccumulatedSnowObject setColorGradingIntensity(float colorGradingIntensity) {
        mColorGradingIntensity = colorGradingIntensity;
        return this;
    }

    @Override
    public String toString() {
        return "AccumulatedSnowObject { " + mName + ", z: " + mPosition3D.z + " }";
    }
}
