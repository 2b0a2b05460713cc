/*
 * Holds one user list by id and name along with its entries. The entries start as an empty list
 * that can be replaced wholesale through setListData.
 */
package ru.renribex.metall.models;

import java.util.ArrayList;

public class List {
    private int id;
    private String name;
    private ArrayList<ListData> listData = new ArrayList<>();

    public List(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<ListData> getListData() {
        return listData;
    }

    public void setListData(ArrayList<ListData> listData) {
        this.listData = listData;
    }
}
