package app.protocol;

/**
 * The WallpaperUpdateRequest request as registered under ProtocolType.wallpaper_update; its fields come with the answer.
 */
public class WallpaperUpdateRequest extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.wallpaper_update;
	}
}
