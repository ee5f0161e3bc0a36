/*
 * Holds the skill tree and this player's progress as static state. updateTree replaces the tree
 * with a copy. updateProgress replaces the levels with a copy and sets the points and the points
 * source together. The getters return the stored maps themselves.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.skill.Skill;

import java.util.LinkedHashMap;
import java.util.Map;

public class ClientSkillCache {

    private static Map<String, Skill>   tree        = new LinkedHashMap<>();
    private static Map<String, Integer> myLevels    = new LinkedHashMap<>();
    private static int                  myPoints    = 0;
    /**
     * Stays "xp" until the first updateProgress call.
     */
    private static String               pointsSource = "xp";

    public static void updateTree(Map<String, Skill> t) {
        tree = new LinkedHashMap<>(t);
    }

    public static void updateProgress(Map<String, Integer> lvl, int pts, String src) {
        myLevels     = new LinkedHashMap<>(lvl);
        myPoints     = pts;
        pointsSource = src;
    }

    /** Возвращает весь список скиллов. */
    public static Map<String, Skill>   getTree()    { return tree; }

    /** Ищет скилл по id. */
    public static Skill get(String id) { return tree.get(id); }

    public static Map<String, Integer> getMyLevels() { return myLevels; }
    /**
     * Skills with no recorded level read as 0.
     */
    public static int                  getLevel(String id) { return myLevels.getOrDefault(id, 0); }
    public static int                  getPoints()      { return myPoints; }
    public static String               getPointsSource() { return pointsSource; }
}
