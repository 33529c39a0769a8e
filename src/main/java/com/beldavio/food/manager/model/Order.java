package com.beldavio.food.manager.model;

import java.io.Serializable;

public final class Order implements Serializable {

    private String orderNo;
    private String customerName;
    private String address;
    private String phone;
    private String note;

    private int status;
    /**
     * Status values run from 0 to 5. setStatus stores any int without checking it against them.
     */
    public static int STATUS_NEW = 0;
    public static int STATUS_ACCEPTED = 1;
    public static int STATUS_COOKING = 2;
    public static int STATUS_DELIVERING = 3;
    public static int STATUS_DONE = 4;
    public static int STATUS_CANCELLED = 5;

    private int step;

    {
        // Every new order starts at step 2 with STATUS_NEW. resetStep is the only shown way to
        // lower the step, to 1.
        step = 2;
        status = STATUS_NEW;
    }

    public String getAddress() {
        return address;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getStatus() {
        return this.status;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getStep() {
        return step;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void resetStep() {
        step = 1;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPhone() {
        return phone;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Order)) {
            return false;
        }
        Order order = (Order) obj;
        // Orders are equal only when this orderNo is non-null and matches the other's. An order
        // without a number never equals anything.
        if (orderNo != null && orderNo.equals(order.orderNo)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return orderNo == null ? 0 : orderNo.hashCode();
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getNote() {
        return note;
    }

}
