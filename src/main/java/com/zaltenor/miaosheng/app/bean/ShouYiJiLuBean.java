/*
 * Holds one earnings record: a year-month label and an amount, both kept as Strings and returned
 * unchanged.
 */
package com.zaltenor.miaosheng.app.bean;

import java.io.Serializable;

/*
* 收益记录对象
* */
public class ShouYiJiLuBean implements Serializable {

    //年月
    private String year_month;
    //收益
    private String price;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getYear_month() {
        return year_month;
    }

    public void setYear_month(String year_month) {
        this.year_month = year_month;
    }
}
