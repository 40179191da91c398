package app.protocol;

/**
 * A WallpaperSource payload as registered under ProtocolType.wallpaper_source.
 */
public class WallpaperSource extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.wallpaper_source;
	}
}
