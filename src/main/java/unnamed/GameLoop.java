/*
 * Runs the game on one background thread that ticks every 40 ms, updating and repainting the
 * current screen or, when none is ready, the scene. Screen switches asked for by changeScreen are
 * made on that thread at the start of a frame: the old screen is unloaded, the scene runs
 * execute(), then the new screen starts. Key and pointer input is only buffered by the press,
 * release and pointer methods, and the loop hands it to the screen after each update. An exception
 * in the loop turns draw() into an error page instead of destroying the MIDlet. setScene must run
 * before changeScreen, which calls into the scene.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

public final class GameLoop implements Runnable {

    private MIDlet midlet;

    private TaskThread currentScreen;

    /**
     * Set by changeScreen and consumed at the next frame; while it is non-null the current screen
     * is neither updated nor repainted.
     */
    private TaskThread nextScreen;

    /**
     * Drawn and updated in place of a screen when no screen reports isFinished(); it is also given
     * each new screen through setParent.
     */
    private Scene sceneManager;

    private int frameDelay;

    private long frameStart;

    private long frameTime;

    /**
     * While set, frames still run and sleep but skip every update, switch and repaint.
     */
    private boolean paused = false;

    private boolean running = false;

    /**
     * Set by run() on an exception; from then on draw() shows errorMessage and the MIDlet is not
     * destroyed.
     */
    private boolean errorState = false;

    private String errorMessage;

    private GameCanvas canvas;

    private Graphics graphics;

    private KeyState inputHandler;

    private EventQueue touchHandler;

    public GameLoop(MIDlet midlet, GameCanvas canvas, Graphics graphics, int w, int width, int height) {
        super();
        this.graphics = graphics;
        this.midlet = midlet;
        this.canvas = canvas;
        // A 40 ms period caps the loop at about 25 frames a second.
        this.frameDelay = 0x28 /* frame period in ms */;
        this.inputHandler = new KeyState();
        this.touchHandler = new EventQueue();
        // The screen size is kept in static fields shared by every TaskThread.
        TaskThread.screenWidth = width;
        TaskThread.screenHeight = height;
    }

    public final void setScene(Scene caller) {
        this.sceneManager = caller;
        // The scene's start() is called at once, on the caller's thread.
        this.sceneManager.start();
    }

    public final void changeScreen(TaskThread screen) {
        // Only the request is recorded here; the swap itself happens in run() between frames.
        this.nextScreen = screen;
        sceneManager.setParent(screen);
    }

    public final void start() {
        // running is set before the thread starts so the loop's first check passes.
        this.running = true;
        new Thread(this).start();
    }

    public final void stop() {
        // The loop ends after the frame in progress; run() then unloads the screen and destroys
        // the MIDlet.
        this.running = false;
    }

    public final void pause() {
        paused = true;
    }

    public final void resume() {
        paused = false;
    }

    /**
     * Called through canvas.paint() from refresh(). The screen is drawn if it reports
     * isFinished(), else the scene if it does; in error state the whole screen is cleared to white
     * and the message is drawn in red at the top left.
     */
    public final void draw(Graphics graphics) {

        if (errorState) { // the loop stopped on an exception: show its message
            graphics.setClip( /*   x  */0x0, /* y   */0x0,
                    /* width  */TaskThread.screenWidth , /* height */TaskThread.screenHeight);

            graphics.setColor(0xffffff);
            graphics.fillRect( /*   x  */0x0, /* y   */0x0,
                    /* width  */TaskThread.screenWidth , /* height */TaskThread.screenHeight);

            graphics.setColor(0xff0000);
            graphics.drawString(errorMessage, /* x           */0x0, /* y         */0x0,
                    /* anchor */Graphics.TOP | Graphics.LEFT);

            return;
        }

        if (null != currentScreen && this.currentScreen.isFinished()) {
            currentScreen.draw(graphics);
        } else if (null != sceneManager && sceneManager.isFinished()) {
            sceneManager.draw(graphics);
        } else {
            System.out.println("observer is null");
        }

    }

    /**
     * Keys that arrive while no screen reports isFinished() are dropped, not queued.
     */
    public final void pressKey(int keyCode) {
        if (null != currentScreen && this.currentScreen.isFinished()) {
            inputHandler.press(keyCode);
        }
    }

    public final void releaseKey(int keyCode) {
        if (null != currentScreen && this.currentScreen.isFinished()) {
            inputHandler.release(keyCode);
        }
    }

    /**
     * Pointer events follow the same rule as keys and are queued only while the current screen
     * reports isFinished().
     */
    public final void pointerPressed(int x, int y) {
        if (null != currentScreen && this.currentScreen.isFinished())
            touchHandler.queuePress(x, y);
    }

    public final void pointerDragged(int x, int y) {
        if (null != currentScreen && this.currentScreen.isFinished())
            touchHandler.queueDrag(x, y);
    }

    public final void pointerReleased(int x, int y) {
        if (null != currentScreen && this.currentScreen.isFinished())
            touchHandler.queueRelease(x, y);
    }

    private void refresh() {
        // Painting into the canvas graphics and then calling flushGraphics() shows the finished
        // off-screen frame.
        this.canvas.paint(this.graphics);
        this.canvas.flushGraphics();
    }

    /**
     * Each frame takes at most one of three paths: update the ready screen and pass it input, swap
     * in a pending screen, or update the ready scene. Only the first and last paths repaint.
     */
    public final void run() {
    	try {
            while (this.running) {
                this.frameStart = System.currentTimeMillis();

                if (!this.paused) {
                    if (null == nextScreen
                            && null != this.currentScreen && this.currentScreen.isFinished()) {

                        currentScreen.update();

                        if (null != this.currentScreen && this.currentScreen.isFinished()) {

                            // At most one pressed-key value is handed over per frame; released
                            // values are taken and dropped without reaching the screen.
                            if (this.inputHandler.hasPressed()) {
                                this.currentScreen.keyPressed(this.inputHandler.takePressed());
                            }
                            if (this.inputHandler.hasReleased()) {
                                this.inputHandler.takeReleased();
                            }

                            // Pointer events queued in touchHandler are passed to the screen after
                            // any key.
                            this.touchHandler.dispatchAll(this.currentScreen);
                        }
                        this.refresh();
                    } else if (null != nextScreen) {
                        // The old screen is unloaded and its reference dropped, and a collection
                        // requested, so its resources can be reclaimed before the next screen
                        // loads its own.
                        if (null != currentScreen) {
                            currentScreen.unload();
                            currentScreen = null;
                            System.gc();
                        }

                        currentScreen = nextScreen;
                        nextScreen = null;
                        // The scene's execute() runs before the new screen's start(); a switch
                        // frame does not repaint.
                        this.sceneManager.execute();
                        this.currentScreen.start();
                    } else if (null != sceneManager && sceneManager.isFinished()) {
                        this.sceneManager.update();
                        this.refresh();
                    }
                }

                // The frame sleeps for what is left of the period: a 15 ms frame sleeps 25 ms, and
                // a frame of 40 ms or more does not sleep.
                frameTime = System.currentTimeMillis() - frameStart;
                if (this.frameTime < this.frameDelay) {
                    try {
                        Thread.sleep(this.frameDelay - this.frameTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // After a normal stop the last screen is unloaded here; an exception skips this step.
            if (null != currentScreen) {
                currentScreen.unload();
                currentScreen = null;
            }
        } catch (Exception e) {
            e.printStackTrace();

            // The exception text becomes the message, and errorState is set before refresh() so
            // this final paint shows the error page; the loop does not resume.
            String baseError = e.toString();
            /* Switch to error mode so that draw() shows the message */
            errorState = true;

            errorMessage = baseError;

            this.refresh();
        }

        /* In error mode the message stays on screen instead of exiting */
        if (!errorState) midlet.notifyDestroyed();
    }

}
