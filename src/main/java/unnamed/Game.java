package unnamed;

import Moto.Moto_2;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;

/**
 * The game canvas. A thread repaints it every frame; paint runs the current state: GameMenu draws
 * the menu screens, Game the exit and the states that GameMenu lacks.
 */
public class Game extends Canvas implements Runnable
{

    public static int state = 40;
    public static int menuIndex = 1;
    public static int scrollY;
    public static int frame;
    // Milliseconds between the last two frames, measured by the frame thread.
    public static long elapsed;

    // The last key: its code, its game action (0 where it has none) and whether it is down.
    public static int keyCode;
    public static int keyAction;
    public static boolean keyPressed;
    // A release waits until a frame has seen the press, so a short tap is not lost.
    public static boolean keySeen, keyReleased;
    // Game actions held down, one bit each (1 << action).
    public static int keysHeld;

    public static int textX, textY, textAnchor;
    public final static int defaultTextColor = 0xFFFFFF;
    public static int textColor = defaultTextColor;
    public static Graphics graphics;
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public static Image[] backgrounds = new Image[2];
    public static Image[] mountainImages = new Image[2];
    // sprites[0] is the menu sheet; the road draws 2..5.
    public static Image[] sprites = new Image[6];
    public static Image labelImage;
    public static int[] spriteWidths = { 0, 0, 16, 16, 24, 24 };
    public static int[] spriteHeights = { 0, 0, 32, 24, 8, 8 };
    // Frame size of each sprite sheet, as drawSprite reads it: width, height.
    public static byte[][] spriteSizes = new byte[6][];
    public final static byte[] carFrame = { 30, 36 };
    public static boolean[] loaded = new boolean[3];

    // The opponents of each level (level 1..3); slot 0 is the player's and is not read.
    public static String[][] riderNames = {
        { "Ben Novice", "Al Dusty", "Rita Spark", "Joe Pebble", "Kim Rookie", "Lou Gravel", "Mo Sprocket", "Ned Chain" },
        { "Ivo Steady", "Carl Piston", "Dora Valve", "Gus Torque", "Hana Clutch", "Olli Brake", "Pia Throttle", "Rod Gear" },
        { "Zed Apex", "Vera Redline", "Max Slipstream", "Nina Kerb", "Otto Chicane", "Sal Podium", "Tia Holeshot", "Uwe Wheelie" }
    };
    // The two riders the player can pick at each level; the second is locked until
    // secondRiderUnlocked.
    public static String[][] playerRiderNames = {
        { "Leo Starter", "Eva Quick" },
        { "Toni Elias", "Rui Fastline" },
        { "Sam Champion", "Ada Legend" }
    };

    public static Car[] cars = new Car[8];
    public static Road road;
    public static RoadRenderer renderer;
    public static Point3 camera = new Point3();
    public static Random random = new Random();
    public static int trackIndex;
    // 0 quick race, 1 championship, 3 time trial
    public static int gameType;
    public static int raceState;
    public static int crashTimer;
    public static GameMenu menu;

    // The camera follows cameraLag behind the player along the road, so that the bike stands on
    // the road where the view pins it.
    public final static int cameraLag = 450;
    // Frames of the fall after a crash, and of the ride on after the finish line.
    public final static int crashFrames = 25, finishFrames = 40;
    public static int finishTimer;
    // Order in which each car passed the finish line of its last lap, 0 while racing.
    public static int[] finishOrder = new int[8];
    public static int finishers;
    // Championship points for first to eighth place.
    public final static int[] pointsTable = { 25, 20, 16, 13, 11, 10, 9, 8 };

    private Thread thread;

    public Game()
    {
        state = 40;
        menuIndex = 1;
        menu = new GameMenu();
        road = new Road();
        // A view of 134 x 138, the HUD below it: at this size and place the road's vanishing point
        // lies in the middle of both the view and the canvas, on the horizon at y 88.
        renderer = new RoadRenderer(21, 0, 134, 138);
        for (int i = 2; i < 6; i++)
        {
            spriteSizes[i] = new byte[] { (byte) spriteWidths[i], (byte) spriteHeights[i] };
        }
        for (int i = 0; i < 8; i++)
        {
            cars[i] = new Car(null, carFrame[0], carFrame[1], 7, 0, 0, riderNames[Moto_2.level - 1][i], carFrame);
        }
        cars[0].name = Moto_2.riderName;
    }

    protected void showNotify()
    {
        thread = new Thread(this);
        thread.start();
    }

