/*
 * Builds a DatabaseHelper for the activity in the background and closes it at once, swallowing any
 * exception; the task yields no result.
 */
package com.soldario.gps.test;

import android.os.AsyncTask;

import com.soldario.gps.test.database.DatabaseHelper;

/**
 * Opens the database once in the background and closes it again.
 */
class StartupTask extends AsyncTask<Void, Void, Void> {

    final GpsTest activity;

    StartupTask(final GpsTest theActivity) {
            super();
            activity = theActivity;
    }

    @Override
    protected Void doInBackground(final Void... args) {
        DatabaseHelper dbHelper = null;
        try {
            dbHelper = new DatabaseHelper(activity);
            if (null == dbHelper) {
                    return null;
            }
        } catch (final Exception e) {
        } finally {
            // dbHelper stays null if the constructor threw, so close runs only on a helper that
            // was built.
            if (null != dbHelper) {
                dbHelper.close();
            }
        }
        return null;
    }
}
