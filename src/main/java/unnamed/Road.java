/*
 * Builds and holds a looping track made of 250-unit segments. setupTrack chooses per-track length,
 * laps, colours and weather, then generateTrack fills the segments with seeded curves (weight),
 * hills (kind) and flags marking objects and hazards. Each frame, renderScene wraps position,
 * finds the current segment, scrolls the background offsets, and projects the next 16 segments
 * into renderer.points (left and right edge per segment). It also copies those segments into
 * renderer.segments in reverse order, so index 15 is nearest. segmentAt maps any index into range.
 */
package unnamed;

import Moto.Moto_2;

import java.util.Random;

public class Road {

    public int segmentCount;
    public int laps;
    public final int segmentStep = 20;
    public final int maxSteer = 200;
    public final int stepSize = 100;
    public final int steerLimit = 70;
    public final int maxDrift = 150;
    public Pool[] segments;
    public int[] skyColor = new int[3];
    public int segmentIndex;
    public int segmentOffset;
    public int position = 0;
    public int[] fogColor = new int[3];
    public int[] grassColor = new int[3];
    public int[] roadColor = new int[3];
    public int[] rumbleColor = new int[3];
    public String trackName;
    public int variant;
    public int trackIndex;
    /**
     * 1, 3 and 4 change the colour tint; 2 turns on the crosswind.
     */
    public int weather;
    public int crosswind;
    /**
     * Random; hazardOffset % 50 sets the lateral x of hazard segments.
     */
    public int hazardOffset;
    /**
     * Background scroll offsets, kept within 0..127.
     */
    public int offsetX;
    public int offsetY;
    public final byte[] spriteKinds = { 0, 1, 1, 3, 2, 3, 2, 1 };
    public final byte[] spriteFrames = { 0, 1, 2, 2, 2, 1, 2, 2 };
    /**
     * Per-track weather, used only when the climate option is on.
     */
    public final byte[] weatherModes = { 2, 0, 0, 2, 1, 0, 3, 4 };

    public void tintColors(int[] v, short[] d)
    {
        // Weather 1 keeps 70% of each channel and weather 4 keeps 60%.
        if(weather==1)
        {
            v[0]=d[0]*70/100;
            v[1]=d[1]*70/100;
            v[2]=d[2]*70/100;
        }
        else if(weather==3)
        {
            // Each channel is averaged with the sum of all three and then raised by 90, capped at
            // 255. For the sky (0,168,255) this gives 105+90=195, 147+90=237 and 169+90=259, which
            // is capped to 255.
            v[0]=(d[0]+d[0]+d[1]+d[2])/4;
            v[1]=(d[1]+d[0]+d[1]+d[2])/4;
            v[2]=(d[2]+d[0]+d[1]+d[2])/4;
            v[0]=Math.min(v[0]+90,255);
            v[1]=Math.min(v[1]+90,255);
            v[2]=Math.min(v[2]+90,255);
        }
        else if(weather==4)
        {
            v[0]=d[0]*60/100;
            v[1]=d[1]*60/100;
            v[2]=d[2]*60/100;
        }
        else
        {
            v[0]=d[0];
            v[1]=d[1];
            v[2]=d[2];
        }
    }


    public Pool segmentAt(int idx)
    {
        // Handles any number of wraps; with 225 segments, 229 maps to 4 and -1 maps to 224.
        while(idx>=segmentCount)
            idx-=segmentCount;
        while(idx<0)
            idx+=segmentCount;
        return segments[idx];
    }


