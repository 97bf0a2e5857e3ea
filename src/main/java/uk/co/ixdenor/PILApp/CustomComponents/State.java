/*
 * Records one assessment: a date, staff and pupil names, and three numbered stages. Each stage
 * holds a message, a drawing, a photo, or a list of choices with an optional extra option. A
 * stage's States type tells which of these it holds, and each setter for a stage also sets that
 * type. The type then decides what writeToParcel writes and what the Parcel constructor reads
 * back, and it also decides which column values DataBaseHelper stores. Stage ids run from 1 to 3.
 */
package uk.co.ixdenor.PILApp.CustomComponents;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;

public class State implements Parcelable {
	private String date;
	private String staffName;
	private String pupilName;
	
	private String message1;
	private String message2;
	private String message3;
	private byte[] drawing1;
	private byte[] drawing2;
	private byte[] drawing3;
	private byte[] photo1;
	private byte[] photo2;
	private byte[] photo3;
	
	/**
	 * Holds 1 or 0 per stage, at index id-1, so the flag can be sent with writeInt.
	 */
	private int[] selectedOther = new int[3];
	private String[] otherOption = {"","",""};
	
	/**
	 * A stage left as NONE writes nothing after its type name, so it costs nothing in the parcel.
	 */
	private States type1 = States.NONE;
	private States type2 = States.NONE;
	private States type3 = States.NONE;
	
	private ArrayList<String> list1 = new ArrayList<String>();
	private ArrayList<String> list2 = new ArrayList<String>();
	private ArrayList<String> list3 = new ArrayList<String>();
	
	private int[] imagesLengths = new int[3];
	
	public State() {
		
	}
	
    public static final Parcelable.Creator<State> CREATOR = new Parcelable.Creator<State>() {
        public State createFromParcel(Parcel in) {
        	Log.d("pil","creating");
            return new State(in);
        }

        public State[] newArray(int size) {
            return new State[size];
        }
    };
    
    /**
     * Reads in the exact order writeToParcel writes. The three type names come before any payload
     * because they choose which fields follow.
     */
    private State(Parcel in) {
    	date = in.readString();
    	pupilName = in.readString();
    	staffName = in.readString();
    	
    	// Reads back the constant name written by toString, which States does not override. An
    	// unknown name makes valueOf throw IllegalArgumentException.
    	type1 = States.valueOf(in.readString());
    	type2 = States.valueOf(in.readString());
    	type3 = States.valueOf(in.readString());
    	
    	switch(this.type1) {
    	case MESSAGE: 
    		message1 = in.readString();
    		break;					
    	case DRAW: 
    		// Sizes the array from the length written before the bytes, so readByteArray gets an
    		// array of the length it expects.
    		drawing1 = new byte[in.readInt()];
    		in.readByteArray(drawing1);
    		break;
    	case CHOOSE:
    		// Appends to the list created at field initialisation, so the stage's list holds
    		// exactly the parcelled items.
    		in.readList(list1,null);
    		selectedOther[0] = in.readInt();
    		otherOption[0] = in.readString();
    		break;
    	case SNAP:
    		photo1 = new byte[in.readInt()];
    		in.readByteArray(photo1);
    	}
    	
    	switch(this.type2) {
    	case MESSAGE: 
    		message2 = in.readString();
    		break;					
    	case DRAW: 
    		drawing2 = new byte[in.readInt()];
    		in.readByteArray(drawing2);
    		break;
    	case CHOOSE:
    		in.readList(list2,null);
    		selectedOther[1] = in.readInt();
    		otherOption[1] = in.readString();
    		break;
    	case SNAP:
    		photo2 = new byte[in.readInt()];
    		in.readByteArray(photo2);
    	}

    	switch(this.type3) {
    	case MESSAGE: 
    		message3 = in.readString();
    		break;					
    	case DRAW: 
    		drawing3 = new byte[in.readInt()];
    		in.readByteArray(drawing3);
    		break;
    	case CHOOSE:
    		in.readList(list3,null); 
    		selectedOther[2] = in.readInt();
    		otherOption[2] = in.readString();
    		break;
    	case SNAP:
    		photo3 = new byte[in.readInt()];
    		in.readByteArray(photo3);
    	}    	
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Log.d("pil","writing");
		dest.writeString(date);
    	dest.writeString(pupilName);
    	dest.writeString(staffName);
    	
    	dest.writeString(type1.toString());
    	dest.writeString(type2.toString());
    	dest.writeString(type3.toString());
		
		// For DRAW and SNAP the byte array must be non-null, since its length is written first. A
		// CHOOSE stage writes the list, the flag and the other-option text, in the order the
		// reader expects.
		switch(this.type1) {
    	case MESSAGE: 
    		dest.writeString(message1);
    		break;					
    	case DRAW: 
    		dest.writeInt(drawing1.length);
    		dest.writeByteArray(drawing1);
    		break;
    	case CHOOSE:
    		dest.writeList(list1);
    		dest.writeInt(selectedOther[0]);
    		dest.writeString(otherOption[0]);
    		break;
    	case SNAP:
    		dest.writeInt(photo1.length);
    		dest.writeByteArray(photo1);
    	}
		
		switch(this.type2) {
    	case MESSAGE: 
    		dest.writeString(message2);
    		break;					
    	case DRAW: 
    		dest.writeInt(drawing2.length);
    		dest.writeByteArray(drawing2);
    		break;
    	case CHOOSE:
    		dest.writeList(list2);
    		dest.writeInt(selectedOther[1]);
    		dest.writeString(otherOption[1]);
    		break;
    	case SNAP:
    		dest.writeInt(photo2.length);
    		dest.writeByteArray(photo2);
    	}
		
		switch(this.type3) {
    	case MESSAGE: 
    		dest.writeString(message3);
    		break;					
    	case DRAW: 
    		dest.writeInt(drawing3.length);
    		dest.writeByteArray(drawing3);
    		break;
    	case CHOOSE:
    		dest.writeList(list3);
    		dest.writeInt(selectedOther[2]);
    		dest.writeString(otherOption[2]);
    		break;
    	case SNAP:
    		dest.writeInt(photo3.length);
    		dest.writeByteArray(photo3);
    	}
	}
	
