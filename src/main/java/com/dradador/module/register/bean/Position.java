package com.dradador.module.register.bean;

/**
 * A position of the organization (GetPositionList's Data items).
 */
public class Position {
    public String ID;
    public String PositionName;
}
