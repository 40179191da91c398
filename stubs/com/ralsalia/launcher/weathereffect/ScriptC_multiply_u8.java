/*
 * Stand-in for the RenderScript binding generated from the weather effect's multiply_u8 kernel: the
 * compiled kernel is not part of this build, so creating the script fails the way a script whose
 * bitcode cannot be loaded fails (RSRuntimeException), and the callers' error handling takes over.
 */
package com.ralsalia.launcher.weathereffect;

import android.renderscript.Allocation;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;

public class ScriptC_multiply_u8 {
    public ScriptC_multiply_u8(RenderScript rs) {
        throw new RSRuntimeException("RenderScript kernel multiply_u8 is not part of this build");
    }

    public void set_uTexture(Allocation v) {
    }

    public void forEach_root(Allocation ain, Allocation aout) {
    }
}
