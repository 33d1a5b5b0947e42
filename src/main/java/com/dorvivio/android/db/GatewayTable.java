/*
 * Maps Gateway objects to rows of a SQLite table and back, through the database opened by a
 * MySQLLiteHelper. Each method opens the database for its own call, and add, update and delete
 * close it when done. Writes store the encrypted form of the password, and reads decrypt it before
 * building the Gateway.
 */
package com.dorvivio.android.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvivio.android.common.CommonUtils;
import com.dorvivio.android.common.encryption.EncryptionHelper;

import java.util.LinkedList;
import java.util.List;

class GatewayTable {

	private static final String GATEWAY_TABLE_NAME = "Gateway";
	private static final String ID_COLUMN = "id";
	private static final String NAME_COLUMN = "name";
	private static final String ADDRESS_COLUMN = "address";
	private static final String PORT_COLUMN = "port";
	private static final String USERNAME_COLUMN = "username";
	private static final String PASSWORD_COLUMN = "password";

	/**
	 * Order matters: createGatewayFromCursor reads columns by position 0 to 5, which matches this
	 * array and also the column order of the CREATE TABLE statement that the SELECT * query
	 * returns.
	 */
	private static final String[] COLUMNS = { ID_COLUMN, NAME_COLUMN, ADDRESS_COLUMN, PORT_COLUMN, USERNAME_COLUMN, PASSWORD_COLUMN };

	private MySQLLiteHelper m_helper;

	protected static void createTable(SQLiteDatabase sqLiteDatabase) {
		String CREATE_GATEWAY_TABLE = "CREATE TABLE " + GATEWAY_TABLE_NAME + " ( "
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, " + "name TEXT, "
				+ "address TEXT, " + "port INTEGER, " + "username TEXT, " + "password TEXT)";
		sqLiteDatabase.execSQL(CREATE_GATEWAY_TABLE);
	}

	protected GatewayTable(MySQLLiteHelper helper) {
		this.m_helper = helper;
	}

	/**
	 * The id column is not in the values, so SQLite assigns a new autoincrement id and the
	 * gateway's own id is ignored.
	 */
	protected void add(Gateway gateway) {
		CommonUtils.debug("[GatewayTable.add] Adding Gateway: "
				+ gateway);

		SQLiteDatabase db = m_helper.getWritableDatabase();

		ContentValues values = createGatewayValues(gateway);

		db.insert(GATEWAY_TABLE_NAME, null, values);
		db.close();
	}
	
	protected void update(Gateway gateway) {
		CommonUtils.debug("[GatewayTable.update] Update Gateway: "
				+ gateway);

		SQLiteDatabase db = m_helper.getWritableDatabase();

		ContentValues values = createGatewayValues(gateway);

		// Rewrites every column but id for the row whose id matches; if no row matches, nothing
		// changes.
		db.update(GATEWAY_TABLE_NAME, values, "id = " + gateway.getId(),  null);

		db.close();
	}

	private ContentValues createGatewayValues(Gateway gateway) {
		String username = gateway.getUsername();
		String encryptedPassword;
		// If encryption throws, the row gets an empty username and an empty password, so no plain
		// password is written.
		try {
			encryptedPassword = EncryptionHelper.encryptUserPasswordWithSalt(gateway.getPassword());
		} catch (Exception e) {
			encryptedPassword = "";
			username = "";
			CommonUtils.dumpException(e, "Failed encrypting password");
		}

		ContentValues values = new ContentValues();
		values.put(NAME_COLUMN, gateway.getGatewayName());
		values.put(ADDRESS_COLUMN, gateway.getGatewayAddress());
		values.put(PORT_COLUMN, gateway.getGatewayPort());
		values.put(USERNAME_COLUMN, username);
		values.put(PASSWORD_COLUMN, encryptedPassword);
		return values;
	}

	protected void delete(Gateway gateway) {

		CommonUtils.debug("[GatewayTable.delete] Deleting Gateway: "
				+ gateway);
		SQLiteDatabase db = m_helper.getWritableDatabase();
		db.delete(GATEWAY_TABLE_NAME, "id = " + gateway.getId(), null);
		db.close();
	}

	protected Gateway getGateway(int id) {
		SQLiteDatabase db = m_helper.getReadableDatabase();
		// With no matching row the cursor is empty and reading its columns throws, so callers must
		// pass an id that exists.
		Cursor cursor = db.query(GATEWAY_TABLE_NAME, COLUMNS, " id = ?",
				new String[] { String.valueOf(id) }, null, null, null, null);
		if (cursor != null)
			cursor.moveToFirst();

		Gateway gateway;
		try {
			gateway = createGatewayFromCursor(cursor);
		} finally {
			cursor.close();
		}

		CommonUtils.debug("[GatewayTable.getGateway] Returning Gateway: "
				+ gateway.toString());
		return gateway;
	}

	protected List<Gateway> getAllGateways() {
		List<Gateway> gateways = new LinkedList<Gateway>();

		String query = "SELECT  * FROM " + GATEWAY_TABLE_NAME;
		SQLiteDatabase db = m_helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(query, null);

		Gateway gateway = null;
		// moveToFirst returns false on an empty table, which yields an empty list instead of a
		// read of a missing row.
		if (cursor.moveToFirst()) {
			do {
				gateway = createGatewayFromCursor(cursor);
				gateways.add(gateway);
			} while (cursor.moveToNext());
		}
		cursor.close();

		CommonUtils.debug("[GatewayTable.getAllGateways] Returning " + gateways.size() + " Gateways");
		return gateways;
	}

	private Gateway createGatewayFromCursor(Cursor cursor) {
		String username = "";
		String password = "";
		try {
			// The username is read only after decryption succeeds, so a failed decrypt returns a
			// gateway with both login fields empty while name, address and port still load.
			password = EncryptionHelper.decryptUserPasswordWithSalt(cursor.getString(5));
			username = cursor.getString(4);
		} catch (Exception e) {
			CommonUtils.dumpException(e, "Failed to decrypt password from DB.");
		}
		
		Gateway gateway = new Gateway(Integer.parseInt(cursor.getString(0)),
				cursor.getString(1), cursor.getString(2), Integer.parseInt(cursor.getString(3)),
				username, password);
		return gateway;
	}
}
