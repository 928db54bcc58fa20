package com.dradador.module.platform.domain;

/**
 * The platform's reply {Result (1 = success), Msg, Data}, read with Jackson by field name.
 */
public class YxtResponse<T> {
    public int Result;
    public String Msg;
    public T Data;
}
