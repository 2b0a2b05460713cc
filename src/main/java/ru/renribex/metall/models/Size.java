/*
 * Holds one size entry of a standard: its owning id, its own id, its name and its mass. Sizes
 * order themselves by reading numbers out of their names.
 */
package ru.renribex.metall.models;

public class Size implements Comparable<Size> {
    private Long gost_id;
    private Long id;
    private String name;
    private float mass;

    public Size(Long gost_id, Long id, String name, float mass) {
        this.gost_id = gost_id;
        this.id = id;
        this.name = name;
        this.mass = mass;
    }

    public Long getGost_id() {
        return gost_id;
    }

    public void setGost_id(Long gost_id) {
        this.gost_id = gost_id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getMass() {
        return mass;
    }

    /**
     * Divides 1000 by mass, so a mass of 2.5 gives 400. A mass of 0 yields Infinity, because float
     * division does not throw.
     */
    public float getMetersInTonn() {
        return 1000 / mass;
    }

    public void setMass(float mass) {
        this.mass = mass;
    }

    /**
     * Tries three orderings in turn, moving on when parsing fails: the whole name, then the
     * leading part, then the id. For example, "10x5" against "8x20": the whole-name parse fails,
     * the split gives 10 and 8, so the result is 1.
     */
    @Override
    public int compareTo(Size o) {
        // Plain numeric names compare by value
        try {
            if (Float.parseFloat(this.getName()) > Float.parseFloat(o.getName())) return 1;
            else if (Float.parseFloat(this.getName()) == Float.parseFloat(o.getName())) return 0;
            else return -1;
        } catch (Exception e) {}
        // Names like "AxB" (Latin or Cyrillic x) compare by their first dimension
        String[] currentSize = this.getName().split("x");
        // split returns a one-element array when the Latin x is absent, which is the signal to
        // retry with the Cyrillic letter.
        if (currentSize.length == 1)
            currentSize = this.getName().split("х");

        String[] cmpSize = o.getName().split("x");
        if (cmpSize.length == 1)
            cmpSize = o.getName().split("х");
        try {
            if (Float.parseFloat(currentSize[0]) > Float.parseFloat(cmpSize[0])) return 1;
            else if (Float.parseFloat(currentSize[0]) == Float.parseFloat(cmpSize[0])) return 0;
            else return -1;
        } catch (Exception e) {}
        // Reached only when a leading part is not numeric. Equal leading numbers return 0 earlier,
        // so ties never get here.
        return this.getId().compareTo(o.getId());
    }
}
