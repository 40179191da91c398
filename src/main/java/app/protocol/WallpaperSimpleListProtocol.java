package app.protocol;

/**
 * The WallpaperSimpleListProtocol request as registered under ProtocolType.simple_wallpaper_simple_list; its fields come with the answer.
 */
public class WallpaperSimpleListProtocol extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.simple_wallpaper_simple_list;
	}
}
