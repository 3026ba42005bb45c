/*
 * Drives the championship through the frame loop of the running canvas: each test enters a menu
 * state, taps keys, and checks the statics of Game and Moto_2. The tests share that static state,
 * so each one sets up its own starting values. Tests that touch saved settings clear the fields in
 * memory and reload them to prove they were stored.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Moto.Moto_2;

import org.junit.Before;
import org.junit.Test;

public class ChampionshipTest
{

    @Before
    public void setUp() throws InterruptedException
    {
        Phone.start();
        // With sound off, collisions during a race play no tone.
        Moto_2.sound = false;
    }

    /** From the championship screen (state 10), the option at this cursor. */
    static void choose(int option)
    {
        // changeState also drops any pending key, so the first frame of state 10 sees no input
        // before the taps.
        Game.changeState(10, 1);
        Phone.frames(1);
        for (int i = 0; i < option; i++)
        {
            Phone.tap(Phone.DOWN);
        }
        Phone.tap(Phone.FIRE);
        assertEquals(8, Game.state);
        assertEquals(1, Game.gameType);
    }

    @Test
    public void newChampionshipStartsAtTrackZeroWithoutPoints()
    {
        // These fields start out dirty, so the asserts prove that choose(1) reset them rather than
        // finding them already zero.
        Game.trackIndex = 5;
        Game.cars[3].championshipPoints = 40;
        choose(1);
        assertEquals(0, Game.trackIndex);
        assertEquals(0, Game.road.trackIndex);
        for (int i = 0; i < 8; i++)
        {
            assertEquals(0, Game.cars[i].championshipPoints);
        }
    }

    @Test
    public void raceAwardsPointsByPosition()
    {
        choose(1);
        Phone.startRace(0, 1);
        Phone.finishRace();
        assertEquals(20, Game.state);
        Phone.tap(Phone.FIRE);
        assertEquals(21, Game.state);
        for (int i = 0; i < 8; i++)
        {
            // The championship starts at zero, so each car's points must equal the table entry for
            // its rank.
            assertEquals(Game.pointsTable[Game.cars[i].rank - 1], Game.cars[i].championshipPoints);
        }
        assertTrue(Game.pointsTable[0] > Game.pointsTable[7]);
        Phone.tap(Phone.FIRE);
        // This is not the eighth track, so the standings move on to state 11 rather than the main
        // menu.
        assertEquals(11, Game.state);
    }

    @Test
    public void saveAndContinueKeepsTrackAndPointsForContinue()
    {
        choose(1);
        int[] points = { 25, 20, 16, 13, 11, 10, 9, 8 };
        for (int i = 0; i < 8; i++)
        {
            Game.cars[i].championshipPoints = points[i];
        }
        Game.changeState(11, 1);
        Phone.tap(Phone.FIRE);
        assertEquals(8, Game.state);
        assertEquals(1, Game.trackIndex);
        Moto_2.instance.savePrefs();
        // Clearing these fields before loadPrefs shows that the values come back from storage, not
        // from memory.
        Moto_2.championshipTrack = 0;
        Moto_2.riderPoints = new int[8];
        Moto_2.instance.loadPrefs();
        choose(1);
        // choose(1) wipes Game's track and points, so choose(0) must bring back track 1 and the
        // points from the loaded prefs.
        choose(0);
        assertEquals(1, Game.trackIndex);
        assertEquals(1, Game.road.trackIndex);
        for (int i = 0; i < 8; i++)
        {
            assertEquals(points[i], Game.cars[i].championshipPoints);
        }
    }

    @Test
    public void lastTrackWinnerUnlocksTheLevelsSecondRider()
    {
        Moto_2.championshipLevel = 1;
        Moto_2.instance.secondRiderUnlocked[0] = false;
        Game.gameType = 1;
        Game.trackIndex = 7;
        for (int i = 0; i < 8; i++)
        {
            Game.cars[i].championshipPoints = 100;
            Game.cars[i].rank = i + 1;
        }
        // Level with rider 1 after the race: not a leader.
        Game.cars[0].rank = 2;
        Game.cars[1].rank = 1;
        // Worked numbers: the player has 105 + 20 = 125 and rider 1 has 100 + 25 = 125.
        // awardPoints needs strictly more points than every rival, so nothing unlocks.
        Game.cars[0].championshipPoints = 105;
        Game.changeState(20, 1);
        Phone.tap(Phone.FIRE);
        assertFalse(Moto_2.instance.secondRiderUnlocked[0]);

        // The second award starts from the first one: the player goes 125 + 25 = 150, rider 1 goes
        // 125 + 20 = 145, and rider 2 ends at 132. The player now leads.
        Game.cars[0].rank = 1;
        Game.cars[1].rank = 2;
        Game.changeState(20, 1);
        Phone.tap(Phone.FIRE);
        assertTrue(Moto_2.instance.secondRiderUnlocked[0]);
        Phone.tap(Phone.FIRE);
        // The eighth track ends the championship, so the standings lead to the main menu, state 4.
        assertEquals(4, Game.state);
        Moto_2.instance.secondRiderUnlocked[0] = false;
        // Clearing the flag and then reloading shows that the unlock came from the prefs saved by
        // awardPoints.
        Moto_2.instance.loadPrefs();
        assertArrayEquals(new boolean[] { true, true, false }, Moto_2.instance.secondRiderUnlocked);
    }
}
