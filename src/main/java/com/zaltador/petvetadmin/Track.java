/*
 * Holds one order record as strings, each filled only through its setter and null until then. No
 * conversion is done, so dates and totals keep the text form they were given and the adapters
 * print them as is.
 */
package com.zaltador.petvetadmin;

/**
 * One order row of the history, sales and payment tracker lists. Every value is the string the
 * server sent.
 */
public class Track {
    private String id;
    private String name;
    private String user;
    private String ShopName;
    private String Address;
    private String Mobile;
    private String invoiceNo;
    private String Total;
    private String invoiceDate;
    private String Status;
    private String salesRep;
    private String SalesName;
    private String Orderdate;
    private String process;
    private String Attachment;
    private String City;
    private String Image;
    private String payment;
    private String Admin;
    private String AdminName;
    private String type;

    /**
     * Accessor names are not uniform: most use a lower-case suffix, such as getid or getinvoiceNo,
     * some keep capitals, and setAttachments and setCitys carry an extra "s" that their getters
     * lack. Callers must use these exact spellings.
     */
    public String getid() {    return id;  }
    public void setid(String id) {    this.id = id;   }

    public String getname() {    return name;  }
    public void setname(String name) {    this.name = name;   }

    public String getuser() {    return user;  }
    public void setuser(String user) {    this.user = user;   }

    public String getShopName() {    return ShopName;  }
    public void setShopName(String shopName) {    this.ShopName = shopName;   }

    public String getAddress() {    return Address;  }
    public void setAddress(String address) {    this.Address = address;   }

    public String getMobile() {    return Mobile;  }
    public void setMobile(String mobile) {    this.Mobile = mobile;   }

    public String getinvoiceNo() {    return invoiceNo;  }
    public void setinvoiceNo(String invoiceNo) {    this.invoiceNo = invoiceNo;   }

    public String getTotal() {    return Total;  }
    public void setTotal(String total) {    this.Total = total;   }

    public String getinvoiceDate() {    return invoiceDate;  }
    public void setinvoiceDate(String invoiceDate) {    this.invoiceDate = invoiceDate;   }

    public String getStatus() {    return Status;  }
    public void setStatus(String status) {    this.Status = status;   }

    public String getsalesRep() {    return salesRep;  }
    public void setsalesRep(String salesRep) {    this.salesRep = salesRep;   }

    public String getSalesName() {    return SalesName;  }
    public void setSalesName(String salesName) {    this.SalesName = salesName;   }

    public String getOrderdate() {    return Orderdate;  }
    public void setOrderdate(String orderdate) {    this.Orderdate = orderdate;   }

    /**
     * process, Admin and AdminName have setters but no getters, so values stored there cannot be
     * read back through this class.
     */
    public void setprocess(String process) {    this.process = process;   }

    public String getAttachment() {    return Attachment;  }
    public void setAttachments(String attachment) {    this.Attachment = attachment;   }

    public String getCity() {    return City;  }
    public void setCitys(String city) {    this.City = city;   }

    public String getImage() {    return Image;  }
    public void setImage(String image) {    this.Image = image;   }

    /**
     * Holds whatever payment text was set, kept separate from Total.
     */
    public String getpayment() {    return payment;  }
    public void setpayment(String payment) {    this.payment = payment;   }

    public void setAdmin(String admin) {    this.Admin = admin;   }

    public void setAdminName(String adminName) {    this.AdminName = adminName;   }

    public String gettype() {    return type;  }
    public void settype(String type) {    this.type = type;   }
}
