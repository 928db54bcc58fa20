/*
 * Base item store that works on the live list a subclass returns from getList, with each item's
 * toString value as its key. getAll hands back that same list, add appends to it, and get and
 * remove scan it for a matching key.
 */
package com.dradador.module.download;

import java.io.File;
import java.io.IOException;
import java.util.List;

public abstract class AbsJsonItemProvider<T> implements ItemProvider<T>{

	@Override
	public List<T> getAll() {
		return getList();
	}
	
	@Override
	public T get(String id) {
		// The scan does not stop at a match, so the last matching item wins. A null id or any
		// exception from getList returns null.
		T t = null;
		try {
			List<T> inputdatas = getList();
			for (T inputdata : inputdatas) {
				if(id.equals(inputdata.toString())){
					t = inputdata;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}

	@Override
	public void add(T t) {
		// getList must return a mutable list, or add throws.
		getList().add(t);
	}

	@Override
	public void remove(String id) {
		// Only the first match is removed. getList is called twice here, so it must return the
		// same list each time for the removal to hit.
		T t = null;
		for (T inputdata : getList()) {
			if(id.equals(inputdata.toString())){
				t = inputdata;
				break;
			}
		}
		if(t != null){
			getList().remove(t);
		}
	}

	@Override
	public abstract List<T> getAll(Object filter);
	@Override
	public abstract List<T> getList();
	public abstract File getFile() throws IOException;

}
