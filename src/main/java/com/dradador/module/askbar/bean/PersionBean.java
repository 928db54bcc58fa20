package com.dradador.module.askbar.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A person who can be invited to answer a question.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PersionBean {
	public String ID;
	public String CnName;
	public String DepartmentName;
}
