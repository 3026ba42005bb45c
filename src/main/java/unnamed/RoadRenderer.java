package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RoadRenderer {
    public final int viewDistance = 65;

    // Number of screen-coordinate pairs covered by the road loop
    public int visibleCount = 32;
    public final int sectionCount = 32;
    public final int baseIndex = 0;
    public final int pointCount = 64;

    // Viewport origin on screen
    public int offsetX;
    public int offsetY;
    // Viewport size in pixels
    public int width;
    public int height;

    // Road boundary points projected each frame
    public Point3[] points;
    // Road segment descriptors, one per pair of projected rows
    public Pool[] segments;
    // Projected screen-space coordinates (two entries per point: screenX, screenY)
    public int[] screenCoords;

    // Projection offsets added to the screen x and y
    public int boardWidth;
    public int boardHeight;

    // Current road theme: sky, fog, road and rumble colors and weather mode
    public Road theme;

    // Random particle position, refreshed for each weather particle
    public int randX;
    public int randY;

    // Shade index for each depth layer
    public final byte shadeTable[] = new byte[] {
        0, 0, 0, 0, 1, 1, 1, 2, 2, 2, 
        3, 3, 3, 4, 4, 5
    };

    // Quarter sine wave scaled to 0..1023
    private static short[] sineTable = {0, 25, 50, 75, 100, 125, 150, 175, 199, 224, 248, 273, 297, 321, 344, 368, 391, 414,
            437, 460, 482, 504, 526, 547, 568, 589, 609, 629, 649, 668, 687, 706, 724, 741, 758, 775, 791, 807, 822,
            837, 851, 865, 878, 890, 903, 914, 925, 936, 946, 955, 964, 972, 979, 986, 993, 999, 1004, 1008, 1012, 1016,
            1019, 1021, 1022, 1023};

    public void randomizeSparkle() {
        // Math.abs of nextInt() % width lies in 0..width-1. A width of 0 makes the modulo throw.
        // Positions ignore offsetX and offsetY.
        randX = Math.abs(Game.random.nextInt() % width);
        randY = Math.abs(Game.random.nextInt() % height);
    }

    /*
     * Constructs a RoadRenderer.
     * @param screenOffsetX  horizontal screen-pixel origin of the viewport
     * @param screenOffsetY  vertical screen-pixel origin of the viewport
     * @param viewWidth      viewport width in pixels
     * @param viewHeight     viewport height in pixels
     */
    public RoadRenderer(int screenOffsetX, int screenOffsetY, int viewWidth, int viewHeight) {

        points = new Point3[pointCount];
        segments = new Pool[sectionCount];
        // Two ints per point for all 64 points.
        screenCoords = new int[pointCount * 2];
        boardWidth = 28;
        boardHeight = 40;
        offsetX = screenOffsetX;
        offsetY = screenOffsetY;
        width = viewWidth;
        height = viewHeight;
        for(int i1 = 0; i1 < pointCount; i1++) {

            // Points are spaced one unit apart in yPos, indexed by position.
            points[i1] = new Point3(0, i1, 0);
        }

        for(int j1 = 0; j1 < sectionCount; j1++)
            segments[j1] = new Pool();

    }

    /*
     * Projects count - start world points relative to the camera into screen coordinates.
     * Results are written to out in reverse order, two entries (screenX, screenY) per point,
     * scaled from a 176x162 reference screen to the viewport size.
     */
    public void projectPoints(Point3 camera, Point3[] source, int[] out, int count, int start) {
        // Each pass writes to slot count - p - 1, so the output runs in reverse. With count 32 and
        // start 0, point 0 lands in out[62..63] and point 31 in out[0..1].
        for(int p = 0; p < count - start; p++) {
            int dx = source[p].xPos - camera.xPos;
            int dy = source[p].yPos - camera.yPos;
            int dz = source[p].zPos - camera.zPos;
            // This reads this.points rather than source. The constructor gives every entry xPos 0,
            // so the product stays 0 unless those points are moved.
            int skew = points[p].xPos * points[p].yPos;
            int numeratorX = (-1023 + dy) * dx - skew;
            int numeratorY = dy * (1023 + dx) - skew + -25 * dz;
            int depth = (dy * (24 + dx) - skew + 1022 * dz >> 9) + 1000;
            // Guards the two divisions below against a zero depth term.
            if(depth == 0)
                depth = 1;
            int xi = offsetX + numeratorX / depth + width / 2 + boardWidth;
            int yi = offsetY + numeratorY / depth + height / 2 + boardHeight;
            // Maps from the 176x162 reference screen to the viewport. With width 352, xi = 100
            // becomes 200; with width 176 it is unchanged.
            out[(count - p - 1) * 2] = xi * width / 176;
            out[(count - p - 1) * 2 + 1] = yi * height / 162;
        }

    }

    /*
     * Renders the sky, the scrolling mountain layers, the ground and road segments,
     * roadside sprites, the other racers, the player car position and weather particles.
     */
    public void drawScene(Graphics graphics, Point3 camera, Road theme, int startIndex) {
        projectPoints(camera, points, screenCoords, 32, startIndex);
        this.theme = theme;
        graphics.setColor(this.theme.skyColor[0], this.theme.skyColor[1], this.theme.skyColor[2]);

        // Weather flash effect
        if(theme.weather == 4) {
            // Storm flashes repeat every 400 frames. Each flash is black, white, black on three
            // consecutive frames, and this colour replaces the sky colour for the fill below.
            switch(Game.frame % 400) {
                default:
                    break;

                case 150:
                case 152:
                case 206:
                case 208:
                case 216:
                case 218:
                case 300:
                case 302:
                case 370:
                case 372:
                    graphics.setColor(0, 0, 0);
                    break;

                case 151:
                case 207:
                case 217:
                case 301:
                case 371:
                    graphics.setColor(255, 255, 255);
                    break;
            }
        }


        graphics.setClip(offsetX, offsetY, width, height);

        // Sky fill
        graphics.fillRect(offsetX, 0, width, 90);

        int screenXOffset = -Game.road.offsetX;
        // Each mountain layer is drawn twice, 128 pixels apart, so the strip still covers the
        // screen as the scroll offset moves.
        drawClippedImage(screenXOffset, 42, Game.mountainImages[0], 23);
        drawClippedImage(screenXOffset + 128, 42, Game.mountainImages[0], 23);

        screenXOffset = -Game.road.offsetY;

        drawClippedImage(screenXOffset, 49, Game.mountainImages[1], 16);
        drawClippedImage(screenXOffset + 128, 49, Game.mountainImages[1], 16);

        // Ground plane and road rendering loop
        for(int pos = startIndex * 2; pos < visibleCount * 2; pos += 4) {
            // Each segment uses two projected points, that is four ints, so pos / 4 is the segment
            // index and also the shadeTable row.
            Pool p0 = segments[pos / 4];
            graphics.setClip(offsetX, offsetY, width, height);

            // Alternate grass shade per segment
            if((Game.road.segmentIndex + pos / 4) % 2 == 0) {
                graphics.setColor(Game.road.grassColor[0], Game.road.grassColor[1], Game.road.grassColor[2]);
                if(p0.flags == -1)
                    graphics.setColor(Game.road.grassColor[0] / 2, Game.road.grassColor[1] / 2, Game.road.grassColor[2] / 2);
            }
            else {
                graphics.setColor(Game.road.grassColor[0] * 90 / 100, Game.road.grassColor[1] * 90 / 100, Game.road.grassColor[2] * 90 / 100);
                if(p0.flags == -1)
                    graphics.setColor(Game.road.grassColor[0] * 90 / 100 / 2, Game.road.grassColor[1] * 90 / 100 / 2, Game.road.grassColor[2] * 90 / 100 / 2);
            }
            // For flags -1 this overrides both parities, so the grass always gets the halved 90%
            // tone.
            if(p0.flags == -1)
                graphics.setColor(Game.road.grassColor[0] * 90 / 100 / 2, Game.road.grassColor[1] * 90 / 100 / 2, Game.road.grassColor[2] * 90 / 100 / 2);
            int top = screenCoords[pos + 1];
            int bottom = screenCoords[pos + 5];
            graphics.fillRect(offsetX, top, width, bottom - top);
            drawSegment(graphics, pos, p0);

            // Roadside sprites on one or both sides
            if(p0.flags > 0) {
                projectPoints(camera, p0.points, p0.values, 2, 0);
                int spriteWidth = Game.spriteWidths[p0.flags - 1];
                int spriteHeight = Game.spriteHeights[p0.flags - 1];

                boolean mirrored = false;
                // Flags 2 and 4 use mirrored frames. The frame index is the shade doubled, plus 1
                // for the right-hand sprite.
                if(p0.flags == 2 || p0.flags == 4)
                    mirrored = true;
                // Only flags 3 and 4 draw here. State below 0 draws the left sprite only, above 0
                // the right only, and 0 draws both.
                if(p0.flags == 3 || p0.flags == 4) {
                    if(p0.state <= 0)
                        Game.drawSprite(Game.sprites[p0.flags - 1], p0.values[0] - spriteWidth / 2, (p0.values[1] - spriteHeight) + 1, shadeTable[pos / 4] * (1 + (mirrored ? 1 : 0)), Game.spriteSizes[p0.flags - 1], 1);
                    if(p0.state >= 0)
                        Game.drawSprite(Game.sprites[p0.flags - 1], p0.values[2] - spriteWidth / 2, (p0.values[3] - spriteHeight) + 1, shadeTable[pos / 4] * (1 + (mirrored ? 1 : 0)) + (mirrored ? 1 : 0), Game.spriteSizes[p0.flags - 1], 1);
                }

            // Segment with white and gray bands
            } else if(p0.flags == -1) {
                // Seven points are projected. Values 1, 3 and 5 bound the white and gray
                // full-width bands, and the pairs at 6..13 give the two white rectangles.
                projectPoints(camera, p0.points, p0.values, 7, 0);
                graphics.setColor(255, 255, 255);
                graphics.fillRect(offsetX, p0.values[1], width, p0.values[3] - p0.values[1]);
                graphics.setColor(128, 128, 128);
                graphics.fillRect(offsetX, p0.values[3], width, p0.values[5] - p0.values[3]);
                graphics.setColor(255, 255, 255);
                graphics.fillRect(p0.values[8], p0.values[9], p0.values[6] - p0.values[8], p0.values[7] - p0.values[9]);
                graphics.fillRect(p0.values[12], p0.values[9], p0.values[10] - p0.values[12], p0.values[7] - p0.values[9]);

            // Single centered sprite
            } else if(p0.flags == -2 || p0.flags == -4 || p0.flags == -5) {
                // Flags -2 and -4 use sprite 4, and -5 uses sprite 5.
                int idx = 4;
                if(p0.flags == -5)
                    idx = 5;
                int ww = Game.spriteWidths[idx];
                int wh = Game.spriteHeights[idx];
                projectPoints(camera, p0.points, p0.values, 1, 0);
                Game.drawSprite(Game.sprites[idx], p0.values[0] - ww / 2, (p0.values[1] - wh) + 1, shadeTable[pos / 4], Game.spriteSizes[idx], 1);
            }

            // Racer rendering (position 8-62)
            if(pos >= 8 && pos < 63) {
                for(int j2 = 1; j2 < 8; j2++) {
                    // A car in this segment's depth window is only flagged on this pass. It is
                    // drawn on the next pass that reaches it, after that pass has filled its
                    // ground strip, and then the flag is cleared.
                    if((Game.cars[j2].points[0].zPos > p0.count - 250 && Game.cars[j2].points[0].zPos <= p0.count) || Game.cars[j2].lateralVel == 1) {
                        if(Game.cars[j2].lateralVel == 1) {
                            Game.cars[j2].lateralVel = 0;
                            // zPos is shifted for projection only and restored a few lines below,
                            // so the car's track position is left unchanged.
                            int savedZ = Game.cars[j2].points[0].zPos;
                            Game.cars[j2].points[0].zPos -= Game.road.segmentOffset;
                            // When the player is past the middle of the lap and this car is still
                            // in the first half, a full lap (segmentCount * 250) is added so the
                            // car projects ahead rather than behind.
                            if(Game.cars[j2].points[0].zPos < Game.road.segmentCount * 125 && Game.cars[0].points[0].zPos > Game.road.segmentCount * 125)
                                Game.cars[j2].points[0].zPos += Game.road.segmentCount * 250;
                            Game.cars[j2].points[0].xPos = p0.weight * 2 / 3;
                            Game.cars[j2].points[0].yPos = 55;
                            projectPoints(camera, Game.cars[j2].points, Game.cars[j2].lanePos, 1, 0);
                            Game.cars[j2].points[0].zPos = savedZ;
                            Game.cars[j2].setScreenPos(Game.cars[j2].lanePos[0], Game.cars[j2].lanePos[1] - Game.cars[j2].frameHeight);
                            // Frame rows step down with shade: shade 0 selects row 5 and shade 5
                            // selects row 0.
                            Game.cars[j2].frameIndex = (5 - shadeTable[(pos + 1) / 4]) * Game.cars[j2].frameHeight;
                            Game.cars[j2].render(graphics);
                            Game.drawRegion(87, 20, 13, 9, (Game.cars[j2].lanePos[0] - 15), (Game.cars[j2].screenY + 15), Game.labelImage);
                            Game.drawText(String.valueOf(Game.cars[j2].rank), (Game.cars[j2].lanePos[0] - 15) + 2, (Game.cars[j2].screenY - 11 + 15));
                        } else {
                        	Game.cars[j2].lateralVel = 1;
                        }
                    }
                }
                if(Game.cars[0].points[0].zPos > p0.count - 250 && Game.cars[0].points[0].zPos < p0.count) {
                    Game.cars[0].points[0].yPos = 55;
                    Game.cars[0].frameIndex = (5 - shadeTable[pos / 4]) * Game.cars[0].frameHeight;
                    Game.cars[0].setScreenPos(Game.cars[0].lanePos[0], Game.cars[0].lanePos[1] - Game.cars[0].frameHeight);
                }
            }
        }

        // Player car positioning
        int savedZ = Game.cars[0].points[0].zPos;
        // In race state 1 a full lap length is added before projecting, and zPos is restored
        // afterwards.
        if(Game.raceState == 1)
            Game.cars[0].points[0].zPos += Game.road.segmentCount * 250;
        Game.cars[0].points[0].zPos -= Game.road.segmentOffset;
        projectPoints(camera, Game.cars[0].points, Game.cars[0].lanePos, 1, 0);
        Game.cars[0].points[0].zPos = savedZ;
        if(Game.raceState < 4) {
            // Below race state 4 the player car is pinned 43 pixels above the viewport bottom
            // instead of at its projected y.
            Game.cars[0].setScreenPos(Game.cars[0].lanePos[0], (height - 45) + 2);
            Game.cars[0].frameIndex = 0;
        }

        // Weather particle effects
        graphics.setClip(offsetX, offsetY, width, height);
        if(theme.weather == 1 || theme.weather == 4) {
            graphics.setColor(150, 150, 255);
            for(int i = 0; i < 13; i++) {
                randomizeSparkle();
                graphics.drawLine(randX, randY, randX - 5, randY + 5);
            }

        } else if(theme.weather == 2) {
            // Leaf particles appear only for segment indices 151 to 299.
            if(theme.segmentIndex > 150 && theme.segmentIndex < 300) {
                for(int i1 = 0; i1 < 20; i1++) {
                    randomizeSparkle();
                    graphics.setColor(150, (100 + ((randX + randY) % 70))-20, 55);
                    graphics.drawLine(randX, randY, randX - 2 - randY % 2, randY + (randX % 2) - (randY % 2));
                }

            }
        } else if(theme.weather == 3) {
            graphics.setColor(240, 240, 255);
            for(int j1 = 0; j1 < 20; j1++) {
                randomizeSparkle();
                // nextInt() % 2 yields -1, 0 or 1, so flake sizes range from 2 to 4 pixels.
                int wX = (Game.random.nextInt() % 2);
                int wY = (Game.random.nextInt() % 2);
                graphics.fillArc(randX, randY, 3 + wX, 3 + wY, 0, 360);
            }

        }
    }

    /*
     * drawSegment - Renders a single road polygon using scanline interpolation.
     *
     * Draws a trapezoid bounded by the projected coordinates at screenCoords[idx..idx+7],
     * stepping the left and right edges by fixed-point slopes on each scanline.
     * Applies alternating road/rumble colors based on the segment index and flags,
     * and draws strips along both road edges.
     *
     * @param graphics  output graphics object
     * @param idx       index into screenCoords of the first x coordinate
     * @param segment   segment descriptor whose flags select the colors
     */
    public void drawSegment(Graphics graphics, int idx, Pool segment) {
        int lx = screenCoords[idx + 0];
        int ly = screenCoords[idx + 1];
        int rx = screenCoords[idx + 2];
        int ry = screenCoords[idx + 3];
        int lxEnd = screenCoords[idx + 4];
        int lyEnd = screenCoords[idx + 5];
        int rxEnd = screenCoords[idx + 6];
        int ryEnd = screenCoords[idx + 7];

        // A segment whose far edge is not above its near edge on screen has no height, so nothing
        // is drawn.
        if(lyEnd - ly <= 0)
            return;

        int shade = (Game.road.segmentIndex + idx / 4) % 2;
        boolean flag = shade == 0;
        int leftStep = 0;
        if(lyEnd - ly != 0)
            leftStep = ((lxEnd - lx) << 10) / (lyEnd - ly);

        int rightStep = 0;
        if(ryEnd - ry != 0)
            rightStep = ((rxEnd - rx) << 10) / (ryEnd - ry);

        int leftX = lx << 10;
        int rightX = rx << 10;
        int count = 0;

        for(int sy = ly; sy < lyEnd; sy++) {
            // Colours are reset and a 6-pixel band is filled once every 6 scanlines, so the road
            // is painted in 6-row blocks.
            if(count % 6 == 0) {
                if(flag)
                    graphics.setColor(theme.fogColor[0], theme.fogColor[1], theme.fogColor[2]);
                else
                    graphics.setColor(Game.road.fogColor[0] * 90 / 100, Game.road.fogColor[1] * 90 / 100, Game.road.fogColor[2] * 90 / 100);

                if(segment.flags == -1)
                    graphics.setColor(Game.road.fogColor[0] / 2, Game.road.fogColor[1] / 2, Game.road.fogColor[2] / 2);
                if(segment.flags == -3)
                    graphics.setColor(255, 255, 255);

                graphics.fillRect(leftX >> 10, sy, (rightX >> 10) + 1 - (leftX >> 10), 6);

                if(flag) {
                    if(segment.flags == -1)
                        graphics.setColor(theme.roadColor[0] / 2, theme.roadColor[1] / 2, theme.roadColor[2] / 2);
                    else
                        graphics.setColor(theme.roadColor[0], theme.roadColor[1], theme.roadColor[2]);
                } else {
                    if(segment.flags == -1)
                        graphics.setColor(theme.rumbleColor[0] / 2, theme.rumbleColor[1] / 2, theme.rumbleColor[2] / 2);
                    else
                        graphics.setColor(theme.rumbleColor[0], theme.rumbleColor[1], theme.rumbleColor[2]);
                }
            }

            // Edge strips on every other scanline
            if(count % 2 == 0) {
                // The strip width is the fixed-point span over 15000. A 150-pixel span is 153600 /
                // 15000, giving a 10-pixel strip.
                graphics.fillRect(leftX >> 10, sy, (rightX - leftX) / 15000, 2);
                graphics.fillRect((rightX >> 10) - (rightX - leftX) / 15000, sy, (rightX - leftX) / 15000, 2);
            }

            leftX += leftStep;
            rightX += rightStep;
            count++;
        }
    }

    /*
     * Draws a clipHeight-high strip of the image starting at screen x, clipped to the
     * 176-pixel wide screen, at y = top + 23.
     */
    public void drawClippedImage(int x, int top, Image image, int clipHeight) {
        // The source runs 352 pixels from x, and the drawn part is clipped to the 0..176 screen
        // range. With x = -50, the drawn columns 0..176 take source columns 50..226.
        int endX = x + 176 * 2;
        int clipLeft = Math.max(0, x);
        int clipRight = Math.min(176, endX);
        // Source x is the amount cut off on the left, so the image stays aligned with x.
        Game.drawRegion(-x + clipLeft, 0, clipRight - clipLeft, clipHeight, clipLeft, top + 23, image);
    }

}
