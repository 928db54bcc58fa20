package com.dradador.module.findknowledge;

import com.dradador.module.findknowledge.domain.Catalog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Remembers every catalog loaded so far and answers tree questions about them.
 */
public class CatalogManager {

	private static final Map<String, Catalog> catalogs = new LinkedHashMap<String, Catalog>();

	/**
	 * Remembers the catalogs and returns the roots (those without a parent in the list), in
	 * server order.
	 */
	public static synchronized List<Catalog> getTree(List<Catalog> list) {
		List<Catalog> roots = new ArrayList<Catalog>();
		if (list == null) {
			return roots;
		}
		for (Catalog c : list) {
			catalogs.put(c.ID, c);
		}
		for (Catalog c : list) {
			if (c.ParentID == null || !catalogs.containsKey(c.ParentID)) {
				roots.add(c);
			}
		}
		return roots;
	}

	public static synchronized Catalog getCatalog(String id) {
		return catalogs.get(id);
	}

	public static synchronized List<Catalog> getChildren(String id) {
		List<Catalog> children = new ArrayList<Catalog>();
		for (Catalog c : catalogs.values()) {
			if (id != null && id.equals(c.ParentID)) {
				children.add(c);
			}
		}
		return children;
	}

	public static synchronized boolean hasChildren(String id) {
		for (Catalog c : catalogs.values()) {
			if (id != null && id.equals(c.ParentID)) {
				return true;
			}
		}
		return false;
	}
}
