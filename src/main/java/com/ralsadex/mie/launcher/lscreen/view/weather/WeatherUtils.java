/*
 * Maps integer weather condition codes to drawable resource ids. One table picks the weather icon
 * and the other picks the module background. Each table is a static SparseIntArray that its getter
 * fills on the first call and reuses after that. A code missing from a table falls back to a fixed
 * default drawable.
 */
package com.ralsadex.mie.launcher.lscreen.view.weather;

import android.util.SparseIntArray;

import com.ralsadex.mie.launcher.lscreen.R;

public class WeatherUtils {
	/**
	 * Filled only by getIcon. Its keys are 1–8, 11–26 and 29–44, so 9, 10, 27, 28 and any value
	 * outside 1–44 are never present.
	 */
	private static SparseIntArray weatherIconArray;
	/**
	 * Builds the table when it is still null, then does one lookup. Several codes share a
	 * drawable. For example, 20, 21 and 22 all give ic_snow, and 34 and 35 both give
	 * ic_partly_cloudy.
	 */
	public static int getIcon(int WeatherIcon) {
		if (weatherIconArray == null) {
			weatherIconArray = new SparseIntArray();
			weatherIconArray.put(1, R.drawable.ic_sunny);
			weatherIconArray.put(2, R.drawable.ic_mostly_sunny);
			weatherIconArray.put(3, R.drawable.ic_partly_sunny);
			weatherIconArray.put(4, R.drawable.ic_intermittent_clouds);
			weatherIconArray.put(5, R.drawable.ic_hazy_sunshine);
			weatherIconArray.put(6, R.drawable.ic_mostly_cloudy);
			weatherIconArray.put(7, R.drawable.ic_cloudy);
			weatherIconArray.put(8, R.drawable.ic_dreary);
			weatherIconArray.put(11, R.drawable.ic_fog);
			weatherIconArray.put(12, R.drawable.ic_showers);
			weatherIconArray.put(13, R.drawable.ic_mostly_cloudy_w_showers);
			weatherIconArray.put(14, R.drawable.ic_partly_sunny_w_showers);
			weatherIconArray.put(15, R.drawable.ic_t_storms);
			weatherIconArray.put(16, R.drawable.ic_mostly_cloudy_w_t_storms);
			weatherIconArray.put(17, R.drawable.ic_partly_sunny_w_t_storms);
			weatherIconArray.put(18, R.drawable.ic_rain);
			weatherIconArray.put(19, R.drawable.ic_flurries);
			weatherIconArray.put(20, R.drawable.ic_snow);
			weatherIconArray.put(21, R.drawable.ic_snow);
			weatherIconArray.put(22, R.drawable.ic_snow);
			weatherIconArray.put(23, R.drawable.ic_mostly_cloudy_w_snow);
			weatherIconArray.put(24, R.drawable.ic_ice);
			weatherIconArray.put(25, R.drawable.ic_sleet);
			weatherIconArray.put(26, R.drawable.ic_freezing_rain);
			weatherIconArray.put(29, R.drawable.ic_rain_snow);
			weatherIconArray.put(30, R.drawable.ic_hot);
			weatherIconArray.put(31, R.drawable.ic_cold);
			weatherIconArray.put(32, R.drawable.ic_windy);
			
			// The block from 33 to 44 reuses some drawables from the first block. For example, 36
			// gives ic_intermittent_clouds like 4, and 38 gives ic_cloudy like 7.
			weatherIconArray.put(33, R.drawable.ic_clear);
			weatherIconArray.put(34, R.drawable.ic_partly_cloudy);
			weatherIconArray.put(35, R.drawable.ic_partly_cloudy);
			weatherIconArray.put(36, R.drawable.ic_intermittent_clouds);
			weatherIconArray.put(37, R.drawable.ic_hazy_moonlight);
			weatherIconArray.put(38, R.drawable.ic_cloudy);
			weatherIconArray.put(39, R.drawable.ic_partly_cloudy_w_showers);
			weatherIconArray.put(40, R.drawable.ic_mostly_cloudy_w_showers);
			weatherIconArray.put(41, R.drawable.ic_partly_cloudy_w_t_storms);
			weatherIconArray.put(42, R.drawable.ic_mostly_cloudy_w_t_storms);
			weatherIconArray.put(43, R.drawable.ic_mostly_cloudy_w_snow);
			weatherIconArray.put(44, R.drawable.ic_mostly_cloudy_w_snow);
			
		}
		// The second argument of SparseIntArray.get is returned for a missing key. So a code such
		// as 9 or 0 yields x_wea, never 0.
		return weatherIconArray.get(WeatherIcon, R.drawable.x_wea);
	}
	
