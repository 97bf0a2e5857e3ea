/*
 * Puts an optional stored password in front of a screen for browsing saved records. The user can
 * search records by pupil name, by staff name or list them all, then open or delete one. Each
 * button runs a database query, and sort turns the cursor into the parallel listItems and records
 * collections. A list dialog then maps the tapped position back to a record. Opening a record
 * hands it to the Summary screen through the inherited state field and addState, while deleting
 * asks for confirmation first.
 */
package uk.co.ixdenor.PILApp.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

import uk.co.ixdenor.PILApp.Activities.AbstractActivities.AbstractScreen;
import uk.co.ixdenor.PILApp.CustomComponents.DataBaseHelper;
import uk.co.ixdenor.PILApp.CustomComponents.State;
import uk.co.ixdenor.PILApp.CustomComponents.States;
import uk.co.ixdenor.PILApp.R;

public class SelectSummary extends AbstractScreen{

	/**
	 * Labels shown in both list dialogs; position i always describes records.get(i), so a tapped
	 * index maps straight back to a record. Both are replaced on every search.
	 */
	private String[] listItems;
	private ArrayList<State> records;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The enabled flag defaults to false when it was never saved, so the screen is built
        // without asking for a password.
        if(getPasswordEnabledFromSharedPreferences()){
        	showPasswordDialog();
        } else {
        	loadScreen();
        }
    }
	
	//displays a dialog asking for a password.
	private void showPasswordDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final View layout = this.getLayoutInflater().inflate(R.layout.enablepassword,null);
		
		builder.setView(layout);
		

		//buttons
		builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				String pass = getPasswordFromSharedPreferences();
				String enteredPass = ((EditText)layout.findViewById(R.id.current)).getText().toString();
				// Only the entered text is trimmed. When no password is stored the lookup returns
				// null, equals is false, and the dialog reopens until Cancel is pressed.
				if(enteredPass.trim().equals(getPasswordFromSharedPreferences())){
					loadScreen();
					createToast("Password Correct");
				} else {
					// A wrong entry builds a fresh dialog instead of leaving, so the user can
					// retry any number of times.
					showPasswordDialog();
					createToast("Password Incorrect");
				}
			}
		});	


		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				// Cancel ends the activity, so loadScreen is only reached by a correct password or
				// with the option off.
				finish();
			}
		});	
		Dialog dialog = builder.create();
		dialog.show();
	}
	
	//displays the main screen
	private void loadScreen(){
		setContentView(R.layout.viewsummaries);
		setUpBack(new Intent(this,Main.class));
		final Button searchPupils = (Button) findViewById(R.id.pupilsummary);
		final Button searchStaff  = (Button) findViewById(R.id.staffsummary);
		final Button delete= (Button) findViewById(R.id.delete);
		final Button searchAll= (Button) findViewById(R.id.all);
		final EditText edit = (EditText) findViewById(R.id.edit);
		
		searchPupils.setOnClickListener(new View.OnClickListener(){

			public void onClick(View view) {
				//perform a query on the database and find any records with the specified pupil's name
				DataBaseHelper helper = new DataBaseHelper(SelectSummary.this);
				Cursor c = helper.queryStudent(edit.getText().toString());
				// sort reads every row and closes the cursor before the helper that produced it is
				// closed.
				sort(c);
				helper.close();
				//create the dialog
				createSelectionDialog();
			}			
		});
		
		searchStaff.setOnClickListener(new View.OnClickListener(){

			public void onClick(View view) {
				//perform a query on the database and find any records with the specified staff member's name
				DataBaseHelper helper = new DataBaseHelper(SelectSummary.this);
				Cursor c = helper.queryStaff(edit.getText().toString());
		
				sort(c);
				helper.close();
				//create the dialog
				createSelectionDialog();
				}
				
		});
		
		delete.setOnClickListener(new View.OnClickListener(){

			public void onClick(View view) {
				//perform a query on the database and find all records
				DataBaseHelper helper = new DataBaseHelper(SelectSummary.this);
				// Deletion always lists every record and ignores the text in the search field.
				Cursor c = helper.queryAllStudent();
		
				sort(c);
				helper.close();
				//create the dialog
				createDeletionDialog();
				
			}		
			
		});
		
		searchAll.setOnClickListener(new View.OnClickListener(){

			public void onClick(View view) {
				//perform a query on the database and find all records
				DataBaseHelper helper = new DataBaseHelper(SelectSummary.this);
				Cursor c = helper.queryAllStudent();
		
				sort(c);
				helper.close();
				//create the dialog
				createSelectionDialog();
				
			}		
			
		});
	}
	
	//Creates a simple toast of the specified string.
	private void createToast(String text) {
		int duration = Toast.LENGTH_SHORT;
		Toast toast = Toast.makeText(this, text, duration);
		toast.show();

	}
	
	/**
	 * Returns the password stored within the application private preferences.
	 */
	public String getPasswordFromSharedPreferences(){
		// Returns null when nothing has been saved under PASS.
		return getSharedPreferences("OPTIONS", MODE_PRIVATE).getString("PASS", null);
	}
	
	/**
	 * Returns whether the password option was enabled.
	 */
	public boolean getPasswordEnabledFromSharedPreferences(){
		return getSharedPreferences("OPTIONS", MODE_PRIVATE).getBoolean("PASSENABLE", false);
	}
	
	//Sorts through a cursor and turns it into an array of strings to be displayed.
	private void sort(Cursor c) {
		// Sized from getCount up front, and rows are written at indices 0 to count-1 in cursor
		// order. An empty cursor leaves both collections empty, and the dialog then shows no
		// items.
		listItems = new String[c.getCount()];
		records = new ArrayList<State>();
		int count = 0;// the current record

		if (c.moveToFirst()) {
			records.add(createState(c));
			// Labels take the first 10 characters of the stored date, so a date string shorter
			// than 10 characters throws StringIndexOutOfBoundsException.
			listItems[count] = records.get(count).getDate().substring(0, 10)
					+ "\nStaff:  " + records.get(count).getStaffName()
					+ "\nStudent:  " + records.get(count).getPupilName();

			count++;
			while (c.moveToNext()) {
				records.add(createState(c));
				listItems[count] = records.get(count).getDate().substring(0, 10)
						+ "\nStaff: " + records.get(count).getStaffName()
						+ "\nStudent: " + records.get(count).getPupilName();
				count++;
			}
		}
		c.close();

	}

	private State createState(Cursor c) {
		State record = new State();
		// Column names must match the query's result columns, since getColumnIndex returns -1 for
		// a column that is absent.
		record.setDate(c.getString(c.getColumnIndex("DATE")));
		record.setStaffName(c.getString(c.getColumnIndex("STAFF_NAME")));
		record.setPupilName(c.getString(c.getColumnIndex("PUPIL_NAME")));

		//get the type of records
		States[] types = new States[3];
		// valueOf needs the column text to be the exact name of a States constant. Any other text
		// throws IllegalArgumentException, and null throws NullPointerException.
		types[0] =	States.valueOf(c.getString(c.getColumnIndex("TYPE1")));
		types[1] =	States.valueOf(c.getString(c.getColumnIndex("TYPE2")));
		types[2] =	States.valueOf(c.getString(c.getColumnIndex("TYPE3")));

		//creates appropriate records depending on the types
		switch(types[0]){
		case MESSAGE:
			record.setMessage(1	,c.getString(c.getColumnIndex("WRITE1")));	
			break;

		case DRAW:
			record.setDrawing(1, c.getBlob(c.getColumnIndex("DRAWING1")));
			break;
		case CHOOSE: 
			record.setMessage(1	,c.getString(c.getColumnIndex("WRITE1")));
			break;
		case SNAP:
			record.setDrawing(1, c.getBlob(c.getColumnIndex("DRAWING1")));
			break;

		default:	
			break;
		}
		
		switch(types[1]){
		case MESSAGE:
			record.setMessage(2	,c.getString(c.getColumnIndex("WRITE2")));	
			break;

		case DRAW:
			record.setDrawing(2, c.getBlob(c.getColumnIndex("DRAWING2")));
			break;
		case CHOOSE: 
			record.setMessage(2	,c.getString(c.getColumnIndex("WRITE2")));
			break;
		case SNAP:	
			record.setDrawing(2, c.getBlob(c.getColumnIndex("DRAWING2")));
			break;

		default:	
			break;
		}
		
		switch(types[2]){
		case MESSAGE:
			record.setMessage(3	,c.getString(c.getColumnIndex("WRITE3")));	
			break;

		case DRAW:
			record.setDrawing(3, c.getBlob(c.getColumnIndex("DRAWING3")));
			break;
		case CHOOSE: 
			record.setMessage(3	,c.getString(c.getColumnIndex("WRITE3")));
			break;
		case SNAP:
			record.setDrawing(3, c.getBlob(c.getColumnIndex("DRAWING3")));
			break;

		default:	
			break;
		}
		 
		
		return record;

	}
	
	//creates a dialog allowing the user to select the record that they need to view.
		private void createSelectionDialog(){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Choose a PIL");
			builder.setItems(listItems, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();
					intent.setClass(SelectSummary.this, Summary.class);
					// which is the tapped position, matching the order sort built. The record is
					// put in the inherited state field before addState is given the intent.
					state = records.get(which);
					addState(intent);
					startActivity(intent);
					// finish removes this screen, so leaving Summary does not return to this list.
					finish();
				}
			});
			Dialog choose = builder.create();
			choose.show();

		}
	
	//created a dialog asking if the user wants to delete the entry, if yes then delete it.
	private void createDeletionDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Choose a PIL to delete");
		
		builder.setItems(listItems, new DialogInterface.OnClickListener() {
			// which is final so the nested Yes listener can capture it after the outer list dialog
			// has closed.
			public void onClick(DialogInterface dialog, final int which) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SelectSummary.this);
				builder.setTitle("Choose a PIL to delete");
				builder.setMessage("Are You Sure?");
				builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						//delete the record
						removeEntry(records.get(which));
						createToast("Entry Deleted");
					}
				});
				
				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						createToast("Delete Cancelled");
					}
				});
				Dialog dialog2 = builder.create();
				dialog2.show();
			}
						
		});
		Dialog dialog = builder.create();
		dialog.show();
		
	}
	
	private void removeEntry(State record){
		// Opens a new helper for each removal rather than reusing the one from the query.
		DataBaseHelper helper = new DataBaseHelper(this);
		helper.removeRecord(record);
		
	}
}
