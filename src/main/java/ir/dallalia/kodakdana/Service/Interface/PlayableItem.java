/*
 * Declares what a playable entry exposes: title, artist, an optional bitmap, a list of key and
 * value details, a URI to play, and links to the next, previous or a random entry.
 */
package ir.dallalia.kodakdana.Service.Interface;

import android.graphics.Bitmap;

import ir.dallalia.kodakdana.Service.Model.Information;

import java.util.ArrayList;
import java.util.Random;

public interface PlayableItem {

	public Bitmap getImage();

	public String getTitle();

	public String getArtist();

	public boolean hasImage();

	public ArrayList<Information> getInformation();

	public PlayableItem getNext(final boolean repeat);

	public PlayableItem getPrevious();

	/**
	 * The caller supplies the Random, so the random source stays under the caller's control.
	 */
	public PlayableItem getRandom(final Random rand);

	public String getPlayableUri();

	public boolean isLengthAvailable();

}
