/*
 * Builds the JSON body for one upload: the app key, the batch's header and the list of events.
 */
package com.ralledor.stat.tlog;

import com.ralledor.sdk.VLog;
import com.ralledor.stat.LogEvent;
import com.ralledor.stat.LogHeader;
import com.ralledor.util.NotProguard;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NotProguard
public class LogRequest {

	/// 与logserver. 关联的appId	
	public String appkey;
	
	/// 基本信息包
	public LogHeader basep;
	
	/// 事件数据包
	public List<LogEvent> operationp;
	

	public String toJSONString(){
		JSONObject rotJsonObj = new JSONObject();
		try {
			rotJsonObj.put("appkey", appkey==null?"":appkey);
			rotJsonObj.put("basep", basep==null?"":basep.toJSON());
			JSONArray operationpJsonArray = new JSONArray();
			// operationp is left out entirely when there are no events, while a null appkey or
			// basep becomes an empty string.
			if(operationp!=null&&!operationp.isEmpty()){
				for (int i = 0; i < operationp.size(); i++) {
					JSONObject logsJsonObj = operationp.get(i).toJSON();
					operationpJsonArray.put(logsJsonObj);
				}
				rotJsonObj.put("operationp", operationpJsonArray);
			}
		} catch (JSONException e) {
			VLog.printStackTrace(e);
			// If serialization fails the result is an empty string, and RuntimeIO still sends it.
			return "";
		}
		return rotJsonObj.toString();
	}
}
