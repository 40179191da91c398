/*
 * Describes the payment list request in the finance module, with the namespace, action and version
 * fixed by the overrides.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

public class PaymentListProtocol extends BaseProtocol {

    @DataField(name = "paymentList")
    private List<PaymentData> paymentList = new ArrayList<PaymentData>();

    @Override
    public ProtocolType getDataType() {
        return ProtocolType.simple_payment_list_protocol;
    }

    @Override
    public String getModule() {
        return "finance";
    }

    @Override
    public String getNamespace() {
        return "jabber:iq:finance";
    }

    @Override
    public String getAction() {
        return "simple:payment:list";
    }

    @Override
    public int getVersion() {
        return 0;
    }

}
