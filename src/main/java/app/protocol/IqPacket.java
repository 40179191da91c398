/*
 * Builds an iq stanza and serializes it. The constructors set sender, recipient and type, and the
 * setters record the namespace and method. getSessionId writes these into the parameter builder
 * while the packet is unfinished, then returns the text; toString runs the same path.
 */
package app.protocol;

public class IqPacket extends MessageBase implements Transport {

	private static Logger LOG = LoggerFactory.getLogger(IqPacket.class);

    public enum IqType {
		get, set, result, error;
	}

	private IqType type;
	private String namespace;
	private String methodName;
	private int methodVersion;

	public IqPacket(String from, String to, IqType type) {
		super(StanzaType.iq.name());
		this.setFrom(from);
		this.setTo(to);
		this.type = type;
	}

	public IqPacket(String from, String to, String type) {
		super(StanzaType.iq.name());
		this.setFrom(from);
		this.setTo(to);
		// Throws IllegalArgumentException for any name other than get, set, result or error.
		this.type = IqType.valueOf(type);
	}

	/**
	 * Leaves type null, so no type attribute is written.
	 */
	private IqPacket() {
		super(StanzaType.iq.name());
	}

	private void appendMethod(String name, int version)
			throws ProtocolIOException {
		getParams().openTag("method");
		getParams().appendAttribute("name", name);
		// A version of zero or less is left out, so setMethodName alone yields a method tag that
		// has only a name.
		if (version > 0) {
			getParams().appendAttribute("version", String.valueOf(version));
		}
	}

	private void appendQuery(String namespace) throws ProtocolIOException {
		getParams().openTag("query");
		getParams().appendAttribute("xmlns", namespace);
	}

	public void setMethod(String name, int version) {
		this.methodName = name;
		this.methodVersion = version;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	@Override
	public String getSessionId() {
		// Runs only while isFinished() is false. Each write failure is logged and building
		// continues, so the returned text may lack parts.
		if (!isFinished()) {
			addCommonParams();
			if (type != null) {
				try {
					getParams().appendAttribute("type", type.name());
				} catch (ProtocolIOException e) {
					LOG.error(LogTag.nibaogang, "", e);
				}
			}
			// build query
			if (!StringUtils.isEmpty(namespace)) {
				try {
					appendQuery(namespace);
				} catch (ProtocolIOException e) {
					LOG.error(LogTag.nibaogang, "", e);
				}
				// build method
				if (!StringUtils.isEmpty(methodName)) {
					try {
						appendMethod(methodName, methodVersion);
					} catch (ProtocolIOException e) {
                        LOG.error(LogTag.nibaogang, "", e);
					}
				}
			}
			if (!addHeader() && !StringUtils.isEmpty(getTag())) {
				// write packet string content
				try {
					getParams().send(getTag());
				} catch (ProtocolIOException e) {
                    LOG.error(LogTag.nibaogang, "", e);
				}
			}
		}

		return getParams().getSessionId();
	}

	@Override
	public String toString() {
		return this.getSessionId();
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
}
