package com.dradador.module.platform.domain;

import java.util.List;

/**
 * The platform's list reply {Result, Msg, Data:[T], TotalCount}.
 */
public class YxtListResponse<T> {
    public int Result;
    public String Msg;
    public List<T> Data;
    public int TotalCount;
}
