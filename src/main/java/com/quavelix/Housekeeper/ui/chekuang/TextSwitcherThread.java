/*
 * Background loop that sends an empty message with what 0 to the given handler, then waits three
 * seconds, until isTextRun becomes false.
 */
package com.quavelix.Housekeeper.ui.chekuang;

import android.os.Handler;

public class TextSwitcherThread extends Thread {

    private Handler bitHandler;
    /**
     * Clearing this stops the loop only after the current sleep ends.
     */
    public boolean isTextRun = true;

    public TextSwitcherThread(Handler bitHandler) {
        this.bitHandler = bitHandler;
    }

    @Override
    public void run() {
        super.run();
        while (isTextRun) {
            try {
                synchronized (this) {
                    bitHandler.sendEmptyMessage(0);
                    sleep(3000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
