/*
 * Checks the best race and lap times, with their names, that Moto_2 keeps in static arrays indexed
 * by track. A finished race of type 3 on a fixed track replaces a worse record, a slower race
 * leaves it, and track 8 writes to none of slots 0 to 7. A record is also round-tripped through
 * savePrefs and loadPrefs, and the menu is walked to the records screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Moto.Moto_2;

import org.junit.Before;
import org.junit.Test;

public class RecordsTest
{

    @Before
    public void setUp() throws InterruptedException
    {
        Phone.start();
        Moto_2.sound = false;
        // This name is written into any record set during the test.
        Moto_2.name = "BOB";
    }

    @Test
    public void aBetterRaceOnAFixedTrackBecomesItsRecord()
    {
        // 3599999 is slower than the finish, so the finish must replace both the race and the lap
        // record.
        Moto_2.raceTimes[2] = 3599999L;
        Moto_2.lapTimes[2] = 3599999L;
        Phone.startRace(2, 3);
        Phone.finishRace();
        assertEquals(20, Game.state);
        assertEquals(Game.raceTime(Game.cars[0]), Moto_2.raceTimes[2]);
        assertEquals(Game.bestLap(Game.cars[0]), Moto_2.lapTimes[2]);
        // A lap record below the race time confirms a single lap was stored, not the whole race.
        assertTrue(Moto_2.lapTimes[2] > 0 && Moto_2.lapTimes[2] < Moto_2.raceTimes[2]);
        assertEquals("BOB", Moto_2.raceNames[2]);
        assertEquals("BOB", Moto_2.lapNames[2]);

        // A slower race leaves the record.
        Moto_2.name = "SLO";
        // 1000 and 100 are lower than this finish gets, so they and the name BOB stay.
        Moto_2.raceTimes[2] = 1000;
        Moto_2.lapTimes[2] = 100;
        Phone.startRace(2, 3);
        Phone.finishRace();
        assertEquals(1000, Moto_2.raceTimes[2]);
        assertEquals(100, Moto_2.lapTimes[2]);
        assertEquals("BOB", Moto_2.raceNames[2]);

        // The random track keeps no record.
        long[] before = (long[]) Moto_2.raceTimes.clone();
        for (int i = 0; i < 8; i++)
        {
            Moto_2.raceTimes[i] = 3599999L;
        }
        Phone.startRace(8, 3);
        Phone.finishRace();
        assertEquals(20, Game.state);
        for (int i = 0; i < 8; i++)
        {
            assertEquals(3599999L, Moto_2.raceTimes[i]);
        }
        Moto_2.raceTimes = before;
    }

    @Test
    public void recordsSurviveARestartAndShowUntilConfirm()
    {
        Moto_2.raceTimes[5] = 61230;
        Moto_2.raceNames[5] = "ZED";
        Moto_2.lapTimes[5] = 20450;
        Moto_2.lapNames[5] = "ANN";
        // Phone.start runs the RMS in memory, so the saved values last only for this run.
        Moto_2.instance.savePrefs();
        // The fields are cleared before loadPrefs, which proves the values come back from storage.
        Moto_2.raceTimes[5] = 0;
        Moto_2.raceNames[5] = "";
        Moto_2.lapTimes[5] = 0;
        Moto_2.lapNames[5] = "";
        Moto_2.instance.loadPrefs();
        assertEquals(61230, Moto_2.raceTimes[5]);
        assertEquals("ZED", Moto_2.raceNames[5]);
        assertEquals(20450, Moto_2.lapTimes[5]);
        assertEquals("ANN", Moto_2.lapNames[5]);
        // 61230 milliseconds reads as 1 minute, 1 second and 23 hundredths.
        assertEquals("1:01.23", Game.formatTime(61230));

        // From menu state 4 with cursor 5, FIRE opens state 42, which holds through five idle
        // frames and returns to 4 only on a second FIRE.
        Game.changeState(4, 1);
        GameMenu.menuCursor = 5;
        Phone.tap(Phone.FIRE);
        assertEquals(42, Game.state);
        Phone.frames(5);
        assertEquals(42, Game.state);
        Phone.tap(Phone.FIRE);
        assertEquals(4, Game.state);
    }
}
