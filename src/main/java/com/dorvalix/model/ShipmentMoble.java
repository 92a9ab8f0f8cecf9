/*
 * Holds a delivery-fee schedule read from JSON, and stores it without computing any fee. The
 * schedule has three parts: a default fee, an open interval with an optional upper and lower
 * bound, and a list of closed ranges. Each open bound carries cost, carryfee and an integer
 * "equal" value. Each closed range carries lowerCost, upperCost and carryfee. getShipmentMoble
 * parses the JSON and passes the three parts to the constructor.
 */
package com.dorvalix.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShipmentMoble {

    /**
     * 默认配送费
     */
    private Double defaultCarryfee;

    /**
     * 开放区间 A:cost,carryfee,equal B:cost,carryfee,equal
     */
    private MobleTwoTuple<MobleThreeTuple<Double, Double, Integer>, MobleThreeTuple<Double, Double, Integer>> openInterval;

    /**
     * 闭区间 lowerCost,upperCost,carryfee
     */
    private List<MobleThreeTuple<Double, Double, Double>> closedInterval;


    /**
     * @return 默认配送费
     */
    public Double getDefaultCarryfee() {
        return defaultCarryfee;
    }

    /**
     * @param defaultCarryfee the defaultCarryfee to set
     */
    public void setDefaultCarryfee(Double defaultCarryfee) {
        this.defaultCarryfee = defaultCarryfee;
    }

    /**
     * @return 开放区间 A:cost,carryfee,equal B:cost,carryfee,equal
     */
    public MobleTwoTuple<MobleThreeTuple<Double, Double, Integer>, MobleThreeTuple<Double, Double, Integer>> getOpenInterval() {
        return openInterval;
    }

    /**
     * @param openInterval the openInterval to set
     */
    public void setOpenInterval(MobleTwoTuple<MobleThreeTuple<Double, Double, Integer>, MobleThreeTuple<Double, Double, Integer>> openInterval) {
        this.openInterval = openInterval;
    }

    /**
     * @return 闭区间 lowerCost,upperCost,carryfee
     */
    public List<MobleThreeTuple<Double, Double, Double>> getClosedInterval() {
        return closedInterval;
    }

    /**
     * @param closedInterval the closedInterval to set
     */
    public void setClosedInterval(List<MobleThreeTuple<Double, Double, Double>> closedInterval) {
        this.closedInterval = closedInterval;
    }

    /**
     * @param defaultCarryfee 默认配送费
     * @param openInterval    开放区间 A:cost,carryfee,equal B:cost,carryfee,equal
     * @param closedInterval  闭区间 lowerCost,upperCost,carryfee
     */
    public ShipmentMoble(Double defaultCarryfee, MobleTwoTuple<MobleThreeTuple<Double, Double, Integer>, MobleThreeTuple<Double, Double, Integer>> openInterval, List<MobleThreeTuple<Double, Double, Double>> closedInterval) {
        this.defaultCarryfee = defaultCarryfee;
        this.openInterval = openInterval;
        this.closedInterval = closedInterval;
    }

    /**
     * by jsonObject 构造一个ShipmentMoble 对象
     */
    public static ShipmentMoble getShipmentMoble(JSONObject jsonObject) throws JSONException {
        double defaultCarryfee;
        if(jsonObject.has("defaultCarryfee")){
            defaultCarryfee = jsonObject.getDouble("defaultCarryfee");
        }else{
            // A missing "defaultCarryfee" key is stored as -1 instead of failing. For example,
            // {"openInterval":{},"closedInterval":[]} yields defaultCarryfee -1.0 with no open
            // bounds and no closed ranges.
            defaultCarryfee = -1;
        }
        MobleTwoTuple<MobleThreeTuple<Double, Double, Integer>, MobleThreeTuple<Double, Double, Integer>> openInterval = new MobleTwoTuple<MobleThreeTuple<Double, Double, Integer>, MobleThreeTuple<Double, Double, Integer>>();

        // Unlike the default fee, "openInterval" and "closedInterval" are required: getJSONObject
        // and getJSONArray throw JSONException when they are missing, which aborts the whole
        // parse.
        JSONObject openIntervalObj = jsonObject.getJSONObject("openInterval");
        MobleThreeTuple<Double, Double, Integer> upperMobleThreeTuple = new MobleThreeTuple<Double, Double, Integer>();

        // isNull is true both for a missing key and for an explicit JSON null. In either case setA
        // is not called, and slot A keeps whatever a new MobleTwoTuple holds by default.
        if (!openIntervalObj.isNull("upper")) {
            JSONObject upper = openIntervalObj.getJSONObject("upper");
            upperMobleThreeTuple.setA(upper.getDouble("cost"));
            upperMobleThreeTuple.setB(upper.getDouble("carryfee"));
            upperMobleThreeTuple.setC(upper.getInt("equal"));
            // The JSON "upper" bound goes into slot A and, below, "lower" into slot B. Code
            // reading the open interval relies on this mapping.
            openInterval.setA(upperMobleThreeTuple);
        }

        MobleThreeTuple<Double, Double, Integer> lowerMobleThreeTuple = new MobleThreeTuple<Double, Double, Integer>();
        if (!openIntervalObj.isNull("lower")) {
            JSONObject lower = openIntervalObj.getJSONObject("lower");
            lowerMobleThreeTuple.setA(lower.getDouble("cost"));
            lowerMobleThreeTuple.setB(lower.getDouble("carryfee"));
            lowerMobleThreeTuple.setC(lower.getInt("equal"));
            openInterval.setB(lowerMobleThreeTuple);
        }

        List<MobleThreeTuple<Double, Double, Double>> closedInterval = new ArrayList<MobleThreeTuple<Double, Double, Double>>();
        JSONArray closedIntervalArray = jsonObject.getJSONArray("closedInterval");
        // Ranges keep their JSON array order with no sorting or overlap check. An empty array
        // gives an empty list. Every entry must have lowerCost, upperCost and carryfee, or the
        // parse throws.
        for (int i = 0; i < closedIntervalArray.length(); i++) {
            JSONObject temp = closedIntervalArray.getJSONObject(i);
            MobleThreeTuple<Double, Double, Double> tempMobleThreeTuple = new MobleThreeTuple<Double, Double, Double>();
            tempMobleThreeTuple.setA(temp.getDouble("lowerCost"));
            tempMobleThreeTuple.setB(temp.getDouble("upperCost"));
            tempMobleThreeTuple.setC(temp.getDouble("carryfee"));
            closedInterval.add(tempMobleThreeTuple);
        }
        return new ShipmentMoble(defaultCarryfee, openInterval, closedInterval);
    }


}
