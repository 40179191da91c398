/*
 * Builds and caches linked GLES 2.0 shader programs, one per combination of vertex shader
 * resource, fragment shader resource and an optional compilation-flags resource. Each named getter
 * picks a combination and goes through getProgram, which looks a long key up in mPrograms and
 * constructs a Program only on a miss. A Program reads the raw text resources, puts the flags text
 * ahead of both shader sources, compiles and links them, and then caches attribute and uniform
 * locations by name. destroy releases every GL object and empties the cache. Program construction
 * and destroy both issue GLES20 calls, so they need a current GL context on the calling thread.
 */
package com.ralsalia.launcher.weathereffect;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;
import android.util.LongSparseArray;

import com.ralsalia.launcher.R;

import java.util.HashMap;

class ProgramCache {
    static final String TAG = "ProgramCache";
    /**
     * Maps getKey(vertex, fragment, flags) to the Program built for that combination. Entries stay
     * until destroy clears them all.
     */
    private LongSparseArray<Program> mPrograms = new LongSparseArray<>();

    /**
     * Shared by the three masking getters. They use the same texture vertex and fragment sources
     * and differ only in the flags resource, so each gets its own cache entry and its own compiled
     * program.
     */
    private Program getTextureWithMaskingProgram(Context context, int maskFragmentShaderResId) {
        return getProgram(context,
                R.raw.weather_effect_texture_vs,
                R.raw.weather_effect_texture_fs,
                maskFragmentShaderResId);
    }

    /**
     * Deletes the GL program and shaders of every cached Program, then empties the map. Programs
     * handed out earlier keep their Java objects, but their ids are reset to 0.
     */
    void destroy() {
        Log.i("WeatherEffect", "ProgramCache.destroy(program count: " + mPrograms.size() + "){");
        for (int i = 0; i < mPrograms.size(); ++i) {
            final Program program = mPrograms.valueAt(i);
            program.destroy();
        }
        // Clearing the map after the loop means the next getter call builds and links a new
        // program instead of returning a destroyed one.
        mPrograms.clear();
        Log.i("WeatherEffect", "} ProgramCache.destroy()");
    }

    Program getAccumulatedSnowProgram(Context context) {
        return getProgram(context,
                R.raw.weather_effect_accumulated_snow_vs,
                R.raw.weather_effect_accumulated_snow_fs);
    }

    Program getBacklitObjectProgram(Context context) {
        return getProgram(context,
                R.raw.weather_effect_backlit_object_vs,
                R.raw.weather_effect_backlit_object_fs);
    }

    /**
     * Same vertex and fragment sources as getBacklitObjectProgram; only the flags resource
     * differs, which yields a separate cache entry and a separately compiled program.
     */
    Program getBacklitObjectWithInvertedMaskProgram(Context context) {
        return getProgram(context,
                R.raw.weather_effect_backlit_object_vs,
                R.raw.weather_effect_backlit_object_fs,
                R.raw.weather_effect_backlit_object_opt_with_inverted_mask);
    }

    Program getBacklitObjectWithMaskProgram(Context context) {
        return getProgram(context,
                R.raw.weather_effect_backlit_object_vs,
                R.raw.weather_effect_backlit_object_fs,
                R.raw.weather_effect_backlit_object_opt_with_mask);
    }

    Program getCircularGradientProgram(Context context) {
        return getProgram(context,
                R.raw.weather_effect_circular_gradient_vs,
                R.raw.weather_effect_circular_gradient_fs);
    }

    Program getCloudProgram(Context context) {
        return getProgram(context,
                R.raw.weather_effect_cloud_vs,
                R.raw.weather_effect_cloud_fs);
    }

    /**
     * The cloud variants share the cloud shader pair and are told apart only by their flags
     * resource.
     */
    Program getCloudWithLightningGlowProgram(Context context) {
        return getProgram(context,
                R.raw.weather_effect_cloud_vs,
                R.raw.weather_effect_cloud_fs,
                R.raw.weather_effect_cloud_with_lightning_glow_opt);
    }

