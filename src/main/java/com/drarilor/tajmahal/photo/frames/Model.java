/*
 * Holds one mutable name, which MyAdapter shows as a row's text.
 */
package com.drarilor.tajmahal.photo.frames;

public class Model {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
