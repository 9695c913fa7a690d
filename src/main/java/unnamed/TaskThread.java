/*
 * Runs a task's execute on a new thread and tracks progress in a volatile state field. start sets
 * state to 0 before the thread begins, and run sets 100, which isFinished reports, only when
 * execute returns normally.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base class for tasks run on their own thread.
 */
public abstract class TaskThread implements Runnable {

    public static int screenWidth;
    
    public static int screenHeight;

    private volatile int   state;

    public TaskThread(GameLoop engine) {}

    // ---- Execution hooks ----

    public abstract void execute();

    public abstract void unload();

    public abstract void keyPressed(int keyMask);

    public abstract void draw(Graphics g);

    public abstract void update();


    public final boolean isFinished() {
        return state == 100;
    }

    public final int getState() {
        return state;
    }

    public final void setState(int s) {
        state = s;
    }


    public final void start() {
        state = 0;
        Thread thread = new Thread(this);
        thread.start();
    }

    // State 100 marks a finished task.
    public void run() {
        try {
            execute();
            state = 100;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