    Program getCloudWithTextureAndLightningGlowProgram(Context context) {
        return getProgram(context,
                R.raw.weather_effect_cloud_vs,
                R.raw.weather_effect_cloud_fs,
                R.raw.weather_effect_cloud_with_texture_and_lightning_glow_opt);
    }

    Program getCloudWithTextureProgram(Context context) {
        return getProgram(context,
                R.raw.weather_effect_cloud_vs,
                R.raw.weather_effect_cloud_fs,
                R.raw.weather_effect_cloud_with_texture_opt);
    }

    /**
     * Unlike most getters, even the plain cloudy-texture program passes a flags resource, so it
     * never shares an entry with a flagless build of the same shaders.
     */
    Program getCloudyTextureProgram(Context context) {
        return getProgram(context,
                R.raw.weather_effect_cloudy_texture_vs,
                R.raw.weather_effect_cloudy_texture_fs,
                R.raw.weather_effect_cloudy_texture_opt);
    }

    Program getCloudyTextureWithCloudProgram(Context context) {
        return getProgram(context,
                R.raw.weather_effect_cloudy_texture_vs,
                R.raw.weather_effect_cloudy_texture_fs,
                R.raw.weather_effect_cloudy_texture_opt_with_cloud);
    }

    Program getCloudyTextureWithSunLightAndCloudProgram(Context context) {
        return getProgram(context,
                R.raw.weather_effect_cloudy_texture_vs,
                R.raw.weather_effect_cloudy_texture_fs,
                R.raw.weather_effect_cloudy_texture_opt_with_sunlight_and_cloud);
    }

    Program getCloudyTextureWithSunLightAndCloudShadowProgram(Context context) {
        return getProgram(context,
                R.raw.weather_effect_cloudy_texture_vs,
                R.raw.weather_effect_cloudy_texture_fs,
                R.raw.weather_effect_cloudy_texture_opt_with_sunlight_and_cloud_shadow);
    }

    Program getCloudyTextureWithSunLightProgram(Context context) {
        return getProgram(context,
                R.raw.weather_effect_cloudy_texture_vs,
                R.raw.weather_effect_cloudy_texture_fs,
                R.raw.weather_effect_cloudy_texture_opt_with_sunlight);
    }

    Program getColorProgram(Context context) {
        return getProgram(context,
                R.raw.weather_effect_color_vs,
                R.raw.weather_effect_color_fs);
    }

    /**
     * Pairs a gradient vertex shader with a fragment shader that takes its color from a varying,
     * not a uniform.
     */
    Program getColorVerticalGradientProgram(Context context) {
        return getProgram(context,
                R.raw.weather_effect_color_vertical_gradient_vs,
                R.raw.weather_effect_color_varying_fs);
    }

    Program getDisplacementMappingProgram(Context context) {
        return getProgram(context,
                R.raw.weather_effect_displacement_mapping_vs,
                R.raw.weather_effect_displacement_mapping_fs);
    }

    Program getDropletProgram(Context context) {
        return getProgram(context,
                R.raw.weather_effect_droplet_vs,
                R.raw.weather_effect_droplet_2x_fs);
    }

    Program getEnlighteningProgram(Context context) {
        return getProgram(context,
                R.raw.weather_effect_enlightening_vs,
                R.raw.weather_effect_enlightening_fs);
    }

    Program getEnlighteningWithFractalLightFlareProgram(Context context) {
        return getProgram(context,
                R.raw.weather_effect_enlightening_vs,
                R.raw.weather_effect_enlightening_fs,
                R.raw.weather_effect_enlightening_opt_with_fractal_light_flare);
    }

    Program getEnlighteningWithLightFlareProgram(Context context) {
        return getProgram(context,
                R.raw.weather_effect_enlightening_vs,
                R.raw.weather_effect_enlightening_fs,
                R.raw.weather_effect_enlightening_opt_with_light_flare);
    }

