package unnamed;

import Moto.Moto_2;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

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
    public static byte[][] spriteMasks = new byte[6][];
    public final static byte[] carFrame = { 30, 36 };
    public static boolean[] loaded = new boolean[3];

    // The opponents of each level (s_worldID 1..3); slot 0 is the player's and is not read.
    public static String[][] riderNames = {
        { "Ben Novice", "Al Dusty", "Rita Spark", "Joe Pebble", "Kim Rookie", "Lou Gravel", "Mo Sprocket", "Ned Chain" },
        { "Ivo Steady", "Carl Piston", "Dora Valve", "Gus Torque", "Hana Clutch", "Olli Brake", "Pia Throttle", "Rod Gear" },
        { "Zed Apex", "Vera Redline", "Max Slipstream", "Nina Kerb", "Otto Chicane", "Sal Podium", "Tia Holeshot", "Uwe Wheelie" }
    };
    // The two riders the player can pick at each level; the second is locked until oscarLevel.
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

    private Thread thread;

    public Game()
    {
        state = 40;
        menuIndex = 1;
        menu = new GameMenu();
        road = new Road();
        renderer = new RoadRenderer(0, 0, getWidth(), 144);
        for (int i = 2; i < 6; i++)
        {
            spriteMasks[i] = new byte[] { (byte) spriteWidths[i], (byte) spriteHeights[i] };
        }
        for (int i = 0; i < 8; i++)
        {
            cars[i] = new Car(null, carFrame[0], carFrame[1], 7, 0, 0, riderNames[Moto_2.s_worldID - 1][i], carFrame);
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
     * rows. n is the callers' row length hint; the sheet's own width gives the rows here.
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

    public static void collide()
    {
    }
}
