/*
 * Holds one racer's state: a single Point3 position, speed, steering, lap timing and sprite frame
 * data. update drives a car without input: it moves the car along the track, steers it by the
 * curve of a segment four ahead, and checks it against Game.cars[0]. updatePhysics moves a steered
 * car and reacts to hazards, weather, crosswind and the road edges read from Game.renderer. render
 * subtracts from screenX, so setScreenPos has to run before each render. reset restores the
 * driving state but keeps lapTimes, name and the sprite fields.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Car {

    public Image carImage;
    public int screenX;
    public int screenY;
    /**
     * Only points[0] is used; xPos is the lateral offset and zPos the distance into the current
     * lap, where each road segment spans 250 units.
     */
    public Point3[] points;
    public int speed;
    public int maxSpeed;
    public int accel;
    public int brake;
    public int steer;
    public int steerRate;
    public int gearIndex;
    public int status;
    public int drift;

    public long totalTime;
    public long lapTime;

    /**
     * Only lanePos[0] is read, as the lateral value compared with hazards and with Game.cars[0].
     */
    public int[] lanePos=new int[] { 0,0 };
    public boolean offTrack;
    public int penaltyTimer;
    public int spinTimer;

    public int distance = 0;
    public short lap;
    public long startTime = 0L;
    /**
     * Indexed by lap - 1 when a lap completes.
     */
    public long[] lapTimes;
    public String name;
    public int rank;
    // Index into GameMenu's setup table, and the championship points so far.
    public int setup;
    public int championshipPoints;
    public int lateralVel;
    public byte[] spriteData;
    public int spriteIndex = 0;
    public int clipX;
    public int frameStride;
    public int frameHeight;
    public int imageOffset;
    public int frameIndex;

/**
 * The car starts at lateral 0, height 55 and 50 units into lap 1.
 */
public Car(Image cImg, int clipX, int frameHeight, int frameStride, int imageOffset, int frameIndex, String nm, byte[] sd)
{
    points = new Point3[1];
    penaltyTimer = 0;
    startTime = 0L;
    spriteIndex = 0;
    lanePos=new int[] { 0,0 };
    maxSpeed = 250;
    accel = 4;
    brake = 10;
    steer = 0;
    steerRate = 12;
    drift = 0;
    lap = 1;
    distance = 0;
    totalTime = 0L;
    lapTime = 0L;
    lapTimes = new long[7];

    carImage=cImg;
    this.frameStride=frameStride;
    this.clipX=clipX;
    this.frameHeight=frameHeight;
    this.imageOffset=imageOffset;
    this.frameIndex=frameIndex;
    spriteData=sd;
    points[0]=new Point3(0,55,50);
    name=nm;
}

    public void reset()
    {
    points[0]=new Point3(0,55,50);
    speed=0;
    maxSpeed = 250;
    accel = 4;
    brake = 10;
    steer = 0;
    steerRate = 12;
    drift = 0;
    lap = 1;
    distance = 0;
        totalTime = 0L;
        lapTime = 0L;
        spinTimer = 0;
        lateralVel = 0;
        offTrack = false;
    }

public void accelerate()
{
    // For example, at 248 one call gives 252, which is clamped back to 250.
    speed+=accel;
    if(speed>maxSpeed)
    speed=maxSpeed;
}

public void brake()
{
    // The default brake of 10 takes 250 to 0 in 25 calls; the floor stops speed going negative.
    speed-=brake;
    if(speed<0)
        speed=0;
}


/**
 * Steering comes from the road ahead rather than from input, and the lap clock runs only while lap
 * <= Game.road.laps, so it stops after the final lap.
 */
