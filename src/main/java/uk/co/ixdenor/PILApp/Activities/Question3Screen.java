package uk.co.ixdenor.PILApp.Activities;

import android.content.Intent;
import android.os.Bundle;

import uk.co.ixdenor.PILApp.Activities.AbstractActivities.AbstractQuestionScreen;
import uk.co.ixdenor.PILApp.R;

/**
 * Last question; its next button opens Summary and its drawing step is DrawScreen3.
 */
public class Question3Screen extends AbstractQuestionScreen {
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		//Here the send button opens the summary when pressed therefore that is why in the intent constructor make
		//Is true
		
		Intent send = new Intent(Question3Screen.this, Summary.class);//intent of potential next screen (which is summary)
		// MAKE is set on each route to Summary from a record being made, DrawScreen3's too.
		send.putExtra("MAKE", true);//Create an extra data within the intent
		
		initIntents(new Intent(Question3Screen.this, DrawScreen3.class), send, new Intent(Question3Screen.this, Question2Screen.class));
		initItems(getResources().getStringArray(R.array.itemsScreen3), 3, R.layout.screen6);
		
			
	}

}
