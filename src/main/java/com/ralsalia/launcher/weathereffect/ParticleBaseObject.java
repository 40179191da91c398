/*
 * Base class for particle scene objects; holds a fixed depth coefficient, a base flake size of two
 * millimetres in pixels, and a settable camera depth used by getZCorrection.
 */
package com.ralsalia.launcher.weathereffect;

class ParticleBaseObject extends SceneObject {
    protected final float mZCoef;
    protected final float mBaseSnowFlakeSize;
    protected float mZCamera = 2;

    ParticleBaseObject(WeatherRenderer renderer, String name, float weight) {
        super(renderer, name, weight);
        mZCoef = 1.5f;
        mBaseSnowFlakeSize = WeatherUtils.mmToPx(2);
    }

    protected float getZCorrection(float weight, float z) {
        return getZCorrection(weight, z, 0);
    }

    protected ParticleBaseObject setZCamera(float ZCamera) {
        mZCamera = ZCamera;
        return this;
    }

    /**
     * Returns weight / (2.5 + extraPower - 1.5 * (z + 2 - camera)); for example, weight 1, z 0 and
     * camera 2 give 0.4.
     */
    protected float getZCorrection(float weight, float z, double extraPower) {
        float suppressPower = (float) extraPower + 2.5f;
        z += 2;
        return weight / (suppressPower - mZCoef * (z - mZCamera));
    }
}
