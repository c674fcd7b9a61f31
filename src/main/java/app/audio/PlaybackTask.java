/*
 * Loads the recorded output file into memory, passes it through AudioEngine.filterBytes, and
 * streams the result to the engine's AudioTrack in chunks no larger than engine.bufferSize.
 * Writing continues until every byte is written, a write fails, engine.running turns false or the
 * thread is interrupted. The track is then stopped, released and cleared under the playStopping
 * flag it shares with AudioEngine.
 */
package app.audio;

import android.media.AudioTrack;
import android.util.Log;

import app.annotation.FileUtils;

import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

public final class PlaybackTask implements Runnable {
    public final AudioEngine engine;

    public PlaybackTask(AudioEngine engine) {
        this.engine = engine;
    }

    @Override
    public final void run() {
        FileInputStream fis = null;
        byte[] audioBytes = null;
        try {
            fis = new FileInputStream(engine.outputFile);
            byte[] allBytes = IOUtils.toByteArray(fis);
            audioBytes = AudioEngine.filterBytes(allBytes);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(fis);
        }
        // A read failure or a null result from filterBytes ends the task before the track is
        // touched.
        if (audioBytes == null) {
            return;
        }
        if (engine.track == null || engine.track.getState() != AudioTrack.STATE_INITIALIZED) {
            Log.e(AudioEngine.TAG, "Audio Track can't initialize!");
            return;
        }
        engine.track.play();

        // Removing first leaves at most one pending updateTask.
        engine.handler.removeCallbacks(engine.updateTask);
        engine.handler.postDelayed(engine.updateTask, 100L);
        Log.v(AudioEngine.TAG, "Audio streaming started");
        int offset = 0;
        int size = audioBytes.length;
        while (offset < size && engine.running && !Thread.interrupted()) {
            // With bufferSize 4096 and 10000 bytes, the writes are 4096, 4096 and 1808.
            int bytesToWrite = Math.min(engine.bufferSize, size - offset);
            int written = engine.track.write(audioBytes, offset, bytesToWrite);
            // A negative count is an error code: playback ends there.
            if (written < 0) {
                break;
            }
            // Advance by the count accepted, not by bytesToWrite, so a short write is retried from
            // the right offset.
            offset += written;
        }

        // playStopping is set while stopping so another path checking the flag skips a second stop
        // and release.
        if (engine.track != null && !engine.playStopping) {
            engine.playStopping = true;
            engine.track.stop();
            engine.track.release();
            engine.track = null;
            engine.playStopping = false;
        }
        // Completion is reported only while running is still true, so a stop that cleared running
        // sends no message.
        if (engine.running) {
            engine.completionHandler.sendEmptyMessage(0);
        }
        Log.v(AudioEngine.TAG, "Audio streaming finished. Samples written: " + audioBytes.length);
    }
}
