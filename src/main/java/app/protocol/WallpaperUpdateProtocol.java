package app.protocol;

/**
 * The WallpaperUpdateProtocol request as registered under ProtocolType.simple_wallpaper_update; its fields come with the answer.
 */
public class WallpaperUpdateProtocol extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.simple_wallpaper_update;
	}
}
