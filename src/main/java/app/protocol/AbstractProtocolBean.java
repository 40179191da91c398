/*
 * Empty abstract base that joins AnnotatedData with the ExtendedData interface and declares no
 * members.
 */
package app.protocol;

public abstract class AbstractProtocolBean extends AnnotatedData implements ExtendedData {
}
