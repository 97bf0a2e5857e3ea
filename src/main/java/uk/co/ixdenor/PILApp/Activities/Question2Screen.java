package uk.co.ixdenor.PILApp.Activities;

import android.content.Intent;
import android.os.Bundle;

import uk.co.ixdenor.PILApp.Activities.AbstractActivities.AbstractQuestionScreen;
import uk.co.ixdenor.PILApp.R;

/**
 * Second question, between Question1Screen and Question3Screen; its choices come from the
 * itemsScreen2 array and its drawing step is DrawScreen2.
 */
public class Question2Screen extends AbstractQuestionScreen {

	@Override
	public void onCreate(Bundle bundle) {
		//onCreate is used to create the GUI items etc
		super.onCreate(bundle);
		//First set up the intents for the draw, next and back buttons.
		initIntents(new Intent(Question2Screen.this, DrawScreen2.class),//Intent for draw button e.g. when draw has been clicked go here
				new Intent(Question2Screen.this, Question3Screen.class),//Intent for the next screen
				new Intent(Question2Screen.this, Question1Screen.class));//Intent for back button e.g. when back is clicked go here
		initItems(getResources().getStringArray(R.array.itemsScreen2), 2, R.layout.screen5);
	}

	
}