    protected void hideNotify()
    {
        thread = null;
    }

    public void run()
    {
        long last = System.currentTimeMillis();
        while (thread == Thread.currentThread())
        {
            long now = System.currentTimeMillis();
            elapsed = now - last;
            last = now;
            repaint();
            serviceRepaints();
            try
            {
                Thread.sleep(Math.max(10, 60 - (System.currentTimeMillis() - now)));
            }
            catch (InterruptedException e)
            {
            }
        }
    }

    protected void paint(Graphics g)
    {
        int width = getWidth();
        int height = getHeight();
        graphics = g;
        g.setFont(font);
        g.setClip(0, 0, width, height);
        g.setColor(0);
        g.fillRect(0, 0, width, height);
        switch (state)
        {
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
            case 10:
            case 11:
            case 12:
            case 33:
            case 40:
            case 41:
            case 44:
                state = menu.runScreen(g, keyAction != 0 ? keyAction : keyCode, keyPressed, width, height);
                break;
            case -2:
                startRace();
                state = 0;
                break;
            case 0:
                race(g, width, height);
                break;
            case 20:
                results(width, height);
                break;
            case 21:
                standings(width, height);
                break;
            case 42:
                records(width, height);
                break;
            case 6:
                thread = null;
                state = -1;
                Moto_2.instance.destroyApp(true);
                break;
        }
        frame++;
    }

    protected void keyPressed(int code)
    {
        int action = 0;
        try
        {
            action = getGameAction(code);
        }
        catch (IllegalArgumentException e)
        {
        }
        keyCode = code;
        keyAction = action;
        keyPressed = true;
        keySeen = false;
        keyReleased = false;
        keysHeld |= 1 << action;
    }

    protected void keyReleased(int code)
    {
        try
        {
            keysHeld &= ~(1 << getGameAction(code));
        }
        catch (IllegalArgumentException e)
        {
        }
        keyReleased = true;
    }

    /**
     * The frame's input bookkeeping: a released key stops counting as pressed once a frame has
     * seen it.
     */
    public static void pollKeys()
    {
        if (keyReleased && keySeen)
        {
            keyPressed = false;
            keyReleased = false;
        }
        keySeen = keyPressed;
    }

    public static boolean confirmPressed()
    {
        return keyPressed && (keyAction == FIRE || keyCode == -7 || keyCode == 10);
    }

    /**
     * Moves to state s with menu m (0 pause, 1 main), and forgets the key that led there.
     */
    public static void changeState(int s, int m)
    {
        state = s;
        menuIndex = m;
        keyAction = 0;
        keyCode = 0;
        keyPressed = false;
    }

    public static void setTextPosition(int x, int y, int anchor)
    {
        textX = x;
        textY = y;
        textAnchor = anchor;
    }

    public static void drawText(String s)
    {
        drawColored(textColor, s, textX, textY, textAnchor);
        textColor = defaultTextColor;
    }

    public static void drawText(String[] lines)
    {
        for (int i = 0; i < lines.length; i++)
        {
            drawColored(textColor, lines[i], textX, textY + i * 12, textAnchor);
        }
        textColor = defaultTextColor;
    }

    public static void drawText(String s, int x, int y)
    {
        drawColored(textColor, s, x, y, Graphics.LEFT);
        textColor = defaultTextColor;
    }

    public static void drawString(String s, int x, int y, int anchor)
    {
        drawColored(defaultTextColor, s, x, y, anchor);
    }

    public static void drawColoredString(int r, int g, int b, String s, int x, int y, int anchor)
    {
        drawColored((r << 16) | (g << 8) | b, s, x, y, anchor);
    }

    // MIDP wants a vertical anchor too; the callers give the horizontal one alone.
    static void drawColored(int rgb, String s, int x, int y, int anchor)
    {
        graphics.setColor(rgb);
        graphics.drawString(s, x, y, anchor | Graphics.TOP);
    }

