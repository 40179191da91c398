package app.protocol;

/**
 * The key and file path of a named document. The template is the document's path; a locale (or
 * other) key goes before the extension: "software/content/param.xml" with "en_US" gives
 * "software/content/param_en_US.xml". Without a key the template is the path, and the key is the
 * prefix alone.
 */
public class KeyFormatter {
    private String prefix;
    private String template;

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String buildKey(String key) {
        return key == null ? prefix : prefix + "_" + key;
    }

    public String buildTemplate(String key) {
        if (key == null) {
            return template;
        }
        int dot = template.lastIndexOf('.');
        int slash = template.lastIndexOf('/');
        if (dot <= slash) {
            return template + "_" + key;
        }
        return template.substring(0, dot) + "_" + key + template.substring(dot);
    }

    @Override
    public String toString() {
        return prefix + ":" + template;
    }
}
