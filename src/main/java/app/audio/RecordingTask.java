/*
 * Records from engine.recorder on a thread raised to audio priority, and stops only when
 * engine.running turns false or the thread is interrupted. Each read is passed through
 * AudioEngine.filterBytes. The full filtered chunk is appended to engine.outputFile, and a
 * half-length copy goes to samplesHandler as message.obj. The AudioRecord itself belongs to
 * AudioEngine. When the loop ends, the recorder is stopped, released and cleared under the shared
 * recordStopping flag.
 */
package app.audio;

import android.media.AudioRecord;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public final class RecordingTask implements Runnable {
    public final AudioEngine engine;

    public RecordingTask(AudioEngine engine) {
        this.engine = engine;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
        if (engine.recorder == null || engine.recorder.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e(AudioEngine.TAG, "Audio Record can't initialize!");
            return;
        }
        FileOutputStream fos = null;
        try {
            // If the file cannot be opened, fos stays null. The recorder still starts and the
            // update task is still posted, but the read loop is skipped and the recorder is
            // stopped right away.
            fos = new FileOutputStream(engine.outputFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        int bufferSize = engine.bufferSize;
        // One buffer is reused for every read, so each chunk is trimmed to samplesRead before use;
        // without that, bytes left over from an earlier read would be sent on.
        byte[] buffer = new byte[bufferSize];
        // Counts the bytes returned by read, before filtering.
        long nSamplesRead = 0;

        engine.recorder.startRecording();

        engine.handler.removeCallbacks(engine.updateTask);
        engine.handler.postDelayed(engine.updateTask, 100L);
        Log.v(AudioEngine.TAG, "Start recording");

        if (fos != null) {
            while (engine.running && !Thread.interrupted()) {
                int samplesRead = engine.recorder.read(buffer, 0, bufferSize);
                // A negative count is an error code; only the bytes read this time are used.
                if (samplesRead > 0) {
                    nSamplesRead += samplesRead;
                    try {
                        byte[] sample = AudioEngine.filterBytes(Arrays.copyOf(buffer, samplesRead));
                        byte[] subSample;
                        if (sample == null) {
                            subSample = null;
                        } else {
                            // keep only the bytes at even indices
                            subSample = new byte[sample.length / 2];
                            int index = 0;
                            for (int i = 0; i < sample.length; i++) {
                                if ((i & 1) == 0) {
                                    subSample[index] = sample[i];
                                    index++;
                                }
                            }
                        }
                        if (subSample != null) {
                            Message message = new Message();
                            message.obj = Arrays.copyOf(subSample, subSample.length);
                            engine.samplesHandler.sendMessage(message);
                        }
                        if (sample != null) {
                            // The file gets the whole filtered chunk, not the halved one.
                            fos.write(sample);
                        }
                    } catch (IOException e) {
                        // A failed write drops only this chunk; recording goes on.
                        e.printStackTrace();
                    }
                }
            }
            try {
                // Closed only after the loop, once recording has been stopped.
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // release and finalize recorder
        if (engine.recorder != null) {
            // Skipped while another path is already stopping the recorder.
            if (!engine.recordStopping) {
                engine.recordStopping = true;
                engine.recorder.stop();
                engine.recorder.release();
                engine.recorder = null;
                engine.recordStopping = false;
            }
        }
        Log.v(AudioEngine.TAG, String.format("Recording stopped. Samples read: %d", nSamplesRead));
    }
}
