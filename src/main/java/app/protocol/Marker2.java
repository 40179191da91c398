/*
 * An empty interface that declares no methods.
 */
package app.protocol;

public interface Marker2 {
}
