package notification.bar.changer;

/**
 * Ad switches and unit ids (Google's published test units).
 */
public class TheCardShop_Const {
    public static boolean isActive_adMob = true;
    public static String BANNER_AD_PUB_ID = "ca-app-pub-3940256099942544/6300978111";
    public static String INTRESTITIAL_AD_PUB_ID = "ca-app-pub-3940256099942544/1033173712";
}
