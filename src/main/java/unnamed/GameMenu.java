/*
 * Drives the menu-side screens. Each frame, runScreen draws the screen for Game.state, handles
 * that frame's key press and returns the state to use next. Screens include a looping credits
 * scroll (3), the menus (4), a one-way info scroll (5), track choice (7), track preview (8),
 * championship start (10), race end (11), bike setup (12), level choice (33), a title picture
 * (40), options (41) and rider choice (44). A flow that needs a level and rider first stores its
 * destination in nextState, goes through 33 and 44, and 44 then jumps there. After handling a
 * press, each handled branch clears Game.keyAction, keyPressed or keyCode, so one press acts only
 * once.
 */
package unnamed;

import Moto.Moto_2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameMenu
{

    /**
     * Counts runScreen calls, and drives the border animation and the preview parallax.
     */
    public int frameCount;

    /**
     * Static, and only the menu state uses it; the cursor reset at the end of runScreen does not
     * touch it. Values 0..2 from menu 0 are still valid rows of menu 1.
     */
    public static int menuCursor = 0;
    // Caption ids of the menu entries, indexed by Game.menuIndex
    public final static int[][] menuCaptionIds = {
        {4, 2, 3},
        {9, 10, 15, 12, 1, 14, 13, 3}
    };

    /**
     * Both halves copy 8-by-11 pieces of sprite sheet 0 from source row 13, the right one from x 9
     * and the left one from x 0.
     */
    public void drawBorder(int y)
    {
        // The frame changes every 4 calls and cycles through 6 positions. At frameCount 20,
        // (20/4)%6 = 5, so x is 110 on the right and 9 on the left. The two halves step in
        // opposite directions.
        int animation = 105 + (frameCount / 4) % 6;
        Game.drawRegion(9, 13, 8, 11, animation, y, Game.sprites[0]);
        animation = 14 - (frameCount / 4) % 6;
        Game.drawRegion(0, 13, 8, 11, animation, y, Game.sprites[0]);
    }
    public int timer = 150;
    /**
     * Holds 7 or 10, set by a menu entry before level selection. State 44 switches to it once a
     * rider is confirmed.
     */
    public int nextState;
    /**
     * Used by every state except 4. moveCursor keeps it in range, and it goes back to 0 whenever
     * the returned state differs from the one on entry.
     */
    public int cursor;

    public Image picture;

    /**
     * p keeps the state on entry, so that the end of the method can tell whether this frame
     * changed screens.
     */
    public int runScreen(Graphics g, int key, boolean press, int width, int height)
    {
        int p = Game.state;
        int next = Game.state;
        int menu = Game.menuIndex;
        Game.pollKeys();
        frameCount++;
        switch (next)
        {
            case 3:
                Game.setTextPosition(width / 2, 26 + Game.scrollY, 1);
                Game.drawText(Labels.scrollLines);
                // The loop restarts once the bottom of the text has gone above the top of the
                // screen. For 20 lines (240 pixels) that happens when scrollY reaches -266 or
                // less. scrollY then becomes height, so the text comes back in from the bottom.
                if (26 + Game.scrollY + Labels.scrollLines.length * 12 <= 0)
                {
                    Game.scrollY = height;
                }
                Game.scrollY -= 2;
                if (Game.confirmPressed())
                {
                    next = 4;
                    // Clearing the key leaves the menu with no pending press on its first frame.
                    Game.keyAction = 0;
                    Game.keyCode = 0;
                }
                break;
            case 4:
                Game.loadResources(0, 1, false);
                // Resetting here means screens 3 and 5 always start scrolling from the top when
                // opened from the menu.
                Game.scrollY = 0;
                // Leaving a screen into menu 1 drops the track's segments.
                if (menu == 1)
                {
                    Game.road.segments = null;
                }
                String txt = Labels.menuCaptions[menuCaptionIds[menu][menuCursor]];
                drawBorder(height / 2);
                Game.setTextPosition(width / 2, height / 2 + 1, 1);
                Game.drawText(txt);

                if (press)
                {
                    // Key 2 moves up and key 5 moves down, both wrapping. In menu 1 with the
                    // cursor at 0, key 2 gives 7.
                    if (key == 2)
                    {
                        if (menuCursor > 0)
                        {
                            menuCursor--;
                        }
                        else
                        {
                            menuCursor = menuCaptionIds[menu].length - 1;
                        }
                    }
                    if (key == 5)
                    {
                        if (menuCursor < menuCaptionIds[menu].length - 1)
                        {
                            menuCursor++;
                        }
                        else
                        {
                            menuCursor = 0;
                        }
                    }
                    if (key == 35 && menu == 1)
                    {
                        next = 3;
                    }
                    // Three inputs count as confirm: key 8, or Game.keyCode -7 or 10. The same
                    // test recurs in the other states.
                    if (key == 8 || Game.keyCode == -7 || Game.keyCode == 10)
                    {
                        // Actions are chosen by caption id, not by position, so reordering
                        // menuCaptionIds keeps each entry's action.
                        switch (menuCaptionIds[menu][menuCursor])
                        {
                            case 1:
                                next = 5;
                                break;
                            case 2:
                                next = 4;
                                Game.menuIndex = 1;
                                break;
                            case 3:
                                next = 6;
                                break;
                            case 4:
                                next = menu;
                                break;
                            case 9:
                                // Captions 9 and 15 reset the game, set gameType 0 or 3 and go
                                // through level and rider selection before track choice (7).
                                // Caption 10 goes the same way towards state 10 without a reset.
                                nextState = 7;
                                Game.resetGame();
                                Game.gameType = 0;
                                next = 33;
                                break;
                            case 10:
                                nextState = 10;
                                next = 33;
                                break;
                            case 12:
                                next = 41;
                                cursor = 0;
                                break;
                            case 13:
                                next = 3;
                                break;
                            case 14:
                                next = 42;
                                break;
                            case 15:
                                nextState = 7;
                                Game.resetGame();
                                Game.gameType = 3;
                                next = 33;
                                break;
                        }
                    }
                    // Cleared after any press, even one no branch handled, so a key never carries
                    // over to the next frame.
                    Game.keyAction = 0;
                    Game.keyPressed = false;
                    Game.keyCode = 0;
                }
                break;
            case 5:
                Game.setTextPosition(width / 2, 26 + Game.scrollY, 1);
                Game.drawText(Labels.infoLines);
                // Unlike the credits, this text stops once its last line is on screen. With 30
                // lines and height 160, scrolling stops when scrollY reaches -226.
                if (26 + Game.scrollY + Labels.infoLines.length * 12 > height)
                {
                    Game.scrollY -= 2;
                }
                if (Game.confirmPressed())
                {
                    next = 4;
                    Game.keyAction = 0;
                    Game.keyCode = 0;
                }
                break;
            case 7:
                if (press)
                {
                    // The cursor ranges over every track name, and index 0 follows the last one.
                    moveCursor(Labels.trackNames.length - 1);
                    if (key == 8 || Game.keyCode == -7 || Game.keyCode == 10)
                    {
                        next = 8;
                        // The track is set up before state 8, because the preview reads its name,
                        // weather, segment count and laps.
                        Game.road.setupTrack(cursor);
                    }
                    Game.keyAction = 0;
                    Game.keyPressed = false;
                    Game.keyCode = 0;
                }
                int iconY = 40;
                drawBorder(iconY);
                Game.drawColoredString(255, 255, 0, Labels.trackNames[cursor], width / 2, 20, 1);
                Game.drawRegion(cursor * 22, 0, 22, 13, width / 2 - 12, iconY, Game.sprites[0]);
                break;
            case 8:
                Game.loadResources(1, 1, false);
                {
                    // Two scrolling background layers, the lower one at double speed
                    int parallaxX = frameCount % width;
                    if (parallaxX < -width)
                    {
                        parallaxX += width;
                    }
                    g.setColor(Game.road.skyColor[0], Game.road.skyColor[1], Game.road.skyColor[2]);
                    g.fillRect(0, 24, width, 30);
                    // Each layer is drawn twice, the second copy one width to the right, so the
                    // strip leaves no gap as it slides left. With width 128 at frame 40, the
                    // copies sit at x -40 and 88.
                    Game.drawRegion(0, 0, width, 23, -parallaxX, 31, Game.backgrounds[0]);
                    Game.drawRegion(0, 0, width, 23, -parallaxX + width, 31, Game.backgrounds[0]);
                    // The lower layer moves twice as fast: at frame 40 with width 128 its offset
                    // is 80.
                    parallaxX = frameCount * 2 % width;
                    if (parallaxX < -width)
                    {
                        parallaxX += width;
                    }
                    Game.drawRegion(0, 0, width, 16, -parallaxX, 38, Game.backgrounds[1]);
                    Game.drawRegion(0, 0, width, 16, -parallaxX + width, 38, Game.backgrounds[1]);

                    Game.setTextPosition(width / 2, 4, 1);
                    Game.drawText(Game.road.trackName);
                    Game.setTextPosition(width / 10, 70, 4);
                    // The weather icon is the 15-by-15 cell at source x 25 + weather * 16, so
                    // weather 2 uses x 57. It is raised 3 pixels to line up with the first info
                    // line.
                    Game.drawRegion(25 + Game.road.weather * 16, 13, 15, 15, width - width / 5, Game.textY - 3, Game.sprites[0]);
                    Game.drawText(Labels.trackInfoLabels[0] + ": ");
                    Game.textY += 12;
                    // Shown length is segmentCount * 17, e.g. 100 segments show as 1700.
                    Game.drawText((Labels.trackInfoLabels[1]) + ": " + ((Game.road.segmentCount * 17)));
                    Game.textY += 12;
                    Game.drawText((Labels.trackInfoLabels[2]) + ": " + (Game.road.laps));
                    
                    Game.drawString(Labels.softKeyLabels[0], 5, height - 12, 4);
                    Game.drawString(Labels.softKeyLabels[1], width - 5, height - 12, 8);
                    
                    if (press)
                    {
                        if (key == 8 || Game.keyCode == -7 || Game.keyCode == 10)
                        {
                            next = -2;
                            
                            // One row per setup value 0..5, giving maxSpeed, accel and steerRate.
                            // Setup 3 gives 225, 5 and 14. The row count matches arcList in state
                            // 12, whose modulo keeps setup in this range.
                            int[][] setups = {
                                {250, 4, 12},
                                {240, 5, 12},
                                {240, 4, 14},
                                {225, 5, 14},
                                {250, 5, 10},
                                {250, 3, 14}                            
                            }; 
                            Game.cars[0].maxSpeed = setups[Game.cars[0].setup][0];
                            Game.cars[0].accel = setups[Game.cars[0].setup][1];
                            Game.cars[0].steerRate = setups[Game.cars[0].setup][2];
                        }
                        // The other soft key opens the setup screen (12), which returns here on
                        // confirm.
                        if (Game.keyCode == -6 || Game.keyCode == 9)
                        {
                            next = 12;
                        }
                        Game.keyAction = 0;
                        Game.keyPressed = false;
                        Game.keyCode = 0;
                    }
                }
                break;
            case 10:
                drawBorder(25);
                Game.drawColoredString(255, 255, 255, Labels.startOptions[cursor], width / 2, 26, 1);
                // Only the continue option (cursor 0) shows the saved championship track and
                // level.
                if (cursor == 0)
                {
                    Game.drawColoredString(255, 255, 0, Labels.savedInfoLabels[2] + " - " + Labels.trackNames[Moto_2.championshipTrack],
                            4, 26 + 2 * height / 6, 4);
                    // championshipLevel is 1-based; levelNames and riderNames are indexed with
                    // championshipLevel - 1.
                    Game.drawColoredString(255, 255, 0, Labels.savedInfoLabels[3] + " - " + Labels.levelNames[Moto_2.championshipLevel - 1],
                            4, 26 + 3 * height / 6, 4);
                }
                if (press)
                {
                    moveCursor(2);
                    if (key == 8 || Game.keyCode == -7 || Game.keyCode == 10)
                    {
                        switch (cursor)
                        {
                            case 0:
                                // Continues the saved championship: the eight cars get their
                                // points back, opponents 1..7 take names from the saved level's
                                // row, and the player takes the stored riderName.
                                Game.initRace();
                                Game.gameType = 1;
                                Game.trackIndex = Moto_2.championshipTrack;
                                for (int i2 = 0; i2 < 8; i2++)
                                {
                                    Game.cars[i2].championshipPoints = Moto_2.riderPoints[i2];
                                }
                                for (int i2 = 1; i2 < 8; i2++)
                                {
                                    Game.cars[i2].name = Game.riderNames[Moto_2.championshipLevel - 1][i2];
                                }
                                Game.cars[0].name = Moto_2.riderName;
                                next = 8;
                                Game.road.setupTrack(Game.trackIndex);
                                break;
                            case 1:
                                // Starts a new championship from track 0. The current climate,
                                // player name and level become the championship values, which
                                // savePrefs later stores.
                                Game.initRace();
                                Game.gameType = 1;
                                Moto_2.activeClimate = Moto_2.climate;
                                Moto_2.riderName = Game.cars[0].name;
                                Moto_2.championshipLevel = Moto_2.level;
                                next = 8;
                                Game.road.setupTrack(0);
                                break;
                            case 2:
                                next = 4;
                                break;
                        }
                    }
                    Game.keyAction = 0;
                    Game.keyPressed = false;
                    Game.keyCode = 0;
                }
                break;
            case 11:
                for (int i = 0; i < 3; i++)
                {
                    int blue;
                    if (cursor == i)
                    {
                        // The selected option gets blue 0, which draws it yellow; the others stay
                        // white.
                        blue = 0;
                    }
                    else
                    {
                        blue = 255;
                    }
                    Game.drawColoredString(255, 255, blue, Labels.raceEndOptions[i], width / 2, 40 + i * 20, 1);
                }
                if (press)
                {
                    moveCursor(2);
                    if (key == 8 || Game.keyCode == -7 || Game.keyCode == 10)
                    {
                        switch (cursor)
                        {
                            case 0:
                                // Both ways on set up the next track; the pre-increment turns
                                // trackIndex 2 into track 3. Only this option also records the
                                // track and all eight point totals in Moto_2, where they are
                                // saved.
                                Game.resetGame();
                                next = 8;
                                Game.road.setupTrack(++Game.trackIndex);
                                Moto_2.championshipTrack = Game.trackIndex;
                                for (int i3 = 0; i3 < 8; i3++)
                                {
                                    Moto_2.riderPoints[i3] = Game.cars[i3].championshipPoints;
                                }
                                break;
                            case 1:
                                Game.resetGame();
                                next = 8;
                                Game.road.setupTrack(++Game.trackIndex);
                                break;
                            case 2:
                                next = 4;
                                break;
                        }
                    }
                    Game.keyAction = 0;
                    Game.keyPressed = false;
                    Game.keyCode = 0;
                }
                break;
            case 12:
                Game.loadResources(2, 1, false);
                // One row per setup value, as three pairs of start angle and arc extent in
                // degrees. The extents in every row add up to 360, for example 120 + 150 + 90 in
                // row 4.
                short[][] arcList = {
                    {45, 120, 165, 120, 285, 120},
                    {60, 105, 165, 150, 315, 105},
                    {75, 105, 180, 105, 285, 150},
                    {90, 80, 170, 140, 310, 140},
                    {40, 120, 160, 150, 310, 90},
                    {60, 120, 180, 90, 270, 150}
                };
                Game.drawColoredString(255, 255, 0, Labels.setupKeyLabels[0], 5, height - 14, 4);
                Game.drawColoredString(255, 255, 0, Labels.setupKeyLabels[1], width - 5, height - 14, 8);
                // Degrees become a percentage rounded down to a multiple of 5: 150 gives 1500 / 36
                // = 41, then 40. The first label is 100 minus the other two, so the three always
                // total 100. For setup 4 that is 25 grip, 40 acceleration and 35 for the rest.
                int gripPercent = arcList[Game.cars[0].setup][5] * 10 / 36 / 5 * 5;
                int accelerationPercent = arcList[Game.cars[0].setup][3] * 10 / 36 / 5 * 5;
                Game.drawColoredString(120, 218, 255, Labels.setupLabels[0] + " " + (100 - accelerationPercent - gripPercent) + "%", width / 10, 26, Graphics.LEFT);
                Game.drawColoredString(0, 174, 239, Labels.setupLabels[1] + " " + gripPercent + "%", width / 10, 38, Graphics.LEFT);
                Game.drawColoredString(225, 245, 255, Labels.setupLabels[2] + " " + accelerationPercent + "%", width / 10, 50, Graphics.LEFT);
                g.setColor(120, 218, 255);
                // All three arcs share one 35-pixel box centred on the screen, so together they
                // form a full pie.
                g.fillArc(width / 2 - 17, 64, 35, 35, arcList[Game.cars[0].setup][0], arcList[Game.cars[0].setup][1]);
                g.fillRect(130, 30, 8, 8);
                g.setColor(225, 245, 255);
                g.fillArc(width / 2 - 17, 64, 35, 35, arcList[Game.cars[0].setup][2], arcList[Game.cars[0].setup][3]);
                g.fillRect(130, 70, 8, 8);
                g.setColor(0, 174, 239);
                g.fillArc(width / 2 - 17, 64, 35, 35, arcList[Game.cars[0].setup][4], arcList[Game.cars[0].setup][5]);
                g.fillRect(130, 50, 8, 8);
                if (press)
                {
                    if (key == 8 || Game.keyCode == -7 || Game.keyCode == 10)
                    {
                        next = 8;
                    }
                    if (Game.keyCode == -6 || Game.keyCode == 9)
                    {
                        // Cycles the setup through 0..5; the preview's setups table reads the same
                        // value.
                        Game.cars[0].setup = (Game.cars[0].setup + 1) % arcList.length;
                    }
                    Game.keyAction = 0;
                    Game.keyPressed = false;
                    Game.keyCode = 0;
                }
                break;
            case 33:
                Game.setTextPosition(width / 2, 4, 1);
                Game.drawText(Labels.levelSelectTitle);
                for (int i = 0; i < 3; i++) {
                    // The three levels sit on rows at height / 2 - 12, height / 2 and height / 2 +
                    // 12.
                    Game.setTextPosition(width / 2, -12 + height / 2 + (12 * i), Graphics.HCENTER);
                    if (i != cursor) {
                        // Only the unselected entries are recoloured; the selected one keeps the
                        // current textColor.
                        Game.textColor = 0x80B8FF;
                    }
                    Game.drawText(Labels.levelNames[i]);
                }
                if (Game.confirmPressed()){
                	// Moto_2.level is 1-based (1..3); it picks the rider set and sprites in state 44.
                	Moto_2.level=cursor+1;
                    next = 44;
                    // The picture loaded here is the sheet of rider icons that state 44 draws
                    // from.
                    Game.changeState(44, 1);
                    picture = Game.loadImage("/pi");
                }
                moveCursor(2);
                break;
            case 40:
                // The title image is loaded when first needed and dropped on confirm, so it is not
                // kept once the menu is shown.
                if (picture == null)
                {
                    picture = Game.loadImage("/caratula");
                }
                Game.drawRegion(0, 0, width, height, 0, 0, picture);
                if (Game.confirmPressed())
                {
                    Game.changeState(4, 1);
                    next = 4;
                    picture = null;
                }
                break;
            case 41:
                String	soundOption= (Moto_2.sound)?(Labels.menuCaptions[5]):(Labels.menuCaptions[6]);
                String vibrationOption= (Moto_2.vibration)?(Labels.menuCaptions[7]):(Labels.menuCaptions[8]);
                String climateString = (Moto_2.climate)?("Yes"):("No");

                drawBorder(height/2);
                String s = "";
                
                switch (cursor) {
                    case 0:
                        s = "Back to menu";
                        break;
                    case 1:
                        s = "Player:" + Moto_2.name;
                        break;
                    case 2:
                        s = "Climate:" + climateString;
                        break;
                    case 3:
                        s = soundOption;
                        break;
                    case 4:
                        s = vibrationOption;
                        break;
                }
                
                Game.setTextPosition(width / 2, height / 2 + 1, 1);
                Game.drawText(s);
                
                if (press)
                {
                    // Five entries, 0..4, matching the cases of the label switch above.
                    moveCursor(4);
                    if (key == 8 || Game.keyCode == -7 || Game.keyCode == 10)
                    {
                        switch (cursor) {
                            case 0:
                                next = 4;
                                break;
                            case 1:
                                // This only switches the display to the name form; the state stays
                                // 41, and commandAction brings the game back.
                                Moto_2.instance.showNameInput();
                                break;
                            case 2:
                                Moto_2.climate=!Moto_2.climate;
                                break; 
                            case 3:
                                Moto_2.sound=!Moto_2.sound;
                                break; 
                            case 4:
                                Moto_2.vibration=!Moto_2.vibration;
                                break; 
                        }
                    }
                    Game.keyAction = 0;
                    Game.keyPressed = false;
                    Game.keyCode = 0;
                }
                break;
            case 44:
            {
                int icoWidth=30;
                // Each level has two icons side by side, so the source x is ((level - 1) * 2 +
                // cursor) * 30. Level 2 with the cursor on rider 1 reads from x 90.
                Game.drawRegion(((Moto_2.level - 1) * 2 + cursor) * icoWidth, 0, icoWidth, 36,
                        width / 2 - icoWidth / 2, height-62
                        , picture);

                String riders[]=Game.playerRiderNames[Moto_2.level-1];

                drawBorder(49);
                Game.setTextPosition(width / 2, 4, 1);
                Game.drawText(Labels.riderSelectTitle);
                Game.setTextPosition(width / 2, 50, 1);
                // The second rider stays locked until secondRiderUnlocked for this level is set; it
                // is drawn grey with a notice.
                if(cursor==1 && !Moto_2.instance.secondRiderUnlocked[Moto_2.level-1]) { 
                	Game.textY = height-20;
                	Game.drawText(Labels.lockedNotice);
                	// The grey is set after the notice is drawn and textY goes back to 50, so only
                	// the rider name below is greyed.
                	Game.textColor = 0x808080;
                	Game.textY=50;
                }
                Game.drawText(riders[cursor]);
                // While the locked rider is selected, confirm does nothing.
                if (Game.confirmPressed() && !(cursor==1 && !Moto_2.instance.secondRiderUnlocked[Moto_2.level-1])){
                	picture=null;
                    Game.changeState(nextState, 1);
                    next=nextState;
                    // Opponents 1..7 take names from the chosen level's row. If the second rider
                    // was picked, car 5 is given the first rider's name.
                    Game.cars[0].name = riders[cursor];
                    for (int i2=1;i2<8;i2++){
                        Game.cars[i2].name=Game.riderNames[Moto_2.level-1][i2];
                    }
                    if (cursor==1){
                		Game.cars[5].name=riders[0];
                	}
                }
                // Two riders, so the cursor wraps between 0 and 1.
                moveCursor(1);
                break;
            }
        }
        if (next != p)
        {
            // Every newly entered screen starts at its first entry.
            cursor = 0;
        }
        return next;
    }

    /**
     * Does nothing unless Game.keyPressed is set. keyAction 1 or 2 moves back and 5 or 6 moves
     * forward, within 0..maxOptions inclusive with wrap-around: with maxOptions 2, moving back
     * from 0 gives 2. Only keyAction is cleared here, and callers clear the rest.
     */
    public void moveCursor(int maxOptions)
    {
        if (!Game.keyPressed)
        {
            return;
        }
        if (Game.keyAction == 1)
        {
            this.cursor--;
        }
        if (Game.keyAction == 6)
        {
            this.cursor++;
        }
        if (Game.keyAction == 2)
        {
            this.cursor--;
        }
        if (Game.keyAction == 5)
        {
            this.cursor++;
        }
        if (this.cursor < 0)
        {
            this.cursor = maxOptions;
        }
        if (this.cursor > maxOptions)
        {
            this.cursor = 0;
        }
        Game.keyAction = 0;
    }

}
