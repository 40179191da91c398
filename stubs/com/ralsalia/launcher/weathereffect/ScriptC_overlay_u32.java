/*
 * Stand-in for the RenderScript binding generated from the weather effect's overlay_u32 kernel: the
 * compiled kernel is not part of this build, so creating the script fails the way a script whose
 * bitcode cannot be loaded fails (RSRuntimeException), and the callers' error handling takes over.
 */
package com.ralsalia.launcher.weathereffect;

import android.renderscript.Allocation;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.Float2;
import android.renderscript.Sampler;

public class ScriptC_overlay_u32 {
    public ScriptC_overlay_u32(RenderScript rs) {
        throw new RSRuntimeException("RenderScript kernel overlay_u32 is not part of this build");
    }

    public void set_uOverlayTexture(Allocation v) {
    }

    public void set_uOverlaySampler(Sampler v) {
    }

    public void set_uTexCoordCoefs(Float2 v) {
    }

    public void forEach_root(Allocation ain, Allocation aout) {
    }
}
