package com.dradador.module.download;

import java.util.List;

/**
 * Keeps a list of records (download records) and saves them.
 */
public interface ItemProvider<T> {

	List<T> getAll();

	/**
	 * @param filter what the implementation selects by (for download records an int[] of states)
	 */
	List<T> getAll(Object filter);

	List<T> getList();

	T get(String id);

	void add(T t);

	void remove(String id);

	void save();

	void init();

	void removeAll();
}
