/*
 * Describes the statistic upload request: the statistic module and namespace, its action, version
 * 0, and a result code and StatisticItem list tagged with JsonField names.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

public class StatisticUploadProtocol extends BaseProtocol {
	@JsonField(name="code")
	private ProtocolCode code;//上传统计结果

	@JsonField(name="itemList")
	private List<StatisticItem> itemList = new ArrayList<StatisticItem>(1);
	
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.simple_upload_statistic_protocol;
	}

	@Override
	public String getModule() {
		return "statistic";
	}

	@Override
	public String getNamespace() {
		return "jabber:iq:statistic";
	}

	@Override
	public String getAction() {
		return "simple:upload:statistic";
	}
	@Override
	public int getVersion() {
		return 0;
	}
}
