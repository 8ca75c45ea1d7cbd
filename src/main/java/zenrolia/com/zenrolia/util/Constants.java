package zenrolia.com.zenrolia.util;

public class Constants {

	// the Zenrolia server; stubs/server/ZenroliaServer serves it on this machine
	public static final String URL = "http://localhost:8080/";
	public static final String URL_LOGIN = "login";
	public static final String URL_INQ_TRANSACTION = "inqTransaction";
	/**
	 * In milliseconds; Utility.post uses it for connect and read.
	 */
	public static final int TIMEOUT = 30000;
}
