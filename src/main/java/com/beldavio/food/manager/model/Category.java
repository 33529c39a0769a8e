package com.beldavio.food.manager.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable category; url is its page address. The tags list is stored and returned as the same
 * reference.
 */
public final class Category implements Serializable {
    private String url;
    private String name;
    private ArrayList tags;

    public String getName() {
        return name;
    }

    public void setTags(ArrayList tags) {
        this.tags = tags;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ArrayList getTags() {
        return tags;
    }
}
