package uk.co.ixdenor.PILApp.Activities;

import android.content.Intent;
import android.os.Bundle;

import uk.co.ixdenor.PILApp.Activities.AbstractActivities.AbstractQuestionScreen;
import uk.co.ixdenor.PILApp.R;

/**
 * First question; it passes null for the item list, number 1 and layout screen4, and its back
 * button returns to NamesScreen.
 */
public class Question1Screen extends AbstractQuestionScreen {
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		//First set up the intents for the draw, next and back buttons.
		initIntents(new Intent(Question1Screen.this, DrawScreen.class), //Intent for draw button e.g. when draw has been clicked go here
				new Intent(Question1Screen.this, Question2Screen.class),//Intent for the next screen
				new Intent(Question1Screen.this, NamesScreen.class));//Intent for back button e.g. when back is clicked go here
		initItems(null, 1, R.layout.screen4);
		
	}

}
