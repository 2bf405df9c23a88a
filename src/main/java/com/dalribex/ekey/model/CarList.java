/*
 * Serializable record for one car listing whose setters only assign, with no validation. Identity
 * rests on id alone: equals and hashCode compare and hash only that field, so two records with the
 * same id but different prices count as the same car in sets and maps. clone builds a fresh record
 * field by field through the getters. toString prints the location and listing fields.
 */
package com.dalribex.ekey.model;

import java.io.Serializable;

/**
 * Uses default serialization; every field type here (String, Double, int) is itself serializable,
 * so no custom write logic is needed.
 */
public class CarList implements Serializable {
    private String id;
    private String shop_brand;// 品牌
    private String city_id; // 城市id
    private String join_num;// 人数
    private String title;
    private String price;
    /**
     * Boxed, so an unset coordinate is null, and a caller that unboxes it to double gets a
     * NullPointerException.
     */
    private Double gis_lat;
    private Double gis_lng;
    private String name;
    private String year_style;
    private String d_name;
    private String city_name;
    private String zone_name;
    private String street_name;
    private String username;
    private String juli;// 距离
    private String transmission;// 档位类型
    private String plate_no;// 车牌号
    private String picture_url;
    private String picture;
    private String buttoncontent;
    private String level;// 级别
    private String limit_day;// 车辆有效期
    private String city;// 城市
    private String car_info_name;// 车名
    private String address;// 地址
    private String star;
    /**
     * Primitive, so an unset count reads as 0 rather than null.
     */
    private int review_count;
    private String recommand;
    private String save_money;
    private String S;
    private String img;
    private String order_count;
    private String date;
    private String user_name;
    private String user_nick;
    private String user_avatar;
    private String owner_id;
    private String car_item_id;
    private String distance;// 距离
    private String user_id;
    private String value_id;
    private String brand;
    private String status;// 车单状态
    private String total_fee;
    private String zuqi;
    /**
     * This field and the ones below it start as "0" or "" instead of null, so a new record yields
     * those texts until a setter or clone overwrites them. clone copies whatever the source holds,
     * null included.
     */
    private String owner_online_status = "0";
    private String is_urgent = "0";//是否紧急求租
    private String support_hour = "0";//是否支持按时
    private String hour_price = "";//按时起步价
    private String zuche = "";
    private String dialog_message = "";
    /**
     * Starts as a fixed non-empty text, so unlike most fields it is non-null on a fresh record.
     */
    private String send_price = "测试";
    private String rent_id;
    private String trade_id;

    public String getTrade_id() {
        return trade_id;
    }

