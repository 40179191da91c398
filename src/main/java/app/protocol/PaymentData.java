/*
 * Holds payment data reported as payment_data: a string map that starts empty, and id, type and
 * name strings, none with an accessor here.
 */
package app.protocol;

import java.util.HashMap;
import java.util.Map;

public class PaymentData extends AnnotatedData {

	@JsonField(name="paramMap")
	private Map<String, String> paramMap = new HashMap<String, String>();

	@JsonField(name="id")
	private String id;
	
	@JsonField(name="type")
	private String type;
	
	@JsonField(name="name")
	private String name;

	
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.payment_data;
	}


}
