package app.protocol;

public class CommentInfo extends AnnotatedData {

    @ProtocolField(key = "topic")
    private CommentTopicData topic;

    /**
     * The counts are kept as strings exactly as received.
     */
    @ProtocolField(key = "praiseCount")
    private String praiseCount;

    @ProtocolField(key = "commentCount")
    private String commentCount;

    @Override
    public ProtocolType getDataType() {
        return ProtocolType.comment_info_data;
    }
}
