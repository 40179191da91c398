/*
 * Empty class with no fields or methods; only its type can carry meaning.
 */
package com.ralrobex.spaceplus.screenlock;

public class GrayStateChangedEvent {
}
