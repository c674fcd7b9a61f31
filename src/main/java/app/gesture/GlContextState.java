/*
 * Static holder for a shared instance that carries an EGL context and a five-slot blocking queue
 * of texture ids.
 */
package app.gesture;

import java.util.concurrent.ArrayBlockingQueue;

import javax.microedition.khronos.egl.EGLContext;

public final class GlContextState {

    public static GlContextState instance;
    public EGLContext eglContext;

    public ArrayBlockingQueue<Integer> textureIdQueue = new ArrayBlockingQueue<Integer>(
            5);
}
