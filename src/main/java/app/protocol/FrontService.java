package app.protocol;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server addresses by kind, as the front address service lists them: a JSON object with one
 * array of URLs per ServerAddresses.ServerType name. The list is fetched from the URL in the
 * system property "selrorix.front.url" and kept in FrontAddressCache for a day; without that
 * setting there is no front service and every kind has no address.
 */
public class FrontService {
    public static final String FRONT_URL_PROPERTY = "selrorix.front.url";
    private static final long MAX_AGE = 24L * 60 * 60 * 1000;
    private static final Logger LOG = LoggerFactory.getLogger(FrontService.class);

    public String[] getAddress(ServerAddresses.ServerType type) {
        String list = loadList();
        if (list == null || type == null) {
            return null;
        }
        try {
            JSONArray array = new JSONObject(list).optJSONArray(type.name());
            if (array == null || array.length() == 0) {
                return null;
            }
            String[] result = new String[array.length()];
            for (int i = 0; i < result.length; i++) {
                result[i] = array.getString(i);
            }
            return result;
        } catch (Exception e) {
            LOG.error(LogTag.nibaogang, e);
            return null;
        }
    }

    private String loadList() {
        FrontAddressCache cache = new FrontAddressCache();
        String saved = cache.getSavedAddresses();
        if (saved != null && System.currentTimeMillis() - cache.getSavedTime() < MAX_AGE) {
            return saved;
        }
        String front = System.getProperty(FRONT_URL_PROPERTY);
        if (front == null || front.length() == 0) {
            return saved;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(front).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try {
                if (connection.getResponseCode() != 200) {
                    return saved;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                in.close();
                String list = ByteCodec.decodeUtf8(out.toByteArray());
                new JSONObject(list);
                cache.saveAddresses(list);
                return list;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            LOG.warn("front list from {} failed {}", front, e);
            return saved;
        }
    }
}
