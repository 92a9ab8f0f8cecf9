/*
 * Models one dish with its priced styles, package groups and cart state, and reads it from two
 * JSON shapes. readyMeunsDishItem reads the menu form and takes the first price entry as the
 * current style and price. readyMeunsDishItemShopCar reads the cart form, which also carries
 * quantity, chosen remarks, current style and price, and it stores a text summary of the package
 * in pageInfo. getPackageStr rebuilds a similar summary from packageitem on demand, and clone
 * yields a copy whose package choices can be changed on their own.
 */
package com.dorvalix.model.dining.menus;

import android.text.TextUtils;

import com.dorvalix.model.MobleThreeTuple;
import com.dorvalix.model.MobleTwoTuple;
import com.dorvalix.util.Util_G;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 菜谱
 */
public class MeunsDishItem implements Serializable,Cloneable {
    private static final long serialVersionUID = 4707250268355293409L;

    /**
     * Sets only name and current price; price, packageitem and remark stay null, so getPackageStr
     * needs packageitem set first.
     */
    public MeunsDishItem(String name, Double cDouble) {
        this.name = name;
        this.currentPrice = cDouble;
    }

    public int getModifiable() {
        return modifiable;
    }

    public void setModifiable(int modifiable) {
        this.modifiable = modifiable;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * Lazy creation lets callers add remark and quantity pairs without a null check; the stored
     * list itself is returned.
     */
    public List<MobleTwoTuple<String[], Integer>> getCurrentRemark() {
        if(currentRemark == null)
            currentRemark = new ArrayList<MobleTwoTuple<String[],Integer>>();
        return currentRemark;
    }

    public void setCurrentRemark(List<MobleTwoTuple<String[], Integer>> currentRemark) {
        this.currentRemark = currentRemark;
    }

    public String getCurrentStyle() {
        return currentStyle;
    }

    public void setCurrentStyle(String currentStyle) {
        this.currentStyle = currentStyle;
    }

    public Double getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(Double currentPrice) {
        this.currentPrice = currentPrice;
    }

    public MeunsDishItem(int modifiable, int quantity,
                         List<MobleTwoTuple<String[], Integer>> currentRemark,
                         String name, List<MobleTwoTuple<String, Double>> price,
                         List<MeunsDishItemPage> packageitem, String[] remark, String currentStyle, Double currentPrice) {
        this.modifiable = modifiable;
        this.quantity = quantity;
        this.currentRemark = currentRemark;
        this.name = name;
        this.price = price;
        this.packageitem = packageitem;
        this.remark = remark;
        this.currentStyle = currentStyle;
        this.currentPrice = currentPrice;
    }

    /**
     * Used by readyMeunsDishItem; quantity and modifiable stay 0 and currentRemark stays null
     * until set.
     */
    public MeunsDishItem(String name, List<MobleTwoTuple<String, Double>> price, List<MeunsDishItemPage> packageitem) {
        this.name = name;
        this.price = price;
        this.packageitem = packageitem;
    }
    /**
     * Starts empty rather than null; only readyMeunsDishItemShopCar fills it.
     */
    private String pageInfo = "";

    public String getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(String pageInfo) {
        this.pageInfo = pageInfo;
    }

    public String[] getRemark() {
        return remark;
    }

    public void setRemark(String[] remark) {
        this.remark = remark;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<MobleTwoTuple<String, Double>> getPrice() {
        return price;
    }

    public void setPrice(List<MobleTwoTuple<String, Double>> price) {
        this.price = price;
    }

    public List<MeunsDishItemPage> getPackageitem() {
        return packageitem;
    }

    public void setPackageitem(List<MeunsDishItemPage> packageitem) {
        this.packageitem = packageitem;
    }

    private String[] remark; // 口味

    private String name;//名称

    private List<MobleTwoTuple<String, Double>> price;//单价<名字,价钱>

    private List<MeunsDishItemPage> packageitem;//详细页面

    private int modifiable;// 是否可更改数量

    private int quantity;//数量

    /**
     * Both stay 0 when the JSON lacks the "status" or "isSoldOut" key.
     */
    public int status ;
    public int isSoldOut;

    private List<MobleTwoTuple<String[], Integer>> currentRemark; // 数量+口味 <口味数组，数量><item,num>

    private String currentStyle;//默认规格 <规格>

    private Double currentPrice;//默认价格

    private int isMultiStyle = 0; //是否为多规格

    /**
     * The keys "name", "price", "package" and "isMultiStyle" are required, and a missing one
     * throws JSONException. The "price" array must hold at least one entry, since entry 0 becomes
     * the default.
     */
    public static MeunsDishItem readyMeunsDishItem(JSONObject obj) throws JSONException {
        String name = obj.getString("name");
        List<MobleTwoTuple<String, Double>> price = new ArrayList<MobleTwoTuple<String, Double>>();
        JSONArray priceArray = obj.getJSONArray("price");
        for (int i = 0; i < priceArray.length(); i++) {
            JSONObject jsonObj = priceArray.getJSONObject(i);
            MobleTwoTuple<String, Double> moble = readyMobleTwoTuple(jsonObj);
            price.add(moble);
        }

        List<MeunsDishItemPage> packageitem = new ArrayList<MeunsDishItemPage>();
        JSONArray packageArray = obj.getJSONArray("package");
        for (int i = 0; i < packageArray.length(); i++) {
            JSONObject jsonObj = packageArray.getJSONObject(i);
            MeunsDishItemPage page = MeunsDishItemPage.readyMeunsDishItemPage(jsonObj);
            packageitem.add(page);
        }
        MeunsDishItem meunsDishItem = new MeunsDishItem(name, price, packageitem);
        // For price [{"style":"Large","price":28},{"style":"Small","price":18}] the item starts
        // with currentStyle "Large" and currentPrice 28.0.
        MobleTwoTuple<String,Double> currertPrice = meunsDishItem.getPrice().get(0);
        meunsDishItem.setCurrentPrice(currertPrice.getB());
        meunsDishItem.setCurrentStyle(currertPrice.getA());
        meunsDishItem.setIsMultiStyle(obj.getInt("isMultiStyle"));
        if(obj.has("status")){
            meunsDishItem.status = obj.getInt("status");
        }
        if(obj.has("isSoldOut")){
            meunsDishItem.isSoldOut = obj.getInt("isSoldOut");
        }
        return meunsDishItem;
    }

    public int getIsMultiStyle() {
        return isMultiStyle;
    }

    public void setIsMultiStyle(int isMultiStyle) {
        this.isMultiStyle = isMultiStyle;
    }

    /**
     * Reads the cart form, in which every key read here is required. Unlike readyMeunsDishItem,
     * the current style and price come straight from the JSON rather than from the first price
     * entry.
     */
    public static MeunsDishItem readyMeunsDishItemShopCar(JSONObject obj)
            throws JSONException {
        int modifiable = obj.getInt("modifiable");
        String name = obj.getString("name");
        int quantity= obj.getInt("quantity");
        List<MobleTwoTuple<String[], Integer>> currentRemark = new ArrayList<MobleTwoTuple<String[], Integer>>();
        JSONArray currentRemarkArrray = obj.getJSONArray("currentRemark");
        for (int i = 0; i < currentRemarkArrray.length(); i++) {
            JSONObject item = currentRemarkArrray.getJSONObject(i);
            MobleTwoTuple<String[], Integer> itemMoble = readyCurrentRemark(item);
            currentRemark.add(itemMoble);
        }
        JSONArray remarkArray = obj.getJSONArray("remark");
        String[] remark = new String[remarkArray.length()];
        for (int i = 0; i < remarkArray.length(); i++) {
            remark[i] = remarkArray.getString(i);
        }
        String currentStyle= obj.getString("currentStyle");
        Double currentPrice = obj.getDouble("currentPrice");

        List<MobleTwoTuple<String, Double>> price = new ArrayList<MobleTwoTuple<String, Double>>();
        JSONArray priceArray = obj.getJSONArray("price");
        for (int i = 0; i < priceArray.length(); i++) {
            JSONObject jsonObj = priceArray.getJSONObject(i);
            MobleTwoTuple<String, Double> moble = readyMobleTwoTuple(jsonObj);
            price.add(moble);
        }


        List<MeunsDishItemPage> packageitem = new ArrayList<MeunsDishItemPage>();
        JSONArray packageArray = obj.getJSONArray("package");
        // Each group adds its name on its own line, followed only by members whose checked flag is
        // 1, indented by two full-width spaces and numbered from 1 again in each group.
        StringBuilder packageInfoStr = new StringBuilder();
        for (int i = 0; i < packageArray.length(); i++) {
            JSONObject jsonObj = packageArray.getJSONObject(i);
            MeunsDishItemPage page = MeunsDishItemPage.readyMeunsDishItemPage(jsonObj);
            packageitem.add(page);
            List<MobleThreeTuple<String, Double, Integer>> member = page.getMember();

            packageInfoStr.append(page.getItemName() + "\n");
            // temp counts only listed members, so skipped ones leave no gaps: under "Drinks" with
            // Tea (1), Coffee (0), Juice (1) the text is "Drinks", then "1.Tea", then "2.Juice".
            int temp = 1;
            for (int j = 0; j < member.size(); j++) {
                MobleThreeTuple<String, Double, Integer> memberMoble = member.get(j);
                if (memberMoble.getC() == 1) {
                    packageInfoStr.append("　　" + temp + "." + memberMoble.getA() + "\n");
                    temp++;
                }
            }
        }
        MeunsDishItem meunsDishItem = new MeunsDishItem(modifiable, quantity, currentRemark, name, price,
                packageitem, remark, currentStyle, currentPrice);
        meunsDishItem.setPageInfo(packageInfoStr.toString());
        meunsDishItem.setIsMultiStyle(obj.getInt("isMultiStyle"));
        if(obj.has("status")){
            meunsDishItem.status = obj.getInt("status");
        }
        if(obj.has("isSoldOut")){
            meunsDishItem.isSoldOut = obj.getInt("isSoldOut");
        }
        return meunsDishItem;
    }

    /**
     * Built from the current packageitem, so it reflects choices changed after parsing, unlike
     * pageInfo, which is fixed when the cart JSON is read. Group lines get one indent and members
     * two, with ")" after each number.
     */
    public String getPackageStr(){
        StringBuilder packageInfoStr = new StringBuilder();
        for (int i = 0; i < packageitem.size(); i++) {
            MeunsDishItemPage page = packageitem.get(i);
            List<MobleThreeTuple<String, Double, Integer>> member = page.getMember();

            // An empty group name is written without the trailing colon.
            if(TextUtils.isEmpty(page.getItemName())){
                packageInfoStr.append("　　" +page.getItemName()+"\n");
            }else{
                packageInfoStr.append("　　" +page.getItemName()+":\n");
            }
            int temp = 1;
            for (int j = 0; j < member.size(); j++) {
                MobleThreeTuple<String, Double, Integer> memberMoble = member.get(j);
                // Example: group "Side" with Rice checked and Soup unchecked yields "Side:"
                // indented once, then "1)Rice" indented twice.
                if (memberMoble.getC() == 1) {
                    packageInfoStr.append("　　　　" + temp + ")" +memberMoble.getA() + "\n");
                    temp++;
                }
            }
        }
        return  packageInfoStr.toString();
    }


    /**
     * Turns {"item":["less spicy","no onion"],"num":2} into the pair (["less spicy","no onion"],
     * 2); both keys are required.
     */
    public static MobleTwoTuple<String[], Integer> readyCurrentRemark(JSONObject obj) throws JSONException {
        JSONArray itemArray = obj.getJSONArray("item");
        String[] item = new String[itemArray.length()];
        for (int i = 0; i < itemArray.length(); i++) {
            item[i] = itemArray.getString(i);
        }
        int num = obj.getInt("num");
        return new MobleTwoTuple<String[], Integer>(item, num);
    }

    /**
     * Reads one price entry as the pair (style, price), which readyMeunsDishItem later splits into
     * currentStyle and currentPrice.
     */
    public static MobleTwoTuple<String, Double> readyMobleTwoTuple(JSONObject obj) throws JSONException {
        String style = obj.getString("style");
        Double price = obj.getDouble("price");
        return new MobleTwoTuple<String, Double>(style, price);
    }

    /**
     * Lists and arrays are shared with the original, except the package groups and their members,
     * which are copied so that choices made on the copy leave the original unchanged.
     */
    @Override
    public Object clone(){
        // If super.clone fails, the trace is printed and null is returned; if only the deep copy
        // fails, the shallow clone is returned with packageitem still shared.
        MeunsDishItem dishItem = null;
        try {
            dishItem = (MeunsDishItem) super.clone();
            dishItem.packageitem = (List<MeunsDishItemPage>) Util_G.deepCopy(packageitem);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dishItem;
    }
}
