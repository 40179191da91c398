/*
 * Stand-in for the RenderScript binding generated from the weather effect's normal_map_u32_u32 kernel: the
 * compiled kernel is not part of this build, so creating the script fails the way a script whose
 * bitcode cannot be loaded fails (RSRuntimeException), and the callers' error handling takes over.
 */
package com.ralsalia.launcher.weathereffect;

import android.renderscript.Allocation;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;

public class ScriptC_normal_map_u32_u32 {
    public ScriptC_normal_map_u32_u32(RenderScript rs) {
        throw new RSRuntimeException("RenderScript kernel normal_map_u32_u32 is not part of this build");
    }

    public void set_uLastX(int v) {
    }

    public void set_uLastY(int v) {
    }

    public void set_sTexture(Allocation v) {
    }

    public void forEach_root(Allocation aout) {
    }
}
