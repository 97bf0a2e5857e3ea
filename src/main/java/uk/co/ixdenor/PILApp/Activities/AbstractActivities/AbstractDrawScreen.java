package uk.co.ixdenor.PILApp.Activities.AbstractActivities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import uk.co.ixdenor.PILApp.CustomComponents.CustomDrawView;
import uk.co.ixdenor.PILApp.R;

/* 
 * This is an abstract screen for the drawing screen, the controls for which are common.
 */
public abstract class AbstractDrawScreen extends AbstractScreen {
	
	//Relevant intents and questionID
	private Intent nextIntent;
	/**
	 * questionID and nextIntent are set only by init, so init must run before the done button is
	 * pressed; otherwise addState receives a null intent and throws.
	 */
	private int questionID;
	
	@Override
    public void onCreate(Bundle savedInstance) {
    	super.onCreate(savedInstance);
        setContentView(R.layout.drawscreen);
        final CustomDrawView drawView = (CustomDrawView)findViewById(R.id.drawing);
        
        //Set up all controls and listeners
        setUpButtons(drawView);
        paintControls(drawView);
    }
    
    /**
     * Call after onCreate. setUpBack looks the back button up in the content view, which only
     * exists once setContentView has run.
     */
    public void init(int qID, Intent next, Intent back){
    	questionID = qID;
    	nextIntent = next;
    	setUpBack(back);
    }
    
    /**
	 * Sets up the colour, clear and undo buttons for the drawing
	 */
    private void paintControls(final CustomDrawView drawing){
    	final Button black = (Button)findViewById(R.id.black);
        final Button red = (Button)findViewById(R.id.red);
        final Button brown = (Button)findViewById(R.id.brown);
        final Button blue = (Button)findViewById(R.id.blue);
        final Button green = (Button)findViewById(R.id.green);
        final Button yellow = (Button)findViewById(R.id.yellow);
        final Button clear = (Button)findViewById(R.id.clear);
        final Button undo = (Button)findViewById(R.id.undo);
        
        //In each case, notify the drawing to change the pencil colour and log what that colour is
        View.OnClickListener colourListener = new View.OnClickListener() {
			public void onClick(View v) {
				// Matches the clicked view by identity against the captured buttons. A view that
				// matches none of them leaves the colour unchanged.
				if (v==black){
					drawing.setColour(Color.BLACK);
					Log.d("Pil", "black");
				}
				else if(v==red){
					drawing.setColour(Color.RED);
					Log.d("Pil", "red");
				}
				else if(v==brown){
					// Colours without an android.graphics.Color constant are built from RGB
					// components (0-255 each).
					drawing.setColour(Color.rgb(160, 124, 14));
					Log.d("Pil", "brown");
				}
				else if(v==blue){
					Log.d("Pil", "blue");
					drawing.setColour(Color.rgb(30, 38, 210));
				}
				else if(v==green){
					Log.d("Pil", "green");
					drawing.setColour(Color.rgb(41, 191, 25));
				}
				else if(v==yellow){
					Log.d("Pil", "yellow");
					drawing.setColour(Color.rgb(246, 248, 70));
				}
			}
		};
		
		black.setOnClickListener(colourListener);
		red.setOnClickListener(colourListener);
		blue.setOnClickListener(colourListener);
		green.setOnClickListener(colourListener);
		brown.setOnClickListener(colourListener);
		yellow.setOnClickListener(colourListener);
		
		//Set up clear button
		clear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				drawing.clear();
			}
		});
		
		//Set up undo button
		undo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				drawing.undo();
			}
		});
    }
    
    /**
     * Method sets up the next button
     * @param drawView : customDrawView containing drawing
     */
    public void setUpButtons(final CustomDrawView drawView){
    	Button next = (Button) findViewById(R.id.done);
        next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//Record the question and move on 
				state.setDrawing(questionID, drawView.getDrawing());
				addState(nextIntent);
				startActivity(nextIntent);
				// The screen is finished, so returning here goes through a back intent rather than
				// the activity stack.
				finish();
			}
		});
    }

}
