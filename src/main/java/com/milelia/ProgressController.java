package com.milelia;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Moves a progress value in whole steps on the main thread. Moves chain: one asked for while
 * another runs starts where that one ends.
 */
public class ProgressController {
    private final ScanProgressListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Queue<int[]> moves = new ArrayDeque<>();
    private boolean moving;

    public ProgressController(ScanProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Reports each whole number after from up to to, one step every ms / steps; a move from a value
     * to itself reports that value once.
     */
    public void moveTo(final int from, final int ms, final int to) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                moves.add(new int[]{from, ms, to});
                if (!moving) {
                    next();
                }
            }
        });
    }

    private void next() {
        final int[] move = moves.poll();
        moving = move != null;
        if (!moving) {
            return;
        }
        final int steps = Math.max(1, Math.abs(move[2] - move[0]));
        final int step = move[2] >= move[0] ? 1 : -1;
        final int delay = move[0] == move[2] ? 0 : move[1] / steps;
        handler.postDelayed(new Runnable() {
            int value = move[0];

            @Override
            public void run() {
                if (value != move[2]) {
                    value += step;
                }
                listener.onProgress(value);
                if (value == move[2]) {
                    next();
                } else {
                    handler.postDelayed(this, delay);
                }
            }
        }, delay);
    }

    /**
     * Drops the running move and those waiting.
     */
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        moves.clear();
        moving = false;
    }
}
