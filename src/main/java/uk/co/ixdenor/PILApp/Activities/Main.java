package uk.co.ixdenor.PILApp.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import uk.co.ixdenor.PILApp.Activities.AbstractActivities.AbstractScreen;
import uk.co.ixdenor.PILApp.CustomComponents.State;
import uk.co.ixdenor.PILApp.R;

/**
 * Home screen that starts a new record, opens saved summaries or web pages, and manages the
 * optional password kept under OPTIONS in shared preferences.
 */
public class Main extends AbstractScreen {

	/**
	 * Kept from onCreateOptionsMenu so initMenu can reach the password item later, for example
	 * after a dialog closes; it stays null until the menu has been created.
	 */
	private Menu menu;
	/**
	 * Filled as a side effect of getPasswordFromSharedPreferences and null when no password is
	 * saved, so callers reload it before comparing.
	 */
	private String password;
	
	//Run when the activity is started up, we set the content and setup the button. 
	@Override 
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.main);
	    setUpButtons();
	}
	
	 private void setUpButtons()
		{
			Button newButton = (Button)findViewById(R.id.newButton);//Setups the button with ID newButton
			
			newButton.setOnClickListener(new View.OnClickListener(){//Sets what should occur when button is pressed, in this case we go to the names screen so need to set intent for that screen
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent();//create a new intent
					// A new State replaces the one this screen holds, so the new record does not
					// reuse earlier names.
					state = new State();//Create a new state
					// This must happen before startActivity, because extras added after the intent
					// is sent are not delivered.
					addState(intent);//add the new state to the intent
					intent.setClass(Main.this, NamesScreen.class);//Set intent's next class to NamesScreen.
					startActivity(intent);//Start the new intent!!
					
				}
				
			});
			
			Button summary = (Button)findViewById(R.id.summaryButton);
			summary.setOnClickListener(new View.OnClickListener(){
				
				
				@Override
				public void onClick(View v) {
					
					// No state is attached here, unlike the new record button.
					Intent intent = new Intent();//create a new intent			
					intent.setClass(Main.this, SelectSummary.class);//Set intent's next class to SelectSummary.
					startActivity(intent);//Start the new intent!!
					
				}
				
			});
			
			Button facebook = (Button)findViewById(R.id.facebook);
			facebook.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					//This opens the facebook page in the browser
					Uri uriUrl = Uri.parse("https://www.facebook.com/pages/Example-Page/000000000000000"); 
					// ACTION_VIEW lets Android choose whichever installed app handles the web
					// address.
					Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl); 
					startActivity(launchBrowser); 
				}
			});
			
			Button twitter = (Button)findViewById(R.id.twitter);
			twitter.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					
					Uri uriUrl = Uri.parse("https://twitter.com/example_user"); 
					Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl); 
					startActivity(launchBrowser); 
				}
			});
			
			Button training = (Button)findViewById(R.id.trainingButton);
			training.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					
					Uri uriUrl = Uri.parse("http://www.training.example"); 
					Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl); 
					startActivity(launchBrowser); 
				}
			});
			
		}
	    
		//When the menu is created this is called as this method will inflate the options menu when its created. 
		@Override
		public boolean onCreateOptionsMenu(Menu menu) 
		{
			// Saved before inflating so initMenu, called just below and later from the dialogs,
			// can find the password item.
			this.menu = menu;
			MenuInflater inflater = getMenuInflater();
		    inflater.inflate(R.menu.options, menu); //the menu is passed to the inflater to inflate. 
		    
		    initMenu();
		    
			return true;//if we inflated successfully return true;
			
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			//Put the code you want to run before the activity gets destroyed in here. 
		}
		
		//This method is called when the menu is created, any edits to the menu should be done within here. 
		private void initMenu() {
			
			// When protection is enabled the item offers to disable it, when no password is stored
			// it is hidden, and otherwise it is shown as Enable Password.
			if (getPasswordEnabledFromSharedPreferences() == true) {
				menu.findItem(R.id.password).setTitle("Disable Password");	
			} else if (getPasswordFromSharedPreferences() == false) {
				
				menu.findItem(R.id.password).setVisible(false);//Make the enable menu button invisible
				
			} else {
				
				menu.findItem(R.id.password).setVisible(true);//Set visible to true
				
				if (getPasswordEnabledFromSharedPreferences() == true) {
					menu.findItem(R.id.password).setTitle("Disable Password");
				} else {
					menu.findItem(R.id.password).setTitle("Enable Password");
				}
				
			}
		}

		@Override
		public boolean onPrepareOptionsMenu(Menu menu) {
			// Android calls this each time the menu is about to show, so the item reflects any
			// password change made since the menu was created.
			initMenu();																				
			return true;
			
		}
		
		@Override
		//What happens when an option from the menu is selected
	    public boolean onOptionsItemSelected(MenuItem item) {
	        
			// The check below also reloads the password field, which showChangePasswordDialog
			// relies on.
			if (item.getItemId() == R.id.settings) {
	        	//This is the settings button that has been pressed
	        	//Here check to see if password exists, if it does show the change password dialog if not 
	        	//just put the set password dialog up
	        	if (getPasswordFromSharedPreferences()) {
	        		//value found therefore show the change password dialog
	        		showChangePasswordDialog();//Show the change password dialog
	        	} else {
	        		//value not found, set password for first time
	        		showSetPasswordDialog();//Show the set password dialog
	        	}
	        } else if (item.getItemId() == R.id.password) {
	        	//Show dialog for enabling the password or disabling
	        	showPasswordEnableDialog();
	        }
			// Returning true marks every selection as handled, including items that match neither
			// branch.
			return true; 
	    }
		
		/**
		 * Asks for the current password and, when it matches, flips PASSENABLE; a wrong entry
		 * shows a toast and opens a fresh copy of this dialog.
		 */
		private void showPasswordEnableDialog() {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);//Create a builder
			
			LayoutInflater li = getLayoutInflater();//Create a new layout inflater
			final View layout = li.inflate(R.layout.enablepassword, null);//Inflate the custom dialog layout
			
			builder.setView(layout);//set the view of this builder to the custom inflated dialog layout
			
			builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
	        	@Override
	        	public void onClick(DialogInterface dialog, int id) {
	        		//When this button is pressed we toggle the password protection so set the sharedpreferences value
	        		getPasswordFromSharedPreferences();//Reload the stored password
	        		// Only the typed text is trimmed; the stored value is compared as saved, and
	        		// both callers of putPasswordSharedPreferences trim it first.
	        		String pass = ((EditText) layout.findViewById(R.id.current)).getText().toString();
					
					// With no saved password, password is null and equals returns false, so any
					// entry is reported as incorrect.
					if (pass.trim().equals(password) == true) {
						//The password that has been entered is correct therefore allow the user to change it
						if (getPasswordEnabledFromSharedPreferences() == true) {
							
							putPasswordEnabledSharedPreferences(false);
							
							createToast("Password Protection Disabled");
							
						} else {
							putPasswordEnabledSharedPreferences(true);
							
							createToast("Password Protection Enabled");
						}
					} else {
						createToast("Password Incorrect");
						// A new dialog is opened because the positive button has already dismissed
						// this one.
						showPasswordEnableDialog();
					}
					
					// Runs after every outcome so the menu title matches the flag just written.
					initMenu();
	        	}
	        });
	        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	        	@Override
	        	public void onClick(DialogInterface dialog, int id) {
	        		//When this button is pressed we cancel the dialog and stop any opperationing from occurring
	        		
	        		dialog.cancel();
	        		
	        	}
	        });
			
			Dialog dialog = builder.create();//Remember to create the dialog. As when we created the builder we dont actually
			//create the dialog. So whenever you want to build a new dialog you must use .create() method to create it. 
			
			dialog.show();
		}
		
		/**
		 * This method shows the set password dialog used when the user sets a password for the first time. 
		 */
		private void showSetPasswordDialog() {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);//Create a builder
			
			LayoutInflater li = getLayoutInflater();//Create a new layout inflater
			final View layout = li.inflate(R.layout.settingsfirstdialog, null);//Inflate the custom dialog layout
			
			builder.setView(layout);//set the view of this builder to the custom inflated dialog layout
			
			builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
	        	@Override
	        	public void onClick(DialogInterface dialog, int id) {
	        		//When this button is pressed we need to check that the two password fields
	        		//have the same contents and are not empty.
	        		String passfield1 = ((EditText) layout.findViewById(R.id.newone)).getText().toString();//Get the field text
					String passfield2 = ((EditText) layout.findViewById(R.id.newtwo)).getText().toString();//Get the field text
					
					// Both fields are trimmed before comparing, so "abc " and "abc" match and
					// "abc" is stored; a field of only spaces is rejected.
					if (passfield1.trim().equals(passfield2.trim()) == true && !passfield1.trim().equals("") && passfield1 != null) {
						//The passwords match and are not empty
						//we now need to put the new password into the shared preferences and show a toast 
						
						putPasswordSharedPreferences(passfield1.trim());
						createToast("Password Changed");
						
						dialog.cancel();//Close the dialog
					} else {
						createToast("Password not valid");
						// A new dialog with empty fields replaces the closed one so the user can
						// try again.
						showSetPasswordDialog();
					}
					
	        	}
	        });
	        						
	        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	        	@Override
	        	public void onClick(DialogInterface dialog, int id) {
	        		//When this button is pressed we cancel the dialog and stop any opperationing from occurring
	        		
	        		dialog.cancel();
	        		
	        		createToast("Password not set");
	        	}
	        });
			
			Dialog dialog = builder.create();//Remember to create the dialog. As when we created the builder we dont actually
													//create the dialog. So whenever you want to build a new dialog you must use .create() method to create it. 
			//Create the dialog and initialise the menu. 
			initMenu();
			dialog.show();
		}
		
		
		
		/**
		 * This method will create a toast notification and display it to the user.
		 * @param text the text we want to display.
		 */
		private void createToast(String text) {
			int duration = Toast.LENGTH_SHORT;

			Toast toast = Toast.makeText(this, text, duration);
			toast.show();
		}
		
		
		/**
		 * This method shows the change password dialog and is shown when the user has clicked the settings button. 
		 */
		private void showChangePasswordDialog() {
			//We do not need to check if a password exists as the check is only called if a password exists in the
			//shared preferences.
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);//Create a builder
			
			LayoutInflater li = getLayoutInflater();//Create a new layout inflater
			final View layout = li.inflate(R.layout.settingsdialog, null);//Inflate the custom dialog layout
			
			builder.setView(layout);//set the view of this builder to the custom inflated dialog layout
			
			// All three checks use trimmed input; a wrong current password or a mismatch reopens
			// the dialog, while an empty new password just closes it with no toast.
			builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
	        	@Override
	        	public void onClick(DialogInterface dialog, int id) {
	        		//When this button is pressed we need to do a few things
	        		//First we need to check that the first two password fields have the same contents
	        		//and the that the old password matches the one stated in the shared preferences.
	        		String currentPassword = ((EditText) layout.findViewById(R.id.current)).getText().toString();
	        		String passfield1 = ((EditText) layout.findViewById(R.id.newone)).getText().toString();//Get the field text
					String passfield2 = ((EditText) layout.findViewById(R.id.newtwo)).getText().toString();//Get the field text
					
					// The password field was loaded by the check in onOptionsItemSelected, which
					// only opens this dialog when a password is stored.
					if (currentPassword.trim().equals(password) == true) {
						//Password is okay move to next test
						//Second check the similarity of the new password
						if (passfield1.trim().equals(passfield2.trim()) == true) {
							//The passwords match, therefore continue to the last security test
							if (passfield1.trim().equals("") || passfield1 == null) {
								//We have an empty string therefore dont allow the change
							} else {
								//we now need to put the new password into the shared preferences and show a toast 
								
								putPasswordSharedPreferences(passfield1.trim());
								createToast("Password Changed");
								
								dialog.cancel();//Close the dialog
							}
						} else {
							createToast("New password not valid");
							// Each retry inflates a new layout, so earlier entries are not kept.
							showChangePasswordDialog();
						}
						
					} else {
						//old password not correct
						createToast("Incorrect password");
						showChangePasswordDialog();
					}
	        	}
	        });
	        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	        	@Override
	        	public void onClick(DialogInterface dialog, int id) {
	        		//When this button is pressed we cancel the dialog and stop any opperationing from occurring
	        		
	        		dialog.cancel();
	        		
	        		createToast("Password not set");
	        		
	        	}
	        });
			
			AlertDialog dialog = builder.create();//Remember to create the dialog. As when we created the builder we dont actually
													//create the dialog. So whenever you want to build a new dialog you must use .create() method to create it. 
			dialog.show();
			
		}
	
		
		/**
		 * Returns whether PASS is stored and loads it into the password field, which is null when
		 * absent; some callers use it only for that reload.
		 */
		public boolean getPasswordFromSharedPreferences() {
			SharedPreferences settings = getSharedPreferences("OPTIONS", Activity.MODE_PRIVATE);//Call the shared preferences
			password = settings.getString("PASS", null);//The password will equal the string within PASS, or if PASS is not found null.
			if (password == null) {
				//PASS does not exist and therefore user has not set a password
				return false;
			} else {
				//PASS exists
				return true;
			}
			
		}
		
		/**
		 * PASSENABLE defaults to false, so protection counts as off until it has been written.
		 */
		public boolean getPasswordEnabledFromSharedPreferences() {
			SharedPreferences settings = getSharedPreferences("OPTIONS", Activity.MODE_PRIVATE);//Call the shared preferences
			boolean enabled = settings.getBoolean("PASSENABLE", false);//The boolean passenable is set to true if the password is enabled
			return enabled;
		}
		
		/**
		 * commit saves before returning, so an initMenu call made afterwards reads the new value.
		 */
		public void putPasswordEnabledSharedPreferences(boolean doIt) {
			SharedPreferences settings = getSharedPreferences("OPTIONS", Activity.MODE_PRIVATE);//Call the sahred preferences
			SharedPreferences.Editor editor = settings.edit();//Create the edit object
			editor.putBoolean("PASSENABLE", doIt);//put the value in
			editor.commit();//commit the edit object and value to the shared prefrences
		}
		
		/**
		 * Null or empty strings are ignored, so this method can never clear an existing password;
		 * the value is stored exactly as given.
		 */
		public void putPasswordSharedPreferences(String password) {
			boolean thereIsAPassword = false;//set to true if there is a password
			if (password != null && password.length() > 0) {
				thereIsAPassword = true;
			} else {
				//user has tried to set an empty password
			}
			if (thereIsAPassword == true) {
				SharedPreferences settings = getSharedPreferences("OPTIONS", Activity.MODE_PRIVATE);//Call the sahred preferences
				SharedPreferences.Editor editor = settings.edit();//Create the edit object
				editor.putString("PASS", password);//put the value in
				editor.commit();//commit the edit object and value to the shared prefrences
			} else {
				//nothing so dont set the user's password
			}
		}
}