    Program getFoggySceneProgram(Context context) {
        return getProgram(context,
                R.raw.weather_effect_foggy_scene_vs,
                R.raw.weather_effect_foggy_scene_fs);
    }

    Program getFrostBorderProgram(Context context) {
        return getProgram(context,
                R.raw.weather_effect_frost_particle_vs,
                R.raw.weather_effect_frost_particle_fs);
    }

    Program getLinearGradientProgram(Context context) {
        return getProgram(context,
                R.raw.weather_effect_linear_gradient_vs,
                R.raw.weather_effect_linear_gradient_fs);
    }

    Program getMaskedSteamyWindowProgram(Context context) {
        return getProgram(context,
                R.raw.weather_effect_steamy_window_vs,
                R.raw.weather_effect_steamy_window_fs,
                R.raw.weather_effect_steamy_window_with_mask_opt);
    }

    Program getNormalMappingProgram(Context context) {
        return getProgram(context,
                R.raw.weather_effect_normalmapping_vs,
                R.raw.weather_effect_normalmapping_fs);
    }

    Program getNormalMappingWithMaskProgram(Context context) {
        return getProgram(context,
                R.raw.weather_effect_normalmapping_vs,
                R.raw.weather_effect_normalmapping_fs);
    }

    Program getOldEnlighteningProgram(Context context) {
        return getProgram(context,
                R.raw.weather_effect_enlightening_vs_old,
                R.raw.weather_effect_enlightening_png_fs_old);
    }

    /**
     * Returns the cached Program for this resource combination, building it on first request. A
     * compilationFlagsResId of 0 means no flags text. A failed build throws an Error from the
     * Program constructor before put runs, so no entry is stored and the next call tries again.
     */
    Program getProgram(final Context context,
                       int vertexShaderResId, int fragmentShaderResId, int compilationFlagsResId) {
        // Resource ids are widened to long before mixing, so the three ids fold into a single
        // LongSparseArray key.
        final long key = getKey(vertexShaderResId, fragmentShaderResId, compilationFlagsResId);
        Program program = mPrograms.get(key);
        if (program == null) {
            program = new Program(context, vertexShaderResId, fragmentShaderResId, compilationFlagsResId);
            mPrograms.put(key, program);
        }
        // Only logs the lookup result when verbose cache logging is on. Both hits and misses are
        // logged.
        if (WeatherUtils.sVerboseCaches) {
            Log.i("WeatherEffect", "ProgramCache.getProgram("
                    + vertexShaderResId + ", "
                    + fragmentShaderResId + ", "
                    + compilationFlagsResId + ") => "
                    + program);
        }
        return program;
    }

    /**
     * Convenience overload for programs without a flags resource. Passing 0 makes the Program
     * constructor skip the flags read and use an empty prefix.
     */
    Program getProgram(final Context context, int vertexShaderResId, int fragmentShaderResId) {
        return getProgram(context, vertexShaderResId, fragmentShaderResId, 0);
    }

    Program getRainCurtainProgram(Context context) {
        return getProgram(context,
                R.raw.weather_effect_rain_particle_vs,
                R.raw.weather_effect_rain_particle_fs);
    }

    Program getSnowCurtainProgram(Context context) {
        return getProgram(context,
                R.raw.weather_effect_snow_curtain_particle_vs,
                R.raw.weather_effect_snow_curtain_particle_fs);
    }

    Program getStarFieldProgram(Context context) {
        return getProgram(context,
                R.raw.weather_effect_star_field_particle_vs,
                R.raw.weather_effect_star_field_particle_fs);
    }

    Program getSteamyWindowProgram(Context context) {
        return getProgram(context,
                R.raw.weather_effect_steamy_window_vs,
                R.raw.weather_effect_steamy_window_fs);
    }

