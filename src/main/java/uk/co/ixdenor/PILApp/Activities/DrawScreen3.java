package uk.co.ixdenor.PILApp.Activities;

import android.content.Intent;
import android.os.Bundle;

import uk.co.ixdenor.PILApp.Activities.AbstractActivities.AbstractDrawScreen;

/**
 * Drawing step opened from Question3Screen; like Question3Screen's send intent, its Summary
 * intent carries the MAKE extra.
 */
public class DrawScreen3 extends AbstractDrawScreen {
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.init(3, new Intent(DrawScreen3.this, Summary.class).putExtra("MAKE", true), new Intent(DrawScreen3.this, Question3Screen.class));//When the back button is pressed go to question 3 which is a question screen
	}
}
