/*
 * Reads and writes mobile contacts through a ContentResolver at one fixed content URI instead of
 * opening the database itself. Each public method first fetches the resolver again if it is null.
 * Query results go through cursorToMobileContactsItem, which turns rows into items and closes the
 * cursor. getArgsFromMobileContacts maps an item to ContentValues and writes the contact id into
 * both _ID and the mobileid column.
 */
package com.eldevan.ehome.datebase;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class MobileContactManager implements MobileContactManagerInterface {

	Uri MobileContact_Uri;
	Context context;
	ContentResolver resolver;

	public MobileContactManager(Context context) {

		MobileContact_Uri = Uri
				.parse("content://com.quanquanle.Database/name/mobilecontact");
		this.context = context;
		resolver = this.context.getContentResolver();
	}

	@Override
	public long createMobileContact(MobileContactItem contact) {

		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		ContentValues args = getArgsFromMobileContacts(contact);

		Uri result = resolver.insert(MobileContact_Uri, args);

		long id = Long.parseLong(result.toString());

		return id;
	}

	@Override
	public MobileContactItem findMobileContact(long id) {
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		// The long id is joined straight into the selection text. The method returns the first
		// matching row, or null when the query yields no rows.
		Cursor cursor = resolver.query(MobileContact_Uri, null, MobileContactColumns._ID + " = " + id, null,
				null);
		List<MobileContactItem> MobileContact_list = cursorToMobileContactsItem(cursor);
		return MobileContact_list.size() > 0 ? MobileContact_list.get(0) : null;
	}

	@Override
	public MobileContactItem findMobileContact(String name) {

		MobileContactItem mobileContact = null;

		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		try {

			// The name is passed as a bound argument. String.valueOf turns a null name into the
			// text "null". Any exception is printed and the method returns null.
			Cursor cursor = resolver.query(MobileContact_Uri, null,
					MobileContactColumns.MOBILE_CONTACT_NAME + "=?",
					new String[] { String.valueOf(name) }, null);
			List<MobileContactItem> MobileContact_list = cursorToMobileContactsItem(cursor);
			mobileContact = MobileContact_list.size() > 0 ? MobileContact_list
					.get(0) : null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return mobileContact;
	}

	@Override
	public boolean ClearData() {
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		try {
			// A null selection deletes every row. The method returns true unless delete throws, in
			// which case it returns false.
			resolver.delete(MobileContact_Uri, null, null);

			return true;

		} catch (Exception ex) {

		}

		return false;
	}

	@Override
	public List<MobileContactItem> GetMobileContact() {
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		
		Cursor cursor = resolver.query(MobileContact_Uri, new String[] { "*" }, null, null,
				null);
		List<MobileContactItem> contacts_list = cursorToMobileContactsItem(cursor);
		return contacts_list;
	}

	@Override
	public boolean UpdateMobileContact(MobileContactItem contact) {
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		getArgsFromMobileContacts(contact);

		return false;
	}

	private ContentValues getArgsFromMobileContacts(MobileContactItem c) {
		ContentValues args = new ContentValues();
		// The same contact id string fills both _ID and the mobileid column.
		args.put(MobileContactColumns._ID, c.getContactId());
		args.put(MobileContactColumns.MOBILE_CONTACT_NAME, c.getName());
		args.put(MobileContactColumns.MOBILE_CONTACT_ID, c.getContactId());
		args.put(MobileContactColumns.MOBILE_CONTACT_PHONE, c.getPhone());
		args.put(MobileContactColumns.DETAILS, c.getDetails());
		return args;
	}

	private List<MobileContactItem> cursorToMobileContactsItem(Cursor cursor) {
		List<MobileContactItem> list = new ArrayList<MobileContactItem>();

		if (cursor != null) {
			int indexMobileContactid = cursor
					.getColumnIndex(MobileContactColumns.MOBILE_CONTACT_ID);
			int indexMobileName = cursor
					.getColumnIndex(MobileContactColumns.MOBILE_CONTACT_NAME);
			int indexMobilePhone = cursor
					.getColumnIndex(MobileContactColumns.MOBILE_CONTACT_PHONE);
			int indexDetails = cursor.getColumnIndex(MobileContactColumns.DETAILS);

			// On an empty cursor, moveToFirst leaves it past the last row, so the loop does not
			// run and the list stays empty.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				MobileContactItem m = new MobileContactItem();
				m.setName(cursor.getString(indexMobileName));
				m.setPhone(cursor.getString(indexMobilePhone));
				m.setContactId(cursor.getString(indexMobileContactid));
				m.setDetails(cursor.getString(indexDetails));

				list.add(m);
				cursor.moveToNext();
			}
			// The cursor is closed here, so callers get only the built list and cannot reuse the
			// cursor.
			cursor.close();
			return list;
		}
		// A null cursor yields an empty list, so the find methods then return null.
		return list;

	}
}
