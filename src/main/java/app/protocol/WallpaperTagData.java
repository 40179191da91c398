package app.protocol;

/**
 * A WallpaperTagData payload as registered under ProtocolType.wallpaper_tag.
 */
public class WallpaperTagData extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.wallpaper_tag;
	}
}
