/*
 * Holds a fixed English quick-reference table for the editmode client's features: HUD elements and
 * placeholders, zones, events, camera paths, skills, teams, gamerules, HUD visibility and
 * particles. Each row is a pair of strings, with a topic, key or syntax fragment on the left and
 * its command, placeholder, path or short explanation on the right. Rows whose right string is
 * empty act as headings: a left string framed by "──" opens a major section, and in the particle
 * part an uppercase label such as "SELECTORS (for on)" opens a subsection. Rows with both strings
 * empty separate groups. The table has no logic of its own, so its meaning rests entirely on row
 * order and these conventions.
 */
package com.welrolor.editmode.client.data;

/**
 * The class has no methods and no instance fields, so its only content is the static constant
 * below; it is reached through the class name rather than through an instance.
 */
public class ReferenceDataEn {

    public static final String[][] DATA = {

        // ── HUD: GENERAL ─────────────────────────────────────────────────────
        {"── HUD: GENERAL ──",          ""},
        {"Open editor",                 "Menu → HUD  or press ] → HUD"},
        {"Add element",                 "Palette → + TEXT / IMAGE / PROGRESS_BAR / CIRCULAR_BAR"},
        {"Drag",                        "Hold LMB on element and drag"},
        {"Anchor",                      "Button in inspector cycles through"},
        {"Snap",                        "Release within 15 px of a corner"},
        {"Z-order",                     "Higher Z = on top"},
        {"Resize",                      "Drag corner handles of selected element"},
        {"Clickable",                   "Field Clickable + OnClick"},
        {"Group",                       "Field Group — /editmode group show|hide"},
        {"Script on show/hide",         "ScriptShow / ScriptHide"},
        {"",""},

        // ── HUD: PLACEHOLDERS ────────────────────────────────────────────────
        {"── HUD: PLACEHOLDERS ──",     ""},

        // Score placeholders
        {"Score",                       "${score points}"},
        {"Sum of scores",               "${score @a points sum}"},
        {"Max / min",                   "${score @a points max} / min"},

        // Player stats
        {"Player HP",                   "${player hp} / ${player hp_max}"},
        {"Hunger / saturation",         "${player hunger} / ${player saturation}"},
        {"XP",                          "${player xp}"},
        {"Name",                        "${player name}"},

        // Player equipment and context
        {"Held item",                   "${player held} / ${player held_count}"},
        {"Offhand",                     "${player offhand}"},
        {"Armor (helmet)",              "${player armor_helmet}"},
        {"Full armor",                  "armor_chest / legs / boots"},
        {"Block below",                 "${player block_below}"},
        {"Gamemode",                    "${player gamemode}"},

        // Player states
        {"States",                      "${player is_sneaking} / is_sprinting / is_in_water / is_flying"},

        // Player biome and light level
        {"Biome / light",               "${player biome} / ${player light}"},

        // Coordinates
        {"Coords",                      "${pos x} ${pos y} ${pos z}"},
        {"Nether coords",               "${pos nether_x} / ${pos nether_z}"},
        {"Distance from spawn",         "${pos distance_to_spawn}"},

        // Time and game rules
        {"Time",                        "${time day} / ${time hour} / ${time ticks}"},
        {"Gamerule",                    "${gamerule keepInventory}"},

        // Scripts, server, teams
        {"Script variable",             "${var my_var}"},
        {"Online",                      "${online}"},
        {"Entity count",                "${entity @e[type=zombie]}"},
        {"Team",                        "${team name} / ${team color}"},
        {"Team score / rank",           "${team score} / ${team rank}"},
        {"Team top",                    "${team top_name} / ${team top_score}"},

        // Server stats
        {"TPS",                         "${server tps}"},
        {"Server players",              "${server players}"},

        // Dimension and world
        {"Dimension",                   "${dim name} / ${dim time}"},
        {"Weather",                     "${dim raining} / ${dim thundering}"},
        {"World time/diff",             "${world day} / ${world difficulty}"},

        // Skills
        {"Skills",                      "${skill points} / ${skill level combat_1}"},
        {"Skill unlocked",              "${skill has combat_1} / maxed combat_1"},

        // Zones
        {"Zone",                        "${zone in arena} / ${zone count arena}"},

        // Math
        {"Math",                        "${math 5 + 3 * 2}"},
        {"",""},

        // ── HUD: TYPES ───────────────────────────────────────────────────────
        {"── HUD: TYPES ──",            ""},
        {"TEXT",                        "Text. Fields: text, color, shadow, outline"},
        {"IMAGE",                       "PNG. Fields: texture, imageWidth, imageHeight"},
        {"PROGRESS_BAR",                "Horizontal bar"},
        {"CIRCULAR_BAR",                "Circular bar (segments)"},
        {"",""},

        // ── HUD: TEXTURES ────────────────────────────────────────────────────
        {"── HUD: TEXTURES ──",         ""},
        {"World folder",                "saves/<world>/editmode/hud/textures/"},
        {"Format",                      "PNG, lowercase name"},
        {"Usage",                       "editmode_hud:logo"},
        {"Bundled",                     "editmode:textures/ui/logo.png"},
        {"Via resourcepack",            "mypack:textures/ui/logo.png"},
        {"Reload",                      "⟳ button in editor"},
        {"Auto-size",                   "Auto button in inspector"},
        {"",""},

        // ── HUD: COMMANDS ────────────────────────────────────────────────────
        {"── HUD: COMMANDS ──",         ""},
        {"Show / hide",                 "/editmode hud show|hide <id>"},
        {"Text / value / color",        "/editmode hud set <id> text|value|color ..."},
        {"Reset",                       "/editmode hud reset <id>  /  clear"},
        {"Groups",                      "/editmode group show|hide <name>"},
        {"Hide HUD",                    "hidehud all|vanilla|custom|off"},
        {"",""},

        // ── ZONES: GENERAL ───────────────────────────────────────────────────
        {"── ZONES: GENERAL ──",        ""},
        {"Create",                      "/editmode zone create <name> [6 coords]"},
        {"From wand",                   "/editmode zone create <name>"},
        {"Wand",                        "/editmode wand"},
        {"Remove",                      "/editmode zone remove <name>"},
        {"List / info",                 "/editmode zone list | info <name>"},
        {"Teleport",                    "/editmode zone tp <name>"},
        {"Reset state",                 "/editmode zone reset <name>"},
        {"",""},

        // ── ZONES: EVENTS ────────────────────────────────────────────────────
        {"── ZONES: EVENTS ──",         ""},
        {"Enter",                       "Player entered the zone"},
        {"Exit",                        "Player left the zone"},
        {"Inside",                      "While player inside (every N ticks)"},
        {"",""},

        // ── ZONES: BINDING & FILTERS ─────────────────────────────────────────
        {"── ZONES: BINDING & FILTERS ──",""},
        {"Bind",                        "/editmode zone bind <zone> <event> <script>"},
        {"Unbind",                      "/editmode zone unbind <zone> <event>"},
        {"Mode",                        "per_player | server"},
        {"Player filter",               "any / team:red / tag:vip"},
        {"Condition",                   "Vanilla execute if"},
        {"",""},

        // ── EVENTS: GENERAL ──────────────────────────────────────────────────
        {"── EVENTS: GENERAL ──",       ""},
        {"Open",                        "Menu → Events"},
        {"Create",                      "Name + Type + Create"},
        {"Types",                       "onJoin / onLeave / onDeath / onKill"},
        {"Blocks",                      "onBlockBreak / onBlockPlace"},
        {"Actions",                     "onItemUse / onDamage / onChat"},
        {"",""},

        // ── EVENTS: CONFIG ───────────────────────────────────────────────────
        {"── EVENTS: CONFIG ──",        ""},
        {"Script",                      "Name of script to run"},
        {"Mode",                        "per_player | global"},
        {"Priority",                    "Higher = earlier"},
        {"Filters",                     "block_id, item_id, entity_type, source_type, message_contains"},
        {"Variables",                   "${event} ${player} ${block} ${item} ${entity} ${source} ${message}"},
        {"",""},

        // ── CAMERA: GENERAL ──────────────────────────────────────────────────
        {"── CAMERA: GENERAL ──",       ""},
        {"Create path",                 "/editmode camera create <id>"},
        {"Editor",                      "Menu → Camera → Edit"},
        {"Select",                      "/editmode camera select <id>"},
        {"Wand",                        "/editmode camera wand"},
        {"Play / stop",                 "/editmode camera play|stop <id>"},
        {"Speed / loop",                "/editmode camera speed|loop ..."},
        {"Rename / remove",             "/editmode camera rename|remove ..."},
        {"",""},

        // ── CAMERA: STORYBOARD ───────────────────────────────────────────────
        {"── CAMERA: STORYBOARD ──",    ""},
        {"Left panel",                  "Waypoint list. Click to select."},
        {"Center",                      "Path preview (top-down). Click point to select."},
        {"Right panel",                 "Waypoint inspector + path settings"},
        {"Pause",                       "pauseTicks (20 = 1 sec)"},
        {"FOV",                         "fov (70 default, 30 zoom, 110 wide)"},
        {"Segment speed",               "speedOverride (0 = path.speed)"},
        {"Easing",                      "linear, ease_in, ease_out, ease_in_out, smooth, step"},
        {"Capture My Pos",              "Take player position"},
        {"TP To Point",                 "Teleport to point"},
        {"Update Rot",                  "Update angles from player"},
        {"▲ / ▼",                       "Reorder waypoint"},
        {"",""},

        // ── SKILLS: GENERAL ──────────────────────────────────────────────────
        {"── SKILLS: GENERAL ──",       ""},
        {"Open player window",          "Key K"},
        {"Tree editor",                 "Menu → Skills"},
        {"Window editor",               "Skills → Window Style"},
        {"Create skill",                "/editmode skill create <id>"},
        {"Grant points",                "/editmode skill grant @s 10"},
        {"Reset",                       "/editmode skill reset @a"},
        {"Points source",               "/editmode skill source xp | score:points"},
        {"",""},

        // ── SKILLS: CONFIG ───────────────────────────────────────────────────
        {"── SKILLS: CONFIG ──",        ""},
        {"Name / Description",          "Skill name and description"},
        {"Icon Type",                   "item (vanilla) / texture (PNG)"},
        {"Icon Data",                   "minecraft:diamond_sword or editmode_hud:icon"},
        {"X / Y",                       "Position in tree"},
        {"Cost / Cost per Level",        "First level and following levels"},
        {"Max Level",                   "Maximum level"},
        {"Category",                    "combat / magic / utility / movement (color)"},
        {"Exclusive Group",             "Only one node from group"},
        {"Prerequisites",               "Comma-separated IDs"},
        {"Effect Type",                 "script / give_item / add_hp / add_speed"},
        {"Effect Data",                 "Effect parameters"},
        {"Script",                      "Script name for effect_type=script"},
        {"",""},

        // ── SKILLS: WINDOW ───────────────────────────────────────────────────
        {"── SKILLS: WINDOW ──",        ""},
        {"bgType",                      "solid (color) / texture (PNG)"},
        {"bgColor",                     "ARGB or RGB hex"},
        {"bgTexture",                   "editmode_hud:skill_bg"},
        {"borderColor + Thickness",      "Window border"},
        {"titleText / Color / Offset",    "Window title"},
        {"pointsColor / Offset",        "Points line"},
        {"nodeBg / nodeTextColor",      "Node background and text"},
        {"colorUnlocked / Available",    "Status frame colors"},
        {"colorBlocked / Maxed",         "Blocked and maxed colors"},
        {"infoPanelBg / Border / Text", "Info panel"},
        {"buttonBg / TextColor / Border","Buttons"},
        {"",""},

        // ── TEAMS: GENERAL ───────────────────────────────────────────────────
        {"── TEAMS: GENERAL ──",        ""},
        {"Open",                        "Menu → Teams"},
        {"Create",                      "/editmode team create <id>"},
        {"Join / leave",                "/editmode team join|leave <id> @s"},
        {"List",                        "/editmode team list"},
        {"Auto-balance",                "/editmode team autobalance true|false"},
        {"",""},

        // ── TEAMS: CONFIG ────────────────────────────────────────────────────
        {"── TEAMS: CONFIG ──",         ""},
        {"Name / Color",                "Team name and color"},
        {"Score",                       "Team score"},
        {"Min/Max Players",             "Auto-balance limits (0 = none)"},
        {"Tag",                         "Tag for selectors and zones"},
        {"Win Script",                  "Script on victory"},
        {"Score add / set",             "/editmode team score add|set <team> <num>"},
        {"",""},

        // ── GAMERULES ────────────────────────────────────────────────────────
        {"── GAMERULES ──",            ""},
        {"Open",                        "Menu → Game Rules"},
        {"Apply",                       "Instant on click"},
        {"Permissions",                 "OP only"},
        {"Via script",                  "gamerule keepInventory true"},
        {"",""},

        // ── GAMERULES: COMMON ────────────────────────────────────────────────
        {"── GAMERULES: COMMON ──",     ""},
        {"Keep items",                  "keepInventory"},
        {"Day / weather cycle",         "doDaylightCycle / doWeatherCycle"},
        {"Mob spawning",                "doMobSpawning"},
        {"Mob griefing",                "mobGriefing"},
        {"Regeneration",                "naturalRegeneration"},
        {"Fall damage",                 "fallDamage"},
        {"Death messages",              "showDeathMessages"},
        {"",""},

        // ── HUD VISIBILITY ───────────────────────────────────────────────────
        {"── HUD VISIBILITY ──",        ""},
        {"Hide all",                    "hidehud all    (like F1)"},
        {"Vanilla only",                "hidehud vanilla"},
        {"Custom only",                 "hidehud custom"},
        {"Show all",                    "hidehud off"},
        {"From script",                 "hidehud all / off"},
        {"",""},

        // ── PARTICLES ────────────────────────────────────────────────────────
        {"── PARTICLES ──",             ""},
        {"",""},

        // Commands
        {"COMMANDS /editmode particle",""},
        {"play <id>",                   "run on yourself"},
        {"play <id> on <sel>",          "run on players by selector"},
        {"play <id> at <x y z>",        "run at world point"},
        {"stop <id>",                   "stop all runtimes of preset"},
        {"stopall",                     "stop everything"},
        {"list",                        "list presets and active runtimes"},
        {"ui",                          "open particle editor"},
        {"",""},

        // Script
        {"SCRIPT",""},
        {"particle play <id>",          "on yourself"},
        {"particle play <id> on @a",    "on all players"},
        {"particle play <id> on team:red","on whole team red"},
        {"particle play <id> on tag:vip","by player tag"},
        {"particle play <id> at 100 64 100","at world point"},
        {"particle play <id> at ~ ~2 ~","relative to player"},
        {"particle stop <id>",          "stop one preset"},
        {"particle stopall",            "stop everything"},
        {"",""},

        // Selectors
        {"SELECTORS (for on)",""},
        {"@a",                          "all players"},
        {"@p",                          "nearest"},
        {"@r",                          "random"},
        {"@s",                          "self"},
        {"<nick>",                      "specific player"},
        {"team:<id>",                   "team by id"},
        {"tag:<tag>",                   "by tag"},
        {"",""},

        // Anchor
        {"ANCHOR",""},
        {"POINT",                       "fixed world point"},
        {"PLAYER",                      "follows player"},
        {"ENTITY",                      "follows entity (selector)"},
        {"",""},

        // Offsets
        {"OFFSET — player examples",""},
        {"(0, 0, 0)",                   "at feet"},
        {"(0, 0.9, 0)",                 "torso"},
        {"(0, 1.8, 0)",                 "above head"},
        {"(0, 2.5, 0)",                 "halo above head"},
        {"(0, 0.2, 0)",                 "ground trail"},
        {"",""},

        // Particle source
        {"PARTICLE SOURCE",""},
        {"VANILLA",                     "vanilla type (minecraft:flame etc.)"},
        {"CUSTOM",                      "own PNG texture"},
        {"minecraft:dust + Use Color",  "colored dust RGB"},
        {"",""},

        // Useful vanilla types
        {"USEFUL VANILLA TYPES",""},
        {"minecraft:flame",             "fire"},
        {"minecraft:smoke",             "smoke"},
        {"minecraft:end_rod",           "magic glow"},
        {"minecraft:heart",             "hearts"},
        {"minecraft:glow",              "glow"},
        {"minecraft:lava",              "lava"},
        {"minecraft:snowflake",         "snowflakes"},
        {"minecraft:enchanted_hit",     "magic hit"},
        {"minecraft:crit",              "critical hit"},
        {"minecraft:portal",            "portal"},
        {"minecraft:witch",             "witch"},
        {"minecraft:totem_of_undying",  "totem"},
        {"minecraft:dust",              "dust (needs color)"},
        {"",""},

        // Custom
        {"CUSTOM PNG TEXTURES",""},
        {"Folder",                      "saves/<world>/editmode/particle/textures/"},
        {"PNG name field",              "file name without .png (e.g. ember)"},
        {"Full path",                   "minecraft:textures/particle/glint.png"},
        {"Rescan",                      "/editmode reload textures"},
        {"PNG format",                  "16×16 or 32×32, with alpha"},
        {"",""},

        // Main fields
        {"PRESET FIELDS — main",""},
        {"Count",                       "particles per tick (1..500)"},
        {"Spread X/Y/Z",                "spread per axis"},
        {"Speed",                       "initial speed"},
        {"Life min/max",                "lifetime (for CUSTOM)"},
        {"Interval",                    "spawn every N ticks"},
        {"Duration",                    "ticks active (0 = forever)"},
        {"Loop",                        "loop after Duration"},
        {"± Speed/Spread/Life",         "random ±N"},
        {"Gravity",                     "fall down (for CUSTOM)"},
        {"Friction",                    "0..1 (for CUSTOM)"},
        {"Visibility",                  "radius in blocks"},
        {"Follow",                      "follow anchor every tick"},
        {"",""},

        // Examples
        {"EXAMPLES",""},
        {"Candle on altar",             "POINT + flame, count=1, interval=3, offset=(0,0.5,0)"},
        {"Boss aura",                   "ENTITY @e[tag=boss] + dust (R=1 G=0 B=0) count=3"},
        {"Forge sparks",                "POINT + lava + gravity=true"},
        {"Player trail",                "PLAYER offset=(0,0.2,0) + end_rod"},
        {"Arena snow",                  "POINT + snowflake + spread=(8,8,8)"},
        {"Magic circle",                "PLAYER offset=(0,0.1,0) + enchanted_hit count=20"},
        {"",""},

    };
}
