package com.welrolor.editmode.particle;

import com.google.gson.annotations.SerializedName;

/**
 * Пресет системы частиц. Сохраняется в particles.json.
 * <p>
 * Режимы эмиттера:
 *  - LOOP    — бесконечная петля (duration == 0 или loop == true)
 *  - BURST   — duration тиков спавнить, потом остановить (duration > 0)
 * <p>
 * Якоря (anchor):
 *  - POINT   — статичная точка
 *  - PLAYER  — следует за игроком
 *  - ENTITY  — следует за сущностью
 */
public class ParticleEffect {

    /**
     * The id is the ParticleManager map key. Entries with a null or empty id are dropped on load.
     */
    @SerializedName("id")            public String id          = "new_effect";
    @SerializedName("displayName")   public String displayName = "New Effect";

    // ── Внешность ───────────────────────────────────────────
    @SerializedName("source")        public ParticleTextureSource source       = ParticleTextureSource.VANILLA;
    /** id ванильной частицы: "minecraft:flame", "minecraft:heart", ... */
    @SerializedName("vanillaId")     public String  vanillaId        = "minecraft:flame";
    /** Имя кастомной текстуры (namespace editmode_particle) или полный id */
    @SerializedName("customTexture") public String  customTexture    = "";
    /** Применять ли цвет RGB к DUST-частицам */
    @SerializedName("useColor")      public boolean useColor         = false;
    /**
     * The custom source always passes r, g, b; for vanilla particles they apply only to
     * minecraft:dust with useColor set.
     */
    @SerializedName("r")             public float   r                = 1.0F;
    @SerializedName("g")             public float   g                = 1.0F;
    @SerializedName("b")             public float   b                = 1.0F;
    /**
     * Dust uses at least 0.1 regardless of this value.
     */
    @SerializedName("scale")         public float   scale            = 1.0F;

    // ── Эмиттер ─────────────────────────────────────────────
    /** Кол-во частиц за один спавн-тик */
    @SerializedName("count")         public int     count            = 5;
    /**
     * Passed per burst as the spread arguments of the level spawn call, after spreadVariance is
     * applied.
     */
    @SerializedName("spreadX")       public double  spreadX         = 0.5D;
    @SerializedName("spreadY")       public double  spreadY         = 0.5D;
    @SerializedName("spreadZ")       public double  spreadZ         = 0.5D;
    /** Скорость частиц при спавне. */
    @SerializedName("speed")         public double  speed            = 0.0D;
    @SerializedName("velX")          public double  velX             = 0.0D;
    @SerializedName("velY")          public double  velY             = 0.0D;
    @SerializedName("velZ")          public double  velZ             = 0.0D;
    /**
     * Used only by the custom source. Each particle gets a lifetime between lifetimeMin and
     * lifetimeMax.
     */
    @SerializedName("lifetimeMin")     public int    lifetimeMin     = 20;
    @SerializedName("lifetimeMax")    public int     lifetimeMax     = 40;
    /** Каждые spawnInterval тиков эмиттер спавнит очередную порцию. */
    @SerializedName("spawnInterval") public int      spawnInterval   = 2;
    /** Длительность эмиттера в тиках. 0 = бесконечно. */
    @SerializedName("duration")      public int      duration        = 100;
    /** Бесконечный цикл — проигнорировать duration. */
    @SerializedName("loop")          public boolean loop            = false;
    /** Рандомизация скорости: speed = speed ± variance. */
    @SerializedName("speedVariance") public double   speedVariance   = 0.0D;
    /** Рандомизация spread: spread = spread ± variance. */
    @SerializedName("spreadVariance") public double   spreadVariance  = 0.0D;
    /** Случайный разброс lifetime (в тиках). */
    @SerializedName("lifetimeVariance") public int    lifetimeVariance = 0;

    // ── Привязка к сущности/позиции ─────────────────────────
    @SerializedName("anchor")        public ParticleAnchor anchor     = ParticleAnchor.POINT;
    /** Селектор игрока/сущности (например "@p") */
    @SerializedName("selector")      public String selector          = "@p";
    /** Смещение от точки привязки (в блоках) */
    @SerializedName("offX")          public double offX              = 0.0D;
    /**
     * Offsets are added in world axes, not relative to where the anchor faces.
     */
    @SerializedName("offY")          public double offY              = 0.0D;
    @SerializedName("offZ")          public double offZ              = 0.0D;
    /** Следовать за якорем между тиками */
    @SerializedName("follow")        public boolean follow        = true;
    /** Дальность видимости, блоков */
    @SerializedName("visibilityRadius") public int visibilityRadius = 64;

    // ── Физика (только для кастомных частиц) ────────────────
    @SerializedName("gravity")       public boolean gravity           = false;
    /**
     * clamp() keeps this within 0..1.
     */
    @SerializedName("friction")      public float   friction          = 0.98F;

    // ── Скрипты ─────────────────────────────────────────────
    /** Код при старте эффекта (необязательно) */
    @SerializedName("onStartScript")    public String onStartScript    = "";
    /** Код при остановке эффекта */
    @SerializedName("onEndScript")      public String onEndScript      = "";

    // ── Технические поля (не сериализуются) ─────────────────
    public transient String _serverId = null;

    /**
     * Normalises values loaded or edited by hand. The order matters: lifetimeMax is bounded by the
     * already-clamped lifetimeMin. For example, min 0 and max -5 become 1 and 1.
     */
    public void clamp() {
        count          = Math.max(1, Math.min(500, count));
        // spawnInterval stays at least 1, so a burst can't be due on every pass from a zero or
        // negative value.
        spawnInterval  = Math.max(1, spawnInterval);
        lifetimeMin          = Math.max(1, lifetimeMin);
        lifetimeMax      = Math.max(lifetimeMin, lifetimeMax);
        // A negative duration becomes 0, which means endless.
        duration       = Math.max(0, duration);
        // Range 1..512.
        visibilityRadius = Math.max(1, Math.min(512, visibilityRadius));
        friction       = Math.max(0F, Math.min(1F, friction));
    }

    /** Копия пресета с новым id (он же displayName). */
    public ParticleEffect copy(String newId) {
        // All serialized fields are copied. _serverId is not, so the copy starts with null.
        ParticleEffect c = new ParticleEffect();
        // displayName is reset to the new id too, not copied.
        c.id = newId; c.displayName = newId;
        c.source = source; c.vanillaId = vanillaId; c.customTexture = customTexture;
        c.useColor = useColor; c.r = r; c.g = g; c.b = b; c.scale = scale;
        c.count = count; c.spreadX = spreadX; c.spreadY = spreadY; c.spreadZ = spreadZ;
        c.speed = speed; c.velX = velX; c.velY = velY; c.velZ = velZ;
        c.lifetimeMin = lifetimeMin; c.lifetimeMax = lifetimeMax;
        c.spawnInterval = spawnInterval;
        c.duration = duration; c.loop = loop;
        c.speedVariance = speedVariance; c.spreadVariance = spreadVariance;
        c.lifetimeVariance = lifetimeVariance;
        c.anchor = anchor; c.selector = selector;
        c.offX = offX; c.offY = offY; c.offZ = offZ;
        c.follow = follow; c.visibilityRadius = visibilityRadius;
        c.gravity = gravity; c.friction = friction;
        c.onStartScript = onStartScript; c.onEndScript = onEndScript;
        return c;
    }
}
