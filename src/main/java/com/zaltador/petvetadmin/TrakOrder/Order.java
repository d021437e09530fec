/*
 * Holds one order item as text fields filled through setters, and OrderAdapter reads the name,
 * quantity, total, out-of-stock flag and image back through the getters to fill one grid row.
 */
package com.zaltador.petvetadmin.TrakOrder;

/**
 * One item line of an order. The image starts as the app's own no-image drawable, so an item the
 * feed sends without an image still has an address that Picasso and OutOfStock accept.
 */
public class Order {
    private String id;
    private String itemid;
    private String name;
    private String price;
    /**
     * Kept as text, so OrderAdapter shows the total exactly as it was set, with no number
     * formatting or rounding.
     */
    private String Total;
    private String qity;
    private String code;
    private String offer_detail;
    private String mrp;
    private String gst;
    /**
     * stock is the one numeric field; each other field is a String and keeps whatever text it is
     * given.
     */
    private int stock;
    private String discount;
    private String brand;
    private String type;
    private String stock_detail;
    /**
     * OrderAdapter compares this with matches("yes"), so a row shows "Out of Stock" only for that
     * exact lowercase word; any other value, including "Yes", leaves the label blank.
     */
    private String Outofstock;
    private String Images = "android.resource://com.zaltador.petvetadmin/drawable/ic_noimage";

    public String getid() {    return id;  }
    public void setid(String id) {    this.id = id;   }

    public String getitemid() {    return itemid;  }
    public void setitemid(String itemid) {    this.itemid = itemid;   }

    public String getname() {    return name;  }
    public void setname(String name) {    this.name = name;   }

    public String getprice() {    return price;  }
    public void setprice(String price) {    this.price = price;   }

    public String getTotal() {    return Total;  }
    public void setTotal(String total) {    this.Total = total;   }

    public String getqity() {    return qity;  }
    public void setqity(String qity) {    this.qity = qity;   }

    public void setcode(String code) {    this.code = code;   }

    public void setoffer_detail(String offer_detail) {    this.offer_detail = offer_detail;   }

    public void setmrp(String mrp) {    this.mrp = mrp;   }

    public void setgst(String gst) {    this.gst = gst;   }

    public void setstock(int stock) {    this.stock = stock;   }

    public void setdiscount(String discount) {    this.discount = discount;   }

    public void setbrand(String brand) {    this.brand = brand;   }

    public void settype(String type) {    this.type = type;   }

    public void setstock_detail(String stock_detail) {    this.stock_detail = stock_detail;   }

    public String getoutofstock() {    return Outofstock;  }
    public void setOutofstock(String outofstock) {    this.Outofstock = outofstock;   }

    public String getImages() {    return Images;  }
    /**
     * Replaces the no-image default, so a later set of an empty or broken address is what Picasso
     * is asked to load.
     */
    public void setImages(String images) {    this.Images = images;   }
}
