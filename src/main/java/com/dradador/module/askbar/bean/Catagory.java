package com.dradador.module.askbar.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One question catalog. ChildCount tells CatalogAdapter whether the row can be opened a level
 * deeper.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Catagory {
	public String ID;
	public String Name;
	public int ChildCount;
}
