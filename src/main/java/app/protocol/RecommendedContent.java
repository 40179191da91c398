/*
 * Protocol bean for one recommended content entry; each field maps to the JSON key named in its
 * annotation, all held as strings except the nested local wallpaper data, and the type is reported
 * as wallpaper_recommended_content.
 */
package app.protocol;

/**
 * 推荐内容
 */
public class RecommendedContent extends AbstractProtocolBean {

	/** 内容id */
	@JsonField(name = "id")
	private String contentId;

	/** 广告种类 */
	@JsonField(name = "type")
	private String type;

	/** 优先级 */
	@JsonField(name = "sequence")
	private String sequence;

	/** 是否展开显示内容 */
	@JsonField(name = "enabled")
	private String enabled;

	/** 在线广告显示时间-开始 */
	@JsonField(name = "time_start")
	private String timeStart;

	/** 在线广告显示时间-结束 */
	@JsonField(name = "time_end")
	private String timeEnd;

	/** 广告联网类型 */
	@JsonField(name = "network")
	private String network;

	/** 本地配置信息 */
	@JsonField(name = "wallpaperLocalData")
	private LocalWallpaperData wallpaperLocalData;

	/** 在线广告显示时间类型 */
	@JsonField(name = "time_type")
	private String timeType;

	@Override
	public ProtocolType getDataType() {
		return ProtocolType.wallpaper_recommended_content;
	}

}
