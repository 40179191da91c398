/*
 * Sends protocol messages to the server as one compressed HTTP POST and maps the reply to a send
 * status for the caller. request wraps a single message into requestBatch. requestBatch renders
 * each message through the session source, wraps the text in a body element carrying a rid, and
 * hands it to sendRequest. sendRequest compresses and posts the text, decompresses a 206 reply and
 * passes the result to handleResponse. The RidSource and AccountStore are shared session state:
 * each batch advances the rid, a "bad-request-id" reply steps it back, and a 404 records the
 * server date.
 */
package app.protocol;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

import app.protocol.OutgoingPacketBuffer.SendStatus;

class HttpCoreOperator implements PacketSender {

    private static Logger log = LoggerFactory
            .getLogger(HttpCoreOperator.class);
    /**
     * rid
     */
    private RidSource ridGenerator;
    /**
     * Supplies the session source used to render messages, the post URL, the session id, and the
     * place where the server date is stored.
     */
    private AccountStore sessionSource;
    /**
     * Looked up from the device config on first use and kept once non-null; while it is null, each
     * send retries the lookup and ends as FATAL.
     */
    private HttpClientProvider httpClient;
    private String userAgent;

    public HttpCoreOperator(RidSource ridGenerator,
                            AccountStore dataSource) {
        this.ridGenerator = ridGenerator;
        this.sessionSource = dataSource;
        // Read once here; an empty value means no User-Agent header is set.
        userAgent = AppContext.getAppSettings().getDimensionUserAgent();
    }

    /**
     * Returns null when encoding or compression throws, and sendRequest then answers IGNORE
     * without posting.
     */
    private byte[] encodeAndCompress(String content) {
        byte[] clearBytes;
        try {
            clearBytes = ByteCodec.encodeUtf8(content);
            return AppContext.getAppSettings().getZipChannel().compress(clearBytes);
        } catch (Exception e) {
            log.error(LogTag.nibaogang, "", e);
            return null;
        }
    }

    @Override
    public ConnectionHolder requestBatch(List<? extends TypeResolver> messages) {
        // With the screen off nothing is sent, and the caller gets IGNORE rather than a resend
        // status.
        if (!DeviceUtils.isScreenOn()) {
            log.debug("[ConnectNet] [HttpCoreOperator] is not send , Screen off !");
            OutgoingPacketBuffer systemResponse = new OutgoingPacketBuffer();
            systemResponse.setState(SendStatus.IGNORE);
            return systemResponse;
        }
        try {
            StringBuilder dataBuilder = new StringBuilder();
            for (TypeResolver message : messages) {
                // Each message renders itself for the current session source. A null rendering is
                // skipped but still counted in the count attribute, because count is
                // messages.size().
                MessageBase xmlBuilder = message.lookup(sessionSource
                        .getSessionSource());
                String data = xmlBuilder.toString();
                if (data != null) {
                    dataBuilder.append(data);
                }
            }
            String xml = wrapBody(dataBuilder, messages.size(), false);
            return sendRequest(xml);
        } catch (Exception e) {
            log.error(LogTag.nibaogang, e);
            OutgoingPacketBuffer systemResponse = new OutgoingPacketBuffer();
            systemResponse.setState(SendStatus.IGNORE);
            return systemResponse;
        }
    }

    @Override
    public ConnectionHolder request(TypeResolver message) {
        if (message != null) {
            List<TypeResolver> messages = new ArrayList<TypeResolver>(1);
            messages.add(message);
            return requestBatch(messages);
        } else {
            OutgoingPacketBuffer systemResponse = new OutgoingPacketBuffer();
            systemResponse.setState(SendStatus.IGNORE);
            return systemResponse;
        }
    }

    @Override
    public RidSource getRidSource() {
        return ridGenerator;
    }

    private ConnectionHolder sendRequest(String content) {
        ConnectionHolder response = new OutgoingPacketBuffer();

        if (httpClient == null) {
            httpClient = AppContext.getDeviceConfig().getHttpClient();
        }

        if (httpClient == null) {
            response.setState(SendStatus.FATAL);
            return response;
        }

        HttpPost httpPost = null;
        try {
            String url = sessionSource.getUrl();
            log.debug("Request url : {}", new Object[]{url});
            if (url == null) {
                response.setState(SendStatus.FATAL);
                return response;
            }

            httpPost = new HttpPost(url);
            byte[] content_byte = encodeAndCompress(content);
            // A null from encodeAndCompress skips the post and falls through to IGNORE below.
            if (content_byte != null) {
                log.debug("Request content : {}", new Object[]{content});
                ByteArrayEntity bae = new ByteArrayEntity(content_byte);
                bae.setChunked(false);
                httpPost.setHeader("platform", "android");
                if (!StringUtils.isEmpty(userAgent)) {
                    httpPost.setHeader("User-Agent", userAgent);
                    log.warn("[HttpCoreOperatorS] userAgent:{}", userAgent);
                }
                httpPost.setEntity(bae);
                log.warn("httpPost. httpClient = {}", httpClient);
                HttpResponseWrapper httpResponseContent = httpClient.execute(httpPost);
                Header[] headers = httpResponseContent.getHeaders();
                // status
                int responseCode = httpResponseContent.getStatusCode();
                log.debug("response code:{}", responseCode);

                // body
                byte[] responseContent = null;

                // Only a 206 body is decompressed, and a failed decompression ends as IGNORE. A
                // 200 body is used as received. Any other code passes a null body to
                // handleResponse, which then decides by the code alone.
                if (responseCode == 206) {
                    responseContent = decompressBody(httpResponseContent.getBody());
                    if (responseContent == null) {
                        response.setState(SendStatus.IGNORE);
                        return response;
                    }
                } else if (responseCode == 200) {
                    responseContent = httpResponseContent.getBody();
                }
                response = handleResponse(responseCode, responseContent, headers);
                return response;
            }
            response.setState(SendStatus.IGNORE);
        } catch (ClientProtocolException e) {
            // Exceptions are sorted by type: a protocol error or any unexpected exception gives
            // FATAL, and an IOException such as a dropped connection gives RESEND.
            log.warn(
                    "http protocol exception,please check url or http method", e);
            response.setState(SendStatus.FATAL);
        } catch (IOException e) {
            log.warn(
                    "http connection is interrupted,please check network status", e);
            response.setState(SendStatus.RESEND);
        } catch (Exception e) {
            log.warn("http connection is exception", e);
            response.setState(SendStatus.FATAL);
        } finally {

            // abort runs on every path, including after a successful exchange, so the request is
            // torn down whatever the outcome.
            if (httpPost != null) {
                httpPost.abort();
            }

        }
        return response;
    }

