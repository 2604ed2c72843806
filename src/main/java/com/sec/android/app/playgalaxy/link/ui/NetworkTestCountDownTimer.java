/*
 * Countdown that animates the network-test screen frame by frame and then moves on to the game
 * list. Each tick increments activity.elapsedCount and shows the raw image with that number. On
 * finish, unless the activity is exiting, it starts GameListActivity with the current PC and
 * finishes the network test.
 */
package com.sec.android.app.playgalaxy.link.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;

import java.io.InputStream;

class NetworkTestCountDownTimer extends CountDownTimer {
    final NetworkTestActivity activity;

    NetworkTestCountDownTimer(NetworkTestActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        if (!activity.exiting) {
            Intent moveGameListActivity = new Intent(activity.getApplicationContext(), GameListActivity.class);
            moveGameListActivity.putExtra("current_pc", activity.pcDevice);
            activity.startActivity(moveGameListActivity);
            activity.finish();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.elapsedCount++;

        try {
            // Frame names are zero-padded to three digits, so a count of 7 gives streaming_bg_007.
            String fileName = "streaming_bg_" + String.format("%03d", activity.elapsedCount);
            // getIdentifier returns 0 when there is no such raw resource. openRawResource then
            // throws, and the catch only prints the stack, so the previous frame stays on screen.
            int resourcesID = activity.getResources()
                    .getIdentifier(fileName, "raw", activity.getPackageName());
            InputStream frame = activity.getResources().openRawResource(resourcesID);
            Bitmap bitmap = BitmapFactory.decodeStream(frame);
            frame.close();
            activity.statusImage.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