    Program getStickySnowProgram(Context context) {
        return getProgram(context,
                R.raw.weather_effect_sticky_snow_particle_vs,
                R.raw.weather_effect_sticky_snow_particle_fs);
    }

    Program getTextureBrightnessIsAlphaProgram(Context context) {
        return getProgram(context,
                R.raw.weather_effect_texture_vs,
                R.raw.weather_effect_texture_fs,
                R.raw.weather_effect_texture_brightness_is_alpha_opt);
    }

    Program getTextureProgram(Context context) {
        return getProgram(context,
                R.raw.weather_effect_texture_vs,
                R.raw.weather_effect_texture_fs);
    }

    /**
     * Uses the plain masking flags; the two progressive variants below swap in other flags
     * resources over the same texture shaders.
     */
    Program getTextureWithMaskingProgram(Context context) {
        return getTextureWithMaskingProgram(context, R.raw.weather_effect_texture_with_masking_opt);
    }

    Program getTextureWithMonochromeProgressiveMaskingProgram(Context context) {
        return getTextureWithMaskingProgram(context, R.raw.weather_effect_texture_with_monochrome_progressive_masking_opt);
    }

    Program getTextureWithOverlayColorProgram(Context context) {
        return getProgram(context,
                R.raw.weather_effect_texture_vs,
                R.raw.weather_effect_texture_fs,
                R.raw.weather_effect_texture_with_overlay_color_opt);
    }

    Program getTextureWithProgressiveMaskingProgram(Context context) {
        return getTextureWithMaskingProgram(context, R.raw.weather_effect_texture_with_progressive_masking_opt);
    }

    Program getTextureWithVerticalMipmapGradientProgram(Context context) {
        return getProgram(context,
                R.raw.weather_effect_texture_with_vertical_mipmap_gradient_vs,
                R.raw.weather_effect_texture_with_mipmap_fs);
    }

    /**
     * Mixes the three ids as ((f + c*17)*6971 + v)*6971 + 6971. For example, v=1, f=2, c=0 gives
     * (1 + 2*6971)*6971 + 6971 = 13944*6971 = 97203624. Int-sized inputs keep the magnitude below
     * about 1.9e18, so the long arithmetic does not overflow.
     */
    private long getKey(long vertexShaderResId, long fragmentShaderResId, long compilationFlags) {
        return (vertexShaderResId + (fragmentShaderResId + compilationFlags * 17L) * 6971L) * 6971L + 6971L;
    }

    /**
     * Owns one linked GL program plus its two shader objects. The resource ids are kept only for
     * toString and logging. Locations are fetched from GL lazily and memoised per name.
     */
    static class Program {
        /**
         * GL never returns 0 for a created shader or program, so 0 marks a handle that was never
         * created or has already been deleted.
         */
        private static final int INVALID_SHADER_ID = 0;
        private static final int INVALID_PROGRAM_ID = 0;

        /**
         * Both location maps also store -1 for names GL did not find, so a missing name is queried
         * from GL only once.
         */
        private HashMap<String, Integer> mAttributeLocations = new HashMap<>();
        private int mCompilationFlagsResId;
        private int mFragmentShaderId = INVALID_SHADER_ID;
        private int mFragmentShaderResId;
        private int mProgramId = INVALID_PROGRAM_ID;
        private HashMap<String, Integer> mUniformLocations = new HashMap<>();
        private int mVertexShaderId = INVALID_SHADER_ID;
        private int mVertexShaderResId;

