/*
 * Sends a locally saved video watch-time record to the server and deletes the local copy only
 * after the server accepts it. handleVideoWatchTime loads the record from AppPreferences and
 * passes it to uploadVideoWatchTimeToServer. That method repeats the null and positive-time
 * checks, so it can also be called directly with a record. On failure the record stays stored for
 * a later attempt, and the error message goes to CrashReportUtil.
 */
package com.torsarex.smartcampus.utils;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.utils.CrashReportUtil;
import com.lorbera.framework.utils.TLog;
import com.torsarex.smartcampus.AppPreferences;
import com.torsarex.smartcampus.api.ApiLookme;
import com.torsarex.smartcampus.model.LookmeVideoPlayedModel;

public class LookmeHelper {

    private static String TAG = "LookmeHelper";

    public static void handleVideoWatchTime(Context context) {
        LookmeVideoPlayedModel lookmeVideoPlayedModel = AppPreferences.getLiveTimeDataAsModel();
        if (lookmeVideoPlayedModel == null) {
            return;
        }

        // A missing or non-positive time means there is nothing worth reporting.
        Integer time = lookmeVideoPlayedModel.getTime();
        if (time == null || time <= 0) {
            return;
        }

        uploadVideoWatchTimeToServer(lookmeVideoPlayedModel, context);
    }

    public static void uploadVideoWatchTimeToServer(LookmeVideoPlayedModel lookmeVideoPlayedModel, Context context) {
        if (lookmeVideoPlayedModel == null) {
            return;
        }

        if (lookmeVideoPlayedModel.getTime() == null || lookmeVideoPlayedModel.getTime() <= 0) {
            return;
        }

        TLog.i(TAG, "uploadVideoWatchTimeToServer....");

        // One request carries the record id, the UUID key, the watch time, the school id and the
        // real user id.
        ApiLookme.getCameraPlatformOrder(context, lookmeVideoPlayedModel.getId(), lookmeVideoPlayedModel.getKeyUUID(),
                lookmeVideoPlayedModel.getTime(), lookmeVideoPlayedModel.getSchoolId(), lookmeVideoPlayedModel.getRealUserId(),
                new ApiBase.ResponseMoldel<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        AppPreferences.removeLiveTimeData();
                    }

                    @Override
                    public void onFailure(int failureCode, String errorMsg) {
                        CrashReportUtil.postCatchedException("uploadVideoWatchTimeToServer()::onFailure()::errorMsg:" + errorMsg);
                    }
                });
    }
}
