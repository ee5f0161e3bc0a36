package com.welrolor.editmode.team;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain data class written by TeamManager. Members are UUID strings.
 */
public class Team {

    /** Уникальный ID, напр. "red", "blue", "zombies" */
    public String id = "red";

    /** Отображаемое имя команды */
    public String name = "Red Team";

    /** Цвет команды в hex (например "#FF0000") */
    public String color = "#FF5555";

    /** UUID участников (строки) */
    public List<String> members = new ArrayList<>();

    /** Очки/счёт команды */
    public int score = 0;

    /** Максимум участников (0 = без лимита) */
    public int maxPlayers = 0;

    /** Минимум участников */
    public int minPlayers = 0;

    /** Тег команды */
    public String tag = "";

    public String winScript = "";

    // ═══ Звуки команды ═══

    /** Звук при входе игрока в команду */
    public String joinSound = "";

    /** Звук при выходе игрока из команды */
    public String leaveSound = "";

    /** Звук при победе команды */
    public String winSound = "";

    /** Звук при поражении команды */
    public String loseSound = "";

    /** Звук при респавне участника */
    public String respawnSound = "";

    public Team() {}

    /**
     * The display name starts equal to the id.
     */
    public Team(String id) {
        this.id   = id;
        this.name = id;
    }

    public boolean has(String uuid)    { return members.contains(uuid); }
    /**
     * Only add guards against duplicates. A list loaded from a file keeps any repeated UUIDs, and
     * size counts each one.
     */
    public void    add(String uuid)    { if (!members.contains(uuid)) members.add(uuid); }
    /**
     * Removes only the first occurrence.
     */
    public void    remove(String uuid) { members.remove(uuid); }
    public int     size()              { return members.size(); }
}
