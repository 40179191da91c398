package app.protocol;

/**
 * The WallpaperDownloadData request as registered under ProtocolType.simple_wallpaper_download; its fields come with the answer.
 */
public class WallpaperDownloadData extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.simple_wallpaper_download;
	}
}
