package com.quatelin.quaviria_validator.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.quatelin.quaviria_validator.QuaviriaApp;

public class CompactRealmJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        compactDb();
        // The work is done by the time this returns, so false tells the scheduler the job ended.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false means an interrupted job is not rescheduled.
        return false;
    }

    public void compactDb() {
        QuaviriaApp.getDataManager().getDatabaseHelperRealm().compactDb("quaviria.realm");
    }
}
