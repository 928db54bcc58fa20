package com.dradador.module.main.domain;

/**
 * An entry handled in place by MainActivity (logout, exit, check update).
 */
public class DialogOption extends Option {

    public DialogOption(int id, int image) {
        super(id, image);
    }
}