    /**
     * Draws the w x h region at (sx, sy) of img at (dx, dy); nothing for an empty region or one
     * that leaves the image.
     */
    public static void drawRegion(int sx, int sy, int w, int h, int dx, int dy, Image img)
    {
        if (img == null || w <= 0 || h <= 0 || sx < 0 || sy < 0 || sx + w > img.getWidth() || sy + h > img.getHeight())
        {
            return;
        }
        graphics.drawRegion(img, sx, sy, w, h, Sprite.TRANS_NONE, dx, dy, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws frame number frame of a sheet of equal frames, data[0] x data[1] each, laid out in
     * rows as wide as the sheet. n (1 for the road's sprites, 3 for the bikes) is not needed for
     * such sheets.
     */
    public static void drawSprite(Image img, int x, int y, int frame, byte[] data, int n)
    {
        if (img == null)
        {
            return;
        }
        int columns = img.getWidth() / data[0];
        drawRegion(frame % columns * data[0], frame / columns * data[1], data[0], data[1], x, y, img);
    }

    public static Image loadImage(String name)
    {
        try
        {
            return Image.createImage(name);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Loads count art groups from first on, each once unless reload: 0 the menu sheet, 1 the track
     * info backgrounds, 2 the race (road sprites, position tag, bikes).
     */
    public static void loadResources(int first, int count, boolean reload)
    {
        for (int group = first; group < first + count; group++)
        {
            if (loaded[group] && !reload)
            {
                continue;
            }
            loaded[group] = true;
            if (group == 0)
            {
                sprites[0] = loadImage("/menu");
            }
            if (group == 1)
            {
                backgrounds[0] = loadImage("/back0");
                backgrounds[1] = loadImage("/back1");
            }
            if (group == 2)
            {
                for (int i = 2; i < 6; i++)
                {
                    sprites[i] = loadImage("/sprite" + i);
                }
                labelImage = loadImage("/label");
                Image rival = loadImage("/rival");
                for (int i = 1; i < 8; i++)
                {
                    cars[i].carImage = rival;
                }
                cars[0].carImage = loadImage("/player");
            }
        }
    }

    /**
     * Resets the cars for a new race; championship points stay.
     */
    public static void resetGame()
    {
        for (int i = 0; i < 8; i++)
        {
            cars[i].reset();
        }
        raceState = 0;
        crashTimer = 0;
    }

    /**
     * A new championship: no points, the first track, the cars reset.
     */
    public static void initRace()
    {
        resetGame();
        for (int i = 0; i < 8; i++)
        {
            cars[i].championshipPoints = 0;
        }
        trackIndex = 0;
    }

    /**
     * Per-track work, called by Road.setupTrack with the track whose layout it builds: the
     * mountain strips of the track's scenery variant.
     */
    public static void setTrack(int t)
    {
        mountainImages[0] = loadImage("/hills" + road.variant + "a");
        mountainImages[1] = loadImage("/hills" + road.variant + "b");
    }

    /**
     * An opponent touches the player: a short tone and a buzz, as the two settings allow.
     */
    public static void collide()
    {
        if (Moto_2.sound)
        {
            try
            {
                Manager.playTone(60, 100, 80);
            }
            catch (Exception e)
            {
            }
        }
        if (Moto_2.vibration)
        {
            Moto_2.instance.display.vibrate(100);
        }
    }

    /**
     * State -2: the cars, reset by resetGame on the way here, on a grid at the start line, the
     * player at the back. Opponents are faster at a higher level and further up the grid.
     */
    public static void startRace()
    {
        loadResources(2, 1, false);
        int level = gameType == 1 ? Moto_2.championshipLevel : Moto_2.level;
        for (int i = 0; i < 8; i++)
        {
            Car car = cars[i];
            car.points[0] = new Point3(0, 55, cameraLag + 50 + i * 250);
            if (i > 0 && gameType == 3)
            {
                // A lap behind the start: no row of the road ever reaches it.
                car.points[0].zPos = -road.segmentCount * 250;
            }
            car.lapTimes = new long[7];
            car.rank = 8 - i;
            if (i > 0)
            {
                car.maxSpeed = 185 + 15 * level + 5 * i;
            }
            finishOrder[i] = 0;
        }
        finishers = 0;
        finishTimer = 0;
        road.position = cars[0].points[0].zPos - cameraLag;
        raceState = 2;
    }

    /**
     * State 0, one frame of the race.
     */
    public static void race(Graphics g, int width, int height)
    {
        Car player = cars[0];
        if (keyCode == -6)
        {
            GameMenu.menuCursor = 0;
            changeState(4, 0);
            return;
        }
        if (crashTimer > 0)
        {
            player.brake();
            if (++crashTimer > crashFrames)
            {
                // Back on the road, at rest.
                player.points[0].xPos = (renderer.points[0].xPos + renderer.points[1].xPos) / 2;
                player.speed = 0;
                player.steer = 0;
                player.drift = 0;
                player.lateralVel = 0;
                crashTimer = 0;
            }
        }
        else if (raceState < 4)
        {
            if ((keysHeld & (1 << UP | 1 << FIRE)) != 0)
            {
                player.accelerate();
            }
            if ((keysHeld & 1 << DOWN) != 0)
            {
                player.brake();
            }
            // The projection mirrors the road's x: a positive steer moves the bike left on screen.
            if ((keysHeld & 1 << LEFT) != 0)
            {
                player.steer(1);
            }
            else if ((keysHeld & 1 << RIGHT) != 0)
            {
                player.steer(-1);
            }
            else
            {
                if (player.steer > 5)
                {
                    player.steer(-1);
                }
                if (player.steer < -5)
                {
                    player.steer(1);
                }
            }
        }
        if (gameType != 3)
        {
            for (int i = 1; i < 8; i++)
            {
                cars[i].accelerate();
                cars[i].update(road, elapsed);
            }
        }
        player.updatePhysics(road, elapsed);
        rankCars();
        if (raceState < 4)
        {
            // The camera follows the player; right after the line it is still a lap behind.
            road.position = player.points[0].zPos - cameraLag;
            raceState = road.position < 0 ? 1 : 2;
            if (raceState == 2 && finishOrder[0] > 0)
            {
                raceState = 4;
            }
        }
        else if (++finishTimer > finishFrames)
        {
            saveRecords();
            changeState(20, 1);
        }
        road.renderScene(renderer);
        camera.zPos = road.position - road.segmentOffset;
        renderer.drawScene(g, camera, road, 0);
        g.setClip(0, 0, width, height);
        if (crashTimer > 0)
        {
            // The fall: the bike lies on its side.
            g.drawRegion(player.carImage, 0, 0, carFrame[0], carFrame[1], Sprite.TRANS_ROT90, player.screenX - carFrame[1] / 2,
                    player.screenY + carFrame[1] - carFrame[0], Graphics.TOP | Graphics.LEFT);
        }
        else
        {
            player.render(g);
        }
        drawHud(width, height);
    }

    static void drawHud(int width, int height)
    {
        Car player = cars[0];
        int y = renderer.height + 4;
        drawString(Labels.raceLabels[0] + " " + Math.min(player.lap, road.laps) + "/" + road.laps, 4, y, Graphics.LEFT);
        drawString(Labels.raceLabels[1] + " " + player.rank + "/" + riderCount(), width - 4, y, Graphics.RIGHT);
        drawString(formatTime(finishOrder[0] > 0 ? raceTime(player) : player.totalTime), 4, y + 12, Graphics.LEFT);
        drawString(player.speed + " km/h", width - 4, y + 12, Graphics.RIGHT);
    }

    /**
     * Car.rank for every car in the race: by finishing order, then by lap and distance into it.
     */
    public static void rankCars()
    {
        int count = riderCount();
        for (int i = 0; i < count; i++)
        {
            if (finishOrder[i] == 0 && cars[i].lap > road.laps)
            {
                finishOrder[i] = ++finishers;
            }
        }
        for (int i = 0; i < count; i++)
        {
            int rank = 1;
            for (int j = 0; j < count; j++)
            {
                if (progress(j) > progress(i))
                {
                    rank++;
                }
            }
            cars[i].rank = rank;
        }
    }

    /**
     * The riders in the race: the player alone in a time trial, else all eight.
     */
    static int riderCount()
    {
        return gameType == 3 ? 1 : 8;
    }

    static long progress(int i)
    {
        if (finishOrder[i] > 0)
        {
            return Long.MAX_VALUE - finishOrder[i];
        }
        return (long) (cars[i].lap - 1) * road.segmentCount * 250 + cars[i].points[0].zPos;
    }

    /**
     * The time of a car's finished laps; its race time once it has finished.
     */
    public static long raceTime(Car car)
    {
        long time = 0;
        for (int i = 0; i < road.laps && i < car.lap - 1; i++)
        {
            time += car.lapTimes[i];
        }
        return time;
    }

    public static long bestLap(Car car)
    {
        long best = 0;
        for (int i = 0; i < road.laps && i < car.lap - 1; i++)
        {
            if (best == 0 || car.lapTimes[i] < best)
            {
                best = car.lapTimes[i];
            }
        }
        return best;
    }

    /**
     * m:ss.cc
     */
    public static String formatTime(long ms)
    {
        long cs = ms / 10 % 100;
        long s = ms / 1000 % 60;
        return ms / 60000 + ":" + (s < 10 ? "0" : "") + s + "." + (cs < 10 ? "0" : "") + cs;
    }

    /**
     * State 20: every rider by position, with the race time of those who have finished, and the
     * player's best lap; confirm leaves to the main menu.
     */
    public static void results(int width, int height)
    {
        pollKeys();
        setTextPosition(width / 2, 2, Graphics.HCENTER);
        drawText(Labels.raceLabels[2]);
        int count = riderCount();
        for (int i = 0; i < count; i++)
        {
            Car car = cars[i];
            int y = 4 + car.rank * 14;
            int color = i == 0 ? 0xFFFF00 : defaultTextColor;
            drawColored(color, car.rank + ". " + car.name, 4, y, Graphics.LEFT);
            drawColored(color, finishOrder[i] > 0 ? formatTime(raceTime(car)) : "--", width - 4, y, Graphics.RIGHT);
        }
        drawString(Labels.raceLabels[3] + " " + formatTime(bestLap(cars[0])), width / 2, height - 14, Graphics.HCENTER);
        if (confirmPressed())
        {
            if (gameType == 1)
            {
                awardPoints();
                changeState(21, 1);
            }
            else
            {
                changeState(4, 1);
            }
        }
    }

    /**
     * Championship points by finishing position. The eighth track ends the championship: a
     * player who leads unlocks the level's second rider, and the prefs are saved.
     */
    public static void awardPoints()
    {
        for (int i = 0; i < 8; i++)
        {
            cars[i].championshipPoints += pointsTable[cars[i].rank - 1];
        }
        if (trackIndex == 7)
        {
            boolean leads = true;
            for (int i = 1; i < 8; i++)
            {
                leads &= cars[i].championshipPoints < cars[0].championshipPoints;
            }
            if (leads)
            {
                Moto_2.instance.secondRiderUnlocked[Moto_2.championshipLevel - 1] = true;
            }
            Moto_2.instance.savePrefs();
        }
    }

    /**
     * State 21: the riders by championship points; then state 11, or the main menu after the
     * eighth track.
     */
    public static void standings(int width, int height)
    {
        pollKeys();
        setTextPosition(width / 2, 2, Graphics.HCENTER);
        drawText(trackIndex == 7 ? Labels.raceLabels[5] : Labels.savedInfoLabels[0]);
        for (int i = 0; i < 8; i++)
        {
            int place = 1;
            for (int j = 0; j < 8; j++)
            {
                int points = cars[j].championshipPoints;
                if (points > cars[i].championshipPoints || points == cars[i].championshipPoints && j < i)
                {
                    place++;
                }
            }
            int color = i == 0 ? 0xFFFF00 : defaultTextColor;
            drawColored(color, place + ". " + cars[i].name, 4, 4 + place * 14, Graphics.LEFT);
            drawColored(color, String.valueOf(cars[i].championshipPoints), width - 4, 4 + place * 14, Graphics.RIGHT);
        }
        if (confirmPressed())
        {
            changeState(trackIndex == 7 ? 4 : 11, 1);
        }
    }

    /**
     * After a finished race on one of the eight fixed tracks (the random track's layout changes):
     * a better race time or best lap becomes the track's record under the player's name.
     */
    public static void saveRecords()
    {
        int t = road.trackIndex;
        if (Labels.trackNames[8].equals(road.trackName))
        {
            return;
        }
        long time = raceTime(cars[0]);
        long lap = bestLap(cars[0]);
        if (time < Moto_2.raceTimes[t])
        {
            Moto_2.raceTimes[t] = time;
            Moto_2.raceNames[t] = Moto_2.name;
        }
        if (lap < Moto_2.lapTimes[t])
        {
            Moto_2.lapTimes[t] = lap;
            Moto_2.lapNames[t] = Moto_2.name;
        }
        Moto_2.instance.savePrefs();
    }

    /**
     * State 42: each track's best race and best lap, with their names; confirm returns.
     */
    public static void records(int width, int height)
    {
        pollKeys();
        drawString(Labels.raceLabels[4], width / 2, 0, Graphics.HCENTER);
        for (int i = 0; i < 8; i++)
        {
            int y = 14 + i * 20;
            drawColored(0xFFFF00, Labels.trackNames[i], 4, y, Graphics.LEFT);
            drawString(formatTime(Moto_2.raceTimes[i]) + " " + Moto_2.raceNames[i], width - 4, y, Graphics.RIGHT);
            drawString(formatTime(Moto_2.lapTimes[i]) + " " + Moto_2.lapNames[i], width - 4, y + 10, Graphics.RIGHT);
        }
        if (confirmPressed())
        {
            changeState(4, 1);
        }
    }
}
