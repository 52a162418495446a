/*
 * Drives one on-screen tool that shows a fixed body at its home point and a movable cursor that
 * can be linked to a surface of a TileLayer. state picks which animation handler update calls,
 * while toggleTarget moves mode to MODE_MOVE and then MODE_LINK. In MODE_MOVE, move steps the
 * cursor and computeTarget searches straight up and down from it for the nearest surface, placing
 * the particle trail there. A second toggleTarget commits to that point, stored relative to the
 * tile layer so it scrolls with the map. Each frame update sets image indices and draw renders
 * them.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Tool extends Position {
    public static final byte MODE_REST = 0;
    public static final byte MODE_MOVE = 1;
    public static final byte MODE_LINK = 2;

    /**
     * state selects the handler in update (10, 20, 30, 40 or 50; any other value runs none); mode
     * is one of the MODE_ constants.
     */
    byte state, mode;
    Image[] frames;
    int index;      // index into the player array passed to update
    boolean locked, visible = true;     // locked: a switch follows its player; visible: taken from the player each update

    int bodyImage = 100;    // frame drawn at the home position, 100 means none
    int bodyFrame = 0;      // frame drawn at the current position, 100 means none
    /**
     * armImage 100 means no arm is drawn; armFrame picks the row of offsets used to place it.
     */
    int armImage = 0;
    int armFrame = 0;
    /**
     * homeX and homeY keep the constructor position and are restored in MODE_REST; frameCount
     * rises by one per update and the animation handlers wrap it; pulse swings between 0 and 49 to
     * animate the target line.
     */
    int homeX, homeY, frameCount, pulse;
    /**
     * While finished is set, the MODE_LINK handlers play a short frame sequence and clear it on
     * the last step; pulseUp holds the pulse direction.
     */
    boolean finished, pulseUp;
    int[] target = new int[] {0, 0};     // for MODE_MOVE, the point the actor links to
    boolean active, flagged;    // active while the target cursor is shown
    ParticleEmitter trail;          // particles shown at the target

    // arm image offsets, indexed by armFrame
    private final int[][] offsets = new int[][] {
        new int[] {-20, -17},
        new int[] {-22, -20},
        new int[] {15, -18},
        new int[] {15, -19}
    };

    /**
     * -1 and 1 select the two mirrored frame sets; handlers that switch on direction change
     * nothing for other values.
     */
    byte direction;

    /**
     * Sets only the starting bodyFrame from state and direction; states 30 and 50 ignore
     * direction, and an unmatched pair keeps frame 0. bodyImage stays 100, so the home image
     * appears only after the first update.
     */
    public Tool(byte state, byte direction, int x, int y, Image[] img) {
        this.state = state;

        switch(state) {
            case 10:
                if (direction == -1) bodyFrame = 0;
                else if (direction == 1) bodyFrame = 31;
                break;
            case 20:
                if (direction == -1) bodyFrame = 2;
                else if (direction == 1) bodyFrame = 33;
                break;
            case 30:
                bodyFrame = 4;
                break;
            case 40:
                if (direction == -1) bodyFrame = 6;
                else if (direction == 1) bodyFrame = 35;
                break;
            case 50:
                bodyFrame = 8;
                break;
        }
        this.direction= direction;
        frames= img;
        this.posX = x;
        this.posY = y;
        homeX = x;
        homeY = y;
        trail = new ParticleEmitter(100, 0, 0);    // spark particle emitter, no gravity
    }

    public int getMode() {
        return mode;
    }

    /**
     * Order matters when enabling: mode must be MODE_MOVE before computeTarget runs, since it
     * searches only in that mode. The cursor starts at screen point (120, 50), the emitter starts
     * at the previous target, and computeTarget then moves its origin to the new one.
     */
    public void toggleTarget(TileLayer tl) {
        if (!active) {      // enable
            setMode(MODE_MOVE);
            active = true;
            posX = 120;
            posY = 50;
            // maxLife 4 makes ParticleEmitter draw each particle life from randomRange(2, 4).
            trail.emit( target[0], target[1], 4);
            computeTarget(tl);
        }
        else {              // attempt to commit to the current target
            // computeTarget sets the -1000 origin when nothing was hit; the tool then stays in
            // MODE_MOVE with the cursor still active.
            if (trail.originX == -1000 && trail.originY == -1000) return;
            setMode(MODE_LINK);
            active = false;
            posX = target[0] - tl.offsetX;     // we have to subtract the tile map's offset because the drawing method already adds it
            posY = target[1] - tl.offsetY;
            // Once active is false, draw stops updating and drawing the trail.
            trail.active = false;
        }
    }
   
    public void setMode(byte mode) {
        this.mode = mode;
    }

    /**
     * Measured on the current bodyFrame; an index at or past the end of frames gives 0. move uses
     * half of it as the horizontal margin.
     */
    public int getImageWidth() {
        if (bodyFrame < frames.length) return frames[bodyFrame].getWidth();
        else return 0;
    }

    public int getImageHeight() {
        if (bodyFrame < frames.length) return frames[bodyFrame].getHeight();
        else return 0;
    }

    public void draw(Graphics g, TileLayer tl) {
        // Resets the clip to the full 240x320 screen before drawing.
        g.setClip(0, 0, 240, 320);
        // Anchor 33 is Graphics.HCENTER | Graphics.BOTTOM, so each coordinate pair names the
        // bottom-centre of its image.
        if (bodyImage < 100)
            g.drawImage(frames[bodyImage], homeX, homeY, 33);

        // determine the position: if in link mode, follow the tile map's movement; otherwise use the actor's own position
        if (mode == MODE_LINK) {
            // posX and posY are map-relative here, so the current tile layer offset turns them
            // into screen coordinates.
            if (visible ) g.drawImage(frames[bodyFrame], tl.offsetX + posX, tl.offsetY + posY, 33);
             
        }
        else {
            // Outside MODE_LINK posX and posY are screen coordinates, and bodyFrame 100 hides the
            // cursor.
            if (bodyFrame < 100) g.drawImage(frames[bodyFrame], posX, posY, 33);
        }
        // The arm always gets the tile layer offset, whatever the mode.
        if (armImage < 100) g.drawImage(frames[armImage], posX + offsets[armFrame][0] + tl.offsetX, posY + tl.offsetY + offsets[armFrame][1], 33);
        
        // target graphics        
        if (active) {
            trail.update();
            g.setColor(255, 255, 0);
            // Ping-pong counter: the direction flips at 0 and 49, so pulse runs 1, ..., 49, 48,
            // ..., 0 and repeats about every 98 frames.
            if (pulse >= 49 || pulse <= 0) pulseUp = !pulseUp;
            if (pulseUp) pulse++;
            else pulse--;
            // c2 uses the endpoints of c1 swapped, with the same pulse value.
            int c1 = GfxUtil.interpolateColor(0x00FF00, 0xFFFF00, pulse, 50);
            int c2 = GfxUtil.interpolateColor(0xFFFF00, 0x00FF00, pulse, 50);
            // x position is one pixel left of the cursor
            if (posY < target[1] ) GfxUtil.fillGradient(g, c1, c2, posX - 1, posY, target[1]);
            else GfxUtil.fillGradient(g, c1, c2, posX - 1, target[1], posY);
            trail.draw(g);
        }
        


        g.setClip(0, 0, 240, 320);
    }

    // returns the scroll offset when the cursor hits the screen edge, otherwise null
    public int[] move(int dir, TileLayer tl) {
        // This local array shadows the offsets field holding the arm positions.
        int[] offsets = null;
        switch (dir) {
            case 2:
                posY -= 7;
                if (posY < 20) {
                    posY += 7;
                    offsets = new int[]{0, 7};
                }
                break;
            case -2:
                posY += 7;
                if (posY > 270) {
                    posY -= 7;
                    offsets = new int[]{0, -7};
                }
                break;

            case -1:
                posX += 7;
                if (posX > 240 - (getImageWidth() >> 1)) {
                    posX -= 7;
                    offsets = new int[]{-7, 0};
                }
                break;

            case 1:
                posX -= 7;
                if (posX < getImageWidth() >> 1) {
                    posX += 7;
                    offsets = new int[]{7, 0};
                }
                break;
        }
        computeTarget(tl);
        return offsets;
    }
    
    // given an axis and location, we find the segments that are candidates
    public void computeTarget(TileLayer tl) {
        int[] tempA = new int[] {0, 0, 0, 0};
        int[] temp;
        Vector intersections = new Vector();

        // below: collect the intersection points from the cursor's current position downwards
        if (mode == MODE_MOVE) {
            for (int l = 0; l < tl.surfaces.length; l++) {
                if (tl.surfaces[l][5] == 0) {             // horizontal segments
                    tempA[0] = posX; tempA[1] = posY;
                    tempA[2] = posX; tempA[3] = 1000;
                    temp = GfxUtil.intersectAtY(tempA, tl.surfaces[l][0] + tl.offsetX, tl.surfaces[l][2] + tl.offsetX, tl.surfaces[l][1] + tl.offsetY);
                    if (temp != null) intersections.addElement(temp);
                }
                else if (tl.surfaces[l][5] == 1) {      // slope segments
                    tempA[0] = tl.surfaces[l][tl.surfaces[l][6] == 1 ? 0 : 2] + tl.offsetX; tempA[1] = tl.surfaces[l][tl.surfaces[l][6] == 1 ? 2 : 0] + tl.offsetX;
                    tempA[2] = tl.surfaces[l][1] + tl.offsetY + tl.surfaces[l][6] * (tl.surfaces[l][0] + tl.offsetX);
                    temp = GfxUtil.intersectAtX(tempA, posY, 1000, posX);
                    if (temp != null) intersections.addElement(temp);
                }
            }
            // above: collect the intersection points from the cursor's current position upwards
            for (int l = 0; l < tl.surfaces.length; l++) {
                if (tl.surfaces[l][5] == 0) {             // horizontal segments
                    tempA[0] = posX; tempA[1] = -1000;
                    tempA[2] = posX; tempA[3] = posY;
                    temp = GfxUtil.intersectAtY(tempA, tl.surfaces[l][0] + tl.offsetX, tl.surfaces[l][2] + tl.offsetX, tl.surfaces[l][1] + tl.offsetY);
                    if (temp != null) intersections.addElement(temp);
                }
                else if (tl.surfaces[l][5] == 1) {     // slope segments
                    tempA[0] = tl.surfaces[l][tl.surfaces[l][6] == 1 ? 0 : 2] + tl.offsetX; tempA[1] = tl.surfaces[l][tl.surfaces[l][6] == 1 ? 2 : 0] + tl.offsetX;
                    tempA[2] = tl.surfaces[l][1] + tl.offsetY + tl.surfaces[l][6] * (tl.surfaces[l][0] + tl.offsetX);
                    temp = GfxUtil.intersectAtX(tempA, -1000, posY, posX);
                    if (temp != null) intersections.addElement(temp);
                }
            }

            // With no hit the target is put below the 320-pixel screen, at y 370.
            if (intersections.size() <= 0) {
                target = new int[] {posX, 370};
                trail.setOrigin(-1000, -1000);      // an off-screen origin marks that there is no target
                return;
            }
            // sort the y distances in descending order
            int[] ints = new int[intersections.size()];
            for (int i = 0; i < intersections.size(); i++){     // compute y distance
                ints[i] = Math.abs(((int[])intersections.elementAt(i))[1] - posY);
            }
            // Bubble sort into descending order, so the last element is the smallest distance:
            // distances 30, 5, 12 sort to 30, 12, 5 and 5 is the one sought.
            int swap;
            for (int firstPlace = 0; firstPlace < ints.length - 1; firstPlace++) {
                for(int i = 0; i < ints.length - 1 - firstPlace; i++){
                    if (ints[i] < ints[i + 1]) {
                        swap = ints[i];
                        ints[i] = ints[i + 1];
                        ints[i + 1] = swap;
                    }
                }
            }
            target = new int[2];
            // take the first point whose y distance equals the minimum distance
            for (int c = 0; c < intersections.size(); c++) {
                // Hits are scanned in collection order, so on a tie a hit from the downward pass
                // wins; target keeps posX and takes only the hit's y.
                temp = (int[])intersections.elementAt(c);
                if (Math.abs(temp[1] - posY) == ints[ints.length - 1]) {
                    target[0] = posX;
                    target[1] = temp[1];
                    trail.setOrigin(target[0], target[1]);
                    break;
                }
            }
        }
    }

   /**
    * Dispatches on state; ducks is read only for state 40 and must then have an element at index.
    * frameCount is incremented after the handler, so each handler sees the count from before this
    * call.
    */
   public void update(PlayerSprite[] ducks) {
            switch (state) {
                case 10:
                    updateIdle();
                    break;
                case 20:
                    updateWalk();
                    break;
                case 30:
                    updateLink();
                    break;
                case 40:
                    updateSwitch(ducks[index]);
                    visible = ducks[index].canTurn;
                    // The -1000 coordinates stay until a MODE_REST handler or a locked follow step
                    // writes new ones.
                    if (!visible) posX = posY = -1000;      // moves it far off screen
                    break;
                case 50:
                    updateEnd();
                    break;
            }
            frameCount++;
    }

    /**
     * MODE_REST hides the cursor (bodyFrame 100) and snaps it home; MODE_MOVE shows the cursor
     * frame beside the home image. In MODE_LINK with finished set, the sequence is keyed on
     * frameCount 0, 5, 6 and 7, and step 7 clears finished, after which the else branch restores
     * the resting frame.
     */
    public void updateIdle() {
        switch(mode) {
            case MODE_REST:
                switch (direction) {
                    case -1:
                        bodyImage = 0;
                        bodyFrame = 100;
                        armImage = 100;
                        break;
                    case 1:
                        bodyImage = 31;
                        bodyFrame = 100;
                        armImage = 100;
                        break;
                }
                posX = homeX;
                posY = homeY;             
                break;
            case MODE_MOVE:
                switch (direction) {
                    case -1:
                        bodyImage = 1;
                        bodyFrame = 0;
                        armImage = 100;
                        break;
                    case 1:
                        bodyImage = 32;
                        bodyFrame = 31;
                        armImage = 100;
                        break;
                }
                break;
            case MODE_LINK:
                switch (direction) {
                    case -1:
                        if (finished) {
                            // The sequence starts from the current count: finished set at count 9
                            // wraps to 0 and shows frame 13, counts 1 to 4 keep it, then 5 shows
                            // 14, 6 shows 15 with arm 29, and 7 shows 38 with arm 30.
                            if (frameCount > 7) frameCount = 0;
                            switch (frameCount) {
                                case 0:
                                    bodyImage = 1;
                                    bodyFrame = 13;
                                    armImage = 100;
                                    break;
                                case 5:
                                    bodyImage = 1;
                                    bodyFrame = 14;
                                    armImage = 100;
                                    break;
                                case 6:
                                    bodyImage = 1;
                                    bodyFrame = 15;
                                    // The arm appears only on the last two steps, using offsets
                                    // rows 2 and 3 here and rows 0 and 1 for direction 1.
                                    armImage = 29;
                                    armFrame = 2;
                                    break;
                                case 7:
                                    bodyImage = 1;
                                    bodyFrame = 38;
                                    armImage = 30;
                                    armFrame = 3;
                                    finished = false;
                                    break;
                            }
                        }
                        else {
                            bodyImage = 1;
                            bodyFrame = 13;
                            armImage = 100;
                        }
                        break;
                    case 1:
                        if (finished) {
                            if (frameCount > 7) frameCount = 0;
                            switch (frameCount) {
                                case 0:
                                    bodyImage = 32;
                                    bodyFrame = 10;
                                    armImage = 100;
                                    break;
                                case 5:
                                    bodyImage = 32;
                                    bodyFrame = 11;
                                    armImage = 100;
                                    break;
                                case 6:
                                    bodyImage = 32;
                                    bodyFrame = 12;
                                    armImage = 27;
                                    armFrame = 0;
                                    break;
                                case 7:
                                    bodyImage = 32;
                                    bodyFrame = 37;
                                    armImage = 28;
                                    armFrame = 1;
                                    finished = false;
                                    break;
                            }
                        }
                        else {
                            bodyImage = 32;
                            bodyFrame = 10;
                            armImage = 100;
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Same pattern as updateIdle with two-step sequences: MODE_REST and MODE_MOVE show the same
     * images, REST also snapping the cursor home, and MODE_LINK changes frame at counts 0 and 6,
     * wrapping above 6.
     */
    public void updateWalk() {
        switch(mode) {
            case MODE_REST:
                switch (direction) {
                    case -1:
                        bodyImage = 3;
                        bodyFrame = 2;
                        armImage = 100;
                        break;
                    case 1:
                        bodyImage = 34;
                        bodyFrame = 33;
                        armImage = 100;
                        break;
                }
                posX = homeX;
                posY = homeY;
                break;
            case MODE_MOVE:
                switch (direction) {
                    case -1:
                        bodyImage = 3;
                        bodyFrame = 2;
                        armImage = 100;
                        break;
                    case 1:
                        bodyImage = 34;
                        bodyFrame = 33;
                        armImage = 100;
                        break;
                }
                break;
            case MODE_LINK:
                switch (direction) {
                    case -1:
                        if (finished) {
                            if (frameCount > 6) frameCount = 0;
                            switch (frameCount) {
                                case 0:
                                    bodyImage = 3;
                                    bodyFrame = 18;
                                    armImage = 100;
                                    break;
                                case 6:
                                    bodyImage = 3;
                                    bodyFrame = 19;
                                    armImage = 100;
                                    finished = false;
                                    break;
                            }
                        }
                        else {
                            bodyImage = 3;
                            bodyFrame = 18;
                            armImage = 100;
                        }
                        break;
                    case 1:
                        if (finished) {
                            if (frameCount > 6) frameCount = 0;
                            switch (frameCount) {
                                case 0:
                                    bodyImage = 34;
                                    bodyFrame = 16;
                                    armImage = 100;
                                    break;
                                case 6:
                                    bodyImage = 34;
                                    bodyFrame = 17;
                                    armImage = 100;
                                    finished = false;
                                    break;
                            }
                        }
                        else {
                            bodyImage = 34;
                            bodyFrame = 16;
                            armImage = 100;
                        }
                        break;
                }
        }
    }

    /**
     * Ignores direction. The MODE_LINK sequence changes frame at counts 0 and 8 and wraps above 8,
     * so counts 1 to 7 hold frame 20.
     */
    public void updateLink() {
        switch (mode) {
            case MODE_REST:
                bodyImage = 5;
                bodyFrame = 4;
                armImage = 100;
                posX = homeX;
                posY = homeY;
                break;
            case MODE_MOVE:
                bodyImage = 5;
                bodyFrame = 4;
                armImage = 100;
                break;
            case MODE_LINK:
                if (finished) {
                    if (frameCount > 8) frameCount = 0;
                    switch (frameCount) {
                        case 0:
                            bodyImage = 5;
                            bodyFrame = 20;
                            armImage = 100;
                            break;
                        case 8:
                            bodyImage = 5;
                            bodyFrame = 21;
                            armImage = 100;
                            finished = false;
                            break;
                    } 
                }
                else {
                    bodyImage = 5;
                    bodyFrame = 20;
                    armImage = 100;
                }
                break;
        }
    }

    /**
     * In MODE_LINK a finished signal sets locked, after which every call places the tool 9 pixels
     * beside p (left for -1, right for 1) and 2 pixels above it.
     */
    public void updateSwitch(PlayerSprite p) {
        switch (mode) {
            case MODE_REST:
                switch (direction) {
                    case -1:
                        bodyImage = 7;
                        bodyFrame = 6;
                        armImage = 100;
                        break;
                    case 1:
                        bodyImage = 36;
                        bodyFrame = 35;
                        armImage = 100;
                        break;
                }
                posX = homeX;
                posY = homeY;
                break;
            case MODE_MOVE:
                 switch (direction) {
                    case -1:
                        bodyImage = 7;
                        bodyFrame = 6;
                        armImage = 100;
                        break;
                    case 1:
                        bodyImage = 36;
                        bodyFrame = 35;
                        armImage = 100;
                        break;
                }
                break;
            case MODE_LINK:
                switch (direction) {
                    case -1:
                        // Nothing in this method clears locked, so following goes on after
                        // finished is cleared at step 4; when not finished the resting frame is
                        // set and the locked block may override it.
                        if (finished) locked = true;
                        else {
                            bodyImage = 7;
                            bodyFrame = 22;
                            armImage = 100;
                        }
                        if (locked) {
                            posX = p.posX - 9;
                            posY = p.posY - 2;
                            // Clamping above 4 back to 3 makes the pose alternate each update once
                            // locked: count 4 shows frame 23, the increment makes it 5, the next
                            // call clamps to 3 and shows 22, and the increment gives 4 again.
                            if (frameCount > 4) frameCount = 3;
                            switch (frameCount) {
                                case 3:
                                    bodyImage = 7;
                                    bodyFrame = 22;
                                    armImage = 100;
                                    break;
                                case 4:
                                    bodyImage = 7;
                                    bodyFrame = 23;
                                    armImage = 100;
                                    finished = false;
                                    break;
                            }
                        }
                        break;
                    case 1:
                        if (finished) locked = true;
                        else {
                            bodyImage = 36;
                            bodyFrame = 24;
                            armImage = 100;
                        }
                        if (locked) {
                            posX = p.posX + 9;
                            posY = p.posY - 2;
                            if (frameCount > 4) frameCount = 3;
                            switch (frameCount) {
                                case 3:
                                    bodyImage = 36;
                                    bodyFrame = 24;
                                    armImage = 100;
                                    break;
                                case 4:
                                    bodyImage = 36;
                                    bodyFrame = 25;
                                    armImage = 100;
                                    finished = false;
                                    break;
                            }
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Static images only: MODE_LINK just swaps to frame 26 with no sequence, and MODE_REST snaps
     * the cursor home.
     */
    public void updateEnd() {
        switch (mode) {
            case MODE_REST:
                bodyImage = 9;
                bodyFrame = 8;
                armImage = 100;
                posX = homeX;
                posY = homeY;
                break;
            case MODE_MOVE:
                bodyImage = 9;
                bodyFrame = 8;
                armImage = 100;
                break;
            case MODE_LINK:
                bodyImage = 9;
                bodyFrame = 26;
                armImage = 100;
                break;
        }
    }
}