    public void generateTrack(long seed)
    {
        // Drawn from the old generator before reseeding, so hazard placement is not fixed by the
        // seed, while the layout is.
        hazardOffset=Game.random.nextInt();
        int maxValue=100;
        segments=new Pool[segmentCount];
        Game.random=new Random(seed);
        for(int i=0;i<segmentCount;i++)
        {
            segments[i]=new Pool();
            // count is the segment's starting z, i * 250.
            segments[i].count=i*250;
            if(i%6==0)
            {
                segments[i].state=0;
                segments[i].flags=3;
            }
            // Multiples of 72 or 144 are also multiples of 6, so a hazard flag replaces flag 3
            // there.
            if(weather==4 && i%72==0)
            {
                segments[i].flags=-2;
            }
            else
            if(weather==1 && i%144==0)
                segments[i].flags=-2;
            else
            if(weather==3 && i%144==0)
                segments[i].flags=-4;
            else
            if(i%144==0)
                segments[i].flags=-5;
            // Flag -1 segments later get seven points spanning the road.
            if(i%40==1)
                segments[i].flags=-1;
        }
        // This overrides whatever the hazard rule set at segment 0.
        segments[0].flags=-3;
        // random curve and slope targets every segmentStep segments
        for(int i=40;i<segmentCount-40;i+=segmentStep)
        {
            // % 100 gives -99..99, and nonzero values are pushed out to 100..199 or -199..-100.
            // kind lies in -69..69.
            segments[i+(segmentStep/2)].weight=(short)(Game.random.nextInt()%maxValue);
            if(segments[i+(segmentStep/2)].weight<0)
                segments[i+(segmentStep/2)].weight-=100;
            if(segments[i+(segmentStep/2)].weight>0)
                segments[i+(segmentStep/2)].weight+=100;
            segments[i+(segmentStep/2)].kind=(byte)(Game.random.nextInt()%70);
        }
        // linear interpolation between the targets in 10-bit fixed point
        for(int i=40;i<segmentCount-40;i+=segmentStep)
        {
            // Fills segments i-10 .. i+9 from the target at i-10 to the target at i+10. The first
            // pass starts from segment 30, which is still 0, so the road eases in from flat. From
            // 0 to 150, the delta is (150<<10)/20 = 7680, and j=10 gives 75.
            int curWeight=segments[i-segmentStep+(segmentStep/2)].weight;
            int deltaWeight=((segments[i+(segmentStep/2)].weight-curWeight)<<10)/segmentStep;
            int curKind=segments[i-segmentStep+(segmentStep/2)].kind;
            int deltaKind=((segments[i+(segmentStep/2)].kind-curKind)<<10)/segmentStep;
            for(int j=0;j<segmentStep;j++)
            {
                segments[i+j-segmentStep+(segmentStep/2)].weight=(short)(curWeight+((deltaWeight*j)>>10));
                segments[i+j-segmentStep+(segmentStep/2)].kind=(byte)(curKind+((deltaKind*j)>>10));
            }
        }
        // smoothing over four neighbouring segments
        for(int i=40;i<segmentCount-40;i++)
        {
            // Works in place, so segment i-1 is already smoothed. This makes it a running filter
            // rather than a plain average.
            segments[i].weight=(short)((segments[i-1].weight+segments[i].weight+segments[i+1].weight+segments[i+2].weight)>>2);
            segments[i].kind=(byte)((segments[i-1].kind+segments[i].kind+segments[i+1].kind+segments[i+2].kind)>>2);
        }
        for(int i=0;i<segmentCount;i++)
        {
            // On sharp curves, every fourth segment gets flag 4, and its weight, cast to a byte,
            // is stored in state.
            if(Math.abs(segments[i].weight)>90)
                if(i%4==0)
                {
                    segments[i].flags=4;
                    segments[i].state=(byte)segments[i].weight;
                }
        }
        System.gc();
    }


