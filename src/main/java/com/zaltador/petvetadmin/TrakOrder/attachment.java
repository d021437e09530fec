package com.zaltador.petvetadmin.TrakOrder;

/**
 * One attachment of an order. The image starts as the app's own no-image drawable, so an
 * attachment the feed sends without an image still opens in Picasso.
 */
public class attachment {
    private String id;
    private String name;
    private String image = "android.resource://com.zaltador.petvetadmin/drawable/ic_noimage";

    public String getid() {    return id;  }
    public void setid(String id) {    this.id = id;   }

    public String getname() {    return name;  }
    public void setname(String name) {    this.name = name;   }

    public String getimage() {    return image;  }
    public void setimage(String image) {    this.image = image;   }
}
