/*
 * Opens the app's SQLite database at version 1, creates the Gateway table the first time the
 * database file is made, and offers gateway reads and writes by building a new GatewayTable around
 * this helper for each call; that table object then opens and closes the database itself.
 */
package com.dorvivio.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public class MySQLLiteHelper extends SQLiteOpenHelper
{
	private static final String DATABASE_NAME = "DORVIVIOMobileClient";
	private static final int DATABASE_VERSION = 1;

	public MySQLLiteHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase)
	{
		GatewayTable.createTable(sqLiteDatabase);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	/**
	 * CRUD operations
	 */
	public List<Gateway> getGateways() {
		// Returns a new list on each call, in the order the rows come back from SELECT *.
		GatewayTable table = new GatewayTable(this);
		List<Gateway> gateways = table.getAllGateways();
		return gateways;

	}

	public void addGateway(Gateway gateway) {
		GatewayTable table = new GatewayTable(this);
		table.add(gateway);
	}
	
	public void updateGateway(Gateway gateway) {
		GatewayTable table = new GatewayTable(this);
		table.update(gateway);
	}

	public void deleteGateway(Gateway gateway) {
		GatewayTable table = new GatewayTable(this);
		table.delete(gateway);

	}
}
