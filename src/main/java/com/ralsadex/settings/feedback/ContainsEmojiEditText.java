/*
 * Blocks text that contains characters outside a permitted set. A text watcher snapshots the
 * content before each change. When a change adds two or more characters and one of them is
 * rejected, the watcher restores the snapshot and moves the cursor to the end.
 */
package com.ralsadex.settings.feedback;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class ContainsEmojiEditText extends EditText {
	private Context mContext;
	/**
	 * Set while the snapshot is being restored, so the watcher callbacks fired by that setText
	 * neither take a new snapshot nor check again. The next onTextChanged clears it.
	 */
	private boolean resetText;
	private int cursorPos;
	private String inputAfterText;

	public ContainsEmojiEditText(Context context) {
		super(context);
		mContext = context;
		initEditText();
	}

	public ContainsEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initEditText();
	}

	public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initEditText();
	}

	private void initEditText() {
		this.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!resetText) {
					// Single-character inserts are not checked. For example, start 5, before 0 and
					// count 2 checks the characters at indices 5 and 6 of the new text.
					if (count - before >= 2) {
						CharSequence changeTxt = s.subSequence(start + before, start + count);
						if (containsEmoji(changeTxt.toString())) {
							resetText = true;
							setText(inputAfterText);
							CharSequence text = getText();
							if (text instanceof Spannable) { // 将光标移至文字末尾
								Spannable spanText = (Spannable) text;
								Selection.setSelection(spanText, text.length());
							}
						}
					}
				}
				else {
					resetText = false;
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (!resetText) {
					cursorPos = getSelectionEnd();
					inputAfterText = s.toString();// 记录输入表情前EditText的内容
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

	}

	public static boolean containsEmoji(String source) {
		int len = source.length();

		for (int i = 0; i < len; i++) {
			// Surrogate halves (0xD800 to 0xDFFF) fall outside every accepted range, so any
			// character stored as a surrogate pair makes this return true.
			char codePoint = source.charAt(i);
			if (!isEmojiCharacter(codePoint)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isEmojiCharacter(char codePoint) {
		return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD)
				|| ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
				|| ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}

}
