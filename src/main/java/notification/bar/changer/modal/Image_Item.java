/*
 * Holds one image record (an int id, an image string and a category id) along with two
 * process-wide static lists of such records. Any code can read or replace these lists through the
 * static accessors.
 */
package notification.bar.changer.modal;

import java.util.ArrayList;

public class Image_Item {

    int id = 0;
    /**
     * Starts as an empty string, so the getter returns null only after setDisp_img(null).
     */
    String disp_img = "";
    int cat_id = 0;

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getDisp_img() {
        return disp_img;
    }
    public void setDisp_img(String disp_img) {
        this.disp_img = disp_img;
    }
    public int getCat_id() {
        return cat_id;
    }
    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    /**
     * Swaps in the given list reference itself. Code still holding the previous list keeps that
     * old object, and later changes to the passed list show up here.
     */
    public static void setArrCardsTrendingItem(ArrayList<Image_Item> arrCardsTrendingItem) {
        Image_Item.arrCardsTrendingItem = arrCardsTrendingItem;
    }

    public static void setArrCardsItem(ArrayList<Image_Item> arrCardsItem) {
        Image_Item.arrCardsItem = arrCardsItem;
    }

    /**
     * These lists are static, so every caller in the process shares them. They start empty rather
     * than null, so getters return a usable list before any setter runs.
     */
    public static ArrayList<Image_Item> arrCardsItem = new ArrayList<Image_Item>();
    public static ArrayList<Image_Item> arrCardsTrendingItem = new ArrayList<Image_Item>();

    public static ArrayList<Image_Item> getArrCardsTrendingItem() {
        return arrCardsTrendingItem;
    }

    public static ArrayList<Image_Item> getArrCardsItem() {
        return arrCardsItem;
    }

}
