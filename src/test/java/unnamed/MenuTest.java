/*
 * Checks menu navigation by tapping keys through the frame loop. It covers the cover screen,
 * cursor wrap, the credits key, option toggles that must survive savePrefs and loadPrefs, and a
 * level and rider choice that refuses a locked rider. Each test starts in the main menu (state 4,
 * menu 1) with the cursor on its first entry.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Moto.Moto_2;

import org.junit.Before;
import org.junit.Test;

public class MenuTest
{

    @Before
    public void setUp() throws InterruptedException
    {
        Phone.start();
        Game.changeState(4, 1);
        GameMenu.menuCursor = 0;
    }

    @Test
    public void coverLeadsToMainMenu()
    {
        Game.changeState(40, 1);
        Phone.frames(2);
        assertEquals(40, Game.state);
        Phone.tap(Phone.FIRE);
        assertEquals(4, Game.state);
        assertEquals(1, Game.menuIndex);
    }

    @Test
    public void mainMenuWrapsAndHashOpensCredits()
    {
        Phone.tap(Phone.LEFT);
        // LEFT from cursor 0 wraps to 7, the last of eight entries, and RIGHT wraps back to 0.
        assertEquals(7, GameMenu.menuCursor);
        Phone.tap(Phone.RIGHT);
        assertEquals(0, GameMenu.menuCursor);
        // Key code 35 is '#', which opens the credits (state 3) from the main menu.
        Phone.tap(35);
        assertEquals(3, Game.state);
        // The credits stay open through 100 frames without input; only confirm leaves them.
        Phone.frames(100);
        assertEquals(3, Game.state);
        Phone.tap(Phone.FIRE);
        assertEquals(4, Game.state);
    }

    @Test
    public void optionsToggleAndSurviveARestart()
    {
        GameMenu.menuCursor = 3;
        Phone.tap(Phone.FIRE);
        assertEquals(41, Game.state);
        boolean climate = Moto_2.climate, sound = Moto_2.sound, vibration = Moto_2.vibration;
        // Each round goes two rows down, toggles, then one row up, a net of one row, so the three
        // toggles land on three different rows.
        for (int i = 0; i < 3; i++)
        {
            Phone.tap(Phone.DOWN);
            Phone.tap(Phone.DOWN);
            Phone.tap(Phone.FIRE);
            Phone.tap(Phone.UP);
        }
        assertEquals(!climate, Moto_2.climate);
        assertEquals(!sound, Moto_2.sound);
        assertEquals(!vibration, Moto_2.vibration);
        Moto_2.instance.savePrefs();
        // The old values are put back in memory, so the asserts after loadPrefs pass only if the
        // toggles were stored.
        Moto_2.climate = climate;
        Moto_2.sound = sound;
        Moto_2.vibration = vibration;
        Moto_2.instance.loadPrefs();
        assertEquals(!climate, Moto_2.climate);
        assertEquals(!sound, Moto_2.sound);
        assertEquals(!vibration, Moto_2.vibration);
    }

    @Test
    public void selectionChainRefusesTheLockedRider()
    {
        Moto_2.instance.secondRiderUnlocked[0] = false;
        Phone.tap(Phone.FIRE);
        assertEquals(33, Game.state);
        Phone.tap(Phone.FIRE);
        assertEquals(44, Game.state);
        assertEquals(1, Moto_2.level);
        // RIGHT picks the level's second rider, who is locked here, so FIRE leaves the state at
        // 44.
        Phone.tap(Phone.RIGHT);
        Phone.tap(Phone.FIRE);
        assertEquals(44, Game.state);
        Phone.tap(Phone.LEFT);
        Phone.tap(Phone.FIRE);
        assertEquals(7, Game.state);
        assertEquals(Game.playerRiderNames[0][0], Game.cars[0].name);
        // Opponent slots take the level 1 names at the same index.
        assertEquals(Game.riderNames[0][1], Game.cars[1].name);
        assertFalse(Game.cars[0].name.equals(Game.cars[5].name));
        assertTrue(Game.gameType == 0);
    }
}
