/*
 * Reads every phone entry from the device contacts into two parallel lists, one of names and one
 * of digit-only numbers, and shows them as a multiple-choice list. Names already listed in the
 * caller's comma-separated "nameStr" start out checked. Confirming joins the checked entries into
 * comma-separated name and number strings whose positions line up, and returns them with
 * RESULT_OK. Back finishes without setting a result.
 */
package com.lorratia.hire.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.util.CustomToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 从手机通讯录选择联系人（可多选），以逗号分隔的 nameStr 和 numberStr 返回
 */
public class ContactListActivity extends Activity implements View.OnClickListener {

	private ImageView back;
	private Button confirmBtn;
	private ListView contactLv;
	/**
	 * names and numbers are filled together in loadContacts, so index i in both lists, and row i
	 * in the ListView, is the same contact.
	 */
	private List<String> names = new ArrayList<String>();
	private List<String> numbers = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_list);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		confirmBtn = (Button) findViewById(R.id.confirmBtn);
		confirmBtn.setOnClickListener(this);
		contactLv = (ListView) findViewById(R.id.contactLv);
		contactLv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		// Must run before the rows are built and before the preselection loop, since both walk
		// names and numbers.
		loadContacts();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < names.size(); i++) {
			rows.add(names.get(i) + "  " + numbers.get(i));
		}
		contactLv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, rows));

		// 已选的联系人（调用方传入的 nameStr）默认勾选
		String nameStr = getIntent().getStringExtra("nameStr");
		// Matching is by exact name after splitting on commas, so every contact that shares a
		// chosen name is checked.
		if (nameStr != null && nameStr.length() > 0) {
			List<String> chosen = Arrays.asList(nameStr.split(","));
			for (int i = 0; i < names.size(); i++) {
				if (chosen.contains(names.get(i))) {
					contactLv.setItemChecked(i, true);
				}
			}
		}
	}

	/**
	 * Sorted by display name, so the row order, and the order of names in the returned strings,
	 * follows the contact names.
	 */
	private void loadContacts() {
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER },
				null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
		// A null cursor leaves both lists empty, and the screen then shows no rows.
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				String number = cursor.getString(1);
				// Entries missing a name or a number are skipped, so the two lists never get out
				// of step.
				if (name == null || number == null) {
					continue;
				}
				// 去掉号码中的空格、横线和 +86 前缀
				number = number.replaceAll("[^0-9]", "");
				// Only a 13-digit result starting with 86 loses the prefix; for example "86"
				// followed by 11 digits becomes those 11 digits, while other lengths are kept
				// unchanged.
				if (number.length() == 13 && number.startsWith("86")) {
					number = number.substring(2);
				}
				// Commas are replaced with spaces because the results are comma-joined; the
				// preselection compares against these replaced names.
				names.add(name.replace(",", " "));
				numbers.add(number);
			}
		} finally {
			// Closed in finally so the cursor is released even if reading a row throws.
			cursor.close();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.confirmBtn:
			StringBuilder nameStr = new StringBuilder();
			StringBuilder numberStr = new StringBuilder();
			// Can be null when the list has no choice state yet; the check below then treats every
			// row as unchecked.
			SparseBooleanArray checked = contactLv.getCheckedItemPositions();
			for (int i = 0; i < names.size(); i++) {
				if (checked != null && checked.get(i)) {
					// The separator is written before every entry except the first, in both
					// builders at once, so the nth name and the nth number always belong together.
					if (nameStr.length() > 0) {
						nameStr.append(",");
						numberStr.append(",");
					}
					nameStr.append(names.get(i));
					numberStr.append(numbers.get(i));
				}
			}
			// With nothing checked, the screen shows a toast and stays open without setting a
			// result.
			if (nameStr.length() == 0) {
				CustomToast.showToast(this, "请选择联系人", Toast.LENGTH_SHORT);
				break;
			}
			Intent data = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("nameStr", nameStr.toString());
			bundle.putString("numberStr", numberStr.toString());
			data.putExtras(bundle);
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}
}
