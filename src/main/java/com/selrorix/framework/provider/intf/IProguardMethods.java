package com.selrorix.framework.provider.intf;

/**
 * Marks a type whose public methods must keep their names through obfuscation.
 */
public interface IProguardMethods {
}
