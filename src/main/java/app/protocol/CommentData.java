/*
 * Entity for a comment. It is mapped field by field through @ProtocolField wire names and tagged
 * as comment_data. It holds role, ids, author name, text, topic, praise count, time, parent name
 * and portrait.
 */
package app.protocol;

/**
 * 文章的评论实体类
 */
public class CommentData extends AnnotatedData {

    @ProtocolField(name = "role")
    private String role;

    @ProtocolField(name = "id")
    private String id;

    @ProtocolField(name = "uid")
    private String uid;

    @ProtocolField(name = "name")
    private String name;

    @ProtocolField(name = "content")
    private String content;

    @ProtocolField(name = "topic")
    private CommentTopicData topic;

    @ProtocolField(name = "praiseCount")
    private String praiseCount;

    @ProtocolField(name = "time")
    private String time;

    /**
     * Both parentName and portrait start out null, so they stay null unless incoming data fills
     * them.
     */
    @ProtocolField(name = "parent_name")
    private String parentName = null;

    @ProtocolField(name = "portrait")
    private FileData portrait = null;

    @Override
    public ProtocolType getDataType() {
        return ProtocolType.comment_data;
    }

}