        /**
         * Attaches both compiled shaders and links them. It returns 0 if glCreateProgram fails or
         * linking fails; in the link-failure case the program object is deleted first. The shaders
         * stay owned by the caller.
         */
        private static int createProgram(int vertexShaderId, int fragmentShaderId) {
            int programId = GLES20.glCreateProgram();
            if (programId != 0) {
                GLES20.glAttachShader(programId, vertexShaderId);
                WeatherUtils.checkGlError();
                GLES20.glAttachShader(programId, fragmentShaderId);
                WeatherUtils.checkGlError();
                GLES20.glLinkProgram(programId);
                int[] linkStatus = new int[1];
                GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, linkStatus, 0);
                // The info log is read before glDeleteProgram because it is no longer available
                // once the program is deleted.
                if (linkStatus[0] != GLES20.GL_TRUE) {
                    Log.e("WeatherEffect", "*** Could not link program: ");
                    Log.e("WeatherEffect", GLES20.glGetProgramInfoLog(programId));
                    GLES20.glDeleteProgram(programId);
                    programId = INVALID_PROGRAM_ID;
                }
            }
            return programId;
        }

        /**
         * Releases the GL program and its shaders.
         */
        private void destroy() {
            Log.d("WeatherEffect", "Program.destroy(mProgramId: " + mProgramId + ")");
            // Each handle is reset to 0 after deletion, so a second call does nothing. The program
            // is deleted before the shaders, and GL defers deleting a shader while it is still
            // attached, so this order frees all three.
            if (mProgramId != INVALID_PROGRAM_ID) {
                GLES20.glDeleteProgram(mProgramId);
                mProgramId = INVALID_PROGRAM_ID;
            }
            if (mVertexShaderId != INVALID_SHADER_ID) {
                GLES20.glDeleteShader(mVertexShaderId);
                mVertexShaderId = INVALID_SHADER_ID;
            }
            if (mFragmentShaderId != INVALID_SHADER_ID) {
                GLES20.glDeleteShader(mFragmentShaderId);
                mFragmentShaderId = INVALID_SHADER_ID;
            }
        }

        /**
         * Returns the memoised location, or asks GL on first use. With quiet false, a missing
         * attribute is logged with a Throwable so the stack trace shows the caller.
         */
        private int getAttributeLocation(String attribute, boolean quiet) {
            Integer locationInteger = mAttributeLocations.get(attribute);
            if (locationInteger == null) {
                locationInteger = GLES20.glGetAttribLocation(mProgramId, attribute);

                // glGetAttribLocation returns -1 for a name that is absent or was optimised away
                // by the compiler; quiet callers only want to test for existence.
                if (locationInteger == -1 && !quiet) {
                    Log.i("WeatherEffect",
                            "*** ProgramCache.getAttributeLocation("
                                    + attribute
                                    + "): cannot find attribute in program",
                            new Throwable());
                }

                // The -1 result is cached too. Once a name has been looked up, even quietly, later
                // lookups of it never log.
                mAttributeLocations.put(attribute, locationInteger);
            }
            return locationInteger;
        }

        /**
         * Same lazy, memoised lookup as getAttributeLocation, but for uniforms via
         * glGetUniformLocation.
         */
        private int getUniformLocation(String uniform, boolean quiet) {
            Integer locationInteger = mUniformLocations.get(uniform);
            if (locationInteger == null) {
                locationInteger = GLES20.glGetUniformLocation(mProgramId, uniform);

                if (locationInteger == -1 && !quiet) {
                    Log.i("WeatherEffect",
                            "*** ProgramCache.getUniformLocation("
                                    + uniform
                                    + "): cannot find uniform in program",
                            new Throwable());
                }

                mUniformLocations.put(uniform, locationInteger);
            }
            return locationInteger;
        }

        /**
         * Compiles one shader of the given type and returns its id, or 0 on failure. On failure
         * the full source and the compiler log are written to the error log and the shader object
         * is deleted.
         */
        private static int loadShader(int shaderType, String source) {
            int shaderId = GLES20.glCreateShader(shaderType);
            if (shaderId != 0) {
                GLES20.glShaderSource(shaderId, source);
                GLES20.glCompileShader(shaderId);
                int[] compiled = new int[1];
                GLES20.glGetShaderiv(shaderId, GLES20.GL_COMPILE_STATUS, compiled, 0);
                // A GL_COMPILE_STATUS of 0 means GL_FALSE.
                if (compiled[0] == 0) {
                    Log.e("WeatherEffect",
                            "*** Could not compile shader " + shaderType + ": " + source);
                    Log.e("WeatherEffect", GLES20.glGetShaderInfoLog(shaderId));
                    GLES20.glDeleteShader(shaderId);
                    shaderId = 0;
                }
            }
            return shaderId;
        }

