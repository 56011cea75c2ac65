package com.quariro.bedayasystem.model;

/**
 * One Services category: its displayed title and its icon resource.
 */
public class HomeModel {
    private String title;
    private int image;

    public HomeModel(String title, int image) {
        this.title = title;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public int getImage() {
        return image;
    }
}
