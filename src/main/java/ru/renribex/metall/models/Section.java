/*
 * Holds one catalogue section: its id, its name and its picture file name under assets signs/. The
 * constructor leaves the public gosts list null.
 */
package ru.renribex.metall.models;

import java.util.ArrayList;

public class Section {
    private Long id;
    private String name;
    private String picture;
    public ArrayList<Gost> gosts;

    public Section(Long id, String name, String picture) {
        this.id = id;
        this.name = name;
        this.picture = picture;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }
}