        /**
         * Quiet lookup, so probing an optional attribute does not produce a logged stack trace.
         */
        boolean attributeExists(String attribute) {
            return getAttributeLocation(attribute, true) != -1;
        }

        public int getProgramId() {
            return mProgramId;
        }

        @Override
        public String toString() {
            return "Program { "
                    + mVertexShaderResId + ", "
                    + mFragmentShaderResId + ", "
                    + mCompilationFlagsResId + " }";
        }

        /**
         * Quiet counterpart for uniforms; the -1 result is still cached, so a later
         * getUniformLocation for the same name also stays silent.
         */
        boolean uniformExists(String uniform) {
            return getUniformLocation(uniform, true) != -1;
        }

        /**
         * Private, so Programs are only created through ProgramCache.getProgram. The steps run in
         * order: read the flags, compile the vertex shader, compile the fragment shader, link, and
         * release everything already created if a later step fails.
         */
        private Program(final Context pContext,
                        int vertexShaderResId,
                        int fragmentShaderResId,
                        int compilationFlagsResId) {
            if (WeatherUtils.sDebugCaches) {
                Log.i("WeatherEffect", "new Program("
                        + vertexShaderResId + ", "
                        + fragmentShaderResId + ", "
                        + compilationFlagsResId + ")");
            }
            WeatherUtils.checkGlError();

            mVertexShaderResId = vertexShaderResId;
            mFragmentShaderResId = fragmentShaderResId;
            mCompilationFlagsResId = compilationFlagsResId;
            final String compilationFlags;
            // A flags resource id of 0 skips the resource read and uses an empty prefix, which
            // leaves only the newline ahead of the shader source.
            if (mCompilationFlagsResId != 0) {
                compilationFlags = WeatherUtils.readRawTextFile(pContext, compilationFlagsResId);
            } else {
                compilationFlags = "";
            }

            // The flags text comes first, followed by a newline, so whatever it declares is
            // already seen when the shader body is compiled. The same prefix is applied to the
            // fragment shader.
            mVertexShaderId = loadShader(GLES20.GL_VERTEX_SHADER,
                    compilationFlags + "\n"
                            + WeatherUtils.readRawTextFile(pContext, vertexShaderResId));
            if (mVertexShaderId == INVALID_SHADER_ID) {
                Log.e(TAG, "*** Failed to create vertex shader");
            }
            mFragmentShaderId = loadShader(GLES20.GL_FRAGMENT_SHADER,
                    compilationFlags + "\n"
                            + WeatherUtils.readRawTextFile(pContext, fragmentShaderResId));
            // destroy releases the vertex shader compiled just before, then an Error is thrown out
            // through getProgram.
            if (mFragmentShaderId == INVALID_SHADER_ID) {
                destroy();
                throw new Error("*** Failed to create fragment shader");
            }
            // The program links the two shader ids kept in the fields. destroy later deletes the
            // program and both shaders.
            mProgramId = createProgram(mVertexShaderId, mFragmentShaderId);
            if (mProgramId == INVALID_PROGRAM_ID) {
                destroy();
                throw new Error("*** Failed to create program");
            }
            WeatherUtils.checkGlError();
        }

        /**
         * Non-quiet lookup: a missing name is logged with a stack trace the first time it is
         * queried.
         */
        int getAttributeLocation(String attribute) {
            return getAttributeLocation(attribute, false);
        }

        int getUniformLocation(String uniform) {
            return getUniformLocation(uniform, false);
        }
    }
}
