/*
 * Builds a daily forecast list for one city from a local weather content provider, behind the
 * IHttpUtility interface. doGet walks every row of the provider's daily table, keeps those whose
 * locationKey equals the request's key, and turns each into a WeatherForecastsEntity with
 * converted temperatures, an epoch time, and the day icon and phrase, appended in cursor order.
 * The filled DailyForecastsBean is returned only when it holds at least five entries; otherwise,
 * or on any failure, the result is null. The POST and upload methods return null.
 */
package com.ralsadex.mie.launcher.lscreen.view.weather;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.WeatherForecastsEntity;
import com.ralsadex.mie.launcher.lscreen.support.bean.DailyForecastsBean;
import com.ralsadex.mie.launcher.lscreen.support.network.http.HttpConfig;
import com.ralsadex.mie.launcher.lscreen.support.network.http.IHttpUtility;
import com.ralsadex.mie.launcher.lscreen.support.network.http.Params;
import com.ralsadex.mie.launcher.lscreen.support.network.setting.Setting;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.widgets.WeatherContainer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class DailyForecastsHttpUtility implements IHttpUtility {
	/**
	 * Needs LScreenManager's instance and a non-empty locationKey, else returns null; every
	 * matching row is kept, so more than five can be returned, and no sorting or de-duplication by
	 * date is done.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T> T doGet(HttpConfig httpconfig, Setting setting, Params params, Class<T> clazz) throws TaskException {
		try {
			String CityKey = params.getParameter("locationKey");
	        if (LScreenManager.getInstance() != null && !TextUtils.isEmpty(CityKey)) {
	        	Context context = LScreenManager.getInstance().getContext();
	
	        	DailyForecastsBean dailyForecastsBean = new DailyForecastsBean();
	        	// Created before the query, but only returned if the threshold at the end is met.
	        	dailyForecastsBean.DailyForecasts = new ArrayList<WeatherForecastsEntity>();
	        	
		        Uri uri = Uri.parse("content://com.ralsalia.provider.weatherinfo/daily");
		        // Queried with no selection or sort order, so filtering is done row by row below.
		        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		        if (cursor != null) {
		        	try {
		        		String[] columnName = cursor.getColumnNames();
		        		Logger.sysout(new Gson().toJson(columnName));
	        			while (cursor.moveToNext()) {
	        				String cityKey = cursor.getString(cursor.getColumnIndex("locationKey"));
	        				if (CityKey.equals(cityKey)) {
	        					String date = cursor.getString(cursor.getColumnIndex("date"));
	        					// Read from the week column; used only as a fallback when the date
	        					// text cannot be parsed.
	        					String epochDate = cursor.getString(cursor.getColumnIndex("week"));
	        					String iconPhrase = cursor.getString(cursor.getColumnIndex("phrase"));
	        					String dayIcon = cursor.getString(cursor.getColumnIndex("icon"));
	        					String minimum = cursor.getString(cursor.getColumnIndex("low"));
	        					String maximum = cursor.getString(cursor.getColumnIndex("high"));
	        					
				            	Logger.sysout("cityKey = " + cityKey
				            			+ ", date = " + date
				            			+ ", maximum = " + maximum
				            			+ ", minimum = " + minimum
				            			+ ", epochdate = " + epochDate
				            			+ ", dayIcon = " + dayIcon
				            			+ ", iconPhrase = " + iconPhrase);
	        					
				        		// If either conversion fails, both keep their raw text.
				        		try {
				        			String low = String.valueOf(WeatherContainer.ctempToFtemp(Float.parseFloat(minimum)));
				        			maximum = String.valueOf(WeatherContainer.ctempToFtemp(Float.parseFloat(maximum)));
				        			minimum = low;
			            		} catch (Throwable e) {
			            			e.printStackTrace();
			            		}
		            		
			            		WeatherForecastsEntity entity = new WeatherForecastsEntity();
			            		entity.cityKey = cityKey;
			            		entity.Date = date;
			            		entity.Temperature = new WeatherForecastsEntity.Temperature();
			                    entity.Temperature.Maximum = new WeatherForecastsEntity.TemperatureValue();
			                    entity.Temperature.Maximum.Value = maximum;
			                    entity.Temperature.Minimum = new WeatherForecastsEntity.TemperatureValue();
			                    entity.Temperature.Minimum.Value = minimum;

				                try {
				                 	// Parses the date in the device's default time zone, so
				                 	// EpochDate holds the milliseconds of local midnight of that
				                 	// day, as text.
				                 	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				                   	Date parse = sdf.parse(date);
				                   	entity.EpochDate = "" + parse.getTime();
			                   	} catch (Throwable e) {
			                   		// Reached for a null or unparsable date; EpochDate then takes
			                   		// the raw week value instead.
			                   		Log.e(getClass().getSimpleName(), "转换EpochDate失败, date = " + date);
			                   		entity.EpochDate = epochDate;
			                   	}
				                
			                    entity.Day = new WeatherForecastsEntity.WeaValue();
			                    entity.Day.Icon = dayIcon;
			                    entity.Day.IconPhrase = iconPhrase;

			                    // Flags every entity built here as coming from the provider.
			                    entity.isWMDWeather = true;
			                    dailyForecastsBean.DailyForecasts.add(entity);
		                		Logger.sysout(new Gson().toJson(entity));
	        				}
	        			}
		        	} finally {
		        		// Closes the cursor even if building an entity throws; the outer catch
		        		// then logs and returns null.
		        		if (cursor != null) {
		        			cursor.close();
		        		}
		        	}
		        }

	            // Fewer than five matching days counts as no data, so a city with a partial
	            // forecast gets null.
	            if (dailyForecastsBean != null && dailyForecastsBean.DailyForecasts.size() >= 5) {
	            	return (T) dailyForecastsBean;
	            }
	        }
		} catch (Throwable e) {
			Logger.printExc(getClass(), e);
		}
        return null;
	}

	/**
	 * Unsupported here, like uploadFile below; always returns null.
	 */
	@Override
	public <T> T doPost(HttpConfig httpconfig, Setting setting, Params params, Class<T> clazz, Object obj) throws TaskException {
		return null;
	}

	@Override
	public <T> T uploadFile(HttpConfig httpconfig, Setting setting, Params params, Map<String, byte[]> map, File[] files, Params params1, Class<T> clazz) throws TaskException {
		return null;
	}
}
