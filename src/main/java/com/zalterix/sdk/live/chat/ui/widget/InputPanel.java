/*
 * Chat input bar made of a text field, an emoji board toggle and a "question" checkbox. The emoji
 * board's /SEND code, the IME send action and the Enter key all pass the text to
 * InputPanelListener. The text goes out as a question or a normal message depending on the
 * checkbox, and the field is then cleared. The emoji board and the soft keyboard take turns:
 * opening the board hides the keyboard, and focusing or tapping the editor closes the board.
 * emojiBtn's selected state serves as the record of whether the board is open. After every edit
 * the whole text is re-parsed so emoji codes are shown as images.
 */
package com.zalterix.sdk.live.chat.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalterix.sdk.live.chat.R;
import com.zalterix.sdk.live.chat.controller.EmojiManager;

public class InputPanel extends LinearLayout {

    private static final String TAG = "InputPanel";

    /**
     * Extra size in dp for emoji images over the text size. It becomes 4 × density pixels, for
     * example 12 px at density 3.
     */
    private static final int EMOJI_ENLARGE = 4; //表情放大系数

    private Context context;

    private ViewGroup inputBar;
    private EditText textEditor;
    private RelativeLayout rlEmoji;
    private ImageView emojiBtn;
    private EmojiBoard emojiBoard;
    private CheckBox cbtnQuestion;

    private InputPanelListener listener;
    private boolean isInputEnabled = true;

    private boolean isSendQuestion = false;

    public InputPanel(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public InputPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_input_panel, this);
        inputBar = (ViewGroup) findViewById(R.id.input_bar);
        textEditor = (EditText) findViewById(R.id.input_editor);
        rlEmoji = (RelativeLayout) findViewById(R.id.rl_emoji);
        emojiBtn = (ImageView) findViewById(R.id.input_emoji_btn);
        emojiBoard = (EmojiBoard) findViewById(R.id.input_emoji_board);
        cbtnQuestion = (CheckBox) findViewById(R.id.cbtn_question);

        textEditor.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                inputBar.setSelected(hasFocus);
                // Both branches end with the board gone and the button unselected, whatever the
                // focus change was.
                emojiBtn.setSelected(emojiBoard.getVisibility() == VISIBLE);

