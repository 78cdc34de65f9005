/*
 * Holds one stock entry built from a JSON object whose keys F1 to F4 carry full letters, code,
 * name and letters, plus an isAdd flag set only through its setter. The object first goes to
 * Model's own JSON constructor, then each present key is read; a JSONException is printed and
 * leaves the later keys unset.
 */
package com.fenrerix.ecompany.model;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseStockInfo extends Model {
    private String stockCode;
    private String stockName;
    private String stockLetter;
    private String stockFullLetter;
    private boolean isAdd;

    public BaseStockInfo() {
    }

    /**
     * F1 feeds stockFullLetter and F4 feeds stockLetter, so the key order does not follow the
     * field order.
     */
    public BaseStockInfo(JSONObject json) {
        super(json);
        try {
            if (json.has("F1"))
                setStockFullLetter(json.getString("F1"));
            if (json.has("F2"))
                setStockCode(json.getString("F2"));
            if (json.has("F3"))
                setStockName(json.getString("F3"));
            if (json.has("F4"))
                setStockLetter(json.getString("F4"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setIsAdd(boolean isAdd) {
        this.isAdd = isAdd;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getStockLetter() {
        return stockLetter;
    }

    public void setStockLetter(String stockLetter) {
        this.stockLetter = stockLetter;
    }

    public String getStockFullLetter() {
        return stockFullLetter;
    }

    public void setStockFullLetter(String stockFullLetter) {
        this.stockFullLetter = stockFullLetter;
    }

    /**
     * Leaves out isAdd, so two entries that differ only in that flag print the same.
     */
    @Override
    public String toString() {
        return "BaseStockInfo{" +
                "stockName='" + stockName + '\'' +
                ", stockCode='" + stockCode + '\'' +
                ", stockLetter='" + stockLetter + '\'' +
                ", stockFullLetter='" + stockFullLetter + '\'' +
                '}';
    }
}
