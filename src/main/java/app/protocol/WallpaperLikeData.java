package app.protocol;

/**
 * The WallpaperLikeData request as registered under ProtocolType.simple_wallpaper_like; its fields come with the answer.
 */
public class WallpaperLikeData extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.simple_wallpaper_like;
	}
}
