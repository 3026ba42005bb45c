/*
 * Holds the strings the game draws as constant arrays, so each screen picks its text by a fixed
 * index. Game reads trackNames, raceLabels and savedInfoLabels directly: the HUD uses raceLabels 0
 * and 1, the results screen 2 and 3, the records screen 4, and the final standings 5. Moving an
 * entry shifts the text at every place that reads its index, so new entries belong at the end.
 */
package unnamed;

/**
 * The game's texts. menuCaptions is indexed by the caption ids of GameMenu.menuCaptionIds.
 */
public class Labels
{

    public final static String[] menuCaptions = {
        "",
        "Help",
        "Main menu",
        "Exit",
        "Continue",
        "Sound: on",
        "Sound: off",
        "Vibration: on",
        "Vibration: off",
        "Quick race",
        "Championship",
        "",
        "Options",
        "Credits",
        "Records",
        "Time trial"
    };
    // The eight tracks, then the random track (index 8).
    public final static String[] trackNames = {
        "Harbour Loop",
        "Green Valley",
        "Lakeside",
        "Red Canyon",
        "Forest Ring",
        "Hill Circuit",
        "Night Coast",
        "Storm Pass",
        "Random track"
    };
    public final static String[] scrollLines = {
        "CREDITS",
        "",
        "Programming",
        "the game team",
        "Graphics",
        "placeholder art",
        "Host",
        "MicroEmulator",
        "",
        "Thanks for playing"
    };
    public final static String[] infoLines = {
        "HELP",
        "",
        "Race against seven",
        "riders over the laps",
        "of each track.",
        "",
        "Up or Fire: accelerate",
        "Down: brake",
        "Left/Right: steer",
        "Left soft key: pause",
        "",
        "Keep on the road:",
        "hitting the edge fast",
        "makes you fall.",
        "Oil makes you drift,",
        "water and ice spin.",
        "",
        "Menus: Left/Right choose,",
        "in lists Up/Down too;",
        "Fire/right soft key: OK.",
        "# in the main menu",
        "shows the credits."
    };
    public final static String[] formLabels = { "OK", "Player name", "Name" };
    public final static String[] trackInfoLabels = { "Weather", "Length", "Laps" };
    public final static String[] softKeyLabels = { "Setup", "Start" };
    public final static String[] startOptions = { "Continue", "New", "Back" };
    /**
     * Standings uses slot 0 as its title after every track but the eighth; after the eighth, Game
     * shows raceLabels[5] instead.
     */
    public final static String[] savedInfoLabels = { "Standings", "Points", "Track", "Level" };
    public final static String[] levelNames = { "Easy", "Medium", "Hard" };
    public final static String levelSelectTitle = "Select level";
    public final static String riderSelectTitle = "Select rider";
    public final static String lockedNotice = "Locked: win championship";
    public final static String[] raceEndOptions = { "Save and continue", "Continue", "Main menu" };
    public final static String[] setupKeyLabels = { "Next", "OK" };
    public final static String[] setupLabels = { "Top speed", "Grip", "Acceleration" };
    // Race screens: HUD, results and records.
    public final static String[] raceLabels = { "Lap", "Pos", "Results", "Best lap", "Records: race, best lap", "Final standings" };
}
