/*
 * Serializable order record whose identity is its url. equals and hashCode use only that field, so
 * two orders with the same url match in hash-based collections and list lookups. A new order
 * starts with status STATUS_NEW and step 2; setStatus accepts any int.
 */
package com.beldavio.food.manager.model;

import java.io.Serializable;

public final class Order implements Serializable {

    private String url;
    private String vendorId;
    private String serialNumber;
    private String dishName;
    private String price;

    private int status;
    /**
     * Status codes 0 through 5, from new to cancelled. setStatus does not check that a value is
     * one of them.
     */
    public static int STATUS_NEW = 0;
    public static int STATUS_ACCEPTED = 1;
    public static int STATUS_COOKING = 2;
    public static int STATUS_DELIVERING = 3;
    public static int STATUS_DONE = 4;
    public static int STATUS_CANCELLED = 5;

    private int step;

    {
        // Runs for every construction, before a caller can set any field.
        step = 2;
        status = STATUS_NEW;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getStatus() {
        return this.status;
    }

    public void setDishName(String dishName) {
        this.dishName = dishName;
    }

    public int getStep() {
        return step;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    /**
     * After construction this is the only way to change step, so step is only ever 2 or 1.
     */
    public void resetStep() {
        step = 1;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDishName() {
        return dishName;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Order)) {
            return false;
        }
        Order order = (Order) obj;
        // Orders are equal only when this url is non-null and matches the other's. An order
        // without a url never equals anything.
        if (url != null && url.equals(order.url)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals: a null url hashes to 0, and equal urls give equal hashes.
        return url == null ? 0 : url.hashCode();
    }

    public String getUrl() {
        return url;
    }

    public String getPrice() {
        return price;
    }

}
