package uk.co.ixdenor.PILApp.Activities.AbstractActivities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import uk.co.ixdenor.PILApp.CustomComponents.States;
import uk.co.ixdenor.PILApp.R;

/* 
 * This is an abstract screen for each of the question pages, holding the methods and variables
 * shared across the screens.
 */
public abstract class AbstractQuestionScreen extends AbstractScreen{
	
	private int questionID;
    private Intent drawIntent;
    private Intent nextQuestionIntent;
    private Intent backIntent;
	
	/**
	 * Request code used to recognise the camera's result in onActivityResult.
	 */
	private final int CAMERA_ACTIVITY_CODE = 78;
    
    private ArrayList<String> selectedItems;
    private String[] items;
    /**
     * Single-element array used as a mutable flag for whether the last ("other") item is ticked.
     * It is written by the dialog listeners and by getCheckedItems.
     */
    final boolean[] selectedOther = new boolean[1];
	
	//Activity creator
    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
    }
    
    /**
     * Method sets up all intents to relevant screens and the backward intent
     * @param draw drawing screen
     * @param nextQuestion next question
     * @param back back screen
     */
    public void initIntents(Intent draw, Intent nextQuestion, Intent back){
		drawIntent = draw;
		nextQuestionIntent = nextQuestion;
		backIntent = back;
	}
	
    /**
     * This method sets up the content view, its controls and the items available for choosing
     * @param itemArray
     * @param qID
     * @param view
     */
	public void initItems(String[] itemArray, int qID, int view){
		// The last entry of items is treated as the "other" option and must come last. backIntent
		// must already be set by initIntents, because setUpBack attaches it to the back button
		// here.
		items = itemArray;
		questionID = qID;
		setContentView(view);
		setUpButtons();
		setUpBack(backIntent);
	}
	
	/**
	 * Method sets up all the button's listeners and starts relevant activities
	 */
	private void setUpButtons(){
		
		//write button
		Button write = (Button) findViewById(R.id.write);
        write.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				createWriteDialog(null, false);
			}
		});
        
        //Camera button
        Button snap = (Button) findViewById(R.id.snap);
        snap.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With no app able to take a picture, the button does nothing.
				if (isCameraIntentAvailable()){
					Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		        	startActivityForResult(cameraIntent, CAMERA_ACTIVITY_CODE);
				}
			}
		});
        
        //Drawing pad
        Button draw = (Button) findViewById(R.id.draw);
        draw.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addState(drawIntent);
				startActivity(drawIntent);
				finish();
			}
		});
        
        //choose button (not every screen has this option)
        Button choose = (Button)findViewById(R.id.choose);
        // Layouts without a choose button return null here.
        if (choose!=null){
        	choose.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					createChooseDialog();
				}
			});
        }
	}
	
	/**
     * Method creates a dialog in which user can select an item(s)
     * Selected items are then recorded to the state to be preset when returned to screen
     */
    public void createChooseDialog(){
    	
    	// This fresh list is replaced inside getCheckedItems for CHOOSE questions. That call runs
    	// after this reset, as an argument below, so earlier choices are kept.
    	selectedItems = new ArrayList<String>();
    	selectedOther[0]=false;
    	
        AlertDialog.Builder builder = new AlertDialog.Builder(this); 
        builder.setTitle("Choose")
            .setMultiChoiceItems(items, getCheckedItems(selectedOther, items), new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    if (isChecked) {
                    	//Add to selected items if checked (unless last was selected)
                    	if (which!=items.length-1){
                    		selectedItems.add(items[which]);
                    	}else{
                    		selectedOther[0]=true;
                    	}
                    } else  {
                    	//remove from selected items unless last was selected
                    	if (which!=items.length-1){
                    		// remove(Object) drops only the first matching entry.
                    		if (selectedItems.contains(items[which])) {
                            // Else, if the item is already in the array, remove it 
                    			selectedItems.remove(items[which]);
                    		}
                    	}else{
                    		selectedOther[0]=false;
                    	}
                    }
                }
                
           })
           .setPositiveButton("Done", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
            	   // When "other" is ticked, the list is saved from the write dialog together with
            	   // the typed text, not here.
            	   if (selectedOther[0]){
            		   createWriteDialog("Other...",true);
            	   }else{
            		   state.setList(questionID, selectedItems, false, "");
            		   addState(nextQuestionIntent);
            		   startActivity(nextQuestionIntent);
            		   finish();
            	   }
               }
           })
           .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
                   dialog.cancel();
               }
           });
        
        Dialog dialog = builder.create();
        dialog.show();
    }
    
    /**
     * Method tries to retrieve the checked items from state. If the question is not a choose question null is left.
     * @return state item boolean array if present
     */
    private boolean[] getCheckedItems(boolean[]selectedOther, String[] items) {
    	// Stays null for questions not of type CHOOSE, and AlertDialog then shows every item
    	// unticked.
    	boolean[] checkedItems = null;
		if (state.getType(questionID)==States.CHOOSE){
			checkedItems = new boolean[items.length];
			selectedItems = state.getList(questionID);
			for (int i = 0; i<items.length; i++){
				checkedItems[i]=false;
				for (int j = 0; j<selectedItems.size(); j++){
					if (items[i].equals(selectedItems.get(j))){
						checkedItems[i]=true;
					}
				}
				// Every pass gives the same result. It sits inside the loop, so it only runs when
				// items is non-empty.
				if (state.getSelectedOther(questionID)){
					checkedItems[items.length-1]=true;
					selectedOther[0]=true;
				}
			}
    	}
		return checkedItems;
	}

	//Handle return activities
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
    	//If we're returning from the camera intent result
    	if (requestCode==CAMERA_ACTIVITY_CODE){
    		//if result is success
    		if (resultCode==RESULT_OK){
    			//get image and compress
    			Bitmap bmp = (Bitmap)data.getExtras().get("data");
    			ByteArrayOutputStream bs = new ByteArrayOutputStream();
    			// PNG is lossless, so the quality value of 50 has no effect.
    			bmp.compress(Bitmap.CompressFormat.PNG, 50, bs);
    			//record and progress
    			state.setPhoto(questionID, bs.toByteArray());
    			addState(nextQuestionIntent);
    			startActivity(nextQuestionIntent);
    			finish();
    		}else if(resultCode!=RESULT_CANCELED){
    			createToast("Image Capture Failed");
    		}
    	}
    }
    
    /**
	 * Simple toaster
	 * @param message
	 */
	private void createToast(String message){
        int duration = Toast.LENGTH_SHORT;
		Toast t = Toast.makeText(this, message, duration);
		t.show();
	}
	
	/**
	 * Method to check if Intent.IMAGE_CAPTURE Is available, in case a picture cannot be taken.
	 * @return true if available, false if not.
	 */
	public boolean isCameraIntentAvailable() {
		PackageManager packageManager = getPackageManager();
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		List<ResolveInfo> list =
            packageManager.queryIntentActivities(cameraIntent,
                    PackageManager.MATCH_DEFAULT_ONLY);
		// An empty list means no installed activity handles ACTION_IMAGE_CAPTURE.
		return list.size() > 0;
	}
    
    /**
     * Method creates a dialog for the user to write free text for the current question. 
     * If replace is true, the text is recorded as the "other" option of the choose list.
     * 
     * @param title
     * @param replace
     */
	private void createWriteDialog(String title, final boolean replace){
		//load the write screen
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    // Inflated with no parent, because the dialog supplies the container.
	    final View layout = getLayoutInflater().inflate(R.layout.writescreen,null);
	    builder.setView(layout);
	    
	    //if there are other options
	    if (replace){
	    	//set the title 
	    	builder.setTitle(title);
	    	//if other was previously selected, load this to the screen
	    	if (state.getSelectedOther(questionID)){
	    		((EditText)layout.findViewById(R.id.message)).setText(state.getOtherOption(questionID));
	    	}
	    }else if(state.getType(questionID)==States.MESSAGE){
	    	//if another message has already been recorded for this question
	    	((EditText)layout.findViewById(R.id.message)).setText(state.getMessage(questionID));
	    }
	                
	    //set up done and cancel
	    builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int id) {
			   String message = ((EditText)layout.findViewById(R.id.message)).getText().toString();
			    //we don't want this to replace the list, add to other.
	           if (replace){
	        	   // Saves the ticked items with the "other" flag set and the typed text as the
	        	   // other option.
	        	   state.setList(questionID, selectedItems, true, message);
	           }else{
	        	   state.setMessage(questionID, message);
	           }
	           addState(nextQuestionIntent);
	           startActivity(nextQuestionIntent);
	           finish();
	      }
	    });
	    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	      public void onClick(DialogInterface dialog, int id) {
	    	  // Cancelling the "other" text stores the list with "other" cleared and stays on this
	    	  // screen.
	    	  if (replace){
	    		  state.setList(questionID, selectedItems, false, "");
	    	  }
	    	  dialog.cancel();
	      }
	    });
	 
	    Dialog dialog = builder.create();
	    dialog.show();
	}
	
}
