package app.protocol;

/**
 * Binds each protocol type constant to the class that carries it. A new data or protocol class
 * needs a line here as well as its constant.
 */
public class ProtocolRegistry {

    /**
     * Each class's getDataType should return the constant it is registered under here, as
     * WifiInfoData, WindowData and the protocols in this package do. A mismatch would pair a type
     * with a class that reports a different type.
     */
    public void registerProtocols() {
        // The first group pairs data types, the payload objects, with their classes.
        ProtocolType.register(ProtocolType.cell_info_data, CellInfoData.class);
        ProtocolType.register(ProtocolType.comment_data, CommentData.class);
        ProtocolType.register(ProtocolType.comment_info_data, CommentInfo.class);
        ProtocolType.register(ProtocolType.comment_topic, CommentTopicData.class);
        ProtocolType.register(ProtocolType.flash_content, FlashContent.class);
        ProtocolType.register(ProtocolType.goods_user_data, GoodsUserData.class);
        ProtocolType.register(ProtocolType.guide_push_data, GuidePushData.class);
        ProtocolType.register(ProtocolType.letter_conversation, LetterConversationData.class);
        ProtocolType.register(ProtocolType.letter_data, LetterData.class);
        ProtocolType.register(ProtocolType.letter_linkman, LetterLinkmanData.class);
        // Class names need not follow the constant name. For example, note_data maps to Note,
        // trade_data to TradeInfo and wallpaper to WallpaperPage.
        ProtocolType.register(ProtocolType.note_data, Note.class);
        ProtocolType.register(ProtocolType.notification, NotificationInfo.class);
        ProtocolType.register(ProtocolType.notification_image, NotificationImage.class);
        ProtocolType.register(ProtocolType.panel, PanelInfo.class);
        ProtocolType.register(ProtocolType.payment_data, PaymentData.class);
        ProtocolType.register(ProtocolType.push_message_data, PushMessageData.class);
        ProtocolType.register(ProtocolType.sprint_song_info, SongInfo.class);
        ProtocolType.register(ProtocolType.switch_data, SwitchData.class);
        ProtocolType.register(ProtocolType.task_commit_data, TaskCommitData.class);
        ProtocolType.register(ProtocolType.third_bind_data, ThirdBindData.class);
        ProtocolType.register(ProtocolType.trade_data, TradeInfo.class);
        ProtocolType.register(ProtocolType.update_content, UpdateInfo.class);
        ProtocolType.register(ProtocolType.update_item, UpdateItem.class);
        ProtocolType.register(ProtocolType.update_soft, UpdateSoft.class);
        ProtocolType.register(ProtocolType.user_account_data, UserAccountData.class);
        ProtocolType.register(ProtocolType.user_config_data, UserConfigData.class);
        ProtocolType.register(ProtocolType.wallpaper_daily_data, WallpaperDailyData.class);
        ProtocolType.register(ProtocolType.wallpaper, WallpaperPage.class);
        ProtocolType.register(ProtocolType.wallpaper_recommended_content, RecommendedContent.class);
        ProtocolType.register(ProtocolType.wallpaper_simple, WallpaperSimpleData.class);
        ProtocolType.register(ProtocolType.wallpaper_tag, WallpaperTagData.class);
        ProtocolType.register(ProtocolType.wallpaper_update_content, WallpaperUpdateMessage.class);
        ProtocolType.register(ProtocolType.wallpaper_update, WallpaperUpdateRequest.class);
        // wifi_info_data and window_data match the getDataType values returned by WifiInfoData and
        // WindowData.
        ProtocolType.register(ProtocolType.wifi_info_data, WifiInfoData.class);
        ProtocolType.register(ProtocolType.window_data, WindowData.class);
        ProtocolType.register(ProtocolType.tips_data, TipsData.class);

        // The second group pairs request protocol types with their classes. Here too the names can
        // differ: simple_regist_protocol maps to SimpleRegistData and
        // simple_live_wallpaper_protocol to LiveWallpaperListProtocol.
        ProtocolType.register(ProtocolType.simple_change_password_protocol, ChangePasswordProtocol.class);
        ProtocolType.register(ProtocolType.simple_comment_commit_protocol, CommentCommitProtocol.class);
        ProtocolType.register(ProtocolType.simple_comment_praise_protocol, CommentPraiseProtocol.class);
        ProtocolType.register(ProtocolType.simple_comment_list_protocol, CommentListProtocol.class);
        ProtocolType.register(ProtocolType.simple_comment_info_protocol, CommentInfoProtocol.class);
        ProtocolType.register(ProtocolType.simple_comment_history_protocol, CommentHistoryProtocol.class);
        ProtocolType.register(ProtocolType.simple_create_trade_protocol, CreateTradeProtocol.class);
        // dd_action_protocol and get_update are the two constants in this group without the
        // simple_ prefix.
        ProtocolType.register(ProtocolType.dd_action_protocol, DdActionProtocol.class);
        ProtocolType.register(ProtocolType.simple_find_designer_protocol, SimpleFindDesignerProtocol.class);
        ProtocolType.register(ProtocolType.simple_find_password_protocol, SimpleFindPasswordProtocol.class);
        ProtocolType.register(ProtocolType.simple_finish_trade_protocol, FinishTradeProtocol.class);
        ProtocolType.register(ProtocolType.simple_follow_protocol, FollowProtocol.class);
        ProtocolType.register(ProtocolType.simple_letter_send_protocol, LetterSendRequest.class);
        ProtocolType.register(ProtocolType.simple_letter_conversations_protocol, LetterConversationsRequest.class);
        ProtocolType.register(ProtocolType.simple_letter_list_protocol, LetterListRequest.class);
        ProtocolType.register(ProtocolType.simple_live_wallpaper_protocol, LiveWallpaperListProtocol.class);
        ProtocolType.register(ProtocolType.simple_loading_protocol, LoadingProtocol.class);
        ProtocolType.register(ProtocolType.simple_login_protocol, LoginProtocol.class);
        ProtocolType.register(ProtocolType.simple_logout_protocol, LogoutProtocol.class);
        ProtocolType.register(ProtocolType.simple_notification_list, NotificationListProtocol.class);
        ProtocolType.register(ProtocolType.simple_payment_list_protocol, PaymentListProtocol.class);
        ProtocolType.register(ProtocolType.simple_preview_protocol, PushPreviewProtocol.class);
        ProtocolType.register(ProtocolType.simple_push_message, PushMessageProtocol.class);
        ProtocolType.register(ProtocolType.simple_query_wallpaper, WallpaperQuery.class);
        ProtocolType.register(ProtocolType.simple_query_trade_protocol, TradeQuery.class);
        ProtocolType.register(ProtocolType.simple_recharge, RechargeQuery.class);
        ProtocolType.register(ProtocolType.simple_regist_protocol, SimpleRegistData.class);
        ProtocolType.register(ProtocolType.simple_send_note_protocol, SendNoteRequest.class);
        ProtocolType.register(ProtocolType.simple_speech_tips_protocol, SpeechTipsProtocol.class);
        ProtocolType.register(ProtocolType.simple_switch_protocol, SwitchPushPacket.class);
        ProtocolType.register(ProtocolType.get_update, GetUpdateProtocol.class);
        ProtocolType.register(ProtocolType.simple_user_account_protocol, UserAccountProtocol.class);
        ProtocolType.register(ProtocolType.simple_user_bind_protocol, SimpleUserBindMessage.class);
        ProtocolType.register(ProtocolType.simple_user_fans_protocol, FansListRequest.class);
        ProtocolType.register(ProtocolType.simple_user_follow_protocol, FollowListRequest.class);
        // The user update, user wallpaper, wallpaper check update and wallpaper daily protocols
        // defined in this package are registered together here, each under the constant its
        // getDataType returns.
        ProtocolType.register(ProtocolType.simple_user_update_protocol, SimpleUserUpdateProtocol.class);
        ProtocolType.register(ProtocolType.simple_user_wallpaper_protocol, SimpleUserWallpaperProtocol.class);
        ProtocolType.register(ProtocolType.simple_wallpaper_check_update_protocol, SimpleWallpaperCheckUpdateProtocol.class);
        ProtocolType.register(ProtocolType.simple_wallpaper_daily_protocol, SimpleWallpaperDailyProtocol.class);
        ProtocolType.register(ProtocolType.simple_wallpaper_download, WallpaperDownloadData.class);
        ProtocolType.register(ProtocolType.simple_wallpaper_like, WallpaperLikeData.class);
        ProtocolType.register(ProtocolType.simple_wallpaper_recommended_protocol, WallpaperRecommendedData.class);
        ProtocolType.register(ProtocolType.simple_wallpaper_simple_list, WallpaperSimpleListProtocol.class);
        ProtocolType.register(ProtocolType.simple_wallpaper_tags, WallpaperTagsProtocol.class);
        ProtocolType.register(ProtocolType.simple_guide_push_list_protocol, GuidePushListProtocol.class);
        ProtocolType.register(ProtocolType.simple_location_protocol, LocationProtocol.class);
        ProtocolType.register(ProtocolType.simple_upload_operation_protocol, UploadOperationProtocol.class);
        ProtocolType.register(ProtocolType.simple_window_list_protocol, WindowListProtocol.class);
        ProtocolType.register(ProtocolType.simple_buy_goods_protocol, SimpleBuyGoodsProtocol.class);
        ProtocolType.register(ProtocolType.simple_get_note_protocol, GetNoteRequest.class);
        ProtocolType.register(ProtocolType.simple_send_sms_protocol, SendSmsProtocol.class);
        ProtocolType.register(ProtocolType.simple_upload_user_config_protocol, UserConfigUploadProtocol.class);
        // Two upload constants point to different classes: simple_upload_user_config_protocol and
        // simple_upload_config_protocol must not be swapped.
        ProtocolType.register(ProtocolType.simple_upload_config_protocol, UserConfigMapProtocol.class);
        ProtocolType.register(ProtocolType.simple_flash_content_list, FlashContentListProtocol.class);
        ProtocolType.register(ProtocolType.simple_query_goods_user_protocol, GoodsUserQuery.class);
        ProtocolType.register(ProtocolType.simple_weather_query_protocol, WeatherProtocol.class);
        ProtocolType.register(ProtocolType.simple_panel_protocol, PanelListProtocol.class);
        ProtocolType.register(ProtocolType.simple_panel_operate_protocol, PanelOperateProtocol.class);
        ProtocolType.register(ProtocolType.simple_wallpaper_update, WallpaperUpdateProtocol.class);
        ProtocolType.register(ProtocolType.simple_query_wallpaper_like_protocol, LikeWallpaperQuery.class);
    }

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
        ProtocolType.register(ProtocolType.wallpaper_item, WallpaperItem.class);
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
        ProtocolType.register(ProtocolType.magazine_source_type_data, MagazineSourceTypeData.class);
        ProtocolType.register(ProtocolType.simple_magazine_label_list_protocol, SimpleMagazineLabelListProtocol.class);
        ProtocolType.register(ProtocolType.simple_magazine_content_list_protocol, SimpleMagazineContentListProtocol.class);
        ProtocolType.register(ProtocolType.simple_magazine_subscribe_protocol, SimpleMagazineSubscribeProtocol.class);
        ProtocolType.register(ProtocolType.simple_magazine_source_type_list_protocol, SimpleMagazineSourceTypeListProtocol.class);
        ProtocolType.register(ProtocolType.simple_magazine_content_list_by_source_protocol, SimpleMagazineContentListBySourceProtocol.class);
        ProtocolType.register(ProtocolType.simple_query_magazine_content_list_by_source_protocol, SimpleQueryMagazineContentListBySourceProtocol.class);
    }
}
