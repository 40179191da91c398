package app.protocol;

/**
 * The city a weather answer is for, as registered under ProtocolType.weather_city_data.
 */
public class WeatherCityData extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.weather_city_data;
	}
}