    /**
     * Builds a new CarList through this record's getters instead of super.clone(), so the class
     * needs no Cloneable and no CloneNotSupportedException can arise. Every declared field is
     * copied, and the copy's constructor defaults, such as send_price, are overwritten. Strings,
     * Doubles and ints cannot be altered in place, so sharing references gives an independent
     * copy: a later setter on either side leaves the other unchanged. A field added to the class
     * must also be added here, or the copy keeps that field's default.
     */
    @Override
    public CarList clone() {
        CarList sCarList = new CarList();
        sCarList.status = this.getStatus();
        sCarList.car_item_id = this.getCar_item_id();
        sCarList.user_nick = this.getUser_nick();
        sCarList.user_avatar = this.getUser_avatar();
        sCarList.user_id = this.getUser_id();
        sCarList.brand = this.getBrand();
        sCarList.value_id = this.getValue_id();
        sCarList.total_fee = this.getTotal_fee();
        sCarList.user_name = this.getUser_name();
        sCarList.date = this.getDate();
        sCarList.owner_online_status = this.getOwner_online_status();
        sCarList.is_urgent = this.getIs_urgent();
        sCarList.support_hour = this.getSupport_hour();
        sCarList.hour_price = this.getHour_price();
        sCarList.zuche = this.getZuche();
        sCarList.dialog_message = this.getDialog_message();
        sCarList.trade_id = this.getTrade_id();

        sCarList.rent_id = this.getRent_id();
        sCarList.owner_id = this.getOwner_id();
        sCarList.distance = this.getDistance();
        sCarList.id = this.getId();
        sCarList.shop_brand = this.getShop_brand();
        sCarList.city_id = this.getCity_id();
        sCarList.join_num = this.getJoin_num();
        sCarList.title = this.getTitle();
        sCarList.price = this.getPrice();
        sCarList.gis_lat = this.getGis_lat();
        sCarList.gis_lng = this.getGis_lng();
        sCarList.name = this.getName();
        sCarList.year_style = this.getYear_style();
        sCarList.d_name = this.getD_name();
        sCarList.city_name = this.getCity_name();
        sCarList.zone_name = this.getZone_name();
        sCarList.street_name = this.getStreet_name();
        sCarList.username = this.getUsername();
        sCarList.juli = this.getJuli();
        sCarList.picture_url = this.getPicture_url();
        sCarList.picture = this.getPicture();
        sCarList.level = this.getLevel();
        sCarList.city = this.getCity();
        sCarList.car_info_name = this.getCar_info_name();
        sCarList.address = this.getAddress();
        sCarList.plate_no = this.getPlate_no();
        sCarList.transmission = this.getTransmission();
        sCarList.limit_day = this.getLimit_day();
        sCarList.star = this.getStar();
        sCarList.review_count = this.getReview_count();
        sCarList.recommand = this.getRecommand();
        sCarList.save_money = this.getSave_money();
        sCarList.S = this.getS();
        sCarList.img = this.getImg();
        sCarList.order_count = this.getOrder_count();
        sCarList.zuqi = this.getZuqi();
        sCarList.send_price = this.getSend_price();
        sCarList.buttoncontent = this.getButtoncontent();
        return sCarList;
    }

    public void setTrade_id(String trade_id) {
        this.trade_id = trade_id;
    }


    public String getS() {
        return S;
    }

