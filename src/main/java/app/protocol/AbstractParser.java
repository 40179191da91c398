package app.protocol;

/**
 * Reads and writes whole files through the subclass's parse and serialize.
 */
public abstract class AbstractParser<T extends SettingsStore> {
    private final Logger log = LoggerFactory.getLogger(AbstractParser.class);

    AbstractParser() {
    }

    /**
     * Returns null when the file is missing or parsing throws. The error is logged, not thrown.
     */
    public T parseFile(String path) {
        long start = System.currentTimeMillis();
        SettingsStore data = null;
        try {
            byte[] buf = EncryptedFileUtil.readFile(path);
            if (buf != null) {
                log.debug("parser file path : {} length:{}", path, buf.length);
                data = parse(buf);
            }
        } catch (Exception e) {
            log.error(LogTag.nibaogang, "", e);
        } finally {
            log.debug("parser file path : {} use time:{}", path, System.currentTimeMillis() - start);
        }
        // Unchecked cast. parse must return T, or a caller's use of the result fails.
        return (T) data;
    }

    public boolean writeFile(String path, SettingsStore data) {
        try {
            // Null data deletes the file at the local path and still returns true.
            if (data == null) {
                String p = PathUtil.getLocalPath(path);
                log.warn("write_null={}", p);
                FileUtils.deleteFile(p);
            } else {
                String s = serialize((T) data);
                log.warn("write={}", path);
                // Always written as UTF-8.
                EncryptedFileUtil.writeFile(path, ByteCodec.encodeUtf8(s));
            }
            return true;
        } catch (Exception e) {
            log.error(LogTag.nibaogang, "", e);
        }
        return false;
    }

    protected abstract T parse(byte[] data);

    protected abstract String serialize(T data);
}
