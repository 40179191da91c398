/*
 * Describes the weather query request under the position module and namespace, version 0. It holds
 * a result code, city data and an untyped weather info list; the city data and the list both start
 * null.
 */
package app.protocol;

import java.util.List;

public class WeatherProtocol extends BaseProtocol {
	
	@JsonField(name="code")
	private ProtocolCode code;
	
	@JsonField(name="weatherCityData")
	private WeatherCityData weatherCityData = null;
	
	@JsonField(name="weatherInfoList")
	private List<Object> weatherInfoList = null;

	@Override
	public ProtocolType getDataType() {
		return ProtocolType.simple_weather_query_protocol;
	}

	@Override
	public String getModule() {
		return "position";
	}

	@Override
	public String getNamespace() {
		return "jabber:iq:position";
	}

	@Override
	public String getAction() {
		return "simple:weather:query";
	}
	
	@Override
	public int getVersion() {
		return 0;
	}
}
