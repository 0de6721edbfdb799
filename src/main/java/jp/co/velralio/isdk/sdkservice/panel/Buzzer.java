/*
 * Plays one of nine numbered system tones without blocking the caller, stopping any earlier tone
 * before starting the next. A static block picks the emulator or device tone table once, at class
 * load. play validates the index and hands a helper thread the tone and its duration. Holding a
 * shared lock, that helper interrupts the current ToneThread, waits for it to finish and starts a
 * new one. Each ToneThread owns its ToneGenerator from creation to release and signals completion
 * through its own monitor.
 */
package jp.co.velralio.isdk.sdkservice.panel;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.util.Log;

/** Tone data set and notify. */
public class Buzzer {
    
    private static final String TAG = Buzzer.class.getSimpleName();

    private static final String EMULATOR_HARDWARE = "goldfish";

   // tone type information for machine
    private static final int[] MACHINE_TONE_TYPES = {
               107,
               108,
               109,
               110,
               111,
               112,
               113,
               114,
               115, 
               };

    // tone type information for emulator
    private static final int[] EMULATOR_TONE_TYPES = {
        88,
        95,
        25,
        42,
        27,
        22,
        18,
        21,
        53,
    };

    // sleep time max information for machine 
    private static final int[] MAX_SLEEP_TIME = {
                200, 800, 250, 1100, 1350, 3600, 10100, 20100, 11100
        };
    
    // lock object for synchronization
    private static final Object lockObj;

    // reference to this class instance
    private static Buzzer instance;
    
    // tone type set 
    private static int[] toneTypes;
    
    // tone thread
    private static ToneThread toneThread;
    
    static {
        Log.d(TAG, "Build.HARDWARE=" + Build.HARDWARE);
        // Only the emulator's hardware name selects the alternate table; any other value falls
        // back to the device table.
        if (EMULATOR_HARDWARE.equals(Build.HARDWARE)) {
            toneTypes = EMULATOR_TONE_TYPES;
        } else {
            toneTypes = MACHINE_TONE_TYPES;
        }
        // The single instance is created eagerly here, so getInstance never returns null and needs
        // no locking.
        instance = new Buzzer();
        toneThread = null;
        lockObj = new Object();
    }
    
    private Buzzer() {
    	// do nothing 
    }

    /** 
     * Returns  single instance of the <code>Buzzer</code> class.<br> 
     * @return the single instance of <code>Buzzer</code> class 
     */
    public static Buzzer getInstance() {
        return instance;
    }

    /**
     * Starts playing tone sound.<br> 
     * @param toneType TONE type to be used.<br>
     * TONE type between 0-8 is supported.<br>
     * @throws IllegalArgumentException if invalid tone type is specified.<br>
     */
    public void play(int toneType) {
        // Both tone tables and MAX_SLEEP_TIME hold nine entries each, so this check also bounds
        // the MAX_SLEEP_TIME lookup, and adding a tone means extending all three arrays together.
        // For example, play(8) is accepted and play(9) throws.
        if (toneType < 0 || toneType >= toneTypes.length) {
            Log.d(TAG, "toneType is invalid. toneType[" + toneType + "]");
            throw new IllegalArgumentException("toneType is invalid. toneType[" + toneType + "]");
        }

        final int tone = toneTypes[toneType];
        // Durations are in milliseconds, as passed to Thread.sleep. On a device, play(3) yields
        // tone 110 held for up to 1100 ms.
        final int sleepTime = MAX_SLEEP_TIME[toneType];
        // The stop-and-wait below can block for the rest of the previous tone, so it runs on a
        // throwaway thread and play returns at once. When several such threads contend for
        // lockObj, which one acquires it first is not guaranteed.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lockObj) {
                    if (toneThread != null) {
                        // Interrupting cuts the previous tone's sleep short, and waiting ensures
                        // its ToneGenerator is released before a new one is created.
                        toneThread.interrupt();
                        toneThread.waitForFinished();
                    }
                    toneThread = new ToneThread(tone, sleepTime);
                    toneThread.start();
                }
            }
        });
        thread.start();
    }
    
    /** Notify of Tone data setting. */
    private static class ToneThread extends Thread {
        
        private final int mTone;
        private final int mSleepTime;
        private boolean isFinished = false;
        
        ToneThread(int tone, int sleepTime) {
            super();
            mTone = tone;
            mSleepTime = sleepTime;
        }
        
        @Override
        public void run() {
            ToneGenerator toneGenerator = new  ToneGenerator (AudioManager.STREAM_SYSTEM, ToneGenerator.MAX_VOLUME); 
            // If the tone fails to start, the sleep is skipped and the generator is released
            // immediately.
            boolean result = toneGenerator.startTone(mTone);
            Log.d(TAG, "start tone " + mTone + ", " + result);
            if (result) {
                try {
                    Thread.sleep(mSleepTime);
                } catch (InterruptedException ex) {
                    Log.i(TAG, "tone abort");
                }
            }
            toneGenerator.release();
            // The flag is set and notified under the same monitor that waitForFinished uses. A
            // waiter that checked earlier is woken, and one that checks later sees true without
            // waiting.
            synchronized (this) {
                isFinished = true;
                notifyAll();
            }
            Log.d(TAG, "tone finished");
        }
        
        void waitForFinished() {
            synchronized (this) {
                // The loop rechecks the flag to absorb spurious wakeups. If the waiting thread is
                // itself interrupted, it stops waiting and returns before the tone has finished.
                while (isFinished == false) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        }

    }
}
