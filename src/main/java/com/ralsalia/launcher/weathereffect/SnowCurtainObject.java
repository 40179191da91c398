/*
 * Renders a curtain of falling snow as a single mesh of textured quads, each quad carrying its
 * flake's starting data while the snow program receives time and motion values as uniforms. render
 * lazily loads a snow-flake atlas texture, builds the particle mesh on first use or after
 * setParticleCount, fetches the snow curtain program, then sets time, parallax and turbulence
 * uniforms and draws. setupParticles picks each flake's depth between mZClose and mZFar and
 * derives speed, size, color, alpha and atlas cell from it. The setters return the object for
 * chaining, and only setParticleCount forces the mesh to be rebuilt.
 */
package com.ralsalia.launcher.weathereffect;

import android.opengl.GLES20;
import android.util.Log;

import com.ralsalia.launcher.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

class SnowCurtainObject extends ParticleBaseObject
{
    private MeshCache.Mesh         mMesh;
    private ProgramCache.Program   mProgram;

    private TextureCache.Texture   mSnowFlakeAtlas;
    /**
     * Atlas grid as columns and rows, sent to the shader as uAtlasCells and used to split a cell
     * index into x and y.
     */
    private float[]                mSnowAtlasCells        = new float[2];
    private int                    mSnowAtlasCellCount    = 0;

    private int                    mParticleCount;
    /**
     * Cleared by setParticleCount so the next render rebuilds the mesh; the z, alpha and color
     * setters do not clear it, so their changes reach the mesh only after that rebuild.
     */
    private boolean                mParticlesReady        = false;

    private long                   mStartTimestamp;

    private float[]                mParallaxMovement      = new float[2];
    private float[]                mGlobalTurbulencePositionCoef = new float[2];
    private float[]                mGlobalTurbulenceCoef  = new float[2];

    private float                  mZClose                = 1.0f;
    private float                  mZFar                  = 0.0f;
    private float                  mAlphaClose;
    private float                  mAlphaFar;

    private float[]                mSnowColorClose        = { 1.0f, 1.0f, 1.0f, 1.0f };
    private float[]                mSnowColorFar          = { 1.0f, 1.0f, 1.0f, 1.0f };

    SnowCurtainObject(WeatherRenderer renderer, String name, float zCameraFactor)
    {
        super(renderer, name, zCameraFactor);

        disableMeshScale();
    }

    /**
     * The null check makes repeated calls harmless, and nulling the field lets render load the
     * atlas again.
     */
    private void releaseSnowFlakeAtlas()
    {
        Log.i("WeatherEffect", "SnowCurtainObject.releaseSnowFlakeAtlas(" + mSnowFlakeAtlas + ")");
        if (mSnowFlakeAtlas != null)
        {
            mSnowFlakeAtlas.release();
            mSnowFlakeAtlas = null;
        }
    }

