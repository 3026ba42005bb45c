/*
 * Calls Car.updatePhysics, Car.update and Road.setupTrack directly, without painting frames, to
 * pin down exact speeds, drifts, timers and lap counts. Before each test, setUp loads track 0 and
 * renders from position 1250, which fills the renderer's road edges and segments. It also clears
 * the crash timer and resets the player, so every test starts from the same car and road.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The race rules of Car and Road that Game runs.
 */
public class RulesTest
{

    Road road;
    Car car;

    @Before
    public void setUp() throws InterruptedException
    {
        Phone.start();
        road = Game.road;
        road.setupTrack(0);
        // Segment 6, next to the nearest one, holds roadside objects.
        road.position = 5 * 250;
        // Rendering fills Game.renderer.points, whose entries 0 and 1 the tests take as the left
        // and right road edges, and Game.renderer.segments, one of which is used as an obstacle.
        road.renderScene(Game.renderer);
        Game.crashTimer = 0;
        car = Game.cars[0];
        car.reset();
    }

    @Test
    public void leavingTheRoadSlowsBouncesAndCrashes()
    {
        // Ten units past the left edge at speed 200 only costs one unit of speed, leaving 199, and
        // starts no crash.
        int left = Game.renderer.points[0].xPos;
        car.speed = 200;
        car.points[0].xPos = left - 10;
        car.updatePhysics(road, 0);
        assertTrue(car.offTrack);
        assertEquals(199, car.speed);
        assertEquals(0, Game.crashTimer);

        // Forty units out at speed 150, the car bounces back, and its x moves ten units toward the
        // road.
        car.speed = 150;
        car.points[0].xPos = left - 40;
        car.updatePhysics(road, 0);
        // Off the road first costs one unit of speed: 149 bounces back at 20 * 149 / 150.
        assertEquals(19, car.drift);
        assertEquals(119, car.speed);
        assertEquals(left - 30, car.points[0].xPos);
        assertEquals(0, Game.crashTimer);

        // Forty units past the right edge at speed 200 starts a crash and cuts the speed to 159.
        car.speed = 200;
        car.points[0].xPos = Game.renderer.points[1].xPos + 40;
        car.updatePhysics(road, 0);
        assertEquals(1, Game.crashTimer);
        assertEquals(159, car.speed);
    }

    @Test
    public void obstaclesSpinAndDrift()
    {
        // Segment 14 becomes the obstacle: its first value sits 10 units right of the player's
        // lane position, and its flags choose the effect.
        Pool obstacle = Game.renderer.segments[14];
        obstacle.values = new int[] { car.lanePos[0] + 10, 0 };
        car.speed = 200;
        // Flag -4 at speed 200 sets a spin of 14, and steering during the spin leaves steer at 0.
        obstacle.flags = -4;
        car.updatePhysics(road, 0);
        assertEquals(14, car.spinTimer);
        car.steer(1);
        assertEquals(0, car.steer);

        car.spinTimer = 0;
        // Flag -2 gives the shorter spin of 7.
        obstacle.flags = -2;
        car.updatePhysics(road, 0);
        assertEquals(7, car.spinTimer);

        car.spinTimer = 0;
        obstacle.flags = -5;
        car.updatePhysics(road, 0);
        // Set to -speed/8, then eased by one in the same call.
        assertEquals(-200 / 8 + 1, car.drift);

        car.drift = 0;
        // At 40 units apart the obstacle is missed, so drift stays 0.
        obstacle.values[0] = car.lanePos[0] + 40;
        car.updatePhysics(road, 0);
        assertEquals(0, car.drift);
        // The flags are reset because the renderer segment is shared with later tests.
        obstacle.flags = 0;
    }

    @Test
    public void lapsCountWithTheirTimes()
    {
        // One lap spans segmentCount * 250 in z. Starting 10 short at speed 20 crosses the line:
        // the lap counter moves to 2, zPos wraps to 10, and the 60 passed in is added to lapTime,
        // so lap one is stored as 5060.
        int lap = road.segmentCount * 250;
        car.points[0].zPos = lap - 10;
        car.speed = 20;
        car.lapTime = 5000;
        car.updatePhysics(road, 60);
        assertEquals(2, car.lap);
        assertEquals(5060, car.lapTimes[0]);
        assertEquals(0, car.lapTime);
        assertEquals(10, car.points[0].zPos);

        // An opponent's clock runs while it races its laps, and its laps stop counting at 6.
        Car rival = Game.cars[1];
        rival.reset();
        Game.cars[0].points[0].zPos = lap / 2;
        rival.speed = 20;
        rival.points[0].zPos = lap - 10;
        rival.update(road, 60);
        assertEquals(2, rival.lap);
        assertEquals(60, rival.lapTimes[0]);
        // A lap past road.laps counts as finished, so after the earlier update of 60 a second
        // update leaves totalTime at 60.
        rival.lap = (short) (road.laps + 1);
        rival.update(road, 60);
        assertEquals(60, rival.totalTime);
        // At lap 6, crossing the line neither adds a lap nor wraps zPos back below one lap.
        rival.lap = 6;
        rival.points[0].zPos = lap - 10;
        rival.update(road, 60);
        assertEquals(6, rival.lap);
        assertTrue(rival.points[0].zPos >= lap);
    }

    @Test
    public void aFixedSeedRepeatsItsTrack()
    {
        // Setting up track 3 twice must build a new segment array whose weight, kind and flags
        // match the first, segment by segment.
        road.setupTrack(3);
        Pool[] first = road.segments;
        road.setupTrack(3);
        assertEquals(first.length, road.segments.length);
        boolean curved = false;
        for (int i = 0; i < first.length; i++)
        {
            assertEquals(first[i].weight, road.segments[i].weight);
            assertEquals(first[i].kind, road.segments[i].kind);
            assertEquals(first[i].flags, road.segments[i].flags);
            // At least one non-zero weight is required, so a track with all weights at 0 could not
            // pass trivially.
            curved |= first[i].weight != 0;
        }
        assertTrue(curved);
        assertFalse(first == road.segments);
    }
}
