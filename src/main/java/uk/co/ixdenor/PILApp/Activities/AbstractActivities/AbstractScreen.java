package uk.co.ixdenor.PILApp.Activities.AbstractActivities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import uk.co.ixdenor.PILApp.CustomComponents.State;
import uk.co.ixdenor.PILApp.R;

/* 
 * This is an abstract screen for each activity
 * It contains common methods that are used across every screen
 */
public class AbstractScreen extends Activity {
	
	//A track of the current state
	protected State state;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//get the state from the previous activity (if not first activity)
		if (getIntent().hasExtra("state")){
			// The first activity receives no "state" extra, so state stays null until it is
			// assigned elsewhere.
			state = getIntent().getParcelableExtra("state");
		}
	}
	
	/**
	 * Adds the current screen's state to an intent.
	 * @param i intent to add state to.
	 */
	protected void addState(Intent i){
		// Every screen change must call this before startActivity, or the next screen starts
		// without the state.
		i.putExtra("state", state);
	}
	
	/**
	 * Sets up a back button (if one is defined in the layout) for the specified back intent.
	 * @param backIntent intent to start the specified screen to go back.
	 */
	public void setUpBack(final Intent backIntent){
		
        Button back = (Button) findViewById(R.id.back);
        //If a back button needs to be set up
        if (back!=null){
        	back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					addState(backIntent);
					startActivity(backIntent);
					finish();
				}
			});
        }
		
	}
}
