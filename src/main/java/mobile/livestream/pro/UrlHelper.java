/*
 * Parses addresses with java.net.URL, accepting only http or https ones that name a host, and cuts
 * them down to scheme, host and port.
 */
package mobile.livestream.pro;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Checks and cuts web addresses.
 */
public class UrlHelper {

    /**
     * True for an http or https address with a host.
     */
    public static boolean isValidUrl(String url) {
        try {
            URL parsed = new URL(url);
            String protocol = parsed.getProtocol();
            return ("http".equals(protocol) || "https".equals(protocol)) && !parsed.getHost().isEmpty();
        } catch (MalformedURLException e) {
            return false;
        }
    }

    /**
     * The scheme, host and port with a closing slash, as "https://a.com:8080/x/y?z" gives
     * "https://a.com:8080/". Callers check isValidUrl first; anything else gives "".
     */
    public static String getBaseUrl(String url) {
        try {
            URL parsed = new URL(url);
            String port = parsed.getPort() == -1 ? "" : ":" + parsed.getPort();
            return parsed.getProtocol() + "://" + parsed.getHost() + port + "/";
        } catch (MalformedURLException e) {
            return "";
        }
    }
}
