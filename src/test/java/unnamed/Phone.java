package unnamed;

import Moto.Moto_2;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet once in headless MicroEmulator, stops its frame thread, and lets a test run
 * the Game frame by frame.
 */
public class Phone
{

    static Game game;
    static Image screen;

    static Game start() throws InterruptedException
    {
        if (game == null)
        {
            Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "Moto.Moto_2" });
            game = Moto_2.instance.game;
            for (int i = 0; i < 100 && !game.isShown(); i++)
            {
                Thread.sleep(50);
            }
            Thread.sleep(200);
            game.hideNotify();
            Thread.sleep(200);
            screen = Image.createImage(game.getWidth(), game.getHeight());
        }
        return game;
    }

    static void frames(int n)
    {
        for (int i = 0; i < n; i++)
        {
            Game.elapsed = 60;
            game.paint(screen.getGraphics());
        }
    }

    /** A short tap of the key with this game action (or key code, for a negative or '#' key), then one frame. */
    static void tap(int actionOrCode)
    {
        int code = actionOrCode > 0 && actionOrCode < 9 ? game.getKeyCode(actionOrCode) : actionOrCode;
        game.keyPressed(code);
        game.keyReleased(code);
        frames(1);
    }

    static final int UP = Canvas.UP, DOWN = Canvas.DOWN, LEFT = Canvas.LEFT, RIGHT = Canvas.RIGHT, FIRE = Canvas.FIRE;

    /** A race of this type on this track, past its start (state -2) into state 0. */
    static void startRace(int track, int type)
    {
        Game.gameType = type;
        Moto_2.level = 1;
        Game.resetGame();
        Game.road.setupTrack(track);
        Game.changeState(-2, 1);
        frames(1);
    }

    /** Rides with Up held until the results screen, or gives up after 20000 frames. */
    static void finishRace()
    {
        Game.keysHeld = 1 << UP;
        for (int i = 0; i < 20000 && Game.state == 0; i++)
        {
            frames(1);
        }
        Game.keysHeld = 0;
    }
}
