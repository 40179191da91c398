package app.protocol;

/**
 * The front server's answer to the stream opening: the session id and domain, and the namespaces
 * of the auth (password login), register, session, bind and protocol services.
 */
public class LoginResult {
    private String sid;
    private String domain;
    private String authNamespace;
    private String registerNamespace;
    private String sessionNamespace;
    private String bindNamespace;
    private String protocolNamespace;

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setAuthNamespace(String ns) {
        this.authNamespace = ns;
    }

    public void setRegisterNamespace(String ns) {
        this.registerNamespace = ns;
    }

    public void setSessionNamespace(String ns) {
        this.sessionNamespace = ns;
    }

    public void setBindNamespace(String ns) {
        this.bindNamespace = ns;
    }

    public void setProtocolNamespace(String ns) {
        this.protocolNamespace = ns;
    }

    /** The session id. */
    public String getUid() {
        return sid;
    }

    /** The domain. */
    public String getPassword() {
        return domain;
    }

    /** The namespace registration is sent to. */
    public String getSessionToken() {
        return registerNamespace;
    }

    /** The namespace the password login is sent to. */
    public String getAccountKey() {
        return authNamespace;
    }
}
