package uk.co.ixdenor.PILApp.CustomComponents;

/**
 * This {@link Enum} keeps track of the current state/stage of a PIL assessment, e.g. writing
 * a message, drawing a picture, choosing between given options or taking a photo.
 *
 */
public enum States {
	/**
	 * NONE marks an unset stage. Names are stored through toString, so renaming a constant breaks
	 * saved values.
	 */
	NONE,
	MESSAGE,
	DRAW,
	CHOOSE,
	SNAP
}
