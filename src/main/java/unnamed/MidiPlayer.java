/*
 * Plays one looping MIDI resource at a time through a single static MMAPI Player shared by all
 * callers. playMidi replaces any earlier player for the named classpath resource, then realizes
 * and prefetches it, sets its volume and starts it looping without end. stopMidi releases the
 * player and clears the reference, so the next playMidi builds a fresh one.
 */
package unnamed;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MidiPlayer
{
    /**
     * playMidi does nothing while this is false.
     */
    private static boolean enabled = true;
    private static Player player;
    private static String currentResource;
    private static int volume = 100;
    
    public static boolean isEnabled() {
        return MidiPlayer.enabled;
    }
    
    public static void playMidi(final int soundId, final String currentResource) {
        if (MidiPlayer.enabled) {
            // A new player is only created when none is ready or another resource is requested
            if (MidiPlayer.player == null || MidiPlayer.player.getState() == 300 || (MidiPlayer.currentResource != null && !MidiPlayer.currentResource.equals(currentResource))) {
                if (MidiPlayer.player != null) {
                    stopMidi();
                }
                try {
                    // The MIDI data comes from the classpath through this class's
                    // getResourceAsStream.
                    final Player player = Manager.createPlayer(new MidiPlayer().getClass().getResourceAsStream(currentResource), "audio/midi");
                    MidiPlayer.currentResource = currentResource;
                    MidiPlayer.player = player;
                    MidiPlayer.player.realize();
                    MidiPlayer.player.prefetch();
                    ((VolumeControl)((Controllable)MidiPlayer.player).getControl("VolumeControl")).setLevel(MidiPlayer.volume);
                    // 400 is Player.STARTED, and a loop count of -1 repeats without end.
                    if (MidiPlayer.player.getState() != 400) {
                        MidiPlayer.player.setLoopCount(-1);
                        MidiPlayer.player.start();
                    }
                    else {
                        System.out.println("Player already started!");
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }
            }
        }
    }
    
    public static void stopMidi() {
        if (MidiPlayer.player != null) {
            try {
                // A player that is REALIZED (200) or UNREALIZED (100) is dropped without
                // deallocate or close; any other state is released first. The reference is cleared
                // unless one of these calls throws.
                if (MidiPlayer.player.getState() != 200 && MidiPlayer.player.getState() != 100) {
                    MidiPlayer.player.deallocate();
                    MidiPlayer.player.close();
                }
                MidiPlayer.player = null;
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
