package com.selrorix.framework.provider.intf;

/**
 * Marks a type whose init methods must keep their names through obfuscation.
 */
public interface IProguardInitMethod {
}
