package app.protocol;

/**
 * The WallpaperTagsProtocol request as registered under ProtocolType.simple_wallpaper_tags; its fields come with the answer.
 */
public class WallpaperTagsProtocol extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.simple_wallpaper_tags;
	}
}