public void update (Road road, long elapsed)
{
    // advance along the track and follow its curves
    {
        points[0].zPos += speed;
        distance += speed;

        if (lap <= Game.road.laps) {
            lapTime += elapsed;
            totalTime += elapsed;
        }

        // Wraps at one track length, for example 225 segments * 250 = 56250. The lap < 6 test
        // stops lap from rising past 6.
        if (points[0].zPos >= Game.road.segmentCount * 250 && lap < 6) {
            points[0].zPos -= Game.road.segmentCount * 250;
            lapTimes[lap - 1] = lapTime;
            lapTime = 0;
            ++lap;
        }
    }

        // segmentAt wraps the index, so looking four segments ahead still works near the end of a
        // lap.
        Pool segment = road.segmentAt(points[0].zPos / 250 + 4);
        // Curve weights from -10 to 10 count as straight. On a straight, steer moves back one
        // steerRate step toward zero while its size exceeds 5, so 12 goes to 0, but 8 goes to -4
        // and stays there.
        int curveThreshold=10;
        if (segment.weight < -curveThreshold)
        {
            steer(-1);
        }
        else if (segment.weight > curveThreshold)
        {
            steer(1);
        }
        else {
            if (steer > 5)
                steer(-1);

            if (steer < -5)
                steer(1);
        }
        // collision with the player's car
        if (Math.abs(points[0].zPos - Game.cars[0].points[0].zPos) < 200 &&
            Math.abs(Game.cars[0].lanePos[0] - lanePos[0]) < 10) {
            // Contact means less than 200 units apart along the track and less than 10 apart
            // sideways. Game.cars[0] then loses 15 speed, floored at 0.
            Game.collide();
            Game.cars[0].speed-=15;
            if(Game.cars[0].speed<0)
                Game.cars[0].speed=0;
        }
}

    /**
     * The steps run in this order: move and time, count down the spin, stop early during a crash,
     * apply hazards, apply lateral forces, then handle the road edges.
     */
    public void updatePhysics(Road road, long elapsed) {
        this.offTrack = false;

        points[0].zPos += speed;
        distance += speed;
        lapTime += elapsed;
        totalTime += elapsed;
        if (points[0].zPos >= Game.road.segmentCount * 250) {
            points[0].zPos -= Game.road.segmentCount * 250;
            lapTimes[lap - 1] = lapTime;
            lapTime = 0L;
            ++lap;
        }

        if (this.spinTimer > 0)
            --this.spinTimer;

        // During a crash the car still advances by speed, but steering, drift and the edge checks
        // are skipped.
        if (Game.crashTimer > 0)
            return;

        // renderScene fills renderer.segments in reverse, so index 14 (i = 2) holds the segment
        // one ahead of the current one.
        Pool segment = Game.renderer.segments[14];
        if (segment.flags == -2 || segment.flags == -4 || segment.flags == -5)
            if(Math.abs(segment.values[0]-lanePos[0]) < 30)
        {
            // Flag -5 pushes the car away from the hazard by speed / 8 per update, for example 25
            // at speed 200. Flags -4 and -2 set a spin that blocks steer() for 14 or 7 updates.
            if (segment.flags == -5 )
            {
                if(segment.values[0]>lanePos[0])
                {
                    this.drift = -this.speed / 8;
                }
                else
                {
                    this.drift = this.speed / 8;
                }
            }
            if (segment.flags == -4)
                this.spinTimer = 14;
            if (segment.flags == -2)
                this.spinTimer = 7;
        }

        // The outward push is weight * speed / curveFactor. With weight 150 and speed 250 that is
        // 37500 / 2500 = 15 units per update; with weather 1 it is 37500 / 2400 = 15.
        int curveFactor = 2500;
        if (Game.road.weather==1 )
            curveFactor -= 100;
        points[0].xPos -= road.segments[road.segmentIndex].weight * this.speed / curveFactor;
        // At full lock (70) this adds 10 units per update.
        points[0].xPos += this.steer / 7;
        points[0].xPos += drift;
        // lateralVel trails steer by 2 per update, and weathers 3, 4 and 1 add part of it. This
        // makes the car keep sliding after the wheel is straightened.
        if (Game.road.weather==3)
            points[0].xPos += lateralVel / 2;
        if (Game.road.weather==4)
            points[0].xPos += lateralVel / 3;
        if (Game.road.weather==1)
            points[0].xPos += lateralVel / 4;
        if (this.steer < this.lateralVel)
            lateralVel -= 2;
        if (this.steer > lateralVel)
            lateralVel += 2;
        // The crosswind, nonzero only in weather 2, pushes the car sideways through this stretch of
        // each lap.
        if (points[0].zPos > 37500 && points[0].zPos < 75000)
            points[0].xPos += Game.road.crosswind;
        // Drift decays by one unit per update toward zero.
        if (this.drift > 0)
            --this.drift;
        if (this.drift < 0)
            ++this.drift;
        // renderer.points[0] and points[1] are the left and right road edges of the nearest row.
        // Off the road, speed drops by 1 per update, down to maxSpeed / 2.
        if (points[0].xPos < Game.renderer.points[0].xPos)
        {
            this.offTrack = true;
            if (this.speed > this.maxSpeed / 2)
                --this.speed;
        }
        // Going more than 30 past the edge next to a flagged segment bounces the car back. drift =
        // max(20 * speed / 150, 10), so speed 150 gives 20 and speed 60 gives 10. Above speed 180
        // a crash starts, and above speed 20 speed is cut to 80%.
        if (points[0].xPos < Game.renderer.points[0].xPos - 30 && road.segmentAt(road.segmentIndex + 1).flags != 0)
        {
            this.drift = Math.max(20 * this.speed / 150, 10);
            if (this.speed > 180)
                Game.crashTimer = 1;
            if (this.speed > 20)
                this.speed = this.speed * 80 / 100;
        }
        // The car is held at most 30 units beyond the edge.
        if (points[0].xPos < Game.renderer.points[0].xPos - 30)
            points[0].xPos = Game.renderer.points[0].xPos - 30;
        if (points[0].xPos > Game.renderer.points[1].xPos)
        {
            this.offTrack = true;
            if (this.speed > this.maxSpeed / 2)
                --this.speed;
        }
        if (points[0].xPos > Game.renderer.points[1].xPos + 30 && road.segmentAt(road.segmentIndex + 1).flags != 0)
        {
            this.drift = -Math.max(20 * this.speed / 150, 10);
            if (this.speed > 180)
                Game.crashTimer = 1;
            if (this.speed > 20)
                this.speed = this.speed * 80 / 100;
        }
        if (points[0].xPos > Game.renderer.points[1].xPos + 30)
            points[0].xPos = Game.renderer.points[1].xPos + 30;
    }


