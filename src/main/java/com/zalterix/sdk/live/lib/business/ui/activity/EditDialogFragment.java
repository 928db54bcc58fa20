/*
 * Shows a full-screen dialog with one text box. The hint and maximum length come from show or
 * setData, a counter follows the typed length, and tapping submit passes valid text to an
 * OnSubmitClickListener. Touching outside the edit area closes the dialog and hides the keyboard,
 * and the keyboard is raised again on each resume. Views are found in onCreateDialog before
 * listeners are set, so initView must run before initListener.
 */
package com.zalterix.sdk.live.lib.business.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalterix.sdk.live.lib.R;
import com.zalterix.sdk.live.lib.utils.CommonUtil;

/**
 * <p>desc: 文本编辑的Dialog</>
 */
public class EditDialogFragment extends DialogFragment {
    private static final String TAG = EditDialogFragment.class.getSimpleName();

    /**
     * Hint text, also shown as a toast when submit is pressed with invalid content.
     */
    private String hintStr;
    /**
     * Length limit applied by the input filter and shown by the counter while the box is empty.
     */
    private int maxCount;
    private int currentCount;
    private OnSubmitClickListener submitClickListener;
    // view相关
    private ViewGroup rootLayout;
    private ViewGroup editLayout;
    private EditText editText;
    private TextView countView;
    private TextView submitView;


    /**
     * Entry point: creates the fragment, stores its data and adds it under TAG.
     */
    public static void show(FragmentManager manager, String hintStr, int maxCont, OnSubmitClickListener listener) {
        EditDialogFragment fragment = new EditDialogFragment();
        fragment.setData(hintStr, maxCont, listener);
        fragment.show(manager, TAG);
    }

    public void setData(String hintStr, int maxCont, OnSubmitClickListener listener) {
        this.hintStr = hintStr;
        this.maxCount = maxCont;
        this.submitClickListener = listener;
        // Kept in the arguments too, so a dialog that the system recreates has them back in onCreate.
        Bundle args = new Bundle();
        args.putString("hintStr", hintStr);
        args.putInt("maxCount", maxCont);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the hint and limit from the arguments; on a first start these equal the values
        // setData already wrote to the fields.
        if (getArguments() != null) {
            hintStr = getArguments().getString("hintStr");
            maxCount = getArguments().getInt("maxCount");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.edit_dialog_layout, null);
        initView(rootView);
        initListener();
        Dialog dialog = new Dialog(getActivity(), getTheme());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootView);
        // A transparent background and a full-screen window let the layout fill the screen, so a
        // touch anywhere outside the edit area can reach rootLayout's close handler.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    private void initView(View view) {
        rootLayout = (ViewGroup) view.findViewById(R.id.root_dialog);
        editLayout = (ViewGroup) view.findViewById(R.id.edit_layout);
        editText = (EditText) view.findViewById(R.id.edit_view);
        countView = (TextView) view.findViewById(R.id.count_view);
        submitView = (TextView) view.findViewById(R.id.submit_view);
    }

    private void initListener() {
        // 不做任何事. 消耗掉事件
        editLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        // 关闭界面
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean gestureDetector = false;
                // Only ACTION_DOWN closes the dialog; returning true for it claims the gesture,
                // while other actions return false.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    closeDialog();
                    gestureDetector = true;
                }
                return gestureDetector;
            }
        });

        // 初始化界面
        editText.setHint(hintStr);
        // The filter stops input beyond maxCount characters, so the counter never shows more than
        // the limit.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCount)});
        countView.setText(String.valueOf(maxCount));

        // 文本编辑监听，为实现字数统计
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example with maxCount 20: typing abc shows 3 and selects submit; clearing the
                // text shows 20 again and deselects it.
                if (TextUtils.isEmpty(s)) {
                    submitView.setSelected(false);
                    currentCount = 0;
                    countView.setText(String.valueOf(maxCount));
                } else {
                    submitView.setSelected(true);
                    currentCount = s.length();
                    countView.setText(String.valueOf(currentCount));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 提交
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                // Content that fails CommonUtil.isValid gets the hint as a toast instead of being
                // submitted; the dialog is not dismissed here in either case.
                if (!CommonUtil.isValid(content)) {
                    Toast.makeText(getContext(), hintStr, Toast.LENGTH_SHORT).show();
                } else if (submitClickListener != null) {
                    submitClickListener.onSubmitClick(content);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requested on each resume, so the keyboard comes back when the dialog returns to the
        // foreground.
        showSoftInput();
   }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the keyboard when the fragment is destroyed, as closeDialog does for a touch
        // outside.
        hideKeyboard();
    }

    private void closeDialog() {
        hideKeyboard();
        dismiss();
    }

    public void showSoftInput() {
        editText.requestFocus();
        // Focus is taken at once, but the keyboard request is posted to the view's queue so it
        // runs after the current pass, once the dialog window is in place.
        editText.post(new Runnable() {
            @Override
            public void run() {
                showSoftInput(editText);
            }
        });
    }

    private void showSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses editText's window token, so the views must already exist when this runs.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public interface OnSubmitClickListener {
        void onSubmitClick(String content);
    }
}
