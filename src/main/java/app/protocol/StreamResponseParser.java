/*
 * Turns the server's stream-opening reply into a LoginResult holding the sid, the domain, and the
 * namespaces for auth, register, session, bind and protocol. convert requires a body root with sid
 * and domain, plus stream:stream and stream:features, and then reads each namespace in a fixed
 * order. Any missing piece throws inside the method, is logged, and makes convert return null.
 * lookup ignores its argument and supplies a new StreamHeader each time.
 */
package app.protocol;

public class StreamResponseParser implements TypeResolver{
    private static Logger log = LoggerFactory.getLogger(StreamResponseParser.class);
    @Override
    public MessageBase lookup(String message) {
        return new StreamHeader();
    }

    @Override
    public Object convert(ResponseReader parser) {
        try {
            LoginResult result = new LoginResult();

            if (!"body".equals(parser.getName())) {
                throw new Exception("[stream] 解析失败,返回 :解析结构错误");
            }

            String sid = parser.getField("sid");
            String domain = parser.getField("domain");

            if ((sid == null) || (domain == null)) {
                throw new Exception("[stream] 解析失败,返回 :解析结构错误");
            }

            result.setSid(sid);
            result.setDomain(domain);

            if (!parser.hasField("stream:stream")) {
                throw new Exception("[stream] 解析失败,返回 :解析结构错误");
            }

            if (!parser.hasField("stream:features")) {
                throw new Exception("[stream] 解析失败,返回 :解析结构错误");
            }

            // The result of this hasField call is not checked. getNamespaceOf takes no argument,
            // so the namespace it returns depends on the parser calls before it, and this sequence
            // must keep its order.
            parser.hasField("auth");

            String authnamespace = parser.getNamespaceOf();
            if (authnamespace == null) {
                throw new Exception("[stream] 解析失败,返回 :解析不到auth的命名空间");
            }

            result.setAuthNamespace(authnamespace);

            // The same pattern repeats for register, session, bind and protocol, each preceded by
            // an isEmpty call whose result is also ignored.
            parser.isEmpty();
            parser.hasField("register");
            String register = parser.getNamespaceOf();
            if (register == null) {
                throw new Exception("[stream] 解析失败,返回 :解析不到register的命名空间");
            }
            result.setRegisterNamespace(register);

            parser.isEmpty();
            parser.hasField("session");
            String sessionNamespaceOf = parser.getNamespaceOf();
            if (sessionNamespaceOf == null) {
                throw new Exception("[stream] 解析失败,返回 :解析不到session的命名空间");
            }
            result.setSessionNamespace(sessionNamespaceOf);

            parser.isEmpty();
            parser.hasField("bind");
            String bind = parser.getNamespaceOf();
            if (bind == null) {
                throw new Exception("[stream] 解析失败,返回 :解析不到bind的命名空间");
            }
            result.setBindNamespace(bind);

            parser.isEmpty();
            parser.hasField("protocol");
            String protocol = parser.getNamespaceOf();
            if (protocol == null) {
                throw new Exception("[stream] 解析失败,返回 :解析不到protocol的命名空间");
            }
            result.setProtocolNamespace(protocol);

            return result;
        } catch (Exception e) {
            log.error(LogTag.nibaogang, "", e);
        }
        return null;
    }
}
