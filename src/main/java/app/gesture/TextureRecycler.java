/*
 * Lazily created singleton. recycle queues texture ids, and deleteTextures frees all queued ids in
 * one glDeleteTextures call. Both lock the recycler, and deleteTextures must run where a GL
 * context is current.
 */
package app.gesture;

import android.opengl.GLES20;
import android.util.Log;

import java.util.ArrayList;

/**
 * Collects texture ids and deletes them together.
 */
public final class TextureRecycler {

    public ArrayList<Integer> textureIds = new ArrayList<Integer>();
    public static TextureRecycler instance = null;

    public TextureRecycler() {
    }

    public static synchronized TextureRecycler getInstance() {
        if (instance == null) {
            instance = new TextureRecycler();
        }
        return instance;
    }

    public void recycle(int[] textureIds) {
        for (int i : textureIds) {
            synchronized (this) {
                this.textureIds.add(i);
            }
        }
    }

    public synchronized void deleteTextures() {
        final int n = textureIds.size();
        if(n == 0) return;

        int[] ids = new int[n];

        for (int i = 0; i < n; i++) {
            // A null entry is sent as name 0, which glDeleteTextures ignores, so the other ids are
            // still deleted.
            if(textureIds.get(i) == null){
                ids[i] = 0;
                Log.e("y", "Dead texture id is null");
            } else {
                ids[i] = textureIds.get(i);
            }
        }

        // The list is emptied before the GL call, so the same ids are never deleted twice.
        textureIds.clear();
        GLES20.glDeleteTextures(n, ids, 0);
    }

}
