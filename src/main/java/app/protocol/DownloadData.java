package app.protocol;

/**
 * App download entry. Flags such as auto_download and auto_open arrive as strings, not booleans.
 */
public class DownloadData extends AnnotatedData {
    @ProtocolField(name = "id")
    private String id;
    @ProtocolField(name = "name")
    private String name;
    @ProtocolField(name = "package_name")
    private String packageName;
    @ProtocolField(name = "intro")
    private String intro;
    @ProtocolField(name = "auto_download")
    private String autoDownload;
    @ProtocolField(name = "advance_download_time")
    private String advanceDownloadTime;
    @ProtocolField(name = "show_detail_page")
    private String showDetailPage;
    @ProtocolField(name = "market_default")
    private String marketDefault;
    @ProtocolField(name = "market_list")
    private String marketList;
    @ProtocolField(name = "detail_page_url")
    private String detailPageUrl;
    @ProtocolField(name = "auto_open")
    private String autoOpen;
    /**
     * The version code is a string, so it has to be parsed before any numeric comparison.
     */
    @ProtocolField(name = "version_code")
    private String versionCode;
    @ProtocolField(name = "logoFile")
    private FileData logoFile;
    @ProtocolField(name = "downloadFile")
    private FileData downloadFile;
    @ProtocolField(name = "from")
    private String from;
    @ProtocolField(name = "from_id")
    private String fromId;

    @Override
    public ProtocolType getDataType() {
        return ProtocolType.download_data;
    }
}
