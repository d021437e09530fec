/*
 * Holds one feedback entry as sixteen strings that mirror the keys of a server post. FeedBack's
 * parseResult builds each entry with the no-argument constructor and setters, the adapter reads it
 * to fill a grid cell, and the item click copies most fields into extras for FeedBackDetails.
 * Nothing is checked or converted. Fields never set stay null, while parsed fields are empty
 * strings when the server omits their key.
 */
package com.zaltador.petvetadmin.feedback;

public class feedbackClass {

    /**
     * Holds the server's ksno value, which FeedBackDetails sends back to identify the entry on a
     * status change.
     */
    private String id;
    private String user;
    private String name;
    private String Shopname;
    private String itemname;
    private String type;
    private String message;
    private String status;
    private String image;
    private String invoice;
    private String date;
    private String salesid;
    private String salesname;
    /**
     * Filled from the server's file key and passed on as the file extra.
     */
    private String files;
    private String Admin;
    private String AdminName;

    /**
     * parseResult uses this constructor and then calls every setter.
     */
    public feedbackClass(){

    }

    /**
     * Sets all sixteen fields in the order given, with admin and adminName last; a caller must
     * keep that order, since every parameter is a String and a swap would not fail to compile.
     */
    public feedbackClass(String id, String user, String name, String shopname, String itemname, String type, String message, String status, String image, String invoice, String date, String salesid, String salesname, String files,String admin,String adminName) {
        this.id = id;
        this.user = user;
        this.name = name;
        Shopname = shopname;
        this.itemname = itemname;
        this.type = type;
        this.message = message;
        this.status = status;
        this.image = image;
        this.invoice = invoice;
        this.date = date;
        this.salesid = salesid;
        this.salesname = salesname;
        this.files = files;
        this.Admin = admin;
        this.AdminName = adminName;
    }

    public String getid() {    return id;  }
    public void setid(String id) {    this.id = id;   }

    public String getuser() {    return user;  }
    public void setuser(String user) {    this.user = user;   }

    public String getname() {    return name;  }
    public void setname(String name) {    this.name = name;   }

    public String getShopname() {    return Shopname;  }
    public void setShopname(String Shopname) {    this.Shopname = Shopname;   }

    public String getitemname() {    return itemname;  }
    public void setitemname(String itemname) {    this.itemname = itemname;   }

    public String gettype() {    return type;  }
    public void settype(String type) {    this.type = type;   }

    public String getmessage() {    return message;  }
    public void setmessage(String message) {    this.message = message;   }

    public String getstatus() {    return status;  }
    public void setstatus(String status) {    this.status = status;   }

    public String getimage() {    return image;  }
    public void setimage(String image) {    this.image = image;   }

    public String getinvoice() {    return invoice;  }
    public void setinvoice(String invoice) {    this.invoice = invoice;   }

    public String getdate() {    return date;  }
    public void setdate(String date) {    this.date = date;   }

    public String getsalesid() {    return salesid;  }
    public void setsalesid(String salesid) {    this.salesid = salesid;   }

    public String getsalesname() {    return salesname;  }
    public void setsalesname(String salesname) {    this.salesname = salesname;   }

    public String getfiles() {    return files;  }
    public void setfiles(String files) {    this.files = files;   }

    public String getAdmin() {    return Admin;  }
    public void setAdmin(String admin) {    this.Admin = admin;   }

    public String getAdminName() {    return AdminName;  }
    public void setAdminName(String adminName) {    this.AdminName = adminName;   }
}
