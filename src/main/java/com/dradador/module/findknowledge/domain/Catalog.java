package com.dradador.module.findknowledge.domain;

import java.io.Serializable;

/**
 * A knowledge catalog; ParentID is null for a root.
 */
public class Catalog implements Serializable {
	public String ID;
	public String ParentID;
	public String CatalogName;
	public String CatalogRoutingNumber;
	public boolean IsAttentioned;
}
