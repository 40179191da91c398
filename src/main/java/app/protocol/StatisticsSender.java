/*
 * Uploads statistics content to the stat server addresses. send wraps the content in an iq packet.
 * postOnce deflates it, signs the URL, posts it, and maps the HTTP status to a SendResult. send
 * tries each address in order and retries resend results through sendWithRetry. A 404 that carries
 * a date_ header sets the static serverDate, which every later signature uses in place of the
 * local date.
 */
package app.protocol;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpPost;

public class StatisticsSender {

	private static Logger LOG = LoggerFactory.getLogger(StatisticsSender.class);

	/**
	 * Null until a server date is learned; it is shared by all calls and threads for the life of
	 * the process.
	 */
	private static String serverDate = null;

	public enum SendResult {
			resend, fatal, ok, refuse;
	}

	private static int STATUS_REFUSE = 450;
	private static int STATUS_PARTIAL = 206;
	private static int STATUS_NOT_FOUND = 404;

	/**
	 * Returns true when the data was accepted or refused. Returns false on a fatal result, when
	 * retries fail on the last address, or when there are no addresses. Also returns true when no
	 * packet could be built.
	 */
	public static boolean send(String content, boolean isSync) {
		String packet = buildPacket(content);
		if (packet != null) {
			LOG.debug("send content :" + packet);
			String[] urls = AppContext.getApplication().getAddress(ServerAddresses.ServerType.stat);
			if (urls != null && urls.length > 0) {
				// Addresses are tried in order; a later one is used only when an earlier one still
				// says resend after its retries.
				for (int i = 0; i < urls.length; i++) {
                    LOG.error("check ok");
					SendResult sr = postOnce(urls[i], packet);
					if (sr == SendResult.ok || sr == SendResult.refuse) {
						return true;
					} else if (sr == SendResult.resend) {
						SendResult result = sendWithRetry(urls[i], packet);
						if (result == SendResult.resend) {//重发N次仍然不行,取下一个url
							if (i == urls.length - 1) {
								return false;
							}
						} else if (result == SendResult.fatal) {//FATAL
							return false;
						} else {
							//SUCCESS,接收或拒绝
							return true;
						}
					} else if (sr == SendResult.fatal) {
						return false;
					}
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * Posts up to three more times and sleeps 2000 ms after each attempt that still says resend,
	 * the third included. A failing address therefore blocks the caller for about six seconds plus
	 * the time of the requests.
	 */
	private static SendResult sendWithRetry(String url, String packet) {
		SendResult result;
		int i = 0;
		do {
			if (i++ < 3) {
				LOG.debug("try to resend No. {}", i);
				result = postOnce(url, packet);
				if (result == SendResult.ok || result == SendResult.refuse || result == SendResult.fatal) {
					LOG.debug("try to resend No. {} seccessfully! ,  SEND_RESULT : {} ", i, result);
					return result;
				}
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					LOG.error(LogTag.songwenjun, e);
				}
			} else {
				break;
			}
		} while (true);
		LOG.error("all retry failed!!");
		return SendResult.resend;
	}

	private static InputStream openInputStream(HttpResponseWrapper response) throws DeflateException {
		try {
			// An IllegalStateException from the body becomes DeflateException, which postOnce
			// treats as fatal.
			return new ByteArrayInputStream(response.getBody());
		} catch (IllegalStateException e) {
			LOG.error(LogTag.songwenjun, "getInputStream IllegalStateException error!" , e);
			throw new DeflateException("deflate request error!", e);
		}

	}

	private static String buildPacket(String content) {
		try {
			IqPacket iq = new IqPacket(null, "service.example", "set");
			iq.setNamespace("jabber:iq:interactive");
			iq.setMethodName("upload:analysis");
			iq.setContent(content);
			return iq.getSessionId();
		} catch (ProtocolIOException e) {
			LOG.error(LogTag.songwenjun, "appendProtocol packet error!", e);
		}
		return null;
	}

	private static SendResult postOnce(String url, String packet) {
		// With the screen off nothing is sent and the result is fatal, so send gives up at once.
		if(!DeviceUtils.isScreenOn()) {
			LOG.debug("[ConnectNet] [HttpRunnable] is not send , Screen off!");
			return SendResult.fatal;
		}
		try {
			final StringBuilder sb = new StringBuilder();
			// For base address U and channel C, the URL is U?v=2&c=C&st= followed by the
			// signature.
			sb.append(url).append("?v=2").append("&c=")
					.append(AppContext.getStatusProvider().getChannel())
					.append("&st=").append(buildSignature());
			LOG.debug("[statistics] request url :{}" , sb.toString());
			final HttpPost post = new HttpPost(sb.toString());
			LOG.debug("[statistics] request content :{}", packet);
			// The packet is UTF-8 encoded and then deflated; a 206 response body is inflated and
			// decoded the same way in reverse.
			byte[] deflateByte = DeflateUtil.deflate(ByteCodec.encodeUtf8(packet));
			List<NamedValue> list = new ArrayList<NamedValue>();
			list.add(new NamedValue("platform", "android"));
			HttpResponseWrapper response = getHttpResponse(sb.toString(), deflateByte, list);
			int code = response.getStatusCode();
			LOG.debug("[statistics] response code:{}" , code);
			post.abort();

			// 450 means refused and 206 carries a body to check. 404 asks for a resend only when a
			// date_ header was found. Any other code, 200 included, is fatal.
			if (code == STATUS_REFUSE) {
				LOG.debug("server can't,accept");
				return SendResult.refuse;
			} else if (code == STATUS_PARTIAL) {
				String retData = ByteCodec.decodeUtf8(DeflateUtil.inflate(openInputStream(response)));
				LOG.debug("[statistics] response content :{}", retData);
				return parseResult(retData);
			} else if (code == STATUS_NOT_FOUND) {
				if (handleDateError(response)) {
					// date不对,更新date,重发
					return SendResult.resend;
				}
			}
			LOG.error(LogTag.songwenjun, "se ua da fa,co = {}", code);
			return SendResult.fatal;


		} catch (DeflateException e1) {
			return SendResult.fatal;
		} catch (HttpResponseException e2) {
			return SendResult.resend;
		} catch (Exception e3) {
			return SendResult.fatal;
		}
	}

	private static boolean handleDateError(HttpResponseWrapper response) {
		try {
			LOG.error("code 404 ,maybe date is wrong");
			Header dateHead = response.getHeader("date_");
			if (dateHead != null) {
				LOG.debug("date_ HEAD exist,date is wrong");
				String temp = dateHead.getValue();
				LOG.debug("date_ HEAD value is {}", temp);
				// Keeps the first ten characters, the length of a DateStamp.getToday() string; a
				// shorter value throws, is caught, and gives false.
				serverDate = temp.substring(0, 10);
				return true;
			} else {
				LOG.error("can't find 'date_' head !!");
				return false;
			}
		} catch (Exception e) {
			LOG.error(LogTag.songwenjun, "", e);
			return false;
		}
	}

	private static HttpResponseWrapper getHttpResponse(String url, byte[] content,
													   List<NamedValue> nameValuepairs) throws HttpResponseException {
		try {
			// Any exception from the post, not only I/O errors, becomes HttpResponseException.
			return AppContext.getApplication().getHttpService().post(url, content, nameValuepairs);
		} catch (Exception e) {
			LOG.error(LogTag.songwenjun, "getHttpResponse IOException error!", e);
			throw new HttpResponseException("getHttpResponse IOException error!", e);
		}
	}

	private static String buildSignature() throws DeflateException {
		String signature;
		try {
			// The signature is the MD5 of a fixed prefix plus the date, so it changes with the
			// date and follows serverDate once that is set.
			String today = serverDate == null ? DateStamp.getToday() : serverDate;
			signature = "SIGNATURE_SALT_PLACEHOLDER" + today;
			signature = DigestUtil.md5(signature);
			return signature;
		} catch (Exception e) {
			LOG.error(LogTag.songwenjun, "st get md5 error", e);
			throw new DeflateException();
		}
	}

	private static SendResult parseResult(String content) {
		// Starts as refuse, so a response that fails any of the checks below counts as refused.
		SendResult res = SendResult.refuse;
		try {
			ResponseReader parser = AppContext.getParser().createVTDParser(content);
			if ("iq".equals(parser.getName()) && "result".equals(parser.getField("type"))) {
				if (parser.hasField("query") && parser.hasField("method")) {
					if ("upload:analysis".equals(parser.getField("name"))) {
						String enable = parser.getTextOf("enable");
						// Any enable text other than exactly false counts as accepted.
						if ("false".equals(enable)) {
							LOG.error("enable ==false,packet handle failed");
							res = SendResult.refuse;
						} else {
							res = SendResult.ok;
							LOG.warn("parse result is correct.(206)");
						}
					}
				}
			}
		} catch (WrappedException e) {
			LOG.error(LogTag.songwenjun, "", e);
			// A parse failure counts as accepted.
			res = SendResult.ok;
		}

		return res;
	}


}
