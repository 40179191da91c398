/*
 * Lists three data formats: xml, json and bytes.
 */
package app.protocol;

public enum DataFormat {
     xml, json, bytes
}