                if (emojiBoard.getVisibility() == View.VISIBLE) {
                    emojiBoard.setVisibility(View.GONE);
                    emojiBtn.setSelected(false);
                }
            }
        });
        textEditor.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger-up event closes the board. Returning false lets the editor still
                // handle the touch itself.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (emojiBoard.getVisibility() == View.VISIBLE) {
                        emojiBtn.setSelected(false);
                        emojiBoard.setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });
        textEditor.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The selection is saved because replacing the text with setText moves the cursor.
                int start = textEditor.getSelectionStart();
                int end = textEditor.getSelectionEnd();

                // The watcher is removed during setText, because otherwise replacing the text
                // would call afterTextChanged again without end.
                textEditor.removeTextChangedListener(this);
                float density = context.getResources().getDisplayMetrics().density;
                int enlarge = (int) (EMOJI_ENLARGE * density);
                // The whole text is re-parsed on every change, so inserted codes, deletions and
                // pastes all get their spans rebuilt.
                CharSequence cs = EmojiManager.parse(s.toString(), textEditor.getTextSize() + enlarge);
                textEditor.setText(cs, TextView.BufferType.SPANNABLE);
                textEditor.setSelection(start, end);
                textEditor.addTextChangedListener(this);
            }
        });
        rlEmoji.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unselected button means the board is closed, so this branch opens it and
                // hides the keyboard first.
                if (!emojiBtn.isSelected()) {
                    hideKeyboard();
                    emojiBoard.setVisibility(View.VISIBLE);
                    emojiBtn.setSelected(true);
                } else {
                    if (emojiBoard.getVisibility() == View.VISIBLE) {
                        emojiBoard.setVisibility(View.GONE);
                    }
                    // Switching back to typing: the editor gets focus and the keyboard is asked to
                    // show.
                    textEditor.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(textEditor, 0);
                    emojiBtn.setSelected(false);
                }
            }
        });
        emojiBoard.setItemClickListener(new EmojiBoard.OnEmojiItemClickListener() {

            @Override
            public void onClick(String code) {
                // "/SEND" and "/DEL" are control codes from the board. Any other string is emoji
                // code text inserted at the cursor.
                if (code.equals("/SEND")) {
                    // Empty text sends nothing and clears nothing.
                    if (listener != null && !TextUtils.isEmpty(textEditor.getText().toString())) {
                        if (cbtnQuestion.isChecked()) {
                            listener.onSendQuestionClick(textEditor.getText().toString());
                            // Question mode lasts for one message: the checkbox is cleared after
                            // each question is sent.
                            cbtnQuestion.setChecked(false);
                        } else {
                            listener.onSendClick(textEditor.getText().toString());
                        }
                        textEditor.getText().clear();
                    }
                } else if (code.equals("/DEL")) {
                    // Sends a Backspace key-down, so deletion goes through the editor's own key
                    // handling at the cursor.
                    textEditor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                } else {
                    // The insert fires afterTextChanged, which turns the inserted code into an
                    // emoji image.
                    textEditor.getText().insert(textEditor.getSelectionStart(), code);
                }
            }
        });

        // 键盘发送键或回车键发送消息
        textEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event is null for plain IME actions, so the Enter check guards against it.
                // Returning true for send or Enter consumes the action even when nothing was sent.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (listener != null && !TextUtils.isEmpty(textEditor.getText().toString())) {
                        if (cbtnQuestion.isChecked()) {
                            listener.onSendQuestionClick(textEditor.getText().toString());
                            cbtnQuestion.setChecked(false);
                        } else {
                            listener.onSendClick(textEditor.getText().toString());
                        }
                        textEditor.getText().clear();
                    }
                    return true;
                }
                return false;
            }
        });


        cbtnQuestion.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The icon and hint are swapped so the user can see which mode the next message
                // will use.
                if (isChecked) {
                    cbtnQuestion.setButtonDrawable(R.mipmap.icon_question_visible);
                    textEditor.setHint(getResources().getString(R.string.library_chat_question_hint));
                } else {
                    cbtnQuestion.setButtonDrawable(R.mipmap.icon_question_invisible);
                    textEditor.setHint(getResources().getString(R.string.library_chat_msg_hint));
                }
            }
        });

    }

    //设置“提问”CheckBox是否可用
    public void setQuestionCheckBoxEnabled(boolean enable) {
        if (cbtnQuestion != null) {
            cbtnQuestion.setEnabled(enable);
        }
    }

    //返回“提问”CheckBox的状态
    public boolean isSendingQuestionStatus() {
        return cbtnQuestion.isChecked();
    }

    //显示或隐藏“提问”控件
    public void setQuestionViewVisibility(boolean isVisible) {
        if (isVisible) {
            cbtnQuestion.setVisibility(VISIBLE);
            // The checkbox is reset to unchecked each time it is shown. The tip popup appears at
            // most once, based on a stored preference.
            cbtnQuestion.setChecked(false);

            QuestionPopupWindow p = QuestionPopupWindow.getInstance(context, cbtnQuestion);
            p.showTipInFirstTime();
        } else {
            cbtnQuestion.setVisibility(GONE);
        }
    }

    //设置输入框最大输入字符的长度
    public void setInputMaxLength(int maxLength) {
        // This replaces every filter on the editor with a single length limit.
        textEditor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void showSoftInput() {
        textEditor.requestFocus();
        // Showing the keyboard is posted so it runs after the focus request has taken effect.
        textEditor.post(new Runnable() {
            @Override
            public void run() {
                showSoftInput(textEditor);
            }
        });
    }

    private void showSoftInput(EditText editText) {
        ((InputMethodManager)
                editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(editText, 0);
    }

    public void setPanelListener(InputPanelListener panelListener) {
        this.listener = panelListener;
    }

    /**
     * Returns true when the back press was used to close the board. Otherwise it hides the
     * keyboard and returns false, so the caller can handle back itself.
     */
    public boolean onBackAction() {
        if (emojiBoard.getVisibility() == View.VISIBLE) {
            emojiBoard.setVisibility(View.GONE);
            emojiBtn.setSelected(false);
            return true;
        } else {
            hideKeyboard();
            return false;
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    public void setEditTextHint(CharSequence hint) {
        this.textEditor.setHint(hint);
    }

    public void setEditTextOnClickListener(OnClickListener listener) {
        this.textEditor.setOnClickListener(listener);
    }

    public void setInputPanelEnable(boolean isEnable) {
        if (isEnable) {
            // Enabling also restores focusable-in-touch-mode and requests focus, so a tap opens
            // the keyboard again.
            textEditor.setFocusable(true);
            textEditor.setClickable(true);
            textEditor.requestFocus();
            textEditor.setFocusableInTouchMode(true);
            textEditor.findFocus();
            rlEmoji.setClickable(true);
        } else {
            textEditor.setFocusable(false);
            textEditor.setClickable(false);

            rlEmoji.setClickable(false);

            // Disabling closes an open board and clears the button, so the panel does not stay in
            // emoji mode.
            if (emojiBoard.getVisibility() == View.VISIBLE) {
                emojiBoard.setVisibility(View.GONE);
                emojiBtn.setSelected(false);
            }
        }
    }

    public interface InputPanelListener {

        void onSendClick(String text);

        void onSendQuestionClick(String text);

    }

}