    /**
     * Must run after the atlas fields are set, since the cell split divides by mSnowAtlasCells[0];
     * render sets them first.
     */
    private void setupParticles()
    {
        mParticlesReady = true;

        float quadVertices[][] = new float[][] { {-0.5f, -0.5f}, {-0.5f, 0.5f}, {0.5f, -0.5f}, {0.5f, 0.5f} };
        float minY = getActualPositionY() - getActualHeight2D() * 1.05f / 2.0f;

        // Four corners per particle, 22 floats per corner (2+3+2+3+4+2+2+1+1+1+1, matching the
        // attribute list below), 4 bytes per float.
        FloatBuffer floatBuffer = ByteBuffer.allocateDirect(mParticleCount * quadVertices.length * 22 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        float[] color = new float[4];

        float closeDistribution;
        float farDistribution;
        float xIntegral;
        float x2Integral;
        // F(r) = x2Integral*r² + xIntegral*r has a derivative running linearly from
        // closeDistribution to farDistribution, and closeFarFactor makes it integrate to 1, so F
        // maps 0..1 onto 0..1. Example: zCamera 2, zClose 1, zFar 0 gives amounts 1 and 2, factor
        // 2/3, xIntegral 2/3, x2Integral 1/3.
        float closeAmount = mZCamera - mZClose;
        float farAmount = mZCamera - mZFar;
        float closeFarFactor = 2.0f / (farAmount + closeAmount);
        closeDistribution = closeAmount * closeFarFactor;
        farDistribution = closeFarFactor * farAmount;
        xIntegral = closeDistribution;
        x2Integral = (farDistribution - closeDistribution) / 2.0f;
        Log.i("WeatherEffect", "closeAmount: " + closeAmount + ", farAmount: " + farAmount + ", closeDistribution: " + closeDistribution + ", farDistribution: " + farDistribution + ", xIntegral: " + xIntegral + ", x2Integral: " + x2Integral);

        for (int i = 0; i < mParticleCount; ++i)
        {
            float rand = (float)Math.random();
            // r = 0 gives 1 (far end), r = 1 gives 0 (close end); with the example above r = 0.5
            // gives 1 - (0.0833 + 0.3333) = 0.583, so z = 1 - 0.583 = 0.417.
            float zCloseToFar = 1.0f - (x2Integral * rand * rand + xIntegral * rand);

            float z = mZClose + (mZFar - mZClose) * zCloseToFar;

            // Spreads flakes over 1.5 widths centered on the object, so 0.25 width hangs past each
            // side.
            float initX = getActualPositionX() + (float)(Math.random() - 0.5) * 1.5f * getActualWidth2D();

            float vx = 0.0f;
            float vy = getZCorrection(WeatherUtils.mmToPx(15.0f), z, Math.random() * 0.25);

            float alpha = mAlphaClose + (mAlphaFar - mAlphaClose) * zCloseToFar;

            // Time to cover 1.2 heights at speed vy; a zero speed falls back to 60.
            float period = vy != 0.0f ? getActualHeight2D() * 1.2f / vy : 60.0f;
            // Offsets each flake's timing by a uniform random fraction of its own period.
            float timeBias = (float)Math.random() * period;

            float pointSize = getZCorrection(mBaseSnowFlakeSize, z, Math.random() * 0.5);
            // Integer cell in 0..count-1 stored as float; with the 2x2 atlas, cell 3 gives x 1, y
            // 1 and cell 2 gives x 0, y 1.
            float atlasCell = (int)(Math.random() * mSnowAtlasCellCount);
            float atlasCellX = atlasCell % mSnowAtlasCells[0];
            float atlasCellY = (float)Math.floor(atlasCell / mSnowAtlasCells[0]);

            float turbulenceCoefX = getZCorrection(WeatherUtils.mmToPx(20.0f), z);
            float turbulenceCoefY = getZCorrection(WeatherUtils.mmToPx(15.0f), z);

            float rx = (float)Math.random() - 0.5f;
            float ry = (float)Math.random() - 0.5f;
            float rz = (float)Math.random() - 0.5f;

            // Close-to-far color blend by the same depth fraction as alpha.
            for (int k = 0; k < 4; ++k)
                color[k] = mSnowColorClose[k] + (mSnowColorFar[k] - mSnowColorClose[k]) * zCloseToFar;

            if (i % 200 == 0)
            {
                Log.i("WeatherEffect", "Particle #" + i + ", rand: " + rand + ", zCloseToFar: " + zCloseToFar + ", depth: " + z + ", initPosition: " + initX + ", " + minY + ", " + z + ", , speed: " + vx + ", " + vy + ", , color: " + color[0] + ", " + color[1] + ", " + color[2] + ", " + color[3] + ", turbulenceCoef: " + turbulenceCoefX + ", " + turbulenceCoefY + ", atlasCell: " + atlasCellX + ", " + atlasCellY + ", pointSize: " + pointSize + ", alpha: " + alpha + ", period: " + period + ", timeBias: " + timeBias);
            }
            // All four corners repeat the same particle data and differ only in the corner offset
            // passed as aTexCoords.
            for (int j = 0; j < quadVertices.length; ++j)
            {
                floatBuffer.put(quadVertices[j][0]).put(quadVertices[j][1]);
                floatBuffer.put(initX).put(minY).put(z);
                floatBuffer.put(vx).put(vy);
                floatBuffer.put(rx).put(ry).put(rz);
                floatBuffer.put(color[0]).put(color[1]).put(color[2]).put(color[3]);
                floatBuffer.put(turbulenceCoefX).put(turbulenceCoefY);
                floatBuffer.put(atlasCellX).put(atlasCellY);
                floatBuffer.put(pointSize);
                floatBuffer.put(period);
                floatBuffer.put(alpha);
                floatBuffer.put(timeBias);
            }
        }
        // Rewinds so the mesh reads from the first float.
        floatBuffer.position(0);

        ShortBuffer shortBuffer = ByteBuffer.allocateDirect(mParticleCount * 6 * 2).order(ByteOrder.nativeOrder()).asShortBuffer();

        short position = 0;
        // Two triangles per quad sharing the diagonal p+1 to p+2; particle 1 has p = 4 and gives
        // 4,5,6,6,5,7.
        for (int i = 0; i < mParticleCount; ++i, position += 4)
            shortBuffer.put(position).put((short)(position + 1)).put((short)(position + 2)).put((short)(position + 2)).put((short)(position + 1)).put((short)(position + 3));
        shortBuffer.position(0);

        // Order and sizes must match the put sequence above, or every attribute after the first
        // mismatch reads the wrong floats.
        MeshCache.Mesh.AttributeList attributeList = new MeshCache.Mesh.AttributeList();
        attributeList.append(new MeshCache.Mesh.Attribute("aTexCoords", 2));
        attributeList.append(new MeshCache.Mesh.Attribute("aInitPosition", 3));
        attributeList.append(new MeshCache.Mesh.Attribute("aSpeed", 2));
        attributeList.append(new MeshCache.Mesh.Attribute("aRand", 3));
        attributeList.append(new MeshCache.Mesh.Attribute("aColor", 4));
        attributeList.append(new MeshCache.Mesh.Attribute("aTurbulenceCoef", 2));
        attributeList.append(new MeshCache.Mesh.Attribute("aAtlasCell", 2));
        attributeList.append(new MeshCache.Mesh.Attribute("aPointSize", 1));
        attributeList.append(new MeshCache.Mesh.Attribute("aPeriod", 1));
        attributeList.append(new MeshCache.Mesh.Attribute("aAlpha", 1));
        attributeList.append(new MeshCache.Mesh.Attribute("aTimeBias", 1));

        mMesh = new MeshCache.Mesh(floatBuffer, shortBuffer, attributeList);

        // uTime counts from here, so rebuilding the particles restarts the animation clock.
        mStartTimestamp = System.currentTimeMillis();
    }

    @Override
    void destroy()
    {
        if (WeatherUtils.sDebug) Log.i("WeatherEffect", "SnowCurtainObject.destroy(){");
        // Releases the atlas before the base teardown.
        releaseSnowFlakeAtlas();
        super.destroy();
        if (WeatherUtils.sDebug) Log.i("WeatherEffect", "} SnowCurtainObject.destroy()");
    }

    @Override
    void render()
    {
        if (WeatherUtils.sVerboseRenderer) Log.i("WeatherEffect", "SnowCurtainObject.render(" + mName + ", " + mPosition2D + ", " + mIntrinsicResolution + "){");
        // The atlas is loaded once and its grid fixed at 2x2 with 4 cells before the particles,
        // which depend on that grid, are set up.
        if (mSnowFlakeAtlas == null)
        {
            mSnowFlakeAtlas = mRenderer.mTextureCache.getTexture("snow-flake-atlas", mContext, R.drawable.weather_effect_snow_flake_atlas_06, TextureCache.WrapMode.CLAMP_TO_EDGE, TextureCache.FilteringMode.LINEAR);

            mSnowAtlasCells[0] = 2.0f;
            mSnowAtlasCells[1] = 2.0f;
            mSnowAtlasCellCount = 4;
        }

        if (!mParticlesReady) setupParticles();

        if (mProgram == null) mProgram = mRenderer.mProgramCache.getSnowCurtainProgram(mContext);
        useProgram(mProgram);

        GLES20.glUniform1f(mActiveProgram.getUniformLocation("uEffectIntensity"), getAlpha());

        // Seconds since the last particle rebuild, as a float.
        float time = (System.currentTimeMillis() - mStartTimestamp) * 1.0f / 1000.0f;
        GLES20.glUniform1f(mActiveProgram.getUniformLocation("uTime"), time);

        // Parallax shift grows with the absolute z of the object, so deeper layers move more per
        // offset.
        mParallaxMovement[0] = mParallaxIntensity * mParallaxOffsetsPx.x * Math.abs(mPosition3D.z);
        mParallaxMovement[1] = mParallaxIntensity * mParallaxOffsetsPx.y * Math.abs(mPosition3D.z);
        GLES20.glUniform2fv(mActiveProgram.getUniformLocation("uParallaxMovement"), 1, mParallaxMovement, 0);

        // A quarter of pi per width and per height, so the phase spans pi/4 across the object.
        mGlobalTurbulencePositionCoef[0] = (float)Math.PI * 0.25f / (getActualWidth2D());
        mGlobalTurbulencePositionCoef[1] = (float)Math.PI * 0.25f / (getActualHeight2D());
        GLES20.glUniform2fv(mActiveProgram.getUniformLocation("uGlobalTurbulencePositionCoef"), 1, mGlobalTurbulencePositionCoef, 0);

        // Global sway is horizontal only, 5 mm converted to pixels.
        mGlobalTurbulenceCoef[0] = WeatherUtils.mmToPx(5.0f);
        mGlobalTurbulenceCoef[1] = 0.0f;
        GLES20.glUniform2fv(mActiveProgram.getUniformLocation("uGlobalTurbulenceCoef"), 1, mGlobalTurbulenceCoef, 0);

        GLES20.glUniform2fv(mActiveProgram.getUniformLocation("uAtlasCells"), 1, mSnowAtlasCells, 0);

        // Texture unit 0 for the atlas sampler.
        bindTexture(mSnowFlakeAtlas, "sSnowFlakeAtlas", 0);

        drawTriangles(mMesh);
        if (WeatherUtils.sVerboseRenderer) Log.i("WeatherEffect", "} SnowCurtainObject.render()");
    }

    /**
     * minAlpha applies at mZClose and maxAlpha at mZFar.
     */
    protected SnowCurtainObject setAlphaRange(float minAlpha, float maxAlpha)
    {
        mAlphaClose = minAlpha;
        mAlphaFar = maxAlpha;
        return this;
    }

    SnowCurtainObject setParticleCount(int particleCount)
    {
        mParticleCount = particleCount;

        // flag for particles regeneration
        mParticlesReady = false;

        return this;
    }

    /**
     * Colors are converted into the existing arrays; minColor is the close color and maxColor the
     * far one.
     */
    protected SnowCurtainObject setSnowColorRange(int minColor, int maxColor)
    {
        WeatherUtils.colorIntegerToFloatArray(minColor, mSnowColorClose);
        WeatherUtils.colorIntegerToFloatArray(maxColor, mSnowColorFar);

        return this;
    }

    /**
     * minZ becomes the close plane and maxZ the far plane used for depth sampling.
     */
    protected SnowCurtainObject setZRange(float minZ, float maxZ)
    {
        mZClose = minZ;
        mZFar = maxZ;

        return this;
    }

    @Override
    public String toString()
    {
        return "SnowCurtainObject { " + mName + ", z: " + mPosition3D.z + " }";
    }
}
