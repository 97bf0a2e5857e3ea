package uk.co.ixdenor.PILApp.CustomComponents;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A class for managing the underlying sqlite database. Used to add/remove record from the
 * database as well as querying it.
 *
 */
public class DataBaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "pils.db";
	/**
	 * Raising this runs onUpgrade, which discards all stored records.
	 */
	private static final int DATABASE_VERSION = 3;
	private static final String TABLE_NAME = "localpils";
	public static final String COL_DATE = "DATE";
	public static final String COL_STAFF = "STAFF_NAME";
	public static final String COL_PUPIL = "PUPIL_NAME";
	public static final String COL_MESS1 = "WRITE1";
	public static final String COL_MESS2 = "WRITE2";
	public static final String COL_MESS3 = "WRITE3";
	public static final String COL_DRAW1 = "DRAWING1";
	public static final String COL_DRAW2 = "DRAWING2";
	public static final String COL_DRAW3 = "DRAWING3";
	public static final String COL_TYPE1 = "TYPE1";
	public static final String COL_TYPE2 = "TYPE2";
	public static final String COL_TYPE3 = "TYPE3";
	public static final String COL_OTHER = "OTHER";
	
	private static final String TABLE_CREATE = 
			"CREATE TABLE " + 
			TABLE_NAME + 
			"(" + 	
			COL_DATE + " DATE," +
			COL_STAFF + " TEXT," +
			COL_PUPIL + " TEXT," + 
			COL_MESS1 + " TEXT," + 
			COL_MESS2 + " TEXT," + 
			COL_MESS3 + " TEXT," + 
			COL_DRAW1 + " BLOB," + 
			COL_DRAW2 + " BLOB," + 
			COL_DRAW3 + " BLOB," +
			COL_TYPE1 + " TEXT," +
			COL_TYPE2 + " TEXT," +
			COL_TYPE3 + " TEXT," +
			COL_OTHER + " TEXT)";

	public DataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {		
		// No data is migrated; the table is recreated empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);        
        onCreate(db);
	}
	
	/**
	 * Query the underlying database for all records where the student name matches the passed
	 * parameter.  
	 * 
	 * @param student - The query record's pupil name must start with this
	 */
	public Cursor queryStudent(String student) {		
		String select = "SELECT * FROM "+TABLE_NAME+" WHERE PUPIL_NAME like ?";
		// The trim and trailing % make this a prefix match. SQLite LIKE ignores ASCII case, so
		// "ab" matches "Abbie". A % or _ typed in the input acts as a wildcard.
		Cursor cursor = getReadableDatabase().rawQuery(select, new String[] {student.trim()+"%"});

		return cursor;
	}
	
	/**
	 * Query the underlying database for all records.
	 */
	public Cursor queryAllStudent() {		
		// Only this query is ordered; the filtered queries return rows in table order.
		String select = "SELECT * FROM "+TABLE_NAME + " ORDER BY PUPIL_NAME";
		Cursor cursor = getReadableDatabase().rawQuery(select, null);

		return cursor;
	}
	
	/**
	 * Query the underlying database for all records where the staff name matches the passed
	 * parameter.  
	 * 
	 * @param staff - The query record's staff name must start with this
	 */
	public Cursor queryStaff(String staff) {		
		String select = "SELECT * FROM "+TABLE_NAME+" WHERE STAFF_NAME like ?";
		Cursor cursor = getReadableDatabase().rawQuery(select, new String[] {staff.trim()+"%"});

		return cursor;
	}

	/**
	 * Attempts to add a new {@link State} object to the underlying SQLite table.
	 * 
	 * @param newRecord - the record to add
	 */
	public void addEntry(State newRecord) {
		// removeRecord matches on this exact text.
		SimpleDateFormat simdate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		Date currentdate = new Date();
		
		// 10 is only an initial capacity; thirteen values are put.
		ContentValues cv = new ContentValues(10);
		
		cv.put(COL_DATE, simdate.format(currentdate));
		cv.put(COL_STAFF, newRecord.getStaffName());
		cv.put(COL_PUPIL, newRecord.getPupilName());
		
		// place the messages and images of each stage into the ContentValues object
		putMessage(newRecord, cv, COL_MESS3, 3);
		putMessage(newRecord, cv, COL_MESS2, 2);
		putMessage(newRecord, cv, COL_MESS1, 1);
		putImage(newRecord, cv, COL_DRAW1, 1);
		putImage(newRecord, cv, COL_DRAW2, 2);
		putImage(newRecord, cv, COL_DRAW3, 3);
		
		// Unset stages default to NONE, so this stores "NONE" rather than null.
		cv.put(COL_TYPE1, newRecord.getType(1).toString());
		cv.put(COL_TYPE2, newRecord.getType(2).toString());
		cv.put(COL_TYPE3, newRecord.getType(3).toString());
		
		// Stored as, for example, "true,false,false", one flag per stage.
		cv.put(COL_OTHER, Boolean.toString(newRecord.getSelectedOther(1)) + "," +
						  Boolean.toString(newRecord.getSelectedOther(2)) + "," +
						  Boolean.toString(newRecord.getSelectedOther(3)));
		
		// insert the values into the database
		getWritableDatabase().insert(TABLE_NAME, null, cv);
	}
	
	/**
	 * Puts the message or list of messages into the passed ContentValues object for stage, id, of
	 * the state object, newRecord.
	 */
	private void putMessage(State newRecord, ContentValues cv, String col, int id) {
		if (newRecord.getType(id) == States.CHOOSE) {
			String choose = "";
			// The list ["a","b"] with other option "c" is stored as "a, b, c". An empty list with
			// other selected gives ", c".
			for (int i = 0; i < newRecord.getList(id).size(); i++) {
				choose = choose + newRecord.getList(id).get(i);
				if (i < newRecord.getList(id).size() - 1) {
					choose = choose + ", ";
				}
			}
			if (newRecord.getSelectedOther(id)) {
				choose = choose + ", " + newRecord.getOtherOption(id);
			}
			cv.put(col, choose);
		} else {
			// Stages of type DRAW, SNAP or NONE have no message, so the column gets SQL NULL.
			cv.put(col, newRecord.getMessage(id));
		}
	}
	
	/**
	 * Puts the image for stage, id, of the state object, newRecord, into the passed
	 * ContentValues object: the photo for a snap stage, otherwise the drawing.
	 */
	private void putImage(State newRecord, ContentValues cv, String col, int id) {
		// Any stage that is not SNAP stores its drawing, which is null unless the stage is DRAW.
		if (newRecord.getType(id) == States.SNAP) {
			cv.put(col, newRecord.getPhoto(id));
		} else {
			cv.put(col, newRecord.getDrawing(id));
		}
	}
	
	/**
	 * Remove the record from the underlying SQLiteDatabase
	 * 
	 * @param record - the record to remove
	 */	
	public void removeRecord(State record) {
		// Deletes every row matching all three values, so duplicates go together. A null name
		// becomes the text "null", which does not match a SQL NULL.
		getWritableDatabase().delete(TABLE_NAME, 
				COL_DATE+"=? and "+
				COL_STAFF+"=? and "+
				COL_PUPIL+"=?",
				new String[] {
						String.valueOf(record.getDate()),
						String.valueOf(record.getStaffName()),
						String.valueOf(record.getPupilName())});
	}
}
