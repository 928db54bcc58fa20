package com.dradador.module.findknowledge.request;

/**
 * Condition of GetKnowledgesByCatalogNew: rows from StartIndex (1-based), SearchCount of them, in
 * the catalog (and its sub-catalogs) with this routing number.
 */
public class CatalogSearchCondition {
	public int StartIndex = 1;
	public int SearchCount = 10;
	public String CatalogRoutingNumber;
}
