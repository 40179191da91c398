package app.protocol;

public class ProtocolRegistry3 {
    /**
     * Pairs each ProtocolType with the class used for it. Keep each key consistent with that
     * class's getDataType; for example, SimplePluginQuery reports simple_plugin_query_protocol.
     * unknown is paired with MapBackedData. magazine_source_type_data and magazine_source_data are
     * paired with different classes, so they must not be swapped.
     */
    public void registerAll() {
        ProtocolType.register(ProtocolType.unknown, MapBackedData.class);
        ProtocolType.register(ProtocolType.plugin, PluginData.class);
        ProtocolType.register(ProtocolType.statistic_item_data, StatisticItem.class);
        ProtocolType.register(ProtocolType.file, FileData.class);
        ProtocolType.register(ProtocolType.wallpaper_item, WallpaperItem2.class);
        ProtocolType.register(ProtocolType.wallpaper_local, LocalWallpaperData.class);
        ProtocolType.register(ProtocolType.wallpaper_resource, WallpaperResource.class);
        ProtocolType.register(ProtocolType.wallpaper_source, WallpaperSource.class);
        ProtocolType.register(ProtocolType.download_data, DownloadData.class);
        ProtocolType.register(ProtocolType.simple_upload_statistic_protocol, StatisticUploadProtocol.class);
        ProtocolType.register(ProtocolType.simple_query_statistic_list_protocol, ResultListQueryRequest.class);
        ProtocolType.register(ProtocolType.simple_plugin_query_protocol, SimplePluginQuery.class);
        ProtocolType.register(ProtocolType.simple_plugin_update_protocol, PluginUpdateProtocol.class);
        ProtocolType.register(ProtocolType.simple_query_send_level_protocol, LevelQueryRequest.class);
        ProtocolType.register(ProtocolType.magazine_label_data, MagazineLabelData.class);
        ProtocolType.register(ProtocolType.magazine_conetent_data, MagazineContentData.class);
        ProtocolType.register(ProtocolType.magazine_source_data, MagazineSourceData.class);
        ProtocolType.register(ProtocolType.magazine_source_type_data, MagazineSourceData2.class);
        ProtocolType.register(ProtocolType.simple_magazine_label_list_protocol, SimpleMagazineLabelListProtocol.class);
        ProtocolType.register(ProtocolType.simple_magazine_content_list_protocol, SimpleMagazineContentListProtocol.class);
        ProtocolType.register(ProtocolType.simple_magazine_subscribe_protocol, SimpleMagazineSubscribeProtocol.class);
        ProtocolType.register(ProtocolType.simple_magazine_source_type_list_protocol, SimpleMagazineSourceTypeListProtocol.class);
        ProtocolType.register(ProtocolType.simple_magazine_content_list_by_source_protocol, SimpleMagazineContentListBySourceProtocol.class);
        ProtocolType.register(ProtocolType.simple_query_magazine_content_list_by_source_protocol, SimpleQueryMagazineContentListBySourceProtocol.class);
    }
}
