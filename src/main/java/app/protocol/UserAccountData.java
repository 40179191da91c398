package app.protocol;

/**
 * Each field is bound to the protocol key in its annotation. Counts and flags are kept as strings,
 * exactly as received.
 */
public class UserAccountData extends AnnotatedData {
    @ProtocolField(name = "userid")
    private String userId;

    @ProtocolField(name = "username")
    private String userName;

    @ProtocolField(name = "nickname")
    private String nickname;

    @ProtocolField(name = "gender")
    private String gender;

    /**
     * Starts as an empty FileData rather than null, so nested values can be read without a null
     * check.
     */
    @ProtocolField(name = "portrait")
    private FileData portrait = new FileData();

    @ProtocolField(name = "background")
    private FileData background = new FileData();

    @ProtocolField(name = "introduce")
    private String introduce;

    @ProtocolField(name = "follow_num")
    private String followNum;

    @ProtocolField(name = "fans_num")
    private String fansNum;

    @ProtocolField(name = "create_time")
    private String createTime;

    @ProtocolField(name = "followed")
    private String followed;

    @ProtocolField(name = "works_num")
    private String worksNum;

    @ProtocolField(name = "liked_num")
    private String likedNum;

    @ProtocolField(name = "role")
    private String role;

    @ProtocolField(name = "enable")
    private String enable;

    @ProtocolField(name = "sequence")
    private String sequence;

    @ProtocolField(name = "user")
    private String user;

    /**
     * This tag selects how the data is mapped. It must match the entry for user account data.
     */
    @Override
    public ProtocolType getDataType() {
        return ProtocolType.user_account_data;
    }
}
