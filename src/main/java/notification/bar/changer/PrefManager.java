package notification.bar.changer;

/**
 * Server settings. host_url is the theme server's base address, encrypted with
 * ItemClickSupport.password (AES/ECB/PKCS5, Base64); it points at the theme-server stand-in.
 */
public class PrefManager {
    public static String host_url = "l9iSQsQbLJRYQkcTd4j5dmx5nJ57TNdyM++2cidZMYo=";
}
