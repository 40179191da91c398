/*
 * Describes one lock-screen resource as JSON-mapped data: placement, layering, touch and script
 * settings, linked files and app links, with most values kept as strings. Resources nest through
 * sub_data and through resourceMap, which holds child resources keyed by string, so one document
 * can yield a tree of resources.
 */
package app.protocol;

import java.util.HashMap;
import java.util.Map;

/**
 * 锁屏资源
 */
public class WallpaperResource extends AnnotatedData {
	/**
	 * ID
	 */
	@JsonField(name = "id")
	private String resourceId;

	@JsonField(name = "type")
	private String type = null;

	@JsonField(name = "key")
	private String key = null;

	@JsonField(name = "interact")
	private String interact = null;

	/**
	 * The image and thumbnail are final and created with the object, so this class never reassigns
	 * them.
	 */
	@JsonField(name = "image")
	private final FileData image = new FileData();

	@JsonField(name = "thumbnail")
	private final FileData thumbnail = new FileData();

	@JsonField(name = "posx")
	private String posX;

	@JsonField(name = "posy")
	private String posY;

	@JsonField(name = "width")
	private String width;

	@JsonField(name = "height")
	private String height;

	@JsonField(name = "layer")
	private String layer;

	@JsonField(name = "screen")
	private String screen;

	@JsonField(name = "load_seq")
	private String loadSeq;

	@JsonField(name = "lock_screen")
	private String lockScreen;

	@JsonField(name = "show_type")
	private String showType;

	@JsonField(name = "touch_full_screen")
	private String touchFullScreen;

	@JsonField(name = "touch_enable")
	private String touchEnabled;

	@JsonField(name = "script_tag")
	private String scriptTag;

	@JsonField(name = "script_index")
	private String scriptIndex;

	/**
	 * Unlike image and thumbnail, scriptFile is not final, though it also starts with an empty
	 * FileData.
	 */
	@JsonField(name = "script_file")
	private FileData scriptFile = new FileData();

	@JsonField(name = "hide")
	private String hidden;

	@JsonField(name = "iRotation")
	private String rotation;

	@JsonField(name = "flash_edit")
	private String flashEdit;

	@JsonField(name = "tags")
	private String tags;

	@JsonField(name = "enabled")
	private String enabled;

	@JsonField(name = "localpath")
	private String localPath;

	/**
	 * Points to a nested resource of the same type, so a resource can carry one child besides
	 * those in resourceMap.
	 */
	@JsonField(name = "sub_data")
	private WallpaperResource subData;

	@JsonField(name = "sub_id")
	private String subId;

	@JsonField(name = "iscale")
	private String scale;

	@JsonField(name = "edit")
	private String edit;

	@JsonField(name = "covered")
	private String covered;

	@JsonField(name = "limit")
	private String limit;

	@JsonField(name = "replace")
	private String replace;

	@JsonField(name = "app_url")
	private String appUrl;

	@JsonField(name = "app_package")
	private String appPackage;

	@JsonField(name = "resourceMap")
	private Map<String, WallpaperResource> resourceMap = new HashMap<String, WallpaperResource>();

	@JsonField(name = "resid")
	private String resId;

	/**
	 * Free-form string parameters, starting as an empty map; param_type and param_value hold a
	 * separate single pair.
	 */
	@JsonField(name = "paramMap")
	private Map<String, String> paramMap = new HashMap<String, String>();

	@JsonField(name = "param_type")
	private String paramType;

	@JsonField(name = "param_value")
	private String paramValue;

	@JsonField(name = "length")
	private String length;

	@Override
	public ProtocolType getDataType() {
		return ProtocolType.wallpaper_resource;
	}
}