    /**
     * For 200 or 206 the body is parsed. A "condition" field decides RESEND, RELOGIN or IGNORE; a
     * "type" field means IGNORE; otherwise the status is OK with parsed readers attached. A 404
     * stores the server date from the headers, and it and every other code end as RESEND.
     */
    private ConnectionHolder handleResponse(int responseCode, byte[] responseContent,
                                             Header[] headers) throws WrappedException {
        OutgoingPacketBuffer systemResponse = new OutgoingPacketBuffer();
        log.debug("response CONTENT： {}",
                ByteCodec.decodeUtf8(responseContent));
        switch (responseCode) {
            case 206:
            case 200: {
                ResponseReader headInfo = AppContext.getParserFactory().createVTDParser(
                        responseContent);
                String errorMsg = headInfo.getField("condition");
                if (errorMsg != null) {

                    if ("bad-request-id".equals(errorMsg)) {
                        // Steps the rid source back by one, after wrapBody advanced it for this
                        // batch, and then asks for a resend.
                        this.ridGenerator.decrement(1);
                        systemResponse.setState(SendStatus.RESEND);
                    } else if ("session".equals(errorMsg)) {
                        systemResponse.setState(SendStatus.RELOGIN);
                    } else {
                        systemResponse.setState(SendStatus.IGNORE);
                    }
                    return systemResponse;
                }
                String requestType = headInfo.getField("type");
                if (requestType != null) {
                    systemResponse.setState(SendStatus.IGNORE);
                } else {
                    systemResponse.setState(SendStatus.OK);

                    if (headInfo.isSuccess()) {
                        // While headInfo.isNull() holds, each pass wraps headInfo.getBytes() in a
                        // new reader and adds it. headInfo itself is added last.
                        while (headInfo.isNull()) {
                            ResponseReader parser = AppContext.getParserFactory()
                                    .createVTDParser(headInfo.getBytes());
                            systemResponse.addConnection(parser);
                            log.debug("build new Iparser current:{}",
                                    parser.getName());
                        }
                        headInfo.isEmpty();
                        // This isSuccess call is made only once the rid is above 2, and its result
                        // is not used.
                        if (this.ridGenerator.getRid() > 2) {
                            headInfo.isSuccess();
                        }
                        log.debug("use old Iparser current:{}",
                                headInfo.getName());
                        systemResponse.addConnection(headInfo);
                    }
                }
                return systemResponse;
            }
            case 404:
                String date = findDateHeader(headers);
                log.debug("handler 404 . new DateInfo : {}", date);

                if (date != null)
                    sessionSource.setServerDate(date);
                break;
            default:
                break;
        }
        systemResponse.setState(SendStatus.RESEND);
        return systemResponse;
    }

    /**
     * Returns the first ten characters of the first header named "date_", or null when there is
     * none; a shorter value throws inside the try and also yields null.
     */
    private String findDateHeader(Header[] header) {
        try {
            for (int i = 0; i < header.length; i++) {
                if ("date_".equals(header[i].getName())) {
                    log.debug("date_ HEAD value is {}", new Object[]{header[i].getValue()});
                    return header[i].getValue().substring(0, 10);
                }
            }
        } catch (Exception e) {
            log.warn("", e);
            return null;
        }

        return null;
    }

    private String wrapBody(StringBuilder data, int count, boolean isTimeDirector) {
        StringBuilder sb = new StringBuilder();
        // Every call shown passes false, so rid comes from getRidAndIncrement.
        long rid = isTimeDirector ? this.ridGenerator.getRid() : this.ridGenerator
                .getRidAndIncrement();
        // At rid 1 the tag carries fixed count 1, wait 2, hold 1 and alive 120, and no sid. Later
        // tags carry the real count and the session id; for rid 5 and three messages the tag is
        // <body rid="5" count="3" wait="2" sid="..."> with the id in place of the dots.
        if (rid == 1L) {
            sb.append("<body rid=\"").append(rid).append("\" count=\"").append(1)
                    .append("\" wait=\"").append(2).append("\" hold=\"").append(1)
                    .append("\"  alive =\"").append(120).append("\">");
        } else {
            sb.append("<body rid=\"").append(rid).append("\" count=\"")
                    .append(count).append("\" wait=\"").append(2)
                    .append("\" sid=\"").append(this.sessionSource.getSessionId())
                    .append("\">");
        }
        sb.append(data);
        sb.append("</body>");
        return sb.toString();
    }

    /**
     * A null return on failure makes sendRequest answer IGNORE for the 206 reply.
     */
    private byte[] decompressBody(byte[] compressedBody) {
        try {
            return AppContext.getAppSettings().getZipChannel().decompress(compressedBody);
        } catch (Exception e) {
            log.error(LogTag.nibaogang, "", e);
            return null;
        }
    }
}
