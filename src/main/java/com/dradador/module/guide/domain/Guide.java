package com.dradador.module.guide.domain;

/**
 * The organization a domain belongs to (CheckDomain's Data, or assets/config.xml).
 */
public class Guide {
    public String OrgID;
    public String OrgCode;
    public String OrgName;
}
