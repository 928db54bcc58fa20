package com.dradador.module.main.domain;

/**
 * A navigation entry: its label string id (also its key in OptionManager), its icon and the badge
 * number shown next to it.
 */
public class Option {
    public int id;
    public int image;
    public int number;

    public Option(int id, int image) {
        this.id = id;
        this.image = image;
    }
}
