/*
 * Declares the letter-send request, with its protocol type, module "letter", namespace, action and
 * version 0; the letter data is serialized under the key "letter".
 */
package app.protocol;

public class LetterSendRequest extends BaseProtocol {

    @SerializedField(value = "letter")
    private LetterData letter;

    @Override
    public ProtocolType getDataType() {
        return ProtocolType.simple_letter_send_protocol;
    }

    @Override
    public String getModule() {
        return "letter";
    }

    @Override
    public String getNamespace() {
        return "jabber:iq:letter";
    }

    @Override
    public String getAction() {
        return "simple:letter:send";
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