    public void renderScene(RoadRenderer renderer)
    {
        // Position wraps into one lap. For example, 1030 gives segment 4 at offset 30.
        if(position>=segmentCount*250)
            position-=segmentCount*250;
        if(position<0)
            position+=segmentCount*250;
        segmentIndex=position/250;
        segmentOffset=position%250;
        renderer.visibleCount=32;


        // The background scrolls with curve weight times the speed of cars[0]. Weight 150 at speed
        // 250 moves offsetX by 8 and offsetY by 15. A single wrap is enough while each step is
        // under 128.
        offsetX-=(segments[segmentIndex].weight*Game.cars[0].speed)/4500;
        offsetY-=(segments[segmentIndex].weight*Game.cars[0].speed)/2500;
        if(offsetX>=128)
            offsetX-=128;
        if(offsetX<0)
            offsetX+=128;
        if(offsetY>=128)
            offsetY-=128;
        if(offsetY<0)
            offsetY+=128;

        // Steps of 2 cover 16 segments, each giving a left and a right renderer point.
        for(int i=0;i<renderer.visibleCount;i+=2)
        {
            int segIdx=segmentIndex+i/2;
            int segMod=0;
            if(segIdx>=segmentCount)
            {
                segIdx-=segmentCount;
                // segMod adds one track length to segments past the wrap, so z keeps increasing.
                segMod=segmentCount*250;
            }
            // The curve offset grows with scale squared. For the nearest row, weight 150 and scale
            // 25 give 1, so the edges are at -149 and 151. For the farthest row, scale 400 gives
            // 480, so the edges are at 330 and 630.
            int scale=(i/2+1)*25-segmentOffset/10;
            renderer.points[i].xPos=segments[segIdx].weight*scale*scale/50000-150;
            renderer.points[i].yPos=55+segments[segIdx].kind*scale*scale/100000;
            renderer.points[i].zPos=segments[segIdx].count-segmentOffset+segMod;

            renderer.points[i+1].xPos=segments[segIdx].weight*scale*scale/50000+150;
            renderer.points[i+1].yPos=55+segments[segIdx].kind*scale*scale/100000;
            renderer.points[i+1].zPos=segments[segIdx].count-segmentOffset+segMod;

            // (32 - i) / 2 - 1 runs from 15 down to 0, so the nearest segment lands at 15.
            renderer.segments[(renderer.visibleCount-i)/2-1].flags=segments[segIdx].flags;
            renderer.segments[(renderer.visibleCount-i)/2-1].count=segments[segIdx].count;
            renderer.segments[(renderer.visibleCount-i)/2-1].weight=segments[segIdx].weight;
            renderer.segments[(renderer.visibleCount-i)/2-1].state=segments[segIdx].state;
            // Flags 3 and 4 get two points, placed 70 units outside each road edge.
            if(segments[segIdx].flags>0)
            {
                segments[segIdx].allocate(2);
                segments[segIdx].points[0].xPos=renderer.points[i].xPos-70;
                segments[segIdx].points[0].yPos=renderer.points[i].yPos;
                segments[segIdx].points[0].zPos=renderer.points[i].zPos;
                segments[segIdx].points[1].xPos=renderer.points[i+1].xPos+70;
                segments[segIdx].points[1].yPos=renderer.points[i+1].yPos;
                segments[segIdx].points[1].zPos=renderer.points[i+1].zPos;
            }
            if(segments[segIdx].flags==0)
            {
                // Unflagged segments drop their arrays.
                segments[segIdx].points=null;
                segments[segIdx].values=null;
            }
            // hazardOffset may be negative, so this x lies in -49..49.
            if(segments[segIdx].flags==-2||segments[segIdx].flags==-4||segments[segIdx].flags==-5)
            {
                segments[segIdx].allocate(1);
                segments[segIdx].points[0].xPos=hazardOffset%50;
                segments[segIdx].points[0].yPos=renderer.points[i].yPos;
                segments[segIdx].points[0].zPos=renderer.points[i].zPos;
            }
            // Points 0-3 sit beyond the edges. Points 4-6 are centred with negated y. z is pulled
            // back 125 units (half a segment), and point 4 is a further 200 units out.
            if(segments[segIdx].flags==-1)
            {
                segments[segIdx].allocate(7);
                segments[segIdx].points[5].xPos=0;
                segments[segIdx].points[5].yPos=-renderer.points[i].yPos;
                segments[segIdx].points[5].zPos=renderer.points[i].zPos-125;
                segments[segIdx].points[6].xPos=0;
                segments[segIdx].points[6].yPos=-renderer.points[i+1].yPos*2;
                segments[segIdx].points[6].zPos=renderer.points[i+1].zPos-125;

                segments[segIdx].points[4].xPos=0;
                segments[segIdx].points[4].yPos=-renderer.points[i+1].yPos;
                segments[segIdx].points[4].zPos=renderer.points[i+1].zPos+200-125;

                segments[segIdx].points[2].xPos=renderer.points[i+1].xPos+140;
                segments[segIdx].points[2].yPos=-renderer.points[i+1].yPos-10;
                segments[segIdx].points[2].zPos=renderer.points[i+1].zPos-125;
                segments[segIdx].points[3].xPos=renderer.points[i+1].xPos+70;
                segments[segIdx].points[3].yPos=renderer.points[i+1].yPos;
                segments[segIdx].points[3].zPos=renderer.points[i+1].zPos-125;
                segments[segIdx].points[0].xPos=renderer.points[i].xPos-70;
                segments[segIdx].points[0].yPos=-renderer.points[i].yPos-10;
                segments[segIdx].points[0].zPos=renderer.points[i].zPos-125;
                segments[segIdx].points[1].xPos=renderer.points[i].xPos-140-50;
                segments[segIdx].points[1].yPos=renderer.points[i].yPos;
                segments[segIdx].points[1].zPos=renderer.points[i].zPos-125;
            }
            // The renderer holds the same array references, so later allocate calls must happen
            // before this copy.
            renderer.segments[(renderer.visibleCount-i)/2-1].points=segments[segIdx].points;
            renderer.segments[(renderer.visibleCount-i)/2-1].values=segments[segIdx].values;
        }
    }


