/*
 * Holds one wallpaper update item, with title, id, description, action type and values, resource
 * key and attached file mapped by DataField names, and reports its type as
 * wallpaper_update_content.
 */
package app.protocol;

public class WallpaperUpdateMessage extends AnnotatedData {
	@DataField(name="title")
	private String title;
	@DataField(name="id")
	private String contentId;
	@DataField(name="description")
	private String description;
	@DataField(name="action_type")
	private String actionType;
	@DataField(name="action_value1")
	private String actionValue1;
	@DataField(name="action_value2")
	private String actionValue2;
	/**
	 * Starts as an empty FileData, so the field is non-null before any data is filled in.
	 */
	@DataField(name="contentFile")
	private FileData contentFile = new FileData();
	@DataField(name="res_key")
	private String resKey;
	
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.wallpaper_update_content;
	}
}
