/*
 * Collects field rules with add() and checks them in insertion order in validateForm(). The check
 * stops at the first failing field, shows its message as a toast in that field's activity and
 * focuses the field. Each field is trimmed and tested for emptiness first, then for equality with
 * another field, then against a whole-string regex.
 */
package com.dradador.common.util;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 表单校验：依次检查各输入框（非空、正则或与另一输入框相同），第一个不通过的提示并获得焦点
 */
public class ValidateForm {

    /**
     * One rule: other is set only by the equals form of add, regex only by the regex form.
     */
    private static class Field {
        Activity activity;
        EditText edit;
        String regex;
        EditText other;
        int emptyMsg;
        int errorMsg;
    }

    private final List<Field> fields = new ArrayList<Field>();

    /** regex 为空时只检查非空 */
    public void add(Activity activity, EditText edit, String regex, int emptyMsg, int errorMsg) {
        Field f = new Field();
        f.activity = activity;
        f.edit = edit;
        f.regex = regex;
        f.emptyMsg = emptyMsg;
        f.errorMsg = errorMsg;
        fields.add(f);
    }

    /** type 为 "equals"：内容须与 other 相同 */
    public void add(Activity activity, EditText edit, EditText other, String type, int emptyMsg, int errorMsg) {
        Field f = new Field();
        f.activity = activity;
        f.edit = edit;
        // Any type other than "equals" leaves other null, so only emptiness is checked.
        f.other = "equals".equals(type) ? other : null;
        f.emptyMsg = emptyMsg;
        f.errorMsg = errorMsg;
        fields.add(f);
    }

    public boolean validateForm() {
        for (Field f : fields) {
            String text = f.edit.getText().toString().trim();
            // A message id of 0 means passing, so giving 0 as emptyMsg or errorMsg disables that
            // check.
            int msg = 0;
            if (text.isEmpty()) {
                msg = f.emptyMsg;
            } else if (f.other != null && !text.equals(f.other.getText().toString().trim())) {
                msg = f.errorMsg;
            } else if (f.regex != null && !f.regex.isEmpty() && !text.matches(f.regex)) {
                msg = f.errorMsg;
            }
            if (msg != 0) {
                Toast.makeText(f.activity, msg, Toast.LENGTH_SHORT).show();
                f.edit.requestFocus();
                return false;
            }
        }
        return true;
    }
}
