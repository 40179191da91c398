/*
 * Protocol bean that pairs JsonField-mapped fields (a NotificationInfo list plus time,
 * updateTimeSpace and stop strings) with fixed routing values: application module,
 * jabber:iq:application namespace, simple:notification:list action and version 1.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

public class NotificationListProtocol extends BaseProtocol {
	
    @JsonField(name = "notificationList")
    private List<NotificationInfo> notificationList = new ArrayList<NotificationInfo>();

    @JsonField(name = "time")
    private String time = null;
    
    @JsonField(name = "updateTimeSpace")
    private String updateTimeSpace;

    @JsonField(name = "stop")
    private String stop;
	
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.simple_notification_list;
	}

	@Override
	public String getModule() {
		return "application";
	}

	@Override
	public String getNamespace() {
		return "jabber:iq:application";
	}

	@Override
	public String getAction() {
		return "simple:notification:list";
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
