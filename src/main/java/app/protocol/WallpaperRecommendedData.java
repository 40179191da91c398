package app.protocol;

/**
 * The WallpaperRecommendedData request as registered under ProtocolType.simple_wallpaper_recommended_protocol; its fields come with the answer.
 */
public class WallpaperRecommendedData extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.simple_wallpaper_recommended_protocol;
	}
}
