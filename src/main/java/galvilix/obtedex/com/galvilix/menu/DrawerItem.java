/*
 * Holds one drawer row's label and image resource id, both set by the constructor and only read
 * afterwards.
 */
package galvilix.obtedex.com.galvilix.menu;

public class DrawerItem {
    private String itemName;
    private int imgResID;

    public DrawerItem(String itemName, int imgResID) {
        this.itemName = itemName;
        this.imgResID = imgResID;
    }

    public String getItemName() {
        return itemName;
    }

    public int getImgResID() {
        return imgResID;
    }
}
