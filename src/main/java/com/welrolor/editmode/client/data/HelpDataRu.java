/*
 * Holds one fixed table of Russian reference rows, each pairing a label with a sample or short
 * explanation, grouped into sections on script syntax, conditions, loops, substitutions, HUD,
 * events, camera paths, skills, teams, world and player commands, selectors, save-folder files and
 * sounds.
 */
package com.welrolor.editmode.client.data;

/**
 * Russian help data.
 *
 * <p>Each entry: {@code {"Label", "example_or_description"}}.
 * Section headers have an empty second element; entries with both elements empty are spacers.
 */
public class HelpDataRu {

    /**
     * Each row has exactly two strings, and row order is the order of display. A row whose first
     * string is set and whose second is empty, such as {"── HUD ──", ""}, opens a section, and
     * {"", ""} only adds space. Labels are not unique keys: "Пример" appears four times in a row,
     * and "Плавность" and "Радиус" each appear in two sections, so code must not look rows up by
     * label. The Java escape "\\n" puts a backslash and the letter n into the string, not a line
     * break. A line break shows only if the displaying code turns that pair into one. Likewise
     * "\\\"" puts a backslash and a quote into the string.
     */
    public static final String[][] DATA = {

        // ── СИНТАКСИС ──
        {"── СИНТАКСИС ──", ""},
        {"Комментарий", "# текст"},
        {"Присвоение (локальное)", "set $hp 20"},
        {"Присвоение (глобальное)", "set @total 0"},
        {"Сложение", "add $hp 5"},
        {"Вычитание", "sub $hp 2"},
        {"Умножение", "mul $hp 2"},
        {"Деление", "div $hp 4"},
        {"Формула", "set $x ($a + 3) * 2"},
        {"", ""},

        // ── УСЛОВИЯ ──
        {"── УСЛОВИЯ ──", ""},
        {"Блочный if", "if $hp > 10\\n    say Живой\\nelse\\n    say Мёртвый\\nendif"},
        {"Inline if", "if $hp > 10 run say Живой"},
        {"Сравнения", "== != > < >= <="},
        {"Условие с переменной", "if @timer <= 0"},
        {"Vanilla-условие", "if block ~ ~-1 ~ stone"},
        {"Счёт в if", "if score @s points matches 10.."},
        {"", ""},

        // ── ЦИКЛЫ ──
        {"── ЦИКЛЫ ──", ""},
        {"For по селектору", "for @a[tag=vip]\\n    give @s diamond 1\\nendfor"},
        {"For по @a", "for @a\\n    tellraw @s \\\"привет\\\"\\nendfor"},
        {"", ""},

        // ── ФУНКЦИИ ──
        {"── ФУНКЦИИ ──", ""},
        {"Вызов скрипта", "call give_reward"},
        {"Аргументы в шапке", "# args: player amount"},
        {"Использование", "give ${player} diamond ${amount}"},
        {"Максимум рекурсии", "20 вызовов"},
        {"", ""},

        // ── ПОДСТАНОВКИ ──
        {"── ПОДСТАНОВКИ ──", ""},
        {"Локальная переменная", "${hp}"},
        {"Глобальная переменная", "${@total}"},
        {"Аргумент скрипта", "${player}"},
        {"Плейсхолдер HUD", "${score points}"},
        {"", ""},

        // ── HUD ──
        {"── HUD ──", ""},
        {"Показать элемент", "hud show my_element"},
        {"Скрыть элемент", "hud hide my_element"},
        {"Задать текст", "hud set id text §aПривет"},
        {"Задать число (бары)", "hud set id value 42"},
        {"Задать цвет", "hud set id color #FF0000"},
        {"Сбросить оверрайд", "hud reset id"},
        {"Сбросить всё у игрока", "hud clear"},
        {"", ""},

        // ── HUD: ГРУППЫ ──
        {"── HUD: ГРУППЫ ──", ""},
        {"Показать группу", "group show quest_ui"},
        {"Скрыть группу", "group hide quest_ui"},
        {"Через команду", "/editmode group show/hide <name>"},
        {"", ""},

        // ── HUD: СКРЫТИЕ ──
        {"── HUD: СКРЫТИЕ ──", ""},
        {"Скрыть всё (F1)", "hidehud all"},
        {"Скрыть ванильный", "hidehud vanilla"},
        {"Скрыть наш", "hidehud custom"},
        {"Показать всё", "hidehud off"},
        {"", ""},

        // ── СОБЫТИЯ ──
        {"── СОБЫТИЯ ──", ""},
        {"Доступные типы", "onJoin / onLeave / onDeath / onKill"},
        {"Блоки", "onBlockBreak / onBlockPlace"},
        {"Действия", "onItemUse / onDamage / onChat"},
        {"Переменные события", "${event} ${player} ${block}"},
        {"Из сущности", "${entity} ${entity_name}"},
        {"Из предмета", "${item} ${item_count}"},
        {"Из чата/урона", "${message} ${source}"},
        {"", ""},

        // ── КАМЕРА ──
        {"── КАМЕРА ──", ""},
        {"Создать путь", "/editmode camera create <id>"},
        {"Редактор", "Меню → Камера → Edit"},
        {"Выбрать путь", "/editmode camera select <id>"},
        {"Палочка", "/editmode camera wand"},
        {"Запустить", "/editmode camera play <id>"},
        {"Остановить", "/editmode camera stop"},
        {"Скорость", "/editmode camera speed <id> <число>"},
        {"Цикл", "/editmode camera loop <id> true|false>"},
        {"Переименовать", "/editmode camera rename <old> <new>"},
        {"", ""},

        // ── КАМЕРА: РАСКАДРОВКА ──
        {"── КАМЕРА: РАСКАДРОВКА ──", ""},
        {"Пауза в точке", "pauseTicks (20 = 1 сек)"},
        {"FOV", "fov (70 = дефолт, 30 = zoom)"},
        {"Скорость участка", "speedOverride (0 = path.speed)"},
        {"Плавность", "linear/ease_in/out/in_out/smooth/step"},
        {"Скрипт на точке", "script = имя скрипта"},
        {"", ""},

        // ── СКИЛЛЫ ──
        {"── СКИЛЛЫ ──", ""},
        {"Создать навык", "/editmode skill create <id>"},
        {"Дать очки", "/editmode skill grant @s 10"},
        {"Разблокировать", "/editmode skill unlock <id>"},
        {"Сбросить", "/editmode skill reset @a"},
        {"Проверить очки", "/editmode skill points"},
        {"Сменить источник", "/editmode skill source xp"},
        {"Из scoreboard", "/editmode skill source score:points"},
        {"Открыть окно", "клавиша K"},
        {"", ""},

        // ── КОМАНДЫ ──
        {"── КОМАНДЫ ──", ""},
        {"Создать", "/editmode team create red"},
        {"Вступить", "/editmode team join red @s"},
        {"Выйти", "/editmode team leave @s"},
        {"Счёт", "/editmode team score add red 10"},
        {"Список", "/editmode team list"},
        {"Автобаланс", "/editmode team autobalance true"},
        {"", ""},

        // ── МИР ──
        {"── МИР ──", ""},
        {"Поставить блок", "setblock ~ ~ ~ stone"},
        {"Заполнить регион", "fill ~-5 ~-1 ~-5 ~5 ~5 ~5 stone"},
        {"Клонировать", "clone ~ ~ ~ ~5 ~5 ~5 ~ ~10 ~"},
        {"Время", "time set day"},
        {"Погода", "weather clear"},
        {"Геймрул", "gamerule keepInventory true"},
        {"", ""},

        // ── ИГРОК ──
        {"── ИГРОК ──", ""},
        {"Выдать", "give @s diamond 5"},
        {"Эффект", "effect give @s speed 30 2 true"},
        {"Очистить эффекты", "effect clear @s"},
        {"ТП", "tp @s 100 64 200"},
        {"Сообщение", "say Привет"},
        {"JSON", "tellraw @a {\\\"text\\\":\\\"Привет\\\",\\\"color\\\":\\\"gold\\\"}"},
        {"Заголовок", "title @s title {\\\"text\\\":\\\"ПОБЕДА\\\"}"},
        {"Опыт", "xp add @s 100 points"},
        {"Режим", "gamemode creative @s"},
        {"", ""},

        // ── СЧЁТ И ТЕГИ ──
        {"── СЧЁТ И ТЕГИ ──", ""},
        {"Создать счёт", "scoreboard objectives add points dummy"},
        {"Поставить", "scoreboard players set @s points 10"},
        {"Прибавить", "scoreboard players add @s points 1"},
        {"Тег добавить", "tag @s add vip"},
        {"Тег убрать", "tag @s remove vip"},
        {"", ""},

        // ── СЕЛЕКТОРЫ ──
        {"── СЕЛЕКТОРЫ ──", ""},
        {"Все игроки", "@a"},
        {"Ближайший", "@p"},
        {"Случайный", "@r"},
        {"Сам", "@s"},
        {"Все сущности", "@e"},
        {"По типу", "@e[type=zombie]"},
        {"По тегу", "@a[tag=vip]"},
        {"По расстоянию", "@a[distance=..5]"},
        {"По очкам", "@a[scores={points=10..}]"},
        {"Лимит", "@e[type=zombie,limit=1]"},
        {"", ""},

        // ── ФАЙЛЫ ──
        {"── ФАЙЛЫ ──", ""},
        {"Скрипты", "saves/<мир>/editmode/scripts/*.txt"},
        {"Зоны", "saves/<мир>/editmode/zones.json"},
        {"HUD", "saves/<мир>/editmode/hud.json"},
        {"События", "saves/<мир>/editmode/events.json"},
        {"Камера", "saves/<мир>/editmode/camera.json"},
        {"Скиллы", "saves/<мир>/editmode/skills.json"},
        {"Прогресс скиллов", "saves/<мир>/editmode/skill_progress.json"},
        {"Окно скиллов", "saves/<мир>/editmode/skill_window.json"},
        {"Команды", "saves/<мир>/editmode/teams.json"},
        {"Переменные", "saves/<мир>/editmode/variables.txt"},
        {"Перечитать", "/editmode reload"},
        {"Звуки (.ogg)", "saves/<мир>/editmode/sounds/*.ogg"},
        {"Звуки (мета)", "saves/<мир>/editmode/sounds.json"},
        {"Точки звука", "saves/<мир>/editmode/sound_points.json"},

        // ── ЗВУКИ ──
        {"── ЗВУКИ ──", ""},
        {"Импорт", "Положи .ogg в папку мира, /editmode reload"},
        {"Формат", "OGG Vorbis, до 15 МБ, имя [a-z0-9_]"},
        {"Окно редактора", "Sounds → выбрать звук или New"},
        {"Поля звука", "Категория, Громкость, Тон, Зациклить"},
        {"Плавность", "Fade in / Fade out в мс"},
        {"3D-звук", "Positional: ВКЛ — слышен из точки мира"},
        {"Радиус", "1–128 блоков (для 3D)"},
        {"Затухание", "linear / exponential / none"},
        {"Окклюзия", "Глушение за блоками (volume+pitch или _muffled)"},
        {"", ""},

        // ── КОМАНДЫ СКРИПТА ──
        {"── КОМАНДЫ СКРИПТА ──", ""},
        {"Играть", "sound play <id> [target] [volume <v>] [pitch <p>]"},
        {"Стоп", "sound stop <id|all> [target]"},
        {"", ""},
        {"Пример", "sound play my_intro @a"},
        {"Пример", "sound play music_battle @s volume 0.5 pitch 1.2"},
        {"Пример", "sound play win team:red loop"},
        {"Пример", "sound stop music_battle @a"},
        {"", ""},
        {"Targets", "@a / @s / @p / @r / team:x / tag:y / ник"},
        {"", ""},

        // ── ТОЧКИ ЗВУКА ──
        {"── ТОЧКИ ЗВУКА ──", ""},
        {"Открыть", "MainScreen → Точки звука"},
        {"Создать", "Кнопка «Добавить» — в текущей позиции"},
        {"Привязка", "Справа список всех звуков — клик по строке"},
        {"Форма", "Сфера (по 3D) / Цилиндр (по XZ + Высота)"},
        {"Радиус", "Для сферы — радиус в блоках"},
        {"Высота", "Для цилиндра — половина высоты по Y"},
        {"Автовоспроизв.", "Играть при входе игрока в зону"},
        {"Условие", "execute if ... (то же что в зонах)"},
        {"Скрипт при входе", "Запуск скрипта при входе"},
        {"Зациклить", "Звук играет пока игрок в зоне"},
        {"Глушение", "Окклюзия для точек"},
        {"", ""},
        {"Видимость", "Кнопка «Точки: ВКЛ/ВЫКЛ» в редакторе"},
        {"Цвета", "Красный — нет звуков, Синий — 1, Зелёный — 2+"},
    };

}
