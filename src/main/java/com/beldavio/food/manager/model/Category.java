package com.beldavio.food.manager.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable category identified by code. The dishes list is stored and returned as the same
 * reference.
 */
public final class Category implements Serializable {
    private String code;
    private String name;
    private ArrayList dishes;

    public String getName() {
        return name;
    }

    public void setDishes(ArrayList dishes) {
        this.dishes = dishes;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ArrayList getDishes() {
        return dishes;
    }
}
