/*
 * Holds the team map, replaced by a copy on each update, and the player's own team id.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.team.Team;

import java.util.LinkedHashMap;
import java.util.Map;

public class ClientTeamCache {

    private static Map<String, Team> teams = new LinkedHashMap<>();
    private static String myTeamId = "";

    public static void update(Map<String, Team> t) {
        teams = new LinkedHashMap<>(t);
    }

    public static Map<String, Team> getAll()       { return teams; }
    public static Team              get(String id) { return teams.get(id); }
    public static String            getMyTeamId()  { return myTeamId; }

    /**
     * A null id is stored as "", which getMyTeam treats as having no team.
     */
    public static void setMyTeamId(String id)      { myTeamId = (id != null) ? id : ""; }

    public static Team getMyTeam() {
        // Returns null both when no team id is set and when the id is not in the map.
        return myTeamId.isEmpty() ? null : teams.get(myTeamId);
    }
}
