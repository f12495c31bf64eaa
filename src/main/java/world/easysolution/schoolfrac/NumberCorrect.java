package world.easysolution.schoolfrac;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

public class NumberCorrect implements TextWatcher, View.OnFocusChangeListener {
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Each edit to s below re-enters this watcher, so most rules make one edit and return, and
		// the next pass applies the remaining rules.
		String text = s.toString();
		String number = "";
		boolean ischange = false;
		
		// Удалить все символы кроме цифр и разделителей
		for (int i = 0; i < text.length(); i++) {
			// Keeps digits, '/', '.', and a '-' only in the first position.
			if ((Character.isDigit(text.charAt(i))) || (text.charAt(i) == '/') || (text.charAt(i) == '.') || ((i == 0) && (text.charAt(0) == '-'))) {
				number += text.charAt(i);
			}
			else ischange = true;
		}
		if (ischange) s.replace(0, s.length(), number);
		
		
		// Если пустая строка, заменить на ноль.
		if (text.equals("")) {
			s.replace(0, s.length(), "0");
			return;
		}
		
		if (text.equals("-")) {
			s.replace(0, s.length(), "0");
			return;
		}
		// Получаю первый и последний символ
		char first = text.charAt(0);
		char last = text.charAt(text.length() - 1);
		
		// Если первый и последний символ минус, убрать их
		if ((last == '-') && (first == '-')) {
			// Typing '-' after a leading '-' cancels the sign, e.g. "-5-" becomes "5".
			text = text.substring(1, text.length() - 1);
			s.replace(0, s.length(), text);
			return;
		}
		
		// Если в конце минус и поле не пустое, переместить его в начало.
		if ((last == '-') && (first != '-')) {
			// A trailing '-' moves to the front, e.g. "12-" becomes "-12".
			text = "-" + text.substring(0, text.length() - 1);
			s.replace(0, s.length(), text);
			return;
		}
		
		// Если первый символ число 0, и он не последний и не второй, удалить 0
		boolean isDelimiter = false;
		if (text.length() > 1)
		{
			if ((text.charAt(1) == '/') || (text.charAt(1) == '.')) isDelimiter = true;
			else isDelimiter = false;
		}
		
		// Drops a leading zero unless a delimiter follows it, so "05" becomes "5" while "0.5" and
		// "0/3" stay.
		if ((first == '0') && (text.length() > 1) && (!isDelimiter)) {
			text = text.substring(1, text.length());
			s.replace(0, s.length(), text);
			return;	
		}
		
		// Если первый символ минус, второй ноль, третий не разделитель и не последний, удалить 0 из второго символа.
		if (text.length() > 2)
		{
			if ((text.charAt(2) == '/') || (text.charAt(2) == '.')) isDelimiter = true;
			else isDelimiter = false;
		}
		
		// Same rule after a minus sign, e.g. "-05" becomes "-5".
		if ((first == '-') && (text.length() > 2) && (text.charAt(1) == '0') && (!isDelimiter)) {
			text = "-" + text.substring(2, text.length());
			s.replace(0, s.length(), text);
			return;
		}
		
		// Если последний символ под вторым разделителем, перевести разделитель в предыдущий
		if ((last == '/') && (text.length() > 2) && (text.charAt(text.length() - 2) == '/')) {
			// Typing '/' twice switches to a decimal point, e.g. "3//" becomes "3.".
			text = text.substring(0, text.length() - 2) + ".";
			s.replace(0, s.length(), text);
			return;
		}
		if ((last == '/') && (text.length() > 2) && (text.charAt(text.length() - 2) == '.')) {
			// Typing '/' after '.' switches back to a fraction, e.g. "3./" becomes "3/".
			text = text.substring(0, text.length() - 2) + "/";
			s.replace(0, s.length(), text);
			return;
		}
		
		// Если ввели более одного разделителя, удалить последний разделитель.
		int first_delimiter = text.indexOf('.');
		if (first_delimiter != -1) {
			int last_delimiter = text.lastIndexOf('.');
			if ((last_delimiter != -1) && (first_delimiter != last_delimiter)) {
				text = text.substring(0, text.length() - 1);
				s.replace(0, s.length(), text);
				return;
			}
			last_delimiter = text.lastIndexOf('/');
			if ((last_delimiter != -1) && (first_delimiter != last_delimiter)) {
				text = text.substring(0, text.length() - 1);
				s.replace(0, s.length(), text);
				return;
			}
		}
		first_delimiter = text.indexOf('/');
		if (first_delimiter != -1) {
			int last_delimiter = text.lastIndexOf('.');
			if ((last_delimiter != -1) && (first_delimiter != last_delimiter)) {
				text = text.substring(0, text.length() - 1);
				s.replace(0, s.length(), text);
				return;
			}
			last_delimiter = text.lastIndexOf('/');
			if ((last_delimiter != -1) && (first_delimiter != last_delimiter)) {
				text = text.substring(0, text.length() - 1);
				s.replace(0, s.length(), text);
				return;
			}
		}
		
		// Если последняя цифра пишется после разделителя, но перед ней еще что то есть, убрать ноль
		if ((last == '0') && (text.length() > 2) && (text.charAt(text.length() - 2) == '/')) {
			text = text.substring(0, text.length() - 1);
			s.replace(0, s.length(), text);
			return;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// On focus, the cursor goes to the end so typing appends.
		if (hasFocus) {
			String text = ((EditText)v).getText().toString();
			((EditText)v).setSelection(text.length());
		}
		else {
			String text = ((EditText) v).getText().toString();
			// An empty field is left as "0".
			if (text.length() == 0) ((EditText)v).setText("0");
			else {
				char last = text.charAt(text.length() - 1);
				// A dangling delimiter is dropped, e.g. "4/" becomes "4".
				if ((last == '/') || (last == '.')) {
					text = text.substring(0, text.length() - 1);
					((EditText)v).setText(text);
				}
				else {
					if (text.contains(".")) {							
						// Trailing zeros of a decimal are trimmed, and then a bare point, e.g.
						// "1.50" becomes "1.5" and "2.00" becomes "2".
						while (last == '0') {							 
							text = text.substring(0, text.length() - 1);
							last = text.charAt(text.length() - 1);
						}
						if (last == '.') {
							text = text.substring(0, text.length() - 1);
						}
						((EditText)v).setText(text);
					}
				}
			}
		}	
	}

}
