/*
 * Holds one saved list entry: the list it belongs to, the section's name, the standard, the size,
 * and the length and mass as text, plus the section id. List id, length, mass and section can be
 * changed after construction.
 */
package ru.renribex.metall.models;

public class ListData {
    private int id;
    private int list_id;
    private String section_name;
    private String gost;
    private String size;
    /**
     * Length and mass are kept as already formatted text, e.g. "15.92" and "10.00", and
     * ListsDataViewAdapter shows them unchanged.
     */
    private String lenght;
    private String mass;
    private long section_id;
    /**
     * Not set by the constructor; it stays null until setSection is called.
     */
    private Section section;

    public ListData(int id, int list_id, String section_name, String gost, String size, String lenght,
                    String mass, long section_id) {
        this.id = id;
        this.list_id = list_id;
        this.section_name = section_name;
        this.gost = gost;
        this.size = size;
        this.lenght = lenght;
        this.mass = mass;
        this.section_id = section_id;
    }

    public int getId() {
        return id;
    }

    public int getList_id() {
        return list_id;
    }

    public void setList_id(int list_id) {
        this.list_id = list_id;
    }

    public String getSection_name() {
        return section_name;
    }

    public String getGost() {
        return gost;
    }

    public String getSize() {
        return size;
    }

    public String getLenght() {
        return lenght;
    }

    public void setLenght(String lenght) {
        this.lenght = lenght;
    }

    public String getMass() {
        return mass;
    }

    public void setMass(String mass) {
        this.mass = mass;
    }

    public long getSection_id() {
        return section_id;
    }

    public void setSection(Section section) {
        this.section = section;
    }
}
