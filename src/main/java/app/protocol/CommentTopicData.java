package app.protocol;

/**
 * Comment topic with a type, an id and a thumbnail file.
 */
public class CommentTopicData extends AnnotatedData {
	@ProtocolField(name = "type")
	private String type;
	@ProtocolField(name = "id")
	private String id;
	@ProtocolField(name = "thumbnail")
	private FileData thumbnail;

	@Override
	public ProtocolType getDataType() {
		return ProtocolType.comment_topic;
	}
}
