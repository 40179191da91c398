/*
 * Describes the loading request under the push module and namespace, version 0, with one image
 * FileData field.
 */
package app.protocol;

public class LoadingProtocol extends BaseProtocol {

    @JsonField(name = "image")
    private FileData image = new FileData();

    @Override
    public ProtocolType getDataType() {
        return ProtocolType.simple_loading_protocol;
    }

    @Override
    public String getModule() {
        return "push";
    }

    @Override
    public String getNamespace() {
        return "jabber:iq:push";
    }

    @Override
    public String getAction() {
        return "simple:loading";
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
