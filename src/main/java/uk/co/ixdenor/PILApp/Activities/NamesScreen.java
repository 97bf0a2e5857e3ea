package uk.co.ixdenor.PILApp.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import uk.co.ixdenor.PILApp.Activities.AbstractActivities.AbstractScreen;
import uk.co.ixdenor.PILApp.R;

/**
 * Collects staff and pupil names into the shared state before the first question screen.
 */
public class NamesScreen extends AbstractScreen {
	
	@Override
	public void onCreate(Bundle icicle) {
		//onCreate is used to create the GUI items etc
		super.onCreate(icicle);//Always call super.
		    
		setContentView(R.layout.screen2);//Sets the content view to R.layout.screen2. 
		setUpUI();//Sets up the UI, mainly buttons
		setUpBack(new Intent(NamesScreen.this, Main.class));//This sets up the back button, which should lead to the home screen.
	}
	
	
	
	private void setUpUI() {
		final EditText staffEdit = (EditText)findViewById(R.id.staffEdit);//get editText
		Button nextButton = (Button)(findViewById(R.id.continueButton));
		final EditText pupilEdit = (EditText)findViewById(R.id.pupilEdit);//get editText
		nextButton.setOnClickListener(new View.OnClickListener() 
		{
            @Override
            public void onClick(View v) 
            {
                Intent intent = new Intent();//Create a new intent for the first question screen.
                intent.setClass(NamesScreen.this, Question1Screen.class);//sets the next actvitiy to the first question screen, this is the one the user will go to.
                
                // Names are written into state before addState so the question screen receives
                // them; empty fields are stored as empty strings, not null.
                state.setStaffName(staffEdit.getText().toString());//update the names
        		state.setPupilName(pupilEdit.getText().toString());//update the names
                addState(intent);//add the state on to the intent
                
                startActivity(intent);//start the intent so it jumps to the first question screen
                // Finished so that going back from Question1Screen opens a new NamesScreen from
                // its own intent instead of returning to this one.
                NamesScreen.this.finish();
            }
		});
		//This section of code will put the textfield's for pupil and staff back to what they were
		if (state.getStaffName() != null) {
			// Refills the fields from state when the user comes back from a later screen; a null
			// name leaves the layout's default.
			staffEdit.setText(state.getStaffName());//This puts whatever has been put into the staffname when the user goe back and forth between screens. 
		}
		
		if (state.getPupilName() != null) {
			pupilEdit.setText(state.getPupilName());//See staffEdit
		}
		
	}
	
}
