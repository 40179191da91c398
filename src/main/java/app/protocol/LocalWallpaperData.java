package app.protocol;

/**
 * A LocalWallpaperData payload as registered under ProtocolType.wallpaper_local.
 */
public class LocalWallpaperData extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.wallpaper_local;
	}
}