    public void setupTrack(int track)
    {
        // segmentCount is half the entry. Track 0 has 451 / 2 = 225 segments, which is 56250 units
        // per lap.
        short[] maxSegments={ 451,500,378,444,467,444,382,477 };
        byte[] _laps={ 3,3,4,3,3,4,3,3 };
        byte[] _variant={ 3,2,2,3,2,2,2,2 };
        short[][] _skyColor=new short[][] {
            { 0, 0xA8, 0xff }, // sky
            { 0, 0xA8, 0xff }, // sky
            { 0, 0xA8, 0xff }, // sky
            { 0, 0xA8, 0xff }, // sky
            { 0, 0xA8, 0xff }, // sky
            { 0, 0xA8, 0xff }, // sky
            { 0, 0xA8, 0xff }, // sky
            { 0, 0xA8, 0xff }, // sky
        };
        short[][] _fogColor=new short[][] {
            { 0xa0, 0xa0, 0xa0 },
            { 0xc8, 0xc8, 0xc8 },
            { 0xb4, 0xb4, 0xdc },
            { 0xd2, 0x96, 0x96 },
            { 0xa0, 0xa0, 0xa0 },
            { 0x8c, 0x8c, 0xa0 },
            { 0x96, 0x96, 0x96 },
            { 0x8c, 0x8c, 0xa0 },
        };
        short[][] _grassColor=new short[][] {
            { 0xa8, 0x97, 0x79 },
            { 0x8C, 0xEB, 0x63 },
            { 0x78, 0xD2, 0x50 },
            { 0x96, 0xAF, 0x31 },
            { 0x00, 0x9b, 0x00 },
            { 0x78, 0xD2, 0x46 },
            { 0x6E, 0xDC, 0x5A },
            { 0x6E, 0xDC, 0x5A },
        };
        short[][] _roadColor=new short[][] {
            { 0xff, 0xff, 0xff }, // "White"
            { 0xff, 0xff, 0xff }, // "White"
            { 0xff, 0xff, 0x00 },
            { 0xff, 0xff, 0xff }, // "White"
            { 200, 200, 200 },
            { 0xff, 0xff, 0x00 },
            { 0xff, 0xff, 0xff }, // "White"
            { 0xff, 0xff, 0xff }, // "White"
        };
        short[][] _rumbleColor=new short[][] {
            { 0, 0, 200 }, //"Blue"
            { 255, 0, 0 }, // "Red"
            { 0, 0, 200 }, //"Blue"
            { 255, 0, 0 }, // "Red"
            { 255, 0, 0 }, // "Red"
            { 255, 0, 0 }, // "Red"
            { 0, 0, 0 },
            { 0, 0, 210 }, // "Blue"
        };
        // Fixed seeds give each track the same layout every race.
        long[] randomSeeds={ 0x000011,0x000079,0x0001BB,0x00002F,0x001F33,0x000E69,0x002611,0x0003BD };
        boolean randomTrack=false;
        trackIndex=track;
        // track 8 picks a random layout
        if(track==8)
        {
            randomTrack=true;
            // Math.abs of nextInt() % 8 gives 0..7.
            track=Math.abs(Game.random.nextInt()%8);
        }
        trackIndex=track;
        trackName=Labels.trackNames[track];
        if(randomTrack)
            trackName=Labels.trackNames[8];
        weather=0;
        // Which option enables weather depends on Game.gameType. Random tracks roll weather 0..4
        // instead.
        if(Game.gameType==1)
        {
            if(Moto_2.activeClimate)
                weather=weatherModes[track];
        }
        else
        {
            if(Moto_2.climate)
                weather=weatherModes[track];
        }
        if(randomTrack&&Moto_2.climate)
            weather=Math.abs(Game.random.nextInt()%5);
        // Tinting reads weather, so it must come after weather is chosen.
        tintColors(fogColor,_fogColor[track]);
        tintColors(grassColor,_grassColor[track]);
        tintColors(roadColor,_roadColor[track]);
        tintColors(rumbleColor,_rumbleColor[track]);
        tintColors(skyColor,_skyColor[track]);

        if(weather==2)
            crosswind=2;
        else
            crosswind=0;
        // A random track draws a second index, so its size and laps can differ from the track that
        // supplied its colours and weather.
        if(randomTrack)
            track=Math.abs(Game.random.nextInt()%8);
        segmentCount=maxSegments[track]/2;
        laps=_laps[track];
        variant=_variant[track];
        Game.setTrack(track);

        System.gc();

        // Random tracks use a fresh seed, so their layouts are not repeated.
        if(randomTrack)
            generateTrack(Game.random.nextInt());
        else
            generateTrack(randomSeeds[track]);
    }
}