	/**
	 * Filled lazily by getWeatherBg with the same set of keys as weatherIconArray, so both tables
	 * miss the same codes.
	 */
	private static SparseIntArray weatherBgArray;
	
	/**
	 * Codes 1–32 pick between bg_weather_module_5 and bg_weather_module_6, and every code from 33
	 * to 44 gets bg_weather_module_7. The split is not by ranges: 13 gives module_6, 14 gives
	 * module_5 and 15 gives module_6 again.
	 */
	public static int getWeatherBg(int WeatherIcon) {
		if (weatherBgArray == null) {
			weatherBgArray = new SparseIntArray();
			weatherBgArray.put(1, R.drawable.bg_weather_module_5);
			weatherBgArray.put(2, R.drawable.bg_weather_module_5);
			weatherBgArray.put(3, R.drawable.bg_weather_module_5);
			weatherBgArray.put(4, R.drawable.bg_weather_module_5);
			weatherBgArray.put(5, R.drawable.bg_weather_module_5);
			weatherBgArray.put(6, R.drawable.bg_weather_module_5);
			weatherBgArray.put(7, R.drawable.bg_weather_module_5);
			weatherBgArray.put(8, R.drawable.bg_weather_module_6);
			weatherBgArray.put(11, R.drawable.bg_weather_module_6);
			weatherBgArray.put(12, R.drawable.bg_weather_module_6);
			weatherBgArray.put(13, R.drawable.bg_weather_module_6);
			weatherBgArray.put(14, R.drawable.bg_weather_module_5);
			weatherBgArray.put(15, R.drawable.bg_weather_module_6);
			weatherBgArray.put(16, R.drawable.bg_weather_module_6);
			weatherBgArray.put(17, R.drawable.bg_weather_module_5);
			weatherBgArray.put(18, R.drawable.bg_weather_module_6);
			weatherBgArray.put(19, R.drawable.bg_weather_module_6);
			weatherBgArray.put(20, R.drawable.bg_weather_module_6);
			weatherBgArray.put(21, R.drawable.bg_weather_module_5);
			weatherBgArray.put(22, R.drawable.bg_weather_module_6);
			weatherBgArray.put(23, R.drawable.bg_weather_module_6);
			weatherBgArray.put(24, R.drawable.bg_weather_module_6);
			weatherBgArray.put(25, R.drawable.bg_weather_module_6);
			weatherBgArray.put(26, R.drawable.bg_weather_module_6);
			weatherBgArray.put(29, R.drawable.bg_weather_module_6);
			weatherBgArray.put(30, R.drawable.bg_weather_module_5);
			weatherBgArray.put(31, R.drawable.bg_weather_module_6);
			weatherBgArray.put(32, R.drawable.bg_weather_module_6);
			
			weatherBgArray.put(33, R.drawable.bg_weather_module_7);
			weatherBgArray.put(34, R.drawable.bg_weather_module_7);
			weatherBgArray.put(35, R.drawable.bg_weather_module_7);
			weatherBgArray.put(36, R.drawable.bg_weather_module_7);
			weatherBgArray.put(37, R.drawable.bg_weather_module_7);
			weatherBgArray.put(38, R.drawable.bg_weather_module_7);
			weatherBgArray.put(39, R.drawable.bg_weather_module_7);
			weatherBgArray.put(40, R.drawable.bg_weather_module_7);
			weatherBgArray.put(41, R.drawable.bg_weather_module_7);
			weatherBgArray.put(42, R.drawable.bg_weather_module_7);
			weatherBgArray.put(43, R.drawable.bg_weather_module_7);
			weatherBgArray.put(44, R.drawable.bg_weather_module_7);

			
		}
		// Unknown codes such as 9, 27 or 45 fall back to bg_weather_module_1, which no listed code
		// uses.
		return weatherBgArray.get(WeatherIcon, R.drawable.bg_weather_module_1);
	}
}
