/*
 * Empty marker interface with no members; implementers carry only the type.
 */
package app.protocol;

public interface ActionMarker {

}
