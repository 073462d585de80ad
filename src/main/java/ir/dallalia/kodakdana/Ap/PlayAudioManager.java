/*
 * Plays one audio URL at a time through a single static MediaPlayer and mirrors its state on the
 * caller's label and icon. Starting new audio first releases any current player. When playback
 * completes, or killMediaPlayer is called, the player is released and the idle label and icon come
 * back.
 */
package ir.dallalia.kodakdana.Ap;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import ir.dallalia.kodakdana.R;

public class PlayAudioManager {

    /**
     * Null whenever nothing is playing, and shared by every caller of this class.
     */
    private static MediaPlayer mediaPlayer;

    public static void playAudio(final ImageView imageView, final TextView textView, final Context context , String url) throws Exception
    {
        if (mediaPlayer == null)
        {
            mediaPlayer = MediaPlayer.create(context, Uri.parse(url));

            textView.setText("درحال پخش");
            imageView.setImageResource(R.drawable.ic_red);
        }
        else
        {
            textView.setText("نظر به صورت صوت");
            imageView.setImageResource(R.drawable.ic_play_green);
            // The old player is reset and released before a new one is created for the new URL.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            mediaPlayer = MediaPlayer.create(context, Uri.parse(url));
            textView.setText("درحال پخش");
            imageView.setImageResource(R.drawable.ic_red);
        }

        // The listener keeps this call's views, so when playback completes it restores those
        // views, not views passed in later calls.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                killMediaPlayer(textView, imageView);
                Finish();

            }
        });

        mediaPlayer.start();
    }
    /**
     * Always returns true and has no other effect.
     */
    public static boolean Finish(){


        return true ;
    }

    /**
     * Does nothing when no player exists. Otherwise it restores the idle text and icon and nulls
     * the field, so the next playAudio creates a new player.
     */
    public static void killMediaPlayer(TextView textView, ImageView imageView)
    {
        if(mediaPlayer!=null)
        {
            try
            {
                textView.setText("نظر به صورت صوت");
                imageView.setImageResource(R.drawable.ic_play_green);
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;

            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
