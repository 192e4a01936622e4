package com.solmera.model;

import java.util.ArrayList;

public class SniModel {
    public ArrayList<String> sniList;

    public SniModel(ArrayList<String> sniList) {
        this.sniList = new ArrayList<>(sniList);
    }
}
