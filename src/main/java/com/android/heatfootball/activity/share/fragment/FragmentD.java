/*
 * Reuses every match value that FragmentC's constructor stores and changes only the save and share
 * event labels and the poster builder. Saving and sharing go to FragmentC's horizontal routines.
 */
package com.android.heatfootball.activity.share.fragment;

import app.image.loader.PosterBitmapUtil;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * FragmentC's page for the landscape poster: the same match values, photo chooser, save and share,
 * with the poster built by PosterBitmapUtil.makeLandscapePoster.
 */
public class FragmentD extends FragmentC {

    public FragmentD(Context context, String backgroundName, String playerName, String teamName, String matchDate, String venue, String matchTitle,
                     double distance, double speed, double heartRate, double sprints, double passes, double goals,
                     String level, String stage, String subtitle, String eventTitle, String headerText, String footerText) {
        super(context, backgroundName, playerName, teamName, matchDate, venue, matchTitle, distance, speed, heartRate, sprints, passes, goals,
                level, stage, subtitle, eventTitle, headerText, footerText);
        // These are assigned after super returns, so they replace any labels that FragmentC set.
        saveEvent = "Save Image";
        shareEvent = "Share Image";
    }

    @Override
    public Bitmap makePoster(Bitmap mapBitmap, Bitmap bgImg) {
        // The level gets an Lv prefix, so "5" becomes "Lv5". The six stats go in as an array in
        // the order sprints, distance, heart rate, goals, speed, passes, which differs from the
        // constructor's order. The array carries no names, so only position tells the values
        // apart.
        return PosterBitmapUtil.makeLandscapePoster(getContext(), mapBitmap, bgImg, playerName, teamName, matchDate, venue, matchTitle,
                "Lv" + level, stage, subtitle, new Double[]{sprints, distance, heartRate, goals, speed, passes}, eventTitle, headerText, footerText);
    }

    /**
     * sourcePage is passed through unchanged.
     */
    public void saveImage(String sourcePage) {
        saveHorizontal(sourcePage);
    }

    public void shareImage(String sourcePage) {
        shareHorizontal(sourcePage);
    }
}
