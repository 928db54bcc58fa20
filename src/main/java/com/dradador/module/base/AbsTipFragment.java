/*
 * Base fragment that only adds the view field; subclasses store their root view there.
 */
package com.dradador.module.base;

import android.view.View;

import com.dradador.module.main.BaseFragment;

/**
 * 带提示条的详情页基类：子类在 onCreateView 中把根视图赋给 view
 */
public class AbsTipFragment extends BaseFragment {

	protected View view;
}
