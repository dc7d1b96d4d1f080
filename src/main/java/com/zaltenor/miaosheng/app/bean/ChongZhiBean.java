/*
 * Holds one recharge option as received: id, diamond count, price text and bonus gold, all kept as
 * strings. It also holds a checks flag that is not part of the offer and only marks which option
 * the user has picked in the list.
 */
package com.zaltenor.miaosheng.app.bean;

import java.io.Serializable;

/*
* 充值方案对象
* */
public class ChongZhiBean implements Serializable {

    //方案ID
    private String id;
    //钻石数
    private String diamond;
    //价格(带¥)
    private String money;
    //赠送金币
    private String give_gold;
    //是否选中
    private boolean checks;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDiamond() {
        return diamond;
    }

    public void setDiamond(String diamond) {
        this.diamond = diamond;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getGive_gold() {
        return give_gold;
    }

    public void setGive_gold(String give_gold) {
        this.give_gold = give_gold;
    }

    public boolean isChecks() {
        return checks;
    }

    /**
     * Nothing here keeps only one option checked; the caller must clear the others itself.
     */
    public void setChecks(boolean checks) {
        this.checks = checks;
    }
}
