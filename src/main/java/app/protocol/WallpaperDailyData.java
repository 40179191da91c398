package app.protocol;

/**
 * One day's entry. localData may be null.
 */
public class WallpaperDailyData extends AnnotatedData {
    @ProtocolField(name = "day")
    private String day;

    @ProtocolField(name = "sequence")
    private String sequence;

    /**
     * No default is set, unlike list and file fields elsewhere.
     */
    @ProtocolField(name = "localData")
    private LocalWallpaperData localData;

    @Override
    public ProtocolType getDataType() {
        return ProtocolType.wallpaper_daily_data;
    }
}
