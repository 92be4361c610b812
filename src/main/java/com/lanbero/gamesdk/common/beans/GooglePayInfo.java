/*
 * Holds a goods id, an integer goods type and an attach string for one payment request, with no
 * checks on any of them.
 */
package com.lanbero.gamesdk.common.beans;

public class GooglePayInfo {
    private String goodsID;
    private int goodsType;
    private String attach;

    public String getAttach() {
        return attach;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public void setGoodsType( int goodsType) {
        this.goodsType = goodsType;
    }
}
