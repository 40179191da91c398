/*
 * Saves one server time string per content type in the "pushdata" preferences.
 */
package app.protocol;

public class ServerTimePrefs extends SharedPreferencesHelper {

	public ServerTimePrefs() {
		super("pushdata");
	}

	/**
	 * 设置服务器传过来的时间,针对不同的类型,保存在sp中
	 */
	public void setServerTime(Types.ContentType contentType, String serverTime) {
		// The key is "server_time_" plus the enum constant's name; getServerTime returns null for
		// a type that was never saved.
		putStringAndCommit("server_time_" + contentType.name(), serverTime);
	}

	/**
	 * 从sp中取出服务器传过来的该类型的时间
	 */
	public String getServerTime(Types.ContentType contentType) {
		return getString("server_time_" + contentType.name(), null);
	}
}
