/*
 * Holds one pet record: two ids, name, price, image, growth value and two text display flags, each
 * with a plain getter and setter. toString joins every field into a single readable line. Unlike
 * MyChongWuBean, it has no count and no selection flag.
 */
package com.zaltenor.miaosheng.app.bean;

import java.io.Serializable;

/*宠物对象
* */
public class PetBean implements Serializable {

    //宠物库记录表ID
    private int pets_id;
    //宠物表ID
    private int pet_id;
    //宠物名称
    private String pets_name;
    //宠物价格
    private String pets_price;
    //宠物图片
    private String pets_image ;
    //当前等级(成长值)
    private int pets_growth;
    //是否展示
    private String is_show;
    //是否展示在身上
    private String pets_shape;

    /**
     * pets_id and pet_id are distinct ints, both 0 until set, so the right one must be read for
     * each purpose.
     */
    public int getPets_id() {
        return pets_id;
    }

    public void setPets_id(int pets_id) {
        this.pets_id = pets_id;
    }

    public int getPet_id() {
        return pet_id;
    }

    public void setPet_id(int pet_id) {
        this.pet_id = pet_id;
    }

    public String getPets_name() {
        return pets_name;
    }

    public void setPets_name(String pets_name) {
        this.pets_name = pets_name;
    }

    /**
     * Price is a String, so arithmetic needs parsing, which fails on null or non-numeric text.
     */
    public String getPets_price() {
        return pets_price;
    }

    public void setPets_price(String pets_price) {
        this.pets_price = pets_price;
    }

    public String getPets_image() {
        return pets_image;
    }

    public void setPets_image(String pets_image) {
        this.pets_image = pets_image;
    }

    /**
     * Growth is an int and reads 0 for a pet whose value was never set.
     */
    public int getPets_growth() {
        return pets_growth;
    }

    public void setPets_growth(int pets_growth) {
        this.pets_growth = pets_growth;
    }

    /**
     * is_show and pets_shape are Strings, so tests on them must compare text with equals.
     */
    public String getIs_show() {
        return is_show;
    }

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }

    public String getPets_shape() {
        return pets_shape;
    }

    public void setPets_shape(String pets_shape) {
        this.pets_shape = pets_shape;
    }

    /**
     * String fields are wrapped in single quotes and ints are printed bare, and a null string
     * prints as 'null'. For example, pets_id=3 and pets_name "Cat" give "PetBean{pets_id=3,
     * pet_id=0, pets_name='Cat', ...}".
     */
    @Override
    public String toString() {
        return "PetBean{" +
                "pets_id=" + pets_id +
                ", pet_id=" + pet_id +
                ", pets_name='" + pets_name + '\'' +
                ", pets_price='" + pets_price + '\'' +
                ", pets_image='" + pets_image + '\'' +
                ", pets_growth=" + pets_growth +
                ", is_show='" + is_show + '\'' +
                ", pets_shape='" + pets_shape + '\'' +
                '}';
    }
}
