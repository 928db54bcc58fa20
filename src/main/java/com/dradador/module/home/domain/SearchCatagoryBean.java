package com.dradador.module.home.domain;

/**
 * A search category: its shown name and the searchType key sent to the server.
 */
public class SearchCatagoryBean {
    public String name;
    public String key;

    public SearchCatagoryBean(String name, String key) {
        this.name = name;
        this.key = key;
    }
}
