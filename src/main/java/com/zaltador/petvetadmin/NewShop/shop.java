/*
 * Holds one shop record as plain strings that start null until their setters run. Email, address
 * and pincode have setters but no getters, so those values cannot be read back through this class.
 */
package com.zaltador.petvetadmin.NewShop;

/**
 * One shop of the find-shop list; id is the shop's user id.
 */
public class shop {
    private String id;
    private String name;
    private String email;
    private String shopname;
    private String address;
    private String mobile;
    private String City;
    private String pincode;

    /**
     * Accessors use lower-case suffixes such as getid and getshopname, except getCity and setCity,
     * so callers must match these exact spellings.
     */
    public String getid() {    return id;  }
    public void setid(String id) {    this.id = id;   }

    public String getname() {    return name;  }
    public void setname(String name) {    this.name = name;   }

    public void setemail(String email) {    this.email = email;   }

    public String getshopname() {    return shopname;  }
    public void setshopname(String shopname) {    this.shopname = shopname;   }

    public void setaddress(String address) {    this.address = address;   }

    public String getmobile() {    return mobile;  }
    public void setmobile(String mobile) {    this.mobile = mobile;   }

    public String getCity() {    return City;  }
    public void setCity(String city) {    this.City = city;   }

    public void setpincode(String pincode) {    this.pincode = pincode;   }
}
