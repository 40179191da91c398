package com.ralsalia.launcher.weathereffect;

import android.opengl.GLES20;
import android.util.Log;

import com.ralsalia.launcher.R;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * A scene object that simulates particles of snow drawn over the app screen.
 *
 * This class uses an atlas with multiple snow particle shapes.
 */
class StickySnowObject extends ParticleBaseObject {

    // number of particles, per square centimeter of screen.
    private static final float PARTICLE_COUNT_PER_SQCM = 16.0f;

    // total particle count.
    private int mParticleCount;

    // start timestamp (used for time calculations; timestamp at which we started the simulation)
    private long mStartTimestamp;

    // atlas cell count.
    private float[] mSnowAtlasCells = new float[2];
    /**
     * This stays 0 until render() loads the atlas. render() sets it before setupParticles() runs,
     * so atlas cell indices cover all 4 cells.
     */
    private int mSnowAtlasCellCount = 0;

    // snow color (RGBA).
    private float[] mSnowColor = new float[] { 1.0f, 1.0f, 1.0f, 1.0f };

    // scale for the particle area.
    private float[] mAreaScale = new float[2];

    // that's set to false whenever we need to setup the particles before drawing.
    private boolean mParticlesReady = false;

    // the actual particle mesh.
    private MeshCache.Mesh mMesh;

    // the program we use to draw the sticky snow.
    private ProgramCache.Program mProgram;

    // the snow flake atlas.
    private TextureCache.Texture mSnowFlakeAtlas;

    StickySnowObject(WeatherRenderer renderer, String name, float z) {
        super(renderer, name, z);
        // This object builds its own quad mesh in setupParticles().
        disableMeshScale(); // we use our own mesh, we don't need the default mesh
    }

    private void releaseSnowFlakeAtlas() {
        Log.i("WeatherEffect", "StickySnowObject.releaseSnowFlakeAtlas(" + mSnowFlakeAtlas + ")");
        if (mSnowFlakeAtlas != null) {
            mSnowFlakeAtlas.release();
            mSnowFlakeAtlas = null;
        }
    }

