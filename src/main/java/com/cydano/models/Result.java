/*
 * Groups schedules for one game date and category, either as a list or as a single Schedule, with
 * no link kept between the two.
 */
package com.cydano.models;

import java.util.ArrayList;

public class Result {
    /**
     * Both strings start empty rather than null, while gameListing and schedule start null.
     */
    private String GAME_DATE = "";
    private String GAME_CAT = "";
    private ArrayList<Schedule> gameListing;
    private Schedule schedule;

    public String getGAME_CAT() {
        return GAME_CAT;
    }

    public void setGAME_CAT(String GAME_CAT) {
        this.GAME_CAT = GAME_CAT;
    }

    public ArrayList<Schedule> getGameListing() {
        return gameListing;
    }

    public void setGameListing(ArrayList<Schedule> gameListing) {
        this.gameListing = gameListing;
    }

    public String getGAME_DATE() {
        return GAME_DATE;
    }

    public void setGAME_DATE(String GAME_DATE) {
        this.GAME_DATE = GAME_DATE;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    /**
     * GAME_CAT and schedule are left out of the text, so two Results that differ only in those
     * fields print alike.
     */
    @Override
    public String toString() {
        // Reports only the listing's size, or null while gameListing is unset.
        return "Result{" +
                "GAME_DATE='" + GAME_DATE + '\'' +
                ", gameListing=" + (gameListing == null ? null : gameListing.size()) +
                '}';
    }
}
