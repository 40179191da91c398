/*
 * Holds file metadata as strings tagged with JsonField names: path, url, memory, length and hash.
 * It reports itself as ProtocolType.file. All fields start null, and every field except memory has
 * a getter and a setter.
 */
package app.protocol;

public class FileData extends AnnotatedData {
    @JsonField(name = "path")
    private String path = null;
    @JsonField(name = "url")
    private String url = null;
    @JsonField(name = "memory")
    private String memory;
    @JsonField(name = "length")
    private String length = null;
    @JsonField(name = "hash")
    private String hash = null;

    public String getUrl() {
        return url;
    }

    public String getHash() {
        return hash;
    }

    public String getPath() {
        return path;
    }

    public String getLength() {
        return length;
    }

    @Override
    public ProtocolType getDataType() {
        return ProtocolType.file;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setLength(String length) {
        this.length = length;
    }

}
