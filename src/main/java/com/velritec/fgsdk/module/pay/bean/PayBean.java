/*
 * Holds one payment order: an order id, goods name, a money amount, a goods count and a goods
 * description.
 */
package com.velritec.fgsdk.module.pay.bean;

/**
 * 支付订单信息
 */
public class PayBean {

    private String orderid;
    private String goodsname;
    /**
     * Stored as a double, so an amount such as 0.1 is kept only approximately; money is 0.0 when
     * never set.
     */
    private double money;
    /**
     * The goods count is a string, not a number, and is not parsed here.
     */
    private String goodsnum;
    private String goodsdesc;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getGoodsnum() {
        return goodsnum;
    }

    public void setGoodsnum(String goodsnum) {
        this.goodsnum = goodsnum;
    }

    public String getGoodsdesc() {
        return goodsdesc;
    }

    public void setGoodsdesc(String goodsdesc) {
        this.goodsdesc = goodsdesc;
    }
}
