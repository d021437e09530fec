/*
 * Holds one payment row as seven strings: id, invoice number, amount paid, payment amount, date,
 * type and user. AllPayment fills it through the no-argument constructor and the setters, and
 * PaymentAdapter reads it through the lowercase-named getters. No value is checked or converted.
 */
package com.zaltador.petvetadmin.Payment;

public class Payment {
    private String id;
    private String invoiceNo;
    private String paid;
    private String payment;
    private String date;
    private String type;
    private String user;



    /**
     * Every field stays null until its setter is called.
     */
    public Payment() {
    }

    public Payment(String id, String invoiceNo, String paid, String payment, String date, String type, String user) {
        this.id = id;
        this.invoiceNo = invoiceNo;
        this.paid = paid;
        this.payment = payment;
        this.date = date;
        this.type = type;
        this.user = user;
    }

    public String getid() {
        return this.id;
    }

    public void setid(String id) {
        this.id = id;
    }

    public String getinvoiceNo() {
        return this.invoiceNo;
    }

    public void setinvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getpaid() {
        return this.paid;
    }

    public void setpaid(String paid) {
        this.paid = paid;
    }

    public String getpayment() {
        return this.payment;
    }

    public void setpayment(String payment) {
        this.payment = payment;
    }

    public String getdate() {
        return this.date;
    }

    public void setdate(String date) {
        this.date = date;
    }

    public String gettype() {
        return this.type;
    }

    public void settype(String type) {
        this.type = type;
    }

    public String getuser() {
        return this.user;
    }

    public void setuser(String user) {
        this.user = user;
    }
}
