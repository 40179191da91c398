/*
 * Stand-in for the bitcode holder generated from the weather effect's combine_red_green
 * RenderScript kernel (used by ScriptC_combine_red_green in src/main/java): the compiled kernel
 * is not part of this build, so asking for its bitcode fails the way a script that cannot be
 * loaded fails (RSRuntimeException), and the callers' error handling takes over.
 */
package com.ralsalia.launcher.weathereffect;

import android.renderscript.RSRuntimeException;

class combine_red_greenBitCode {
    static byte[] getBitCode32() {
        throw new RSRuntimeException("RenderScript kernel combine_red_green is not part of this build");
    }

    static byte[] getBitCode64() {
        throw new RSRuntimeException("RenderScript kernel combine_red_green is not part of this build");
    }
}
