/*
 * Data holder for a comment topic with its praise and comment counts, each bound to a protocol
 * field name and tagged as comment info data.
 */
package app.protocol;

public class CommentInfo extends AnnotatedData {

    @ProtocolField(name = "topic")
    private CommentTopicData topic;

    @ProtocolField(name = "praiseCount")
    private String praiseCount;

    @ProtocolField(name = "commentCount")
    private String commentCount;

    @Override
    public ProtocolType getDataType() {
        return ProtocolType.comment_info_data;
    }
}
