/*
 * Describes a plugin reported as ProtocolType.plugin. It holds a version, an id, a package name, a
 * nested FileData, several short-keyed string flags and an int network value, all tagged with
 * JsonField names. Only the version, id and package name have accessors here.
 */
package app.protocol;

public class PluginData extends AnnotatedData {
    @JsonField(name = "version")
    private String version;

    @JsonField(name = "file")
    private FileData file = new FileData();

    @JsonField(name = "id")
    private String id;

    @JsonField(name = "packageName")
    private String packageName;

    @JsonField(name = "u")//可以被系统界面使用
    private String use_by_system_ui;

    @JsonField(name = "a")//有无加密
    private String encryption;

    @JsonField(name = "ks")
    private String killself;

    @JsonField(name = "ck")//可以杀自己
    private String can_kellself_when_wallpaper;

    @JsonField(name = "network")
    private int network;


    public String getPackageName() {
        return packageName;
    }

    public String getVersion() {
        return version;
    }

    public String getId() {
        return id;
    }

    @Override
    public ProtocolType getDataType() {
        return ProtocolType.plugin;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setId(String id) {
        this.id = id;
    }

}
