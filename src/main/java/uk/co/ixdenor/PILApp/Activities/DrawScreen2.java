package uk.co.ixdenor.PILApp.Activities;

import android.content.Intent;
import android.os.Bundle;

import uk.co.ixdenor.PILApp.Activities.AbstractActivities.AbstractDrawScreen;

/**
 * Drawing step opened by Question2Screen's draw button; it leads on to Question3Screen or back to
 * Question2Screen.
 */
public class DrawScreen2 extends AbstractDrawScreen {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.init(2, new Intent(DrawScreen2.this, Question3Screen.class), new Intent(DrawScreen2.this, Question2Screen.class));//When the back button is pressed go to question 2 which is a question screen
	}
}