    private void setupParticles() {
        // This is set first, so render() builds the mesh only once, until setParticleCount clears
        // the flag.
        mParticlesReady = true;

        // How many particles do we have?
        float surfaceSqCm = WeatherUtils.pxToCm(getActualWidth2D()) *
                WeatherUtils.pxToCm(getActualHeight2D());
        // A 6 x 12 cm area gives 16 * 72 = 1152 particles. That needs 1152 * 4 * 11 * 4 = 202752
        // vertex bytes and 1152 * 6 * 2 = 13824 index bytes.
        mParticleCount = (int)(PARTICLE_COUNT_PER_SQCM * surfaceSqCm);
        Log.i("WeatherEffect", "StickySnowObject.setupParticles(): surfacePx: " + getActualWidth2D() + "x" +
                getActualHeight2D() + ", surfaceSqCm: " + surfaceSqCm +
                " => mParticleCount: " + mParticleCount);

        // Particle vertex buffer template (each vertex is a corner of the unit square).
        // Reminder: our geometry is two triangles.
        final float[][] vertexTemplate = {
                { -0.5f, -0.5f },
                { -0.5f, 0.5f },
                { 0.5f, -0.5f },
                { 0.5f, 0.5f },
        };

        // Particle vertex buffer (floats), 4 vertices per particle.
        // Attributes: aTexCoords2, aRand3, aAtlasCell2, aPointSize1, aPeriod1,
        //             aTimeBias1, aAlpha1
        // = 11 floats per vertex
        FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(mParticleCount * 4 * 11 * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        // Index buffer (unsigned shorts): 6 indices (two triangles) defining the particle.
        ShortBuffer indexBuffer = ByteBuffer.allocateDirect(mParticleCount * 6 * 2)
                .order(ByteOrder.nativeOrder())
                .asShortBuffer();

        // build particles and index buffer...
        short particleBaseIndex = 0;
        for (int i = 0; i < mParticleCount; i++) {
            // Alpha falls in [0.5, 0.75) and period in [10, 15). timeBias falls between 2 and 2 +
            // period, so particles start out of phase.
            float alpha = (float)(0.5f + 0.25f * Math.random());
            float period = (float)(1f + 0.5f * Math.random()) * 10f;
            float timeBias = 2f + period * (float) Math.random();
            float snowFlakeSizePx = getZCorrection(mBaseSnowFlakeSize, mPosition3D.z,
                    0.5 * Math.random());
            // An index in [0, cell count) picks a cell. In the 2x2 atlas, index 3 gives atlasX 1.
            int atlasCellIndex = (int)(Math.random() * mSnowAtlasCellCount);
            float atlasX = atlasCellIndex % mSnowAtlasCells[0];
            float atlasY = (int) (atlasCellIndex / mSnowAtlasCells[0]);
            // Each offset falls in [-0.5, 0.5), centered like the vertex template.
            float randX = (float) Math.random() - 0.5f;
            float randY = (float) Math.random() - 0.5f;
            float randZ = (float) Math.random() - 0.5f;

            // Only every 200th particle is logged, to keep the log short.
            if ((i % 200) == 0) {
                Log.i("WeatherEffect", "Sticky particle #" + i + ", atlasCell: " + atlasX +
                        ", " + atlasY + ", pointSize: " + snowFlakeSizePx + ", alpha: " +
                        alpha + ", period: " + period + ", timeBias: " + timeBias);
            }

            // put the four vertices of our particle...
            for (int v = 0; v < vertexTemplate.length; v++) {
                // texture coords (2)
                vertexBuffer.put(vertexTemplate[v][0]).put(vertexTemplate[v][1]);

                // randomness (3)
                vertexBuffer.put(randX).put(randY).put(randZ);

                // atlas cell (2)
                vertexBuffer.put(atlasX).put(atlasY);

                // point size (1)
                vertexBuffer.put(snowFlakeSizePx);

                // period (1)
                vertexBuffer.put(period);

                // timeBias (1)
                vertexBuffer.put(timeBias);

                // alpha (1)
                vertexBuffer.put(alpha);
            }

            // two triangles forming the particle.
            indexBuffer // T0
                    .put(particleBaseIndex)
                    .put((short) (particleBaseIndex + 1))
                    .put((short) (particleBaseIndex + 2)) // T0
                    .put((short) (particleBaseIndex + 2))
                    .put((short) (particleBaseIndex + 1))
                    .put((short) (particleBaseIndex + 3)); // T1

            // Both triangles, (0,1,2) and (2,1,3), share the diagonal from template corner 1 to
            // corner 2.
            particleBaseIndex += 4;
        }

        // yank the buffers to the beginning.
        ((Buffer) vertexBuffer).position(0);
        ((Buffer) indexBuffer).position(0);

        // config vertex buffer and indices
        MeshCache.Mesh.AttributeList attributes = new MeshCache.Mesh.AttributeList();
        // The attribute order and sizes must match the put sequence above, 11 floats per vertex,
        // or every field is misread.
        attributes.append(new MeshCache.Mesh.Attribute("aTexCoords", 2));
        attributes.append(new MeshCache.Mesh.Attribute("aRand", 3));
        attributes.append(new MeshCache.Mesh.Attribute("aAtlasCell", 2));
        attributes.append(new MeshCache.Mesh.Attribute("aPointSize", 1));
        attributes.append(new MeshCache.Mesh.Attribute("aPeriod", 1));
        attributes.append(new MeshCache.Mesh.Attribute("aTimeBias", 1));
        attributes.append(new MeshCache.Mesh.Attribute("aAlpha", 1));
        // The two buffers were rewound to position 0 above.
        mMesh = new MeshCache.Mesh(vertexBuffer, indexBuffer, attributes);

        // record the snow particle creation timestamp.
        mStartTimestamp = System.currentTimeMillis();
    }

    @Override
    void destroy() {
        if (WeatherUtils.sDebug) Log.i("WeatherEffect", "StickySnowObject.destroy(){");
        // The atlas is released before super.destroy(), and the next render() after this reloads
        // it.
        releaseSnowFlakeAtlas();
        super.destroy();
        if (WeatherUtils.sDebug) Log.i("WeatherEffect", "} StickySnowObject.destroy()");
    }

    @Override
    void render() {
        if (WeatherUtils.sVerboseRenderer) {
            Log.i("WeatherEffect", "StickySnowObject.render(" + mName + ", " + mPosition2D + ", " +
                        mIntrinsicResolution + "){");
        }
        // load the snow flake atlas on first use.
        if (mSnowFlakeAtlas == null) {
            // The atlas is loaded lazily inside render(). Cell counts must be set here, before
            // setupParticles() reads them.
            mSnowFlakeAtlas = mRenderer.mTextureCache.getTexture("snow-flake-atlas", mContext,
                    R.drawable.weather_effect_snow_flake_atlas_06,
                    TextureCache.WrapMode.CLAMP_TO_EDGE, TextureCache.FilteringMode.LINEAR);
            mSnowAtlasCells[0] = 2;
            mSnowAtlasCells[1] = 2;
            mSnowAtlasCellCount = 4;
        }

        // setup our own particle mesh (recreate if needed)
        if (!mParticlesReady) {
            setupParticles();
        }

        // setup our own program.
        if (mProgram == null) {
            mProgram = mRenderer.mProgramCache.getStickySnowProgram(mContext);
        }
        useProgram(mProgram);

        // config render parameters...
        GLES20.glUniform1f(mActiveProgram.getUniformLocation("uEffectIntensity"), getAlpha());
        // Elapsed time is sent in seconds, so 2500 ms becomes 2.5.
        float timeSecs = (System.currentTimeMillis() - mStartTimestamp) * 1.0f / 1000.0f;
        GLES20.glUniform1f(mActiveProgram.getUniformLocation("uTime"), timeSecs);
        GLES20.glUniform2fv(mActiveProgram.getUniformLocation("uAtlasCells"), 1,
                mSnowAtlasCells, 0);
        // The area is re-read every frame, so size changes reach the shader without rebuilding the
        // mesh.
        mAreaScale[0] = getActualWidth2D();
        mAreaScale[1] = getActualHeight2D();
        GLES20.glUniform2fv(mActiveProgram.getUniformLocation("uAreaScale"), 1, mAreaScale, 0);
        GLES20.glUniform4fv(mActiveProgram.getUniformLocation("uColor"), 1, mSnowColor, 0);

        // bind textures to slots...
        bindTexture(mSnowFlakeAtlas, "sSnowFlakeAtlas", 0);
        // The atlas takes slot 0 and the app screenshot takes slot 1, matching the sampler names.
        bindTexture(mForegroundTexture, "sForegroundTexture", 1);

        // draw the particle mesh!
        drawTriangles(mMesh);
        if (WeatherUtils.sVerboseRenderer) Log.i("WeatherEffect", "} StickySnowObject.render()");
    }

    // settings...

    StickySnowObject setParticleCount(int count) {
        // This only forces a rebuild. setupParticles() recomputes mParticleCount from the area,
        // replacing this value.
        mParticleCount = count;
        mParticlesReady = false;
        return this;
    }

    @Override
    public String toString() {
        return "StickySnowObject { " + mName + ", z: " + mPosition3D.z + " }";
    }
}
