/*
 * Describes a software update offer reported as update_soft. It holds a ForceLevel, the url, soft,
 * describe, time and min_time strings, and link type, id, link, text and title fields. All are
 * tagged with JsonField names, and none has an accessor here.
 */
package app.protocol;

public class UpdateSoft extends AnnotatedData {

    public UpdateSoft() {
    }

    public enum ForceLevel {
        none,//非强制
        optional,//可选（用户可以取消升级）
        force//强制（用户无法取消升级）
    }

    @JsonField(name = "type")
    private ForceLevel forceType;

    @JsonField(name = "url")
    private String url;

    @JsonField(name = "soft")
    private String soft;

    @JsonField(name = "describe")
    private String describe;

    @JsonField(name = "time")
    private String time;

    @JsonField(name = "min_time")
    private String minTime;

    @JsonField(name = "link_type")
    private String linkType;

    @JsonField(name = "link_id")
    private String linkId;

    @JsonField(name = "link")
    private String link;

    @JsonField(name = "link_text")
    private String linkText;

    @JsonField(name = "link_title")
    private String linkTitle;


    @Override
    public ProtocolType getDataType() {
        return ProtocolType.update_soft;
    }

}
