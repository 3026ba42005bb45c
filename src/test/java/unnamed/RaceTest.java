/*
 * Drives whole races through the one shared headless Game, painting one frame per step, and checks
 * what the state number, the cars and the screen show afterwards. Phone.start launches the MIDlet
 * only on its first call, so all tests share Game's static fields, and each test sets up its own
 * race with Phone.startRace. Key input goes through Phone.tap, which presses, releases and paints
 * one frame, so a state change shows only after that frame.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import Moto.Moto_2;

import org.junit.Before;
import org.junit.Test;

public class RaceTest
{

    @Before
    public void setUp() throws InterruptedException
    {
        Phone.start();
        Moto_2.sound = false;
    }

    @Test
    public void raceRunsToResultsWithRankedPositions()
    {
        Phone.startRace(1, 0);
        // finishRace stops either when the state leaves 0 or after 20000 frames; asserting state
        // 20 shows the race actually reached results and did not just hit the cut-off.
        Phone.finishRace();
        assertEquals(20, Game.state);
        // Ranks run from 1 to 8, so index 0 is unused; marking all eight cars' ranks and then
        // finding every value from 1 to 8 proves no two cars share a rank.
        boolean[] seen = new boolean[9];
        for (int i = 0; i < 8; i++)
        {
            seen[Game.cars[i].rank] = true;
        }
        for (int r = 1; r <= 8; r++)
        {
            assertTrue(seen[r]);
        }
        assertTrue(Game.cars[0].lap > Game.road.laps);
        assertTrue(Game.raceTime(Game.cars[0]) > 0);
        // FIRE on the results screen leads to menu state 4.
        Phone.tap(Phone.FIRE);
        assertEquals(4, Game.state);
    }

    @Test
    public void crashPutsThePlayerBackAtRest()
    {
        Phone.startRace(0, 0);
        Car player = Game.cars[0];
        // A speed of 200 and an x of 400 must start a crash on the very next frame, which shows as
        // crashTimer becoming 1.
        player.speed = 200;
        player.points[0].xPos = 400;
        Phone.frames(1);
        assertEquals(1, Game.crashTimer);
        // After crashFrames more frames the timer is back to 0, and the player is stopped and
        // placed between the road edges given by renderer points 0 and 1.
        Phone.frames(Game.crashFrames + 1);
        assertEquals(0, Game.crashTimer);
        assertEquals(0, player.speed);
        assertTrue(player.points[0].xPos > Game.renderer.points[0].xPos && player.points[0].xPos < Game.renderer.points[1].xPos);
    }

    @Test
    public void pauseAndContinueResumeTheSameRace()
    {
        GameMenu.menuCursor = 2;
        Phone.startRace(2, 0);
        Game.keysHeld = 1 << Phone.UP;
        Phone.frames(50);
        Game.keysHeld = 0;
        // The position and the clock are saved after 50 frames with Up held, so that the paused
        // frames can be compared against them.
        int z = Game.cars[0].points[0].zPos;
        long time = Game.cars[0].totalTime;
        // Key code -6 goes straight to keyPressed; it pauses into state 4 with menu index 0, and
        // twenty paused frames must leave zPos unchanged.
        Phone.tap(-6);
        assertEquals(4, Game.state);
        assertEquals(0, Game.menuIndex);
        Phone.frames(20);
        assertEquals(z, Game.cars[0].points[0].zPos);
        Phone.tap(Phone.FIRE);
        assertEquals(0, Game.state);
        Phone.frames(1);
        assertTrue(Game.cars[0].points[0].zPos > z);
        assertTrue(Game.cars[0].totalTime > time);
        // The phone pauses and resumes the app: the same game and race go on.
        Moto_2.instance.pauseApp();
        Moto_2.instance.startApp();
        assertSame(Phone.game, Moto_2.instance.game);
        assertEquals(0, Game.state);
        // Pausing again and moving RIGHT selects menu index 1; confirming it stays in state 4, and
        // one frame later the road's segments are null.
        Phone.tap(-6);
        Phone.tap(Phone.RIGHT);
        Phone.tap(Phone.FIRE);
        assertEquals(4, Game.state);
        assertEquals(1, Game.menuIndex);
        Phone.frames(1);
        assertNull(Game.road.segments);
    }

    static int rivalPixels()
    {
        // Reads the whole off-screen image and counts the pixels whose low 24 bits match the
        // tested colour; the alpha byte is masked off.
        int[] rgb = new int[Phone.screen.getWidth() * Phone.screen.getHeight()];
        Phone.screen.getRGB(rgb, 0, Phone.screen.getWidth(), 0, 0, Phone.screen.getWidth(), Phone.screen.getHeight());
        int n = 0;
        for (int i = 0; i < rgb.length; i++)
        {
            if ((rgb[i] & 0xFFFFFF) == 0x2040E0)
            {
                n++;
            }
        }
        return n;
    }

    @Test
    public void timeTrialHasNoOpponentOnTheRoad()
    {
        // Race type 0 on track 3 must draw some pixels of that colour, which proves that the count
        // can see a rival at all.
        Phone.startRace(3, 0);
        Phone.frames(3);
        assertTrue(rivalPixels() > 0);
        // With type 3 on the same track, none of those pixels appear and car 3 stays at speed 0
        // for 100 frames with Up held, so the player ends first.
        Phone.startRace(3, 3);
        Game.keysHeld = 1 << Phone.UP;
        for (int i = 0; i < 100; i++)
        {
            Phone.frames(1);
            assertEquals(0, rivalPixels());
            assertEquals(0, Game.cars[3].speed);
        }
        Game.keysHeld = 0;
        assertEquals(1, Game.cars[0].rank);
    }
}
