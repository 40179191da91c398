/*
 * Has no members, and the private constructor blocks any instance.
 */
package com.ralrobex.spaceplus.util;

public class Streams {
    private Streams() {}
}
