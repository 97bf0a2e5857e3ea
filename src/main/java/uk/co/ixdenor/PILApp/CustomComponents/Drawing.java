/*
 * Holds the points, paths, their colours, an undo history stack and a byte array, and carries them
 * between Android components as a Parcelable. writeToParcel writes each field in a fixed order,
 * and the Parcel constructor reads them back in that same order.
 */
package uk.co.ixdenor.PILApp.CustomComponents;

import android.graphics.Path;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Stack;

public class Drawing implements Parcelable {
    protected ArrayList<PointF> points;
    protected ArrayList<Integer> pointColours;
    protected ArrayList<Path> paths;
    protected ArrayList<Integer> pathColours;
    protected Stack<Integer> history;
    private byte[] bytes;
    
    public static final Parcelable.Creator<Drawing> CREATOR = new Parcelable.Creator<Drawing>() {
        public Drawing createFromParcel(Parcel in) {
            return new Drawing(in);
        }

        public Drawing[] newArray(int size) {
            return new Drawing[size];
        }
    };
    
    /**
     * this() allocates the four lists before readList fills them. The no-argument constructor does
     * not create history, so it is built here. Each read must match the write order in
     * writeToParcel.
     */
    public Drawing(Parcel in) {
    	this();
    	in.readList(points, null);
    	in.readList(pointColours, null);
    	in.readList(paths, null);
    	in.readList(pathColours, null);
    	bytes = in.createByteArray();
    	history = new Stack<Integer>();
    	in.readList(history, null);
    }
    
    public Drawing() {
    	points = new ArrayList<PointF>();
    	paths = new ArrayList<Path>();
    	pathColours = new ArrayList<Integer>();
    	pointColours = new ArrayList<Integer>();
    }
    
    /**
     * Keeps the given references rather than copies, so the caller's lists and stack stay shared
     * with this object.
     */
    public Drawing(byte[] bytes, 
    			    ArrayList<Path> paths,
    			    ArrayList<Integer> pathColours,
    			    ArrayList<PointF> points,
    			    ArrayList<Integer> pointColours,
    			    Stack<Integer> history) {
    	this.paths = paths;
    	this.pathColours = pathColours;
    	this.points = points;
    	this.pointColours = pointColours;
    	this.bytes = bytes;
    	this.history = history;
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(points);
		dest.writeList(pointColours);
		dest.writeList(paths);
		dest.writeList(pathColours);
		dest.writeByteArray(bytes);
		dest.writeList(history);
	}
}
