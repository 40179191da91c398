/*
 * Java binding for the combine_red_green RenderScript kernel. Setters push the script's exported
 * globals by index (red texture 0, green texture 1, green vertical offset 2, green last vertical
 * element 3) and keep a Java copy, which the getters return without querying the script.
 * forEach_root runs kernel 0 over an output allocation only, after checking that its element type
 * is U8_4.
 */
package com.ralsalia.launcher.weathereffect;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.Script;
import android.renderscript.ScriptC;

public class ScriptC_combine_red_green extends ScriptC {
    private static final String __rs_resource_name = "combine_red_green";
    private static final int mExportForEachIdx_root = 0;
    private static final int mExportVarIdx_sGreenTexture = 1;
    private static final int mExportVarIdx_sRedTexture = 0;
    private static final int mExportVarIdx_uGreenLastVerticalElement = 3;
    private static final int mExportVarIdx_uGreenVerticalOffset = 2;
    private FieldPacker __rs_fp_ALLOCATION;
    private FieldPacker __rs_fp_I32;
    // Constructor
    public  ScriptC_combine_red_green(RenderScript rs) {
        // Loads the script by resource name, supplying both 32-bit and 64-bit bitcode, then
        // creates the Element objects used for type checks.
        super(rs,
              __rs_resource_name,
              combine_red_greenBitCode.getBitCode32(),
              combine_red_greenBitCode.getBitCode64());
        __ALLOCATION = Element.ALLOCATION(rs);
        __I32 = Element.I32(rs);
        __U8_4 = Element.U8_4(rs);
    }

    private Element __ALLOCATION;
    private Element __I32;
    private Element __U8_4;
    private Allocation mExportVar_sGreenTexture;
    public Script.FieldID getFieldID_sGreenTexture() {
        return createFieldID(1, null);
    }

    /**
     * Synchronized so the script variable and its Java mirror are updated together. The
     * unsynchronized getter simply returns the last value stored.
     */
    public synchronized void set_sGreenTexture(Allocation v) {
        setVar(1, v);
        mExportVar_sGreenTexture = v;
    }

    public Allocation get_sGreenTexture() {
        return mExportVar_sGreenTexture;
    }

    private Allocation mExportVar_sRedTexture;
    public Script.FieldID getFieldID_sRedTexture() {
        return createFieldID(0, null);
    }

    public synchronized void set_sRedTexture(Allocation v) {
        setVar(0, v);
        mExportVar_sRedTexture = v;
    }

    public Allocation get_sRedTexture() {
        return mExportVar_sRedTexture;
    }

    private int mExportVar_uGreenLastVerticalElement;
    public Script.FieldID getFieldID_uGreenLastVerticalElement() {
        return createFieldID(3, null);
    }

    public synchronized void set_uGreenLastVerticalElement(int v) {
        setVar(3, v);
        mExportVar_uGreenLastVerticalElement = v;
    }

    public int get_uGreenLastVerticalElement() {
        return mExportVar_uGreenLastVerticalElement;
    }

    private int mExportVar_uGreenVerticalOffset;
    public Script.FieldID getFieldID_uGreenVerticalOffset() {
        return createFieldID(2, null);
    }

    public synchronized void set_uGreenVerticalOffset(int v) {
        setVar(2, v);
        mExportVar_uGreenVerticalOffset = v;
    }

    public int get_uGreenVerticalOffset() {
        return mExportVar_uGreenVerticalOffset;
    }

    public Script.KernelID getKernelID_root() {
        return createKernelID(0, 58, null, null);
    }

    public void forEach_root(Allocation aout) {
        forEach_root(aout, null);
    }

    /**
     * No input allocation is passed; the kernel writes every cell of aout. An allocation whose
     * element is not compatible with U8_4 fails here with RSRuntimeException before the launch. sc
     * may be null to cover the whole allocation.
     */
    public void forEach_root(Allocation aout, Script.LaunchOptions sc) {
        // check aout
        if (!aout.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        forEach(0, (Allocation) null, aout, (FieldPacker) null, sc);
    }

}