    public void setS(String s) {
        S = s;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getOrder_count() {
        return order_count;
    }

    public void setOrder_count(String order_count) {
        this.order_count = order_count;
    }

    public String getDate() {
        return date;
    }

    public String getZuche() {
        return zuche;
    }

    public String getDialog_message() {
        return dialog_message;
    }

    /**
     * Assigns the argument named isqiangche to dialog_message. Passing null replaces the
     * empty-string default, so readers should not assume the value is non-null.
     */
    public void setDialog_message(String isqiangche) {
        this.dialog_message = isqiangche;
    }

    public void setZuche(String zuche) {
        this.zuche = zuche;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getCar_item_id() {
        return car_item_id;
    }

    public void setCar_item_id(String car_item_id) {
        this.car_item_id = car_item_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getValue_id() {
        return value_id;
    }

    public void setValue_id(String value_id) {
        this.value_id = value_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUser_nick() {
        return user_nick;
    }

    public void setUser_nick(String user_nick) {
        this.user_nick = user_nick;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getZuqi() {
        return zuqi;
    }

    public void setZuqi(String zuqi) {
        this.zuqi = zuqi;
    }

    public String getOwner_online_status() {
        return owner_online_status;
    }

    public void setOwner_online_status(String owner_online_status) {
        this.owner_online_status = owner_online_status;
    }

    public String getIs_urgent() {
        return is_urgent;
    }

    /**
     * Any string is accepted; the default is "0" and nothing here checks for other values.
     */
    public void setIs_urgent(String is_urgent) {
        this.is_urgent = is_urgent;
    }

    public String getSupport_hour() {
        return support_hour;
    }

    public void setSupport_hour(String support_hour) {
        this.support_hour = support_hour;
    }

    public String getHour_price() {
        return hour_price;
    }

    /**
     * Kept as text like price and total_fee, so a caller doing arithmetic has to parse it and
     * handle the "" default.
     */
    public void setHour_price(String hour_price) {
        this.hour_price = hour_price;
    }

    public String getButtoncontent() {
        return buttoncontent;
    }

    public void setButtoncontent(String buttoncontent) {
        this.buttoncontent = buttoncontent;
    }

    public String getSend_price() {
        return send_price;
    }

    public void setSend_price(String send_price) {
        this.send_price = send_price;
    }

    public String getRent_id() {
        return rent_id;
    }

    public void setRent_id(String rent_id) {
        this.rent_id = rent_id;
    }

    public String getOwner_id() {
        return owner_id;
    }

    public void setOwner_id(String owner_id) {
        this.owner_id = owner_id;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getStar() {
        return star;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public int getReview_count() {
        return review_count;
    }

    public void setReview_count(int review_count) {
        this.review_count = review_count;
    }

    /**
     * Hashes only id so it agrees with equals. With prime 31 and seed 1, a null id gives 31*1+0 =
     * 31, and id "7" gives 31+55 = 86 because "7".hashCode() is 55. Changing id while the record
     * is in a HashSet or is a HashMap key leaves it under its old hash, so it can no longer be
     * found.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    /**
     * Compares only id; other fields such as price or status are ignored. The getClass test
     * rejects subclasses, so a subclass instance never equals a plain CarList, even with the same
     * id.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        CarList other = (CarList) obj;
        // A null id matches only another null id, and equals is called only on a non-null id, so
        // two records with unset ids are equal.
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    public String getCar_info_name() {
        return car_info_name;
    }

    public void setCar_info_name(String car_info_name) {
        this.car_info_name = car_info_name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getId() {
        return id;
    }

    /**
     * Changing id changes equality and hash, so set it before the record goes into a hashed
     * collection.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getShop_brand() {
        return shop_brand;
    }

    public void setShop_brand(String shop_brand) {
        this.shop_brand = shop_brand;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getJoin_num() {
        return join_num;
    }

    public void setJoin_num(String join_num) {
        this.join_num = join_num;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the stored text with no numeric conversion.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public Double getGis_lat() {
        return gis_lat;
    }

    /**
     * Accepts null, and no range check limits latitude or longitude to valid values.
     */
    public void setGis_lat(Double gis_lat) {
        this.gis_lat = gis_lat;
    }

    public Double getGis_lng() {
        return gis_lng;
    }

    public void setGis_lng(Double gis_lng) {
        this.gis_lng = gis_lng;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getYear_style() {
        return year_style;
    }

    public void setYear_style(String year_style) {
        this.year_style = year_style;
    }

    public String getD_name() {
        return d_name;
    }

    public void setD_name(String d_name) {
        this.d_name = d_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getZone_name() {
        return zone_name;
    }

    public void setZone_name(String zone_name) {
        this.zone_name = zone_name;
    }

    public String getStreet_name() {
        return street_name;
    }

    public void setStreet_name(String street_name) {
        this.street_name = street_name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPicture_url() {
        return picture_url;
    }

    public void setPicture_url(String picture_url) {
        this.picture_url = picture_url;
    }

    /**
     * juli and distance are separate fields, so setting one leaves the other unchanged, and
     * toString prints juli only.
     */
    public String getJuli() {
        return juli;
    }

    public void setJuli(String juli) {
        this.juli = juli;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTransmission() {
        return transmission;
    }

    public void setTransmission(String transmission) {
        this.transmission = transmission;
    }

    public String getLimit_day() {
        return limit_day;
    }

    public void setLimit_day(String limit_day) {
        this.limit_day = limit_day;
    }

    public String getPlate_no() {
        return plate_no;
    }

    public void setPlate_no(String plate_no) {
        this.plate_no = plate_no;
    }

    public String getRecommand() {
        return recommand;
    }

    public void setRecommand(String recommand) {
        this.recommand = recommand;
    }

    public String getSave_money() {
        return save_money;
    }

    public void setSave_money(String save_money) {
        this.save_money = save_money;
    }

    /**
     * Joins the fields from id through level only, so order, user, flag and hourly-price fields
     * are left out. A null field prints as "null", and the coordinates print through Double's
     * toString.
     */
    @Override
    public String toString() {
        return "id=" + id + " shop_brand =" + shop_brand + " city_id=" + city_id + " join_num=" + join_num + " title="
                + title + " price" + price + " gis_lat" + gis_lat + " gis_lng=" + gis_lng + " name=" + name
                + " year_style= " + year_style + " d_name=" + d_name + " city_name=" + city_name + " zone_name="
                + zone_name + " street_name=" + street_name + " username" + username + " juli=" + juli + " level="
                + level;

    }

}
