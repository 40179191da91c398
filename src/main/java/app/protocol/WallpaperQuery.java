package app.protocol;

/**
 * The WallpaperQuery request as registered under ProtocolType.simple_query_wallpaper; its fields come with the answer.
 */
public class WallpaperQuery extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.simple_query_wallpaper;
	}
}
