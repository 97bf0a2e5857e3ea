package uk.co.ixdenor.PILApp.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import uk.co.ixdenor.PILApp.Activities.AbstractActivities.AbstractScreen;
import uk.co.ixdenor.PILApp.CustomComponents.DataBaseHelper;
import uk.co.ixdenor.PILApp.CustomComponents.States;
import uk.co.ixdenor.PILApp.CustomComponents.Zipper;
import uk.co.ixdenor.PILApp.R;

/**
 * Shows one record as HTML and writes its images and HTML under PIL/AppFiles on external storage.
 * The send button zips those files and attaches the zip.
 */
public class Summary extends AbstractScreen{

	private Zipper zipper;
	private static final int NUM_OF_QUESTIONS = 3;
	/**
	 * Index i holds the image for question i + 1. It stays null for questions that are not DRAW or
	 * SNAP.
	 */
	Bitmap[] drawings = new Bitmap[NUM_OF_QUESTIONS];
	/**
	 * Keys 0 to 2 hold the drawing files for questions 1 to 3. Key 3 holds the HTML file.
	 */
	HashMap<Integer, Uri> uris = new HashMap<Integer, Uri>();
	ProgressDialog dialog;

	public void onCreate(Bundle savedInstanceState){


		super.onCreate(savedInstanceState);
		setContentView(R.layout.summary);		

		CreateSummary task = new CreateSummary();
		task.execute(null,null,null);
	}


