/*
 * Maps one string to another through a single transform method.
 */
package app.protocol;

public interface StringTransformer {
    String transform(String description);
}
