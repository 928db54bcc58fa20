/*
 * Category list used as a picker: a tap returns the chosen category's name and ID to the calling
 * activity and closes it.
 */
package com.dradador.module.askbar.doask;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dradador.module.askbar.AskCatologFragment;
import com.dradador.module.util.Mylog;

public class AskQuesCatagoryFragment extends AskCatologFragment {
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Guards against a selected group index past the end of Lists.
		if(mIndex > Lists.size()-1)
			return;
		Intent intent = new Intent();
		// Picks the entry by the row id cast to int rather than by position.
		intent.putExtra("deptName", Lists.get(mIndex).get((int)id).Name);
		intent.putExtra("deptId", Lists.get(mIndex).get((int)id).ID);
		Mylog.getIns().i("问吧: 问题类型 mIndex=" + mIndex + " Lists.get(mIndex).size=" + Lists.get(mIndex).size() + " id=" + id);
		// Result code 4 carries deptName and deptId back to the caller.
		getActivity().setResult(4, intent);
		getActivity().finish();
	}
	
}
