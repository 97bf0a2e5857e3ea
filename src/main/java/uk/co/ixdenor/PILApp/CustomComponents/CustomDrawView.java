package uk.co.ixdenor.PILApp.CustomComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Stack;

/**
 * {@link View} subclass for allowing drawing on an app canvas, which can then be exported as
 * PNG-compressed bytes.
 * <br><br>
 * Basic functionality is to create a new {@link CustomDrawView} with {@link #CustomDrawView(Context)}
 * and then update the users drawing using their touch events in
 * {@link #onTouchEvent(MotionEvent)}. Once a user has completed their drawing
 * {@link #getDrawing()} can be used to return the drawing as a compressed PNG byte array.
 *
 */
public class CustomDrawView extends View {
	/**
	 * points and pointColours are parallel lists, so index i of one belongs to index i of the
	 * other; the same holds for paths and pathColours. Every add or remove must change both lists
	 * together.
	 */
	private ArrayList<PointF> points;
	private ArrayList<Path> paths;
	private ArrayList<Integer> pointColours;
	private ArrayList<Integer> pathColours;
	private int currentColour;
	/**
	 * Records PATH or POINT for each stroke in the order added, so undo knows which list to pop
	 * from.
	 */
	private Stack<Integer> history;
	private static final Integer PATH = 0;
	private static final Integer POINT = 1;
	
	private Paint drawPaint;
	private Canvas localCanvas;
	private Bitmap drawing;
	/**
	 * Holds the previous touch action. DOWN then UP makes a point; DOWN then MOVE starts a path.
	 */
	private int last;
	
	public CustomDrawView(Context context) {
		super(context);
		init();
	}

	public CustomDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();		
	}

	public CustomDrawView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Initialise the required ArrayList's and data subsequently used for the drawing of the points
	 * and paths.
	 */
	private void init() {
		// array lists for storing data
		points = new ArrayList<PointF>();
		paths = new ArrayList<Path>();
		pointColours = new ArrayList<Integer>();
		pathColours = new ArrayList<Integer>();
		history = new Stack<Integer>();
		
		last = MotionEvent.ACTION_UP;
				
		this.drawPaint = new Paint();
		currentColour = Color.BLACK;
		this.drawPaint.setColor(currentColour);
		this.drawPaint.setStyle(Paint.Style.STROKE);
		this.drawPaint.setStrokeWidth(3);
		this.drawPaint.setAntiAlias(true);
		
		// The bitmap is sized to the whole display rather than the view, so exports are
		// screen-sized. At four bytes per pixel, 1080x1920 takes about 8.3 MB, allocated again on
		// every clear().
		DisplayMetrics metrics = this.getContext().getResources().getDisplayMetrics();
	    drawing = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
	    localCanvas = new Canvas(drawing);		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// clear the screen
		canvas.drawColor(Color.WHITE);
		
		// display all the points
		drawPaint.setStrokeWidth(5);
		
		// display all the points in the stored colour
		int i = 0;
		// The colour is looked up by the loop counter, which relies on the parallel-list rule.
		for (PointF point : points) {
			drawPaint.setColor(pointColours.get(i));
			canvas.drawPoint(point.x, point.y, drawPaint);
			i++;
		}
		
		drawPaint.setStrokeWidth(3);
		
		// display all the paths in the stored colours
		i = 0;
		for (Path path : paths) {
			drawPaint.setColor(pathColours.get(i));
			canvas.drawPath(path, drawPaint);
			i++;
		}
		
		// trigger the onDraw method again
		invalidate();
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// Actions carrying pointer-index bits match no case and leave the stroke state unchanged.
		switch (event.getAction()) {
		   case MotionEvent.ACTION_DOWN:
			   last = MotionEvent.ACTION_DOWN;
			   break;
		   case MotionEvent.ACTION_MOVE:
			   // store the current path and draw the path in the current colour
			   if (last == MotionEvent.ACTION_DOWN) {
					// start new path
		    		Path drawPath = new Path();
		    		drawPath.moveTo(event.getX(), event.getY());
		    		addPath(drawPath, currentColour);
				} else {
					// add values to current path
		    		getCurrentPath().lineTo(event.getX(), event.getY());
				} 
			   last = MotionEvent.ACTION_MOVE;
			   break;
		   case MotionEvent.ACTION_UP:
				// if last event was down then store the point and draw in the current colour
				if (last == MotionEvent.ACTION_DOWN) {
					// store the point
					addPoint(new PointF(event.getX(), event.getY()), currentColour);
					Log.d("pil", "Adding point");
				} 
				last = MotionEvent.ACTION_UP;
			   break;
		}
		// Renders into the backing bitmap so getDrawing sees the new stroke. onDraw fills it white
		// first, so exports have a white background.
		onDraw(localCanvas);
		invalidate();

	    return true;
	}
	
	/**
	 * Clears the current canvas of all drawings such that a new drawing can be 
	 * started from scratch.
	 */
	public void clear() {
		// Also empties history, resets the colour to black and allocates a new bitmap.
		init();
	}
	
	/**
	 * Add a path of a given colour to the current drawing.
	 *  
	 * @param p Path to draw on the drawing
	 * @param c the colour the path should be drawn in
	 */
	public void addPath(Path p, Integer c) {
		paths.add(p);
		pathColours.add(c);
		history.add(PATH);
	}
	
	/**
	 * Get the current path.
	 * 
	 * @return the current path
	 */
	public Path getCurrentPath() {
		// Throws IndexOutOfBoundsException when no path exists.
		return paths.get(paths.size() - 1);
	}
	
	/**
	 * Remove a path from the current drawing.
	 */
	public void popPath() {
		// Leaves history untouched; undo pops history itself before calling this.
		paths.remove(paths.size() - 1);
		pathColours.remove(pathColours.size() - 1);
	}
	
	/**
	 * Add a point of a given colour to the current drawing.
	 * @param p {@link PointF} to draw the point at
	 * @param c {@link Integer} to colour the point in
	 */
	public void addPoint(PointF p, Integer c) {
		points.add(p);
		pointColours.add(c);
		history.add(POINT);
	}
	
	/**
	 * Remove a point from the current drawing.
	 */
	public void popPoint() {
		points.remove(points.size() - 1);
		pointColours.remove(pointColours.size() - 1);
	}
	
	/**
	 * The current drawing returned as PNG-compressed bytes (quality argument 50).
	 */
	public byte[] getDrawing() {
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		// PNG is lossless, so Bitmap.compress ignores the quality value.
		drawing.compress(Bitmap.CompressFormat.PNG, 50, bs);
		return bs.toByteArray();
	}
	
	/**
	 * Change the colour of what is currently added to the drawing.
	 * @param newColour An integer representing the new colour (see {@link Color}).
	 */
	public void setColour(int newColour) {
		// Only strokes started after this call use the new colour; existing strokes keep their
		// stored colours.
		currentColour = newColour;
	}
	
	/**
	 * Undo the last path or point that was drawn.
	 */
	public void undo() {
		if (!history.isEmpty()) {
			Log.d("pil", Arrays.toString(history.toArray()));
			// == compares references. It matches because history holds the PATH and POINT objects
			// themselves.
			if (history.pop() == PATH) {
				Log.d("pil", "Removing path");
				popPath();
			} else {
				Log.d("pil", "Removing point");
				popPoint();
			}
			// Redraws the bitmap so the export drops the undone stroke.
			onDraw(localCanvas);
		}
	}
}
