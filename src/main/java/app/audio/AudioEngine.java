package app.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

/** Records 16-bit mono PCM to a file and plays it back, each on a thread of its own. */
public final class AudioEngine {
    public static final String TAG = "AudioEngine";
    public static final int SAMPLE_RATE = 22050;

    public final String outputFile;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Told when playback has finished. */
    public final Handler completionHandler;
    /** Gets every recorded buffer, thinned out, for the level display. */
    public final Handler samplesHandler;
    public final Runnable updateTask;
    public final int bufferSize;
    public AudioTrack track;
    public AudioRecord recorder;
    public volatile boolean running;
    public volatile boolean playStopping;
    public volatile boolean recordStopping;
    private Thread thread;

    public AudioEngine(String outputFile, Handler completionHandler, Handler samplesHandler, Runnable updateTask) {
        this.outputFile = outputFile;
        this.completionHandler = completionHandler;
        this.samplesHandler = samplesHandler;
        this.updateTask = updateTask;
        this.bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 4096);
    }

    /** Whole 16-bit samples of the bytes: a trailing odd byte is dropped; null for no samples. */
    public static byte[] filterBytes(byte[] bytes) {
        if (bytes == null || bytes.length < 2) {
            return null;
        }
        if (bytes.length % 2 == 0) {
            return bytes;
        }
        byte[] even = new byte[bytes.length - 1];
        System.arraycopy(bytes, 0, even, 0, even.length);
        return even;
    }

    public void startRecording() {
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        start(new RecordingTask(this));
    }

    public void startPlaying() {
        track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        start(new PlaybackTask(this));
    }

    private void start(Runnable task) {
        running = true;
        thread = new Thread(task, TAG);
        thread.start();
    }

    /** Ends recording or playback and waits for its thread. */
    public void stop() throws InterruptedException {
        running = false;
        if (thread != null) {
            thread.join();
        }
        handler.removeCallbacks(updateTask);
    }
}
