/*
 * Push-module protocol for the simple:speech:tips action at version 0, whose JSON "list" fills
 * items.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

public class SpeechTipsProtocol extends BaseProtocol {

	/**
	 * Initialised empty, so an instance that has never been filled still holds a list.
	 */
	@JsonField(name = "list")
	private List<String> items = new ArrayList<String>();

	@Override
	public ProtocolType getDataType() {
		return ProtocolType.simple_speech_tips_protocol;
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
		return "simple:speech:tips";
	}

	@Override
	public int getVersion() {
		return 0;
	}
}