	public String getPupilName() {
		return pupilName;
	}
	
	public String getStaffName() {
		return staffName;
	}
	
	public void setStaffName(String name) {
		staffName = name;		
	}
	
	public void setPupilName(String name) {
		pupilName = name;
	}
	
	/**
	 * The flag and the option text are stored at index id-1 before the switch, so an id outside 1
	 * to 3 throws ArrayIndexOutOfBoundsException. The list is kept by reference. For example,
	 * setList(2, items, true, "x") sets selectedOther[1] to 1 and type2 to CHOOSE.
	 */
	public void setList(int id, ArrayList<String> newList, boolean newSelectedOther, String newOtherOption) {
		if (newSelectedOther)
			selectedOther[id-1] = 1;
		else
			selectedOther[id-1] = 0;
		
		otherOption[id-1] = newOtherOption;
		
		switch(id) {
		case 1: this.list1 = newList;
				this.type1 = States.CHOOSE;
				break;
		case 2: this.list2 = newList;
				this.type2 = States.CHOOSE;
				break;
		case 3: this.list3 = newList;
				this.type3 = States.CHOOSE;
				break;
		}
	}
	
	/**
	 * Returns null for any id other than 1, 2 or 3; getList, getDrawing, getPhoto and getType
	 * follow the same rule.
	 */
	public String getMessage(int id) {
		switch(id) {
		case 1: return message1;
		case 2: return message2;
		case 3: return message3;
		}
		return null;
	}
	
	public ArrayList<String> getList(int id) {
		switch(id) {
		case 1: return list1;
		case 2: return list2;
		case 3: return list3;
		}
		return null;
	}
	
	/**
	 * Also switches the stage's type. Any payload set earlier for the stage stays in its field,
	 * but the parcel and the database now use only the message.
	 */
	public void setMessage(int id, String newMessage) {
		switch(id) {
		case 1: message1 = newMessage;
				type1 = States.MESSAGE;
				break;
		case 2: message2 = newMessage;
				type2 = States.MESSAGE;
				break;
		case 3: message3 = newMessage;
				type3 = States.MESSAGE;
				break;
		}		
	}
	
	public byte[] getDrawing(int id) {
		switch(id) {
		case 1: return this.drawing1;
		case 2: return this.drawing2;
		case 3: return this.drawing3;
		}
		return null;
	}
	
	public void setDrawing(int id, byte[] bytes) {
		switch(id) {
		case 1: this.drawing1 = bytes;
				type1 = States.DRAW;
				break;
		case 2: this.drawing2 = bytes;
				type2 = States.DRAW;
				break;
		case 3: this.drawing3 = bytes;
				type3 = States.DRAW;
				break;
		}
	}
	

	
	/**
	 * Gives "staff,pupil", for example "Smith,Jones" when staffName is Smith and pupilName is
	 * Jones.
	 */
	public String toString() {
		return getStaffName()+","+getPupilName(); 
	}
	
	public void setPhoto(int id, byte[] bytes) {
		switch(id) {
		case 1: this.photo1 = bytes;
				type1 = States.SNAP;
				break;
		case 2: this.photo2 = bytes;
				type2 = States.SNAP;
				break;
		case 3: this.photo3 = bytes;
				type3 = States.SNAP;
				break;
		}
	}
	
	private void setImageLength(int id, int length) {
		imagesLengths[id] = length;
	}
	
	public byte[] getPhoto(int id) {
		switch(id) {
		case 1: return this.photo1;
		case 2: return this.photo2;
		case 3: return this.photo3;
		}
		return null;
	}
	
	public States getType(int id) {
		switch(id) {
		case 1:
			return this.type1;
		case 2:
			return this.type2;
		case 3:
			return this.type3;
		}
		return null;
	}
	
	/**
	 * Unlike the switch-based getters, this one throws for an id outside 1 to 3 instead of
	 * returning a default.
	 */
	public boolean getSelectedOther(int id) {
		return ((selectedOther[id-1] != 0) ? true : false);
	}
	
	public String getOtherOption(int id) {
		return otherOption[id-1];
	}
	
	/**
	 * DataBaseHelper.removeRecord matches this text against the DATE column, together with both
	 * names. It must therefore equal the stored text exactly to delete the row.
	 */
	public void setDate(String date) {
		this.date = date;
	}
	
	public String getDate() {
		return date;
	}
}