public void steer(int dir)
{
    // A spinning or stopped car ignores steering.
    if (this.spinTimer>0 || this.speed==0)
        return;
    // With steerRate 12, six steps from 0 reach 72, which is clamped to 70.
    this.steer+= steerRate * dir;
    if (this.steer > 70)
        this.steer = 70;
    if (this.steer < -70)
        this.steer = -70;
}

public void render(Graphics g)
{
    // steer maps to seven frames. Frames 4-6 are for steer below -10, frame 3 is for -10..10, and
    // frames 2-0 are for steer above 10, 30 and 50.
    if(steer<0)
    {
        if (steer < -50)
            spriteIndex = 6;
        else
        if (steer < -30)
            spriteIndex = 5;
        else
        if (steer < -10)
            spriteIndex = 4;
        else
            spriteIndex = 3;
    }
    else
    {
        if (steer > 50)
            spriteIndex = 0;
        else
        if (steer > 30)
            spriteIndex = 1;
        else
        if (steer > 10)
            spriteIndex = 2;
        else
            spriteIndex = 3;
    }
    // Frames 0-2 are shifted 40 pixels left and the others 15 pixels left.
    if(spriteIndex>=3)
        screenX -= 15;
    else
        screenX -= 40;
    drawSprite(g);
}

    public void setScreenPos(int x, int y) {
        screenX=x;
        screenY=y;
    }

    public void drawSprite(Graphics g) {
        int offsetY=0;
        // Frame rows past 3 are drawn lower. For example, frameIndex 50 with frameHeight 10 gives
        // row 5, which is an offset of 2.
        if(frameIndex/frameHeight>3)
            offsetY=frameIndex/frameHeight-3;
        // Sprites fully outside the 128x128 area are not drawn.
        if(screenX<-clipX || screenY<-frameHeight || screenX>=128 || screenY>=128)
            return;
        // The frame number is spriteIndex + row * frameStride; with row 5 and stride 7 that is 35
        // + spriteIndex.
        Game.drawSprite(carImage, screenX,screenY+offsetY, spriteIndex+frameIndex/frameHeight*frameStride, spriteData, 3);
    }

}
