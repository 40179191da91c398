/*
 * Push message bean with JSON keys type and time. time starts as "0", type as null until set, and
 * it reports push_message_data.
 */
package app.protocol;

public class PushMessageData extends AnnotatedData {
	@JsonField(name = "type")
	private String type;
	@JsonField(name = "time")
	private String time = "0";

	public String getType() {
		return type;
	}

	public String getTime() {
		return time;
	}

	@Override
	public ProtocolType getDataType() {
		return ProtocolType.push_message_data;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
