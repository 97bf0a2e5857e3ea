/*
 * Drawing step for question 1, passing index 1 with Question2Screen as next and Question1Screen as
 * back to AbstractDrawScreen.
 */
package uk.co.ixdenor.PILApp.Activities;

import android.content.Intent;
import android.os.Bundle;

import uk.co.ixdenor.PILApp.Activities.AbstractActivities.AbstractDrawScreen;

public class DrawScreen extends AbstractDrawScreen {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The second intent is the back target, as in DrawScreen2 and DrawScreen3.
		super.init(1, new Intent(DrawScreen.this, Question2Screen.class),
				new Intent(DrawScreen.this, Question1Screen.class));
	}
}
