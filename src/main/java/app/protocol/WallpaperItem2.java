package app.protocol;

/**
 * A WallpaperItem2 payload as registered under ProtocolType.wallpaper_item.
 */
public class WallpaperItem2 extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.wallpaper_item;
	}
}
