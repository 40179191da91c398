package app.protocol;

/**
 * A WallpaperItem payload as registered under ProtocolType.wallpaper_item.
 */
public class WallpaperItem extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.wallpaper_item;
	}
}
