/*
 * Holds one standard from the catalogue: its id, its name and the id of the section it belongs to,
 * all fixed at construction.
 */
package ru.renribex.metall.models;

public class Gost {
    private Long section_id;
    private Long id;
    private String name;

    public Gost(Long section_id, Long id, String name) {
        this.section_id = section_id;
        this.id = id;
        this.name = name;
    }

    public Long getSection_id() {
        return section_id;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
