package com.selrorix.framework.provider.intf;

/**
 * Marks a class that must keep its name through obfuscation, because it is loaded by name.
 */
public interface IProguard {
}
