/*
 * Shared string constants used as keys and identifiers. Each value is the actual key string, and
 * names do not always match values: case differs, and some values contain spaces. Code that stores
 * data under these keys and code that reads it must use the same constant.
 */
package notification.bar.changer.news;

public class Constand {
    public static final String MOBINAME = "MOBINAME";
    public static final String SETSTATUSBAR = "SETSTATUSBAR";
    public static final String SETBACKGROUND = "setbackground";
    public static final String SET_BACKGROUND_GALLERY = "set_background_gallery";
    public static final String BLUR_RADIUS = "blur_radius";
    public static final String LINK_BACKGROUND = "link_background";
    public static final String FORMATTIME = "FORMATTIME";


    public static final String SIGNAL = "SIGNAL";
    public static final String BATTERY = "BATTERY";
    public static final String BACKGROUND = "BACKGROUND";
    /**
     * This value is a readable phrase with spaces, unlike the other key values, so editing its
     * wording changes the key itself.
     */
    public static final String SET_COLOR_STATUSBAR = "Status bar color";
    public static final String SET_COLOR_TEXT_STATUSBAR= "SET_COLOR_TEXT_STATUSBAR";
    public static final String SET_FONT_TEXT_STATUSBAR= "SET_FONT_TEXT_STATUSBAR";

    /**
     * The value is a fully qualified dotted identifier, not a short key, so it must match exactly
     * wherever it is compared.
     */
    public static final String BIND_RC         = "asia.inotify.os11notify.notios10.BIND_RC_CONTROL_SERVICE";
    public static final String COMMAND_NOTIFULL = "command_notifull";
    public static final String FONT_SIZE = "font_size";
    /**
     * The value is lowercase with underscores, so the name's casing does not carry over into the
     * key.
     */
    public static final String CLEAR_All_NOTY = "clear_all_notifull";
    public static final String CLEAR_NOTY = "clear_notifull";
    public static final String LIST_NOTY = "list_noty";
    public static final String TAG_NOTY = "tagNotifull";
    public static final String SERI_NOTYFULL = "seri_notyfull";
    public static final String PACKAGE_NOTYFULL = "packager_notifull";
    public static final String ID_NOTY_REMOVE = "idNotyRemove";


    /**
     * These three values are identical to their constant names.
     */
    public static final String ACCESS = "ACCESS";
    public static final String NOTIFICATION_LISTENER_SERVICE = "NOTIFICATION_LISTENER_SERVICE";
    public static final String SAVE = "SAVE";
}
