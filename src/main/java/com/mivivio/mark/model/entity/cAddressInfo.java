package com.mivivio.mark.model.entity;

/**
 * 买家收货地址。country_id 存的是区/县的 id。
 * Every field starts as an empty string, so a new address can go through CityManager's id
 * lookups and into the request form before the user has picked anything.
 */
public class cAddressInfo {
    public String address_id = "";
    public String name = "";
    public String telephone = "";
    public String address = "";
    public String province_id = "";
    public String city_id = "";
    public String country_id = "";
    public String zipcode = "";
}
