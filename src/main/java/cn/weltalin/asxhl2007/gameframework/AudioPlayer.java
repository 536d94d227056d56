package cn.weltalin.asxhl2007.gameframework;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;

/**Singleton player for background music and sound effects.*/
public class AudioPlayer {
    private AudioManager am;
    private MediaPlayer mp;
    private boolean looping;
    private static AudioPlayer audioPlayer;
    private boolean pause;
    private int currentBGM;
    private float bgmVolume;
    private float seVolume;
    private SoundPool sp;
    private HashMap<Integer, Integer> soundPoolMap;
    private HashMap<Integer, Integer> streamMap;
    private Context context;
    
    private AudioPlayer(Context context) {
        this.context = context;
        am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        looping = false;
        // Up to 10 sound effects can play at once, on the music stream; the last argument is the
        // SoundPool sample-rate conversion quality.
        sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        // Volumes are kept in stream-volume units, not 0 to 1, and handed to the players as a
        // share of the stream maximum. With a maximum of 15, both start at 11.25, which is 75
        // percent.
        bgmVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.75f;
        seVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.75f;
        soundPoolMap = new HashMap<Integer, Integer>();
        streamMap = new HashMap<Integer, Integer>();
    }
    
    /**Returns the player; init(Context) must have been called first.*/
    public static AudioPlayer getInstance() {
        // Thrown as a NullPointerException with a message, so a missing init() fails here rather
        // than later.
        if (audioPlayer == null)
            throw new NullPointerException("It's not initialization!");
        return audioPlayer;
    }
    
    /**Creates the player, or recreates it when the context has changed.*/
    public static void init(Context context) {
        // This is a reference comparison: any other Context object releases the old player and
        // builds a new one with an empty sound-effect map.
        if (audioPlayer == null)
            audioPlayer = new AudioPlayer(context);
        else if (context != audioPlayer.context) {
            audioPlayer.destroy();
            audioPlayer = new AudioPlayer(context);
        }
            
    }
    
    /**Stops the background music and releases the player.*/
    public synchronized void stopBGM() {
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
    }
    
    public int getCurrentBGM() {
        return currentBGM;
    }
    
    public void appendSE(int resId, int priority) {
        soundPoolMap.put(resId, sp.load(context, resId, priority));
    }
    
    public void setBGMVolume(int percent) {
        // Percent is capped at 100 but not floored: 50 with a maximum of 15 gives 7.5. The value
        // is applied at once only while music is playing; otherwise the next playBGM picks it up.
        bgmVolume = Math.min(100, percent) / 100f * am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volume = bgmVolume / am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (mp != null && mp.isPlaying())
            mp.setVolume(volume, volume);
    }
    
    public void setSEVolume(int percent) {
        seVolume = Math.min(100, percent) / 100f * am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volume = seVolume / am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        for (int i : streamMap.values())
            sp.setVolume(i, volume, volume);
    }
    
    /**Plays background music on a worker thread.
    * @param resId resource id of the music
    * @param looping whether the music loops
    * @param gently if true, the current music is faded out before switching
    */
    public void playBGM(final int resId, final boolean looping, final boolean gently) {
        // The id and the looping flag are set before the worker switches tracks, so getCurrentBGM
        // reports the new id while the old music may still be fading.
        currentBGM = resId;
        this.looping = looping;
        new Thread(new Runnable() {
            float volume = bgmVolume;
            float volumeMax = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            public void run() {
                // Locking on the player makes overlapping playBGM calls take turns, so two workers
                // never fade or release the same MediaPlayer at once.
                synchronized (AudioPlayer.this) {
                    // Fades in steps of a tenth of the stream maximum, 100 ms apart. From 11.25
                    // with a maximum of 15: 9.75, 8.25 and so on, then clamped to 0, about 0.8 s
                    // in all.
                    while (gently && mp != null && volume != 0 && mp.isPlaying()) {
                        volume -= volumeMax / 10;
                        volume = volume >= 0 ? volume : 0;
                        mp.setVolume(volume / volumeMax, volume / volumeMax);
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            Log.e("AudioPlayer.playBgm()", "Thread erroe!");
                        }
                    }
                    if (mp != null) {
                        if (!mp.isPlaying())
                            mp.stop();
                        mp.release();
                    }
                    mp = MediaPlayer.create(context, resId);
                    mp.start();
                    // Reads the field rather than the parameter, so a setLooping call made during
                    // the fade wins.
                    mp.setLooping(AudioPlayer.this.looping);
                    // Starts from the current bgmVolume, so the faded-down level never carries
                    // over to the new track.
                    volume = bgmVolume;
                    mp.setVolume(volume / volumeMax, volume / volumeMax);
                }
            }
        }).start();
    }
    
    public void playSE(int resourceId, int loopCount) {
        if (soundPoolMap.containsKey(resourceId)) {
            float volume = seVolume / am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            streamMap.put(resourceId, sp.play(soundPoolMap.get(resourceId), volume, volume, 1, loopCount, 1f));
        }
    }
    
    /**Stops the stream that the last playSE of this effect started.*/
    public void stopSE(int resourceId) {
        if (streamMap.containsKey(resourceId))
            sp.stop(streamMap.get(resourceId));
    }
    
    public synchronized void destroy() {
        if (mp != null) {
            if (mp.isPlaying())
                mp.stop();
            mp.release();
            mp = null;
        }
        sp.release();
        // After this, getInstance() throws until init() is called again.
        audioPlayer = null;
    }

    public synchronized void pause() {
        if (mp != null && mp.isPlaying()) {
            mp.pause();
            // resume() only restarts the music once this flag has been set.
            pause = true;
        }
    }
    
    public synchronized void resume() {
        if (mp != null && pause) {
            mp.start();
            pause = false;
        }
    }
    
    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mp != null)
            mp.setLooping(this.looping);
    }
    
    /**Returns the background music volume as a percentage of the stream maximum.*/
    public int getVolume() {
        // This is the inverse of setBGMVolume: 7.5 of 15 reports 50, with the fraction truncated.
        return (int)(bgmVolume * 100 / am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
    }
}
