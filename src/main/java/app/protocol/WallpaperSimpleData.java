package app.protocol;

/**
 * A WallpaperSimpleData payload as registered under ProtocolType.wallpaper_simple.
 */
public class WallpaperSimpleData extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.wallpaper_simple;
	}
}