	private void setUpButtons(){
		Button restart = (Button) findViewById(R.id.restart);
		restart.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();

			}
		});

		Button save = (Button) findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addToDB();
				createToast("Saved");
			}
		});


		Button back = (Button) findViewById(R.id.back);
		// The layout may have no back button.
		if(back != null){
			back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Intent intent;
					// MAKE set means the record is still being made, so back returns to
					// Question3Screen with the state. Otherwise back returns to the selection
					// list.
					if(getIntent().getBooleanExtra("MAKE", false)){
						intent = new Intent(Summary.this, Question3Screen.class);
						
					} else {
						intent = new Intent(Summary.this, SelectSummary.class);
					}
					addState(intent);
					startActivity(intent);
					finish();
				}
			});
		}
	}

	//Creates a simple toast of the specified string.
	private void createToast(String text) {
		int duration = Toast.LENGTH_SHORT;
		Toast toast = Toast.makeText(this, text, duration);
		toast.show();
	}

	private void addToDB() {
		DataBaseHelper helper = new DataBaseHelper(this);
		Log.d("pil", "adding");
		helper.addEntry(state);
		helper.close();
	}

	private void initDir() {
		File sdCard = Environment.getExternalStorageDirectory();

		final File zipDir = new File(sdCard.getAbsolutePath() + "/PIL");
		final File dir = new File(zipDir.getAbsolutePath() + "/AppFiles");

		// Both folders are wiped before new files are written, so the zip holds only this record's
		// files.
		zipper.wipeDir(dir);
		zipper.wipeDir(zipDir);

		Button send = (Button) findViewById(R.id.send);
		send.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				send(dir, zipDir);
			}

		});

	}

	private void setUpWebview(){
		((WebView) findViewById(R.id.web)).clearView();
		((WebView) findViewById(R.id.web)).clearCache(true);

		WebView web=(WebView)findViewById(R.id.web);
		web.setBackgroundColor(Color.TRANSPARENT);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setLoadsImagesAutomatically(true);
		web.getSettings().setBlockNetworkImage(false);
		web.getSettings().setBuiltInZoomControls(true);


		String htmlText = createHTML(false);

		web.loadDataWithBaseURL("file://",htmlText, "text/html","utf-8", "");

	}

	private void createImages(){
		//create bitmaps and add them to the drawings array.
		for(int i  = 0; i < NUM_OF_QUESTIONS; i ++){
			switch(this.state.getType(i+1)){
				case DRAW:
					drawings[i] = createImage(this.state.getDrawing(i + 1));
					break;
				case SNAP:
					Log.d("pil", i + " was snap");
					drawings[i] = createImage(this.state.getPhoto(i + 1));
					break;
					default:
						break;
			}
		}
	}
	private Bitmap createImage(byte[] array){
		// decodeByteArray returns null for bytes it cannot decode. A null array throws here.
		Bitmap bmp = BitmapFactory.decodeByteArray(array, 0, array.length); 
		return bmp;
	}

	private void send(File dir, File zipDir) {
		// The zip goes in PIL, outside the AppFiles folder being zipped. Its name uses the trimmed
		// pupil name.
		File zip = new File(zipDir, "PIL"+ state.getPupilName().trim()+"Zip.zip");

		try {
			// A failed zip is logged and shown, and the chooser does not open.
			Zipper.zipDirectory(dir, zip);
		} catch (IOException e) {

			e.printStackTrace();
			createToast("The zip could not be made");
			return;
		}
		Uri u = Uri.fromFile(zip);

		Intent emailIntent = new Intent(Intent.ACTION_SEND);

		emailIntent.putExtra(Intent.EXTRA_SUBJECT,"PIL Summary for " +	state.getPupilName().trim() + ", completed by " 
				+ state.getStaffName().trim() );
		emailIntent.setType("application/zip");
		emailIntent.putExtra(Intent.EXTRA_STREAM,	u);

		startActivity(Intent.createChooser(emailIntent, "PIL"));

	}

	//Saves up to three drawings as PNG files and the summary as an html file
	private void createFiles(){
		File sdCard = Environment.getExternalStorageDirectory();

		File dir = new File(sdCard.getAbsolutePath() + "/PIL/AppFiles");
		dir.mkdirs();

		//saves the drawings as PNG files
		for(int i = 0; i < drawings.length; i ++){
			if(drawings[i] != null){
				try {
					File photo = new File(dir,"drawing"+(i + 1)+".png");
					try (FileOutputStream fOut = new FileOutputStream(photo)) {
						// PNG is lossless, so the quality value 85 has no effect.
						drawings[i].compress(Bitmap.CompressFormat.PNG, 			
								85, fOut);
						fOut.flush();
					}
					uris.put(i, Uri.fromFile(photo));

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}catch(IOException e) {
					e.printStackTrace();

				}
			}
		}

		//creates and stores the html
		String html = createHTML(true);
		try { 
			// Unlike the zip name, this file name uses the pupil name untrimmed.
			File doc = new File(dir, "PIL" + state.getPupilName() + ".html");
			try (FileOutputStream fOut = new FileOutputStream(doc)) {
				fOut.write(html.getBytes());
				fOut.flush();
			}
			// Key 3 keeps the HTML entry apart from the drawing keys 0 to 2.
			uris.put(3, Uri.fromFile(doc));

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	//escapes user entered text before it is placed into the html
	private static String escapeHtml(Object value){
		// A null value is written as the text "null".
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	public String createHTML(boolean createFile){

		//sets the html formatting for the whole file
		String text = "<html><body><br><h1 align=\"center\"> <font color=\"#84F1E4\">PIL for: " + escapeHtml(state.getPupilName()) + " Done by: " + escapeHtml(state.getStaffName()) + "</font></h1>"
		+ "<br><br>";

		//calls makeQuestionHTML for each question
		//makes specific headers for each qustion.
		text = text + makeQuestionHTML( 1, createFile, 
						"<font size=\"4\" color=\"#127887\"><b>Question 1: What Triggered your Behaviour?</b></font><br>");
		text = text + makeQuestionHTML( 2, createFile, 
				"<br><br><font size=\"4\" color=\"#127887\"><b>Question 2: How did this make you feel?</b></font><br>");
		text = text + makeQuestionHTML( 3, createFile, 
				"<br><br><font size=\"4\" color=\"#127887\"><b>Question 3: What can you do whenever you feel that way?</b></font><br>");

		//ends the HTML formatting
		text = text + " </body></html> ";
		return text;
	}

	private String makeQuestionHTML(int questionNo, boolean isFile, String headerText){

		String questionHTML = headerText;

		//Creates the HTMl depending on the type of the question.
		switch(this.state.getType(questionNo)){

		case MESSAGE:
			questionHTML += "<br>" + escapeHtml(this.state.getMessage(questionNo))+ "<br>";
			break;

		case DRAW:
		case SNAP:

			int height, width;
			// drawings[questionNo - 1] must be non-null here, so createImages must already have
			// run and decoded this question's image. A portrait image gets 450 high by 320 wide. A
			// square or wider image gets 320 high by 450 wide.
			if(drawings[questionNo -1].getHeight() > drawings[questionNo -1].getWidth()){
				height = 450;
				width = 320;
			} else {
				height = 320;
				width = 450;
			}


			//if used for the webpage, the address of the image is the uri stored
			//in uris at location (questionNo -1)

			if(!isFile){
				// uris is only filled by createFiles. With no file for this question, get returns
				// null and the src becomes the text "null".
				String uri = "" + uris.get(questionNo -1);
				questionHTML += "<br><img src=\"" + uri + 
				"\"  height = \""+height+"\"  width = \""+width+"\"> <br>";
			//else it is the name of the file saved, i.e. "drawing(questionNo)
			} else {
				// This relative name matches the file name written by createFiles, so the saved
				// HTML finds its images in the same folder.
				questionHTML += "<br><img src=\"drawing"+questionNo+".png" + 
				"\"  height = \""+height+"\"  width = \""+width+"\"> <br>";
			}
			break;

		case CHOOSE:
			String message = "<br>";
			int count = 0;
			for(int i = 0; i < this.state.getList(questionNo).size(); i ++){
				message += escapeHtml(this.state.getList(questionNo).get(i));
				//add comma after every item,except the final item.
				if(i < this.state.getList(questionNo).size() - 1){
					message += ", ";
					count += 2;
				}
				count += this.state.getList(questionNo).get(i).length();
				// count holds the characters since the last break, including each ", ". For
				// example, three 30-character items give 32, 64, then 96, so a line break follows the
				// third item and count restarts at 0.
				if(count >= 90){
					message += "<br>";
					count = 0;
				}
			}
			if(this.state.getSelectedOther(questionNo)){
				// The other option is added after the wrap counting, so its length is not counted.
				message += ", " + escapeHtml(this.state.getOtherOption(questionNo));
			}
			questionHTML += message + " <br>";
			break;
			
		default:
			break;

		}

		return questionHTML;
	}

	public void pause(){

		 dialog = new ProgressDialog(this);
		
		dialog.setCancelable(false);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMax(10000);
		dialog.show();

	}

	public void cancelPause(){
		dialog.dismiss();
	}

	private class CreateSummary extends AsyncTask<Void,Void,Void>{

		@Override
		protected void onPreExecute() {
			pause();
		}

		@Override
		protected Void doInBackground(Void... params) {
		
			// The order is required. initDir wipes the folders before createFiles writes into
			// them. createImages fills drawings, which createFiles and both createHTML calls read.
			// createFiles fills uris, which setUpWebview uses as image sources. setUpWebview runs in
			// onPostExecute, as a WebView is only used on the main thread.
			setUpButtons();
			zipper = new Zipper();
			initDir();
			dialog.setProgress(1000);


			createImages();
			dialog.setProgress(2000);


			createFiles();
			dialog.setProgress(4000);

			dialog.setProgress(6000);

			
			dialog.setProgress(10000);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result){
			setUpWebview();
			cancelPause();
		}
		
	}
}
