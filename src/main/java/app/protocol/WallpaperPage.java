package app.protocol;

/**
 * A WallpaperPage payload as registered under ProtocolType.wallpaper.
 */
public class WallpaperPage extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.wallpaper;
	}
}
